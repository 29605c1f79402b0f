/*
 * Splits the little-endian stream into frames made of a four-byte length, one type byte and
 * length-1 body bytes, and emits each frame as a ProtocolData.
 */
package com.DD.dongapp.PagePlay.model.net;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MinaDecoder extends CumulativeProtocolDecoder {

    private int MAX_LENTH = 512000;     //最大缓存512k
   @Override
   protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception{
       in.order(ByteOrder.LITTLE_ENDIAN);
        // True only once the prefix and every byte it counts are buffered; false keeps the bytes
        // until more arrive, and MINA throws on lengths above 512000.
        if(in.prefixedDataAvailable(4, MAX_LENTH)){
            int lenth = in.getInt();

            byte bt = in.get();

                // The length counts the type byte, so a prefix of 6 means 1 type byte and 5 body
                // bytes.
                byte[] bytes = new byte[lenth - 1];
                in.get(bytes);
                ProtocolData data = new ProtocolData();
                data.setnType(bt);
                data.setBuf(bytes);
                out.write(data);
                return true;

        }else{
            return false;
        }
    }
}
