/*
 * Frames outgoing byte arrays behind a four-byte little-endian length: arrays that start with 0x56
 * go out unchanged, and all others are Base64-encoded and wrapped between a type byte and an end
 * byte.
 */
package com.DD.dongapp.PagePlay.model.net;

import android.util.Base64;
import android.util.Log;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MinaEncoder extends ProtocolEncoderAdapter {
    private byte type = 0x31;
    private byte end = 0x00;
  @Override
  public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception{
        // The message must be a non-empty byte array; any other type fails this cast, and an empty
        // array fails the index on the next line.
        byte[] SendArray = (byte[]) message;
      if(SendArray[0] ==0x56){//判断是不是语音 是语音不加密
          IoBuffer buffer = IoBuffer.allocate(SendArray.length + 4);
          buffer.order(ByteOrder.LITTLE_ENDIAN);
          buffer.putInt(SendArray.length);
          buffer.put(SendArray);
          buffer.flip();
          out.write(buffer);
      }else {
          byte[] encode = android.util.Base64.encode(SendArray, Base64.NO_WRAP);
          IoBuffer buffer = IoBuffer.allocate(encode.length + 4 + 2);
          buffer.order(ByteOrder.LITTLE_ENDIAN);
          Log.i("aaa", "\u52a0\u5bc6" + encode);
          // The length covers the type byte, the Base64 text and the end byte: 3 input bytes give
          // 4 Base64 bytes, a length of 6 and a 10-byte frame.
          buffer.putInt(encode.length + 2);
          buffer.put(type);
          buffer.put(encode);
          buffer.put(end);
          buffer.flip();
          Log.i("zzzzzzz", buffer.toString());
          out.write(buffer);
      }
  }

}
