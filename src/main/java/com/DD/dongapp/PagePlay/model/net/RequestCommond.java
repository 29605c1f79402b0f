/*
 * Builds the byte payloads the client sends to the media server. Most methods wrap a JSON envelope
 * of version, appId, clientType, msgType and TimeSep, with an optional params object, and return
 * its UTF-8 bytes; heart encodes as GB2312. Any exception is printed and the method returns null,
 * which MinaClient.write skips. startTalk and stopTalk share the static TimeS, and talkback builds
 * a binary audio packet marked with 0x56 so that MinaEncoder sends it without Base64.
 */
package com.DD.dongapp.PagePlay.model.net;

import android.util.Log;

import com.DD.dongapp.Tools.MD5Util;

import org.json.JSONObject;

public class RequestCommond {
    private static final String TAG = "RequestCommond";

    /**
     * Heartbeat envelope with msgType 0 and no params, encoded as GB2312.
     */
    public static byte[] heart(int msgType, int realm) {

        byte[] bytes = null;
        try {
            JSONObject jsonParent = new JSONObject();
            jsonParent.put("version", 1);
            jsonParent.put("appId", 1);
            jsonParent.put("clientType", 2);
            jsonParent.put("msgType", 0);
            jsonParent.put("TimeSep", 1);
            bytes = jsonParent.toString().getBytes("GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    //视频
    public static byte[] loginMediaServer(String sCameraId) {


        byte[] bytes = null;
        // A null id throws at length() below; the exception is caught, so the method returns null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            jsonObject.put("msgType", 1);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("SxtId", sCameraId);
            //Camera Password
            String mdPwd = "";
            // The password source is the last five characters of the id, or the whole id when it
            // has five or fewer: "AB1234567" gives "34567".
            if(sCameraId.length() >5){
                mdPwd = sCameraId.substring(sCameraId.length() -5);
            }else{
                mdPwd = sCameraId;
            }

            // The MD5Util.encode result, not the raw characters, goes under PWD.
            mdPwd = MD5Util.encode(mdPwd);

            jo.put("PWD", mdPwd);


            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
            return bytes;

    }
    //回放
    public static byte[] loginPlayBackMediaServer(String sCameraId) {
        byte[] bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // Playback login uses msgType 21 and sends the camera id under cameraId, with no
            // password.
            jsonObject.put("msgType", 21);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("cameraId", sCameraId);
            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;

    }

    //视频播放  start  开始时间  stop 结束时间  type 状态  开始请求视频
    public static byte[] back_play(String start, String stop, int type) {
        byte[] bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            jsonObject.put("msgType", 4);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("startTime", start);
            // type is sent as a string, so 3 becomes "3"; start and stop pass through unchanged.
            jo.put("type", type + "");
            jo.put("stopTime", stop);
            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    //视频播放 暂停和恢复接口
    public static byte[] PauseAndContinue(String type){
        byte[] bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // msgType 8; the caller's type string is sent as given.
            jsonObject.put("msgType", 8);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    //跳转位置
    public static byte[] skip(String time){
        byte[] bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // msgType 7, with the target position under posTime.
            jsonObject.put("msgType", 7);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("posTime",time);
            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    //云台
    public static byte[] time(int direction){
        byte[] bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // msgType 9; direction is sent as a number under PTZCommand.
            jsonObject.put("msgType", 9);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("PTZCommand",direction);
            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;

    }

    //请求视频速度
    public static byte[] speed(int inquire){
        byte[] bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // The caller supplies msgType itself, and no params object is added.
            jsonObject.put("msgType", inquire);
            jsonObject.put("TimeSep", 1);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    //修改传输质量
    public static byte[] alter_viedo(int videoQP){
        byte[]bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // msgType 16, with the value under the key ViedoQP exactly as spelled.
            jsonObject.put("msgType", 16);
            jsonObject.put("TimeSep", 1);
            JSONObject jo = new JSONObject();
            jo.put("ViedoQP",videoQP);
            jsonObject.put("params", jo);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    //获取当前传输质量
    public static byte[] select_viedo(){
        byte[]bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // msgType 17 query with no params.
            jsonObject.put("msgType", 17);
            jsonObject.put("TimeSep", 1);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    //插入关键帧
    public static byte[] insert_Keyfr(){
        byte[]bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            // msgType 2 with no params.
            jsonObject.put("msgType", 2);
            jsonObject.put("TimeSep", 1);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    //开始说话
    public static byte[] startTalk(){
       // Keeps the low 32 bits of the clock in the shared TimeS, so the value may be negative;
       // stopTalk sends the same value, so the two calls pair up.
       TimeS = (int) System.currentTimeMillis();
        byte[]bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            jsonObject.put("msgType", 19);
            jsonObject.put("TimeSep", TimeS);
            Log.e(" starttalkback",jsonObject.toString());
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    //停止说话
    public static byte[] stopTalk(){
        byte[]bytes = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", 1);
            jsonObject.put("appId", 1);
            jsonObject.put("clientType", 2);
            jsonObject.put("msgType", 20);
            // Reuses TimeS from the last startTalk; it is 0 if startTalk has not run yet.
            jsonObject.put("TimeSep", TimeS);
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    /**
     * Talk stamp shared by startTalk and stopTalk; it is static, so every caller sees one value.
     */
    public static int TimeS = 0;


    /**
     * Packet buffer that is reused while the audio length stays the same, so each call overwrites
     * the array the previous call returned.
     */
    static byte[] audioBuffer = null;
    //发送语音数据 在音频前加21字节的头
    public static byte[] talkback(byte[] audioBuf, int sampleRate, int bitPerSample, int channel,
                                      int Format, String ts) {
        Log.e("audio.length", "" + audioBuf.length);
        // Reallocates only when the size, audio plus 21 header bytes, changes; 320 audio bytes
        // need 341.
        if (audioBuffer == null || audioBuffer.length != audioBuf.length + 20 + 1) {
            audioBuffer = new byte[audioBuf.length + 20 + 1];
        }
        audioBuffer[0] = 0x56;
        // Header layout: byte 0 is the marker, byte 1 the character '1', byte 3 'A', bytes 5-8 the
        // timestamp, 9-12 the length, 13-16 the format word, and audio starts at 21; bytes 2, 4
        // and 17-20 are never written and stay zero.
        byte[] LongTobytes = "1".getBytes();
        System.arraycopy(LongTobytes, 0, audioBuffer, 1, LongTobytes.length);
        byte[] shortLongSess = "A".getBytes();
        System.arraycopy(shortLongSess, 0, audioBuffer, 3, shortLongSess.length);
        // ts must hold a decimal int, otherwise parseInt throws NumberFormatException out of this
        // method.
        int timeSep = Integer.parseInt(ts);
        byte[] intTime = intToBytes(timeSep);
        System.arraycopy(intTime, 0, audioBuffer, 5, intTime.length);
        // The length is masked to its low 25 bits.
        byte[] lengthBytes = intToBytes(audioBuf.length & 0x1ffffff);
        System.arraycopy(lengthBytes, 0, audioBuffer, 9, lengthBytes.length);

        // Packs the sample rate into bits 0-15, bits per sample into 16-23, channels into 24-27
        // and format into 28-31: 8000 Hz, 16 bits, 1 channel and format 0 give 0x01101F40, written
        // as 40 1F 10 01.
        byte[] audiohead = intToBytes((sampleRate & 0xffff)
                | ((bitPerSample & 0xff) << 16) | ((channel & 0xf) << 24)
                | ((Format & 0xf) << 28));
        System.arraycopy(audiohead, 0, audioBuffer, 13, audiohead.length);
        System.arraycopy(audioBuf, 0, audioBuffer, 21, audioBuf.length);
        Log.e("talkback", new String(audioBuffer));
        return audioBuffer;
    }

    /**
     * Shared four-byte scratch array that intToBytes returns.
     */
    static byte[] src = new byte[4];

    /**
     * Writes value little-endian into the shared src array and returns that array, so each call
     * overwrites the last result; talkback copies each result before the next call. 0x12345678
     * becomes 78 56 34 12.
     */
    public static byte[] intToBytes(int value) {
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }


}
