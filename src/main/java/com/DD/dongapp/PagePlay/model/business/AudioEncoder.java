/*
 * Encodes PCM to AAC-LC with the platform MediaCodec encoder and returns each encoded frame with a
 * 7-byte ADTS header in front, so the output is a self-describing AAC stream. The constructor
 * creates, configures and starts the codec, so offerEncoder can be called right away; close stops
 * and releases it and comes last. offerEncoder queues one input chunk, then collects whatever
 * output is ready and wraps each frame with addADTStoPacket.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioEncoder {

    private MediaCodec mediaCodec;

    private String codecName = "OMX.google.aac.encoder";


    private Context context;

    ByteBuffer[] inputBuffers = null;
    ByteBuffer[] outputBuffers = null;


    public AudioEncoder() {
        try {
            mediaCodec = MediaCodec.createByCodecName(codecName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int count = 0;
        int[] KEY_CHANNEL_COUNT = {1, 2};
        int[] KEY_SAMPLE_RATE = {8000, 11025, 22050, 44100, 48000};

        int[] KEY_BIT_RATE = {64000, 96000, 128000};

        //准备媒体格式
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                KEY_SAMPLE_RATE[0], KEY_CHANNEL_COUNT[0]);
        // The format uses the first entries of the arrays above, 8000 Hz, one channel and 64000
        // bit/s, which is why addADTStoPacket hardcodes sampling index 11 and one channel.
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, KEY_BIT_RATE[count]);

        // A PCM chunk larger than the input buffer makes inputBuffer.put throw a
        // BufferOverflowException.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        //启动编码器
        mediaCodec.start();
        inputBuffers = mediaCodec.getInputBuffers();
        outputBuffers = mediaCodec.getOutputBuffers();
    }


    public void close() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编码
     * byte[] input 需要编码的PCM数据
     * 返回带ADTS头的AAC数据
     */
    public synchronized byte[] offerEncoder(byte[] input, long lTime) {
        Log.e("AudioEncoder", (input == null ? 0 : input.length) + " is coming");
        byte[] backAAC = null;
        if (input != null && input.length > 0 && mediaCodec != null) {
            //获取输入缓冲区的索引
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);

            // The -1 timeout above waits for a free input buffer; the chunk is queued with
            // presentation time 0.
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(input);
                //将填充好的 数据缓冲区送入编码队列
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //获取输出缓冲区的索引
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

            // With a zero timeout dequeueOutputBuffer returns at once, and any negative result (no
            // output yet, or a format or buffer change notice) ends the loop, so a call may return
            // null while its frames come out on a later call. Frames are appended with their
            // headers: outputs of 200 and 180 bytes give 207 + 187 = 394 bytes.
            while (outputBufferIndex >= 0) {
                int outBitsSize = bufferInfo.size;
                int outPacketSize = outBitsSize + 7;    //进行ADTS打包
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + outBitsSize);

                byte[] outData = new byte[outPacketSize];
                addADTStoPacket(outData, outPacketSize);
                outputBuffer.get(outData, 7, outBitsSize);
                outputBuffer.position(bufferInfo.offset);

                if (backAAC != null) {
                    byte[] joined = Arrays.copyOf(backAAC, backAAC.length + outPacketSize);
                    System.arraycopy(outData, 0, joined, backAAC.length, outPacketSize);
                    outData = joined;
                }
                backAAC = outData;

                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

            }
        }
        return backAAC;
    }

    //在packet开头写入7字节ADTS头，packetLen为含头的总长度
    public void addADTStoPacket(byte[] packet, int packetLen) {
        int profile = 2; // AAC LC
        int chanCfg = 1; // SCE: the encoder is configured with one channel
        // fill in ADTS data

        int sampleRateIndex = 11; // 8000 Hz

        // The profile field is written as profile - 1, and the 13-bit frame length is split across
        // bytes 3 to 5. Example for packetLen 100: byte 2 = (1<<6)+(11<<2) = 108, byte 3 takes
        // 100>>11 = 0 in its low bits, byte 4 = (100 & 0x7FF)>>3 = 12, byte 5 = (4<<5)+0x1F = 159.
        packet[0] = (byte) 0xFF;    // 11111111         = syncword
        packet[1] = (byte) 0xF9;    // 1111 1 00 1      = syncword  MPEG-2 Profile   layer    protection_absent
        packet[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        // 0x1F here and 0xFC in byte 6 set the 11-bit buffer fullness to all ones and the
        // raw-data-block count to 0, meaning one AAC frame per packet.
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
