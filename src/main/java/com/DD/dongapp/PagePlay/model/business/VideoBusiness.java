/*
 * Keeps a TCP session with a media server for live view or playback and routes everything that
 * comes back. startRecvData starts ConnectThread, which retries the connection each second and
 * sends the matching login once per connection. TcpService, built with this object as its handler,
 * hands each received frame to backData. Media frames go to the video and audio queues and, while
 * recording, to RecordMediaData. Base64 JSON replies drive playback, talk-back and quality
 * callbacks and set static flags in view classes. The command methods send on the same connection,
 * and stopRecv ends the loop and closes it.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.util.Base64;
import android.util.Log;

import com.DD.dongapp.Bean.PlayBackData;
import com.DD.dongapp.PagePlay.model.net.IServerHandle;
import com.DD.dongapp.PagePlay.model.net.ProtocolData;
import com.DD.dongapp.PagePlay.model.net.RequestCommond;
import com.DD.dongapp.PagePlay.model.net.TcpService;
import com.DD.dongapp.PagePlay.view.IRecordVideo;
import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.PagePlay.view.VideoLogic;
import com.DD.dongapp.PagePlayBack.view.IPlayBackActivity;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.RecordMediaData;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * 功    能： 视频流获取业务逻辑（接收并缓存）；
 */
public class VideoBusiness extends BaseBusiness implements IServerHandle {

    private static final String TAG = "VideoBusiness";
    private int nPort;//获取视频流的端口号；
    private String sIP;//ip地址；
    private String sSxtid;//摄像头编号；
    /**
     * Reset to 0 each time the loop starts a new connect attempt.
     */
    private int nConnectStas = 0; // 0-未连接

    private TcpService tcpService;
    /**
     * Written by stopRecv and read by the ConnectThread loop on another thread, so it is volatile
     * to make the stop visible.
     */
    private volatile boolean bStart;
    private boolean bStartRecord;
    private ConnectThread connectThread;
    /**
     * Stamped with the arrival time of each media frame; stays 0 until the first one arrives.
     */
    private long lTimeLive = 0;
    private long lHeartTime;

    private boolean bPlayback = false;//是否是回放；

    private ProtocolData data;
    private int frameRate;
    private DataQueue videoDataQueue;
    private AudioDataQueue audioDataQueue;
    private ArrayList<PlayBackData> playdataList;
    private IPlayBackActivity iPlayBackActivity;
    /**
     * Holds the playback rate last reported by a msgType 5 reply.
     */
    private float mSpeed = 1.0f;//时间初始倍速为1.0X

    private Semaphore semVideoDataSend; // 信号量
    IRecordVideo iRecordVideo;

    long lastTimestamp;
    boolean bConnected = false;
    /**
     * Passing this object to TcpService is what routes received frames to backData and send
     * results to sendDataSuccess.
     */
    public VideoBusiness(DataQueue videoDataQueue, AudioDataQueue audioDataQueue) {

        this.tcpService = new TcpService(this);

        this.videoDataQueue = videoDataQueue;
        this.audioDataQueue = audioDataQueue;
    }

    public IPlayBackActivity getiPlayBackActivity() {
        return iPlayBackActivity;
    }

    public void setiPlayBackActivity(IPlayBackActivity iPlayBackActivity) {
        this.iPlayBackActivity = iPlayBackActivity;
    }

    public void setiRecordVideo(IRecordVideo iRecordVideo) {
        this.iRecordVideo = iRecordVideo;
    }

    /**
     * 功    能： 开启视频接收作业；
     * 输入参数：
     * sIP-服务器ip地址；
     * nPort-服务器视频流端口；
     * sSxtid-摄像头ID；
     * bPlayback-是否是回放；
     */
    public void startRecvData(String sIP, int nPort, String sSxtid, boolean bPlayback) {
        // Only the first call takes effect, because stopRecv does not clear connectThread; later
        // calls on the same instance are ignored.
        if (null == connectThread) {
            this.sIP = sIP;
            this.nPort = nPort;
            this.sSxtid = sSxtid;
            this.bPlayback = bPlayback;

            connectThread = new ConnectThread();
            // The flag is set before the thread starts, so the connect loop runs at once.
            bStart = true;
            connectThread.start();
        }
    }


    long placeholderTime = 0;

    /**
     * 功    能：发送保持命令
     */
    public void holder(int direction) {
        // Each command method below builds a frame with RequestCommond and sends it on the shared
        // connection without waiting; any reply arrives later through backData.
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.time(direction);
            tcpService.send(bufLoginCmd);
        }
    }

    /**
     * 功    能：跳转到指定时间
     */
    public void Skip_times(String times) {
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.skip(times);
            tcpService.send(bufLoginCmd);
        }
    }

    /**
     * 功    能：请求插入关键帧
     */
    public void insert_Keypr() {
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.insert_Keyfr();
            tcpService.send(bufLoginCmd);
        }
    }

    /**
     * 功    能：回放命令
     */
    public void video_back(String startime,String endtime,int type) {
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.back_play(startime,endtime,type);
            tcpService.send(bufLoginCmd);
        }
    }
    /**
     * 功    能：对讲
     */
    public void talk_back(byte[] audioBuf, int sampleRate, int bitPerSample, int channel, int Format, String ts) {
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.talkback(audioBuf,sampleRate,bitPerSample,channel,Format,ts);
            tcpService.send(bufLoginCmd);
        }
    }

    /**
     * 功    能：暂停&&播放
     */
    public void PauseAndContinue(String mod) {
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.PauseAndContinue(mod);
            tcpService.send(bufLoginCmd);
        }
    }

    /**
     * 功    能：修改倍速
     */
    public void Speed(int speed) {
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.speed(speed);
            tcpService.send(bufLoginCmd);
        }
    }
    /**
     *右键--清晰度修改
     */
    public void alter_viedo(int videoQP){
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.alter_viedo(videoQP);
            tcpService.send(bufLoginCmd);
        }
    }
    /**
     *右键--查询清晰度
     */
    public void select_viedo(){
        if (tcpService != null) {
            byte[] bufLoginCmd = RequestCommond.select_viedo();
            tcpService.send(bufLoginCmd);
        }
    }

    /**
     * 功    能：开始对讲
     */
    public void startTalk() {
        if (tcpService != null) {
            tcpService.send(RequestCommond.startTalk());
        }
    }

    /**
     * 功    能：停止对讲
     */
    public void stopTalk() {
        if (tcpService != null) {
            tcpService.send(RequestCommond.stopTalk());
        }
    }

   /**
    * Stopping clears bStart to end the loop, and the interrupt cuts short the one-second retry
    * sleep. If startRecvData never ran, connectThread is null; that exception is caught, so the
    * connection is still closed.
    */
   public void stopRecv() {
        try {
            if (null != semVideoDataSend)
                semVideoDataSend.release();
            bStart = false;
            connectThread.interrupt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        tcpService.close(true);
    }


    @Override
    public void onSpeedBack(String s) {

    }

    /**
     * 功    能： 获取连接状态：
     * 返 回 值：0-未连接
     */
    public int getConnectStas() {
        return this.nConnectStas;
    }

    /**
     * Runs the connect-and-login loop until bStart is cleared.
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            lHeartTime = System.currentTimeMillis();
            attendeeConnect();

            super.run();
        }

        /*
         * 功    能： 连接服务器并发送登陆命令；
         */
        private void attendeeConnect() {
            byte[] bufLoginCmd = null;
            boolean bLogin = false;

            // When a connect fails the loop sleeps one second and tries again; once connected,
            // each pass only checks the login and the liveness time.
            while (bStart) {
                try {
                    if (!tcpService.isConnected()) {
                        Log.e("ppp", "连接服务器");
                        nConnectStas = 0;
                        bLogin = false;
                        boolean isSccuess = tcpService.connect2Server(sIP, nPort);
                        bConnected = isSccuess;
                        if (!isSccuess) {
                            Log.e("ppp", "连接服务器失败");
                            Thread.sleep(1000);
                        } else {
                            Log.e("ppp", "连接服务器成功");
                        }
                    } else {
                        // The login command is sent once per connection; bLogin is cleared
                        // before each connect, so a reconnect logs in again.
                        if (bConnected && !bLogin) {
                            Log.d("ppp", "发送登陆命令");
                            // The login request differs for playback and live view, and carries
                            // the camera id given to startRecvData.
                            if (true == bPlayback) { // 回放
                                bufLoginCmd = RequestCommond.loginPlayBackMediaServer(sSxtid);
                            } else {
                                bufLoginCmd = RequestCommond.loginMediaServer(sSxtid);
                            }
                            tcpService.send(bufLoginCmd);
                            bLogin = true;
                        }

                        // Once media has arrived, lTimeLive is moved to now whenever more than a
                        // second has passed since the last stamp.
                        if (lTimeLive != 0 && (System.currentTimeMillis() - lTimeLive) > 1000) {
                            lTimeLive = System.currentTimeMillis();
                        }
                    }
                } catch (Exception ex) {
                    // Any exception is only printed, so the loop keeps running until stopRecv.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 功    能： 接收到服务器发送进来的数据；
     * 输入参数： objData-服务器传输进来的数据；
     */
    @Override
    public void backData(Object objData) {
        try {
            // After flow() sets flowReset to 0, the next frame restarts the byte count. Three
            // 1000-byte frames make flow() return 3000; a following 500-byte frame leaves num at
            // 500.
            if (flowReset == 0) {
                num = 0;
                flowReset = 1;
            }
            data = (ProtocolData) objData;
            num += data.getBuf().length;
            int nCmd = data.getnType();
            // Type 86 carries audio or video, type 49 carries Base64 JSON; all other types are
            // ignored.
            switch (nCmd) {
                case 86: // 音视频数据
                    lTimeLive = System.currentTimeMillis();
                    // The first four bytes are read with the first byte least significant, so the
                    // tag in the upper 16 bits is byte 2 plus byte 3 shifted by 8: bytes 2 and 3
                    // of 0x56 and 0x00 give tag 0x56.
                    int nPreFixLen = (int) Utility.bytesToLong(data.getBuf(), 0, 4, true);
                    int nPreFixFag = ((nPreFixLen >> 16) & 0XFFFF);

                    if (nPreFixFag == 0x56) { // 视频数据;
                        VideoData videoData = VideoData.initVideoData2(data.getBuf());
                        long timeInterval = videoData.getlTS() - lastTimestamp;//帧间时间差
                        // lastTimestamp keeps the timestamp of the previous live frame.
                        lastTimestamp = videoData.getlTS();
                        if (null != videoData) {
                            videoDataQueue.insertDataPacket(videoData, 0);//（包，播放模式）
                            // Recording writes H264 only from the first keyframe on, so the file
                            // starts at a keyframe; onStartRecord fires on every keyframe while
                            // recording.
                            if (isRecord) {
                                // The last frame rate seen is kept for the mux in stopRecord.
                                frameRate = videoData.getFrameRate();
                                if (videoData.isbKey()) {
                                    bHasKey = true;
                                    if (iRecordVideo != null)
                                        iRecordVideo.onStartRecord();
                                }
                                if (bHasKey) {
                                    RecordMediaData.RecordH264(videoData.getBufVideo());
                                }
                            }
                        }
                    } else if (nPreFixFag == 0x52)//是回放
                    {
                        // Playback frames are queued the same way but never recorded.
                        VideoData videoData = VideoData.initVideoData2(data.getBuf());
                        videoDataQueue.insertDataPacket(videoData, 0);
                    } else if (nPreFixFag == 0x41 || nPreFixFag == 0x50) { // 音频数据；
                        // Audio is always queued, but it is written to the recording only after a
                        // keyframe has been seen and only when its format is 0.
                        AudioData audioData = AudioData.initVideoDataAac(data.getBuf());
                        audioDataQueue.insertAacDataPacket(audioData);
                        if (bHasKey) {
                            if (audioData.getFormat() == 0) {
                                RecordMediaData.RecordAAC(audioData.getBufAac());
                            }
                        }
                    }
                    break;
                case 49: // 服务器返回的数据json（Base64编码）
                    // The payload is Base64 text; the decoded bytes are UTF-8 JSON.
                    String strMsg = new String(data.getBuf(), "UTF-8");
                    byte[] jsonBytes = Base64.decode(strMsg, Base64.DEFAULT);
                    String jsonStr = new String(jsonBytes, "utf-8");
                    LogUtils.e("----------->" + jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int msgType = jsonObject.optInt("msgType");
                    // TimeSep matters only for talk-back replies in case 19.
                    int TimeSep = jsonObject.optInt("TimeSep");
                    switch (msgType) {
                        case 21://回放登录

                            JSONObject param = jsonObject.optJSONObject("params");
                            String state = param.optString("status");
                            if ("1".equals(state)) {
                                // Requires setiPlayBackActivity to have been called; otherwise the
                                // exception is caught by the outer handler and the reply is
                                // dropped.
                                iPlayBackActivity.onLoginSucceed();
                            } else {
                                String errorMsg = param.optString("errorMsg");
                                iPlayBackActivity.onLoginFailed(errorMsg);
                            }
                            break;
                        case 4://回放时间轴

                            JSONObject rulerData_param = jsonObject.optJSONObject("params");
                            String status = rulerData_param.optString("status");
                            if ("1".equals(status)) {
                                playdataList = new ArrayList<>();

                                // The data and time lists are split on semicolons and paired by
                                // index: data a;b with time t1;t2 gives two entries. If time has
                                // fewer entries, the index error is caught and no callback is
                                // made.
                                String datas = rulerData_param.optString("data");
                                String[] dataList = datas.split(";");
                                String times = rulerData_param.optString("time");
                                String[] timeList = times.split(";");
                                for (int i = 0; i < dataList.length; i++) {
                                    PlayBackData playBackData = new PlayBackData(dataList[i], timeList[i]);
                                    playdataList.add(playBackData);
                                }
                                mHandle.onRulerDataCallBack(playdataList);
                            } else {
                                String errorMsg = rulerData_param.optString("errorMsg");
                                mHandle.onError("获取失败，该时间可能没有录像");
                            }
                            break;

                        case 5://修改播放倍速
                            JSONObject intMsg_param = jsonObject.optJSONObject("params");
                            String speed = intMsg_param.optString("speed");
                            // A speed that is not a number throws here, so mSpeed and the callback
                            // are both skipped.
                            mSpeed = Float.parseFloat(speed);
                            mHandle.onSpeedBack(speed);
                            break;

                        case 6:
                            JSONObject viedo_param = jsonObject.optJSONObject("params");
                            // Reports the speed through the same callback as case 5 but leaves
                            // mSpeed unchanged.
                            String newSpeed = viedo_param.optString("speed");
                            mHandle.onSpeedBack(newSpeed);
                            break;
                        case 19://对讲
                            // Only talk-back replies whose TimeSep equals RequestCommond.TimeS are
                            // handled; the others are ignored.
                            if(TimeSep == RequestCommond.TimeS){
                                JSONObject jsonP = jsonObject.optJSONObject("params");
                                String statusTalkKey = jsonP.optString("status");
                                // The server's Index is stored in VideoLogic.Index before the
                                // status is forwarded.
                                VideoLogic.Index=jsonP.optString("Index");
                                switch (statusTalkKey){
                                    case "1":
                                        Log.e("state","1");

                                        // Statuses 1, 2 and -1 are passed on as onResponse(19,
                                        // status, json); any other status is ignored.
                                        mHandle.onResponse(19,1,jsonStr);

                                        break;
                                    case "2":
                                        Log.e("state","2");

                                        mHandle.onResponse(19,2,jsonStr);

                                        break;
                                    case "-1":
                                        Log.e("state","1");

                                        mHandle.onResponse(19,-1,jsonStr);

                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 17://视屏质量
                            // The reply is kept in jsonUtil so data() can return it.
                            jsonUtil = (Play_back_Data) GsonUtils.JsonUtil(new String(jsonBytes, "utf-8"),Play_back_Data.class);
                            LogUtils.e(jsonUtil.toString());
                            String videoQP =jsonUtil.getParams().getViedoQP();
                            if (videoQP != null){
                                // A quality value that is not a number throws here and skips the
                                // PTZ and talk-back updates.
                                PlayActivity.pop_position=Integer.parseInt(videoQP);
                            }
                            String isPTZ =jsonUtil.getParams().getPTZ();
                            // PTZ is true only for "1"; a missing PTZ value throws here, so the
                            // talk-back flag is not updated.
                            if (isPTZ.equals("1")){
                                PlayActivity.PTZ=true;
                            }else {
                                PlayActivity.PTZ=false;
                            }
                            String isSpeak = jsonUtil.getParams().getSpeak();
                            // Talk-back permission changes only for "0" or "1"; any other value
                            // leaves it as it was.
                            if (isSpeak != null){
                                if (isSpeak.equals("0")){
                                    PlayActivity.isCanTalkBack=false;
                                }else if(isSpeak.equals("1")){
                                    PlayActivity.isCanTalkBack=true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRulerDataCallBack(List<PlayBackData> list) {
    }

    @Override
    public void sendDataSuccess(Object objData) {

    }

    private boolean isRecord;
    private boolean bHasKey;

    /**
     * The MP4 name comes from the given time in milliseconds; frames are written only after the
     * next keyframe arrives.
     */
    public void startRecord(long currentTimeMillis) {
        RecordMediaData.setMp4Name(currentTimeMillis + "");
        isRecord = true;
    }

    /**
     * Muxing runs on a new thread so the caller is not blocked; frameRate is the last rate seen
     * during recording. onStopRecord is told only when the MP4 was written.
     */
    public void stopRecord() {
        isRecord = false;
        // Clearing bHasKey also stops audio writes, since backData checks it before writing AAC.
        bHasKey = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (RecordMediaData.Mux2Mp4(frameRate) && iRecordVideo != null)
                    iRecordVideo.onStopRecord();
            }
        }).start();
    }

    private int num = 0;
    private int flowReset = 1;

    /**
     * Returns the bytes counted so far and arms a reset, so the next received frame starts a new
     * count.
     */
    public int flow() {
        flowReset = 0;
        return num;
    }



    /**
     * Uses Java serialization; if the object cannot be serialized the exception is caught and null
     * is returned.
     */
    public byte[] toByteArray(Object object) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Holds the last msgType 17 reply, or null until one has arrived.
     */
    private Play_back_Data jsonUtil;
    public Play_back_Data data() {
        return jsonUtil;
    }


    private int playBackFrameIndex=1;
}
