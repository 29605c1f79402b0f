/*
 * A custom Android View that receives a network video and audio stream, decodes it on background
 * workers, draws each frame scaled to the view and plays the sound, and also drives talk-back,
 * recording and playback controls. play() builds the pipeline once. VideoBusiness fills a video
 * DataQueue and an AudioDataQueue, VideoDecode and AudioDecode drain them and call back into
 * mSdkHandle, which copies pixels into videoBitmap and calls postInvalidate so onDraw paints it
 * through matrixScale. A Timer compares currentFrameTime with the clock every two seconds to show
 * or hide a waiting prompt, and stop() tears the pipeline down. Talk-back replies arrive through
 * onResponse and reach the view's handler as message 101.
 */
package com.DD.dongapp.PagePlay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DD.dongapp.Bean.PlayBackData;
import com.DD.dongapp.PagePlay.model.business.AudioDataQueue;
import com.DD.dongapp.PagePlay.model.business.AudioDecode;
import com.DD.dongapp.PagePlay.model.business.DAudioRecord;
import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.Play_back_Data;
import com.DD.dongapp.PagePlay.model.business.VideoBusiness;
import com.DD.dongapp.PagePlay.model.business.VideoDecode;
import com.DD.dongapp.PagePlay.model.net.IResponseHandle;
import com.DD.dongapp.PagePlay.model.play.AudioParam;
import com.DD.dongapp.PagePlay.model.play.AudioPlayer;
import com.DD.dongapp.PagePlayBack.view.IPlayBackActivity;
import com.DD.dongapp.PagePlayBack.view.onRulerDataBack;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.LogUtils;
import com.G711jni.G711Coder;
import com.valvovio.SdkHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class VideoLogic extends View implements IResponseHandle, DAudioRecord.OnAudioRecordCallback {

    protected static final String TAG = "VideoLogic";
    /**
     * Set by each play() call and passed to the receiver and the video decoder; when true, a
     * frame-width change in the video callback does not call select().
     */
    public boolean playback = false;
    /**
     * Static, so it is shared by every instance; this class only reads it, as the last argument of
     * talkback() for each encoded microphone chunk.
     */
    public static String Index = null;
    /**
     * Turns true when handler message 0 runs, which stops later frames from sending that message
     * again; stop() resets it so the next session dismisses once more.
     */
    public boolean bIsDismiss = false;
    /**
     * Handler message 101 casts this to PlayActivity to show dialogs, so that path requires the
     * view to live inside a PlayActivity.
     */
    private Context mContext;

    public VideoLogic(Context context) {
        super(context);
        mContext = context;
    }

    public VideoLogic(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public VideoLogic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The pipeline objects below stay null until the first play() call creates them; stop() nulls
     * videoBusiness, audioDecode and, in most cases, videoDecode again.
     */
    private VideoBusiness videoBusiness;
    private VideoDecode videoDecode;
    private DataQueue videoDataQueue;

    private AudioPlayer audioPlayer;
    private AudioDataQueue audioDataQueue;
    private AudioDecode audioDecode;
    private AudioParam audioParam;
    /**
     * 录屏使用
     */
    private boolean isRecord = false;

    /**
     * Uses one millisecond timestamp for both the recording start and the thumbnail name, so the
     * two can be matched. The current frame is written as a PNG at quality 100, creating the
     * folder first. If no frame exists yet, an empty file is still created. videoBusiness is used
     * without a null check, so play() must have run.
     */
    public void setRecord(boolean isRecord) {
        long nTime = System.currentTimeMillis();
        this.isRecord = isRecord;
        if (isRecord) {
            videoBusiness.startRecord(nTime);
            File th = new File(thumbnail);
            if (!th.exists()) {
                th.mkdirs();
            }
            File f = new File(thumbnail + File.separator + "thumbnail" + nTime + ".png");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
                if (videoBitmap != null) videoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            videoBusiness.stopRecord();
        }
    }

    /**
     * Message 0 hides the waiting UI, passing it the latest frame. Message 101 carries the
     * talk-back start result in arg1: 1 starts microphone capture, and -1 or 2 show the matching
     * dialog on the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bIsDismiss = true;
                    if (contexts!=null) {
                        contexts.dismiss(videoBitmap);
                    }
                    break;
                case 101:
                    int nRet = msg.arg1;
                    if (nRet == 1) {
                        // The encoder and recorder are built lazily, only once; later successful
                        // starts reuse them until stop() releases the recorder.
                        if (mAudioRecord == null) {
                            initEncoder();
                        }
                        // Must be set before capture starts, because onAudioRecordData drops every
                        // chunk while this flag is false.
                        isCanTalkBack = true;
                        mAudioRecord.startRecord(VideoLogic.this);
                    } else if (nRet == -1) {
                        ((PlayActivity)mContext).dialog(-1);
                    }else if (nRet == 2) {
                        ((PlayActivity)mContext).dialog(2);
                    }
                    break;
            }
        }
    };

    public void showState(int state) {
        switch (state) {
            default:
                return;
        }
    }
    
    /**
     * Stores the view size and, if a frame exists, fits it without distortion: the smaller ratio
     * scales both axes and the leftover space is split evenly. Example: a 1280x720 frame in a
     * 1080x1920 view gives mScaleW 0.84375 and mScaleH about 2.667, so the frame becomes
     * 1080x607.5 with dy = (1920-607.5)/2 = 656.25.
     */
    public void initViewsize(int nWidth, int nHeight) {
        mIntPlayWidth = nWidth;
        mIntPlayHeight = nHeight;
        if (videoBitmap != null) {
            matrixScale.reset();
            float mScaleW = (float) mIntPlayWidth / (float) videoBitmap.getWidth();
            float mScaleH = (float) mIntPlayHeight / (float) videoBitmap.getHeight();                // change scale
            if (mScaleW < mScaleH) {
                float dy = (mIntPlayHeight - videoBitmap.getHeight() * mScaleW) / 2;
                matrixScale.postScale(mScaleW, mScaleW);
                matrixScale.postTranslate(0, dy);
            } else {
                float dx = (mIntPlayWidth - videoBitmap.getWidth() * mScaleH) / 2;
                matrixScale.postScale(mScaleH, mScaleH);
                matrixScale.postTranslate(dx, 0);
            }
        }
    }

    /**
     * Called from the video callback for every decoded frame, with that frame's sMalv string.
     */
    public interface VideoPlayListener {
        void onSuccess(String sMalv);
    }

    public void setListener(VideoPlayListener listener) {
        this.vPlayListener = listener;
    }

    private VideoPlayListener vPlayListener;
    private int mIntPlayWidth, mIntPlayHeight;
    private Bitmap videoBitmap;
    private Matrix matrixScale = new Matrix();
    /**
     * Timestamp of the latest frame in seconds; onDraw multiplies it by 1000 to make a Date.
     */
    private long lTime = 0;
    /**
     * The activity that shows the waiting, dismiss and alert UI. stop() clears it, after which the
     * watchdog and the frame callback skip those UI calls.
     */
    private PlayActivity contexts;
    /**
     * This forwarder and the similar ones below do nothing when play() has not run or when stop()
     * has cleared videoBusiness.
     */
    public void video_back(String start, String stop, int type) {
        if (videoBusiness != null)
        videoBusiness.video_back(start, stop, type);
    }
    public void Contexts(PlayActivity context) {
        this.contexts = context;
    }
    public void holder(int direction) {
        if (videoBusiness != null)
        videoBusiness.holder(direction);
    }
    public Play_back_Data data() {     // 得到play中对于的数据类
        return videoBusiness != null ? videoBusiness.data() : null;
    }
    /**
     * Unlike the other accessors, this dereferences videoBusiness unchecked, so call it only
     * between play() and stop(). A null quality string yields 0, and a non-numeric one throws
     * NumberFormatException.
     */
    public int getViedoQP() {           // 得到当前的清晰度
        String viedoQP = videoBusiness.data().getParams().getViedoQP();
        return viedoQP != null ? Integer.parseInt(viedoQP) : 0;
    }
    public void Skip(String time) {     // 时间轴(跳转时间)
        if (videoBusiness != null)
        videoBusiness.Skip_times(time);
    }
    public void insertKeypr() {
        if (videoBusiness != null)
        videoBusiness.insert_Keypr();
    }
    public void PauseAndContinue(String str) {     // 暂停与继续
        if (videoBusiness != null)
        videoBusiness.PauseAndContinue(str);
    }
    public void speed(int inquire) {        // 速度
        if (videoBusiness != null)
        videoBusiness.Speed(inquire);
    }
    public void alter(int ViedoQP) {        // 清晰度
        if (videoBusiness != null)
        videoBusiness.alter_viedo(ViedoQP);
    }
    public void startTalk() {     // 开启语音对讲
        if (videoBusiness != null)
        videoBusiness.startTalk();
    }
    public void select() {     // 选择录像查询
        if (videoBusiness != null)
        videoBusiness.select_viedo();
    }
    public void talkback(byte[] audioBuf, int sampleRate, int bitPerSample, int channel, int Format, String ts) {   //  语音对讲
        if (videoBusiness != null)
        videoBusiness.talk_back(audioBuf, sampleRate, bitPerSample, channel, Format, ts);
    }
    private int nFrameRate;
    private Timer timer;

    /**
     * Last frame width seen. Because it starts at 0, the first frame always counts as a width
     * change.
     */
    private int record_width = 0;
    private int record_height;
    /**
     * Given to AudioPlayer; message 16 carries an Integer state that is passed to showState.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    showState((Integer) msg.obj);
                    break;
            }
        }
    };
    /**
     * Passed to both VideoDecode and AudioDecode as their callback target; frames and audio chunks
     * come back through the two methods below.
     */
    private SdkHandle mSdkHandle = new SdkHandle() {

        public void videoDataCallback(byte[] szData, int nLen, long lTime, int nWidth, int nHeight, String sMalv, int frameRate, long year, long month, long day, long hour, long minute, long second) {
            LogUtils.e("" + szData.length);
            // Refreshing this on every frame is what keeps the watchdog quiet; any gap of more
            // than two seconds between frames brings up the waiting prompt.
            VideoLogic.this.currentFrameTime = System.currentTimeMillis();
            if (dataBack!=null) {
                dataBack.onDate(year, month,day,hour,minute,second);
            }
            nFrameRate = frameRate;
            // A width change drops the old bitmap so a correctly sized one is allocated below, and
            // during live viewing it also calls select(). A height-only change keeps the old
            // bitmap.
            if (record_width != nWidth) {
                if (!playback) {
                    select();
                }
                record_width = nWidth;
                DestroyBitmap();
            }
            if (videoDecode!=null)
            videoDecode.nextVideoDecode();
            if (vPlayListener != null) {
                vPlayListener.onSuccess(sMalv);
            }
            VideoLogic.this.lTime = lTime;
            if (videoBitmap == null) {
                // RGB_565 uses two bytes per pixel, so szData must hold at least width*height*2
                // bytes, e.g. 1280*720*2 = 1843200. A shorter buffer makes copyPixelsFromBuffer
                // throw, and that exception is only printed.
                videoBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            }
            // Several frames can send message 0 before the handler runs and sets bIsDismiss.
            if (!bIsDismiss) {
                if (contexts!=null&&videoBitmap!=null) {
                    handler.sendEmptyMessage(0);
                }
            }
            try {
                videoBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(szData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each frame replaces any fit from initViewsize with separate X and Y scales,
            // stretching the frame to fill the view. For example, 1280x720 into 1080x1920 scales
            // by 0.84375 and about 2.667. postInvalidate, unlike invalidate, may be called off the
            // UI thread.
            matrixScale.reset();
            float mScaleW = (float) mIntPlayWidth / (float) videoBitmap.getWidth();
            float mScaleH = (float) mIntPlayHeight / (float) videoBitmap.getHeight();                // change scale

            matrixScale.postScale(mScaleW, mScaleH);
            postInvalidate();
        }

        // Copies the chunk's format into the shared audioParam and hands it to the player before
        // feeding the data. Then it asks the decoder for the next chunk.
        public void audioDataCallback(byte[] szData, int nLen, int sampleRate, int channel, int bitSample, int mFormat) {
            audioParam.mFrequency = sampleRate;
            audioParam.mChannel = channel;
            // Fixed at 2 whatever bitSample the decoder reports.
            audioParam.mSampBit = 2;
            audioParam.mFormat = mFormat;
            audioPlayer.setAudioParam(audioParam);
            // set channel
            if (mFormat == 0) {
                audioParam.mChannel = 3;
            } else if (mFormat == 3) {
                audioParam.mChannel = 4;
            }
            audioPlayer.setDataSource(szData);
            // While audio_stop() has set isPlay, each chunk still goes to the player, which is
            // paused instead of played.
            if (isPlay) {
                audioPlayer.pause();
            } else {
                audioPlayer.prepare();
                audioPlayer.play();
            }
            audioDecode.nextDecode();
        }
    };
    private String path = Config.VIDEO_PATH;
    /**
     * Thumbnails from setRecord go into a Thumbnail subfolder of Config.VIDEO_PATH.
     */
    String thumbnail = path + File.separator + "Thumbnail";

    /**
     * -1 means no frame has arrived yet. The watchdog skips every tick while it holds this value,
     * so no prompt appears before the first frame.
     */
    private long currentFrameTime = -1;
    /**
     * Builds the pipeline only when videoBusiness is null. A repeat call before stop() only
     * updates the playback flag and resets currentFrameTime. The receiver is wired to this view
     * and started before the decoders that consume its queues.
     */
    public void play(String ip, int port, String sxt, boolean playback, IRecordVideo iRecordVideo) {
        this.playback = playback;
        currentFrameTime = -1;
        if (videoBusiness == null) {
            audioParam = new AudioParam();
            audioDataQueue = new AudioDataQueue();
            videoDataQueue = new DataQueue();
            videoBusiness = new VideoBusiness(videoDataQueue, audioDataQueue);
            if (iRecordVideo!=null) {
                videoBusiness.setiRecordVideo(iRecordVideo);
            }
            videoBusiness.setHandle(this);
            videoBusiness.startRecvData(ip, port, sxt, playback);

            videoDecode = new VideoDecode(mSdkHandle, videoDataQueue);
            videoDecode.setPlayBack(playback);
            videoDecode.startDecode();

            audioDecode = new AudioDecode(audioDataQueue, mSdkHandle);
            audioDecode.startDecode();

            audioPlayer = new AudioPlayer(mHandler);
            // Watchdog that first runs after two seconds, then every two seconds. A gap over 15000
            // ms repeats the network alert on each tick. A gap between 2000 and 15000 ms shows the
            // waiting prompt and clears isConnect. Once frames return within 2000 ms, the prompt
            // is dismissed a single time. Example: last frame 5 s ago gives showWait, and 16 s ago
            // gives an alert.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                boolean isConnect = true;
                @Override
                public void run() {
                    if (currentFrameTime == -1) {
                        return;
                    }
                    if (System.currentTimeMillis() - currentFrameTime > 15000) {
                        if (contexts!=null) {
                            LogUtils.e("网络异常,请检查网络");
                            contexts.alert("网络异常,请检查网络");
                        }
                    }else if (System.currentTimeMillis() - currentFrameTime > 2000) { //显示等待框
                        if (contexts!=null) {
                            LogUtils.e(System.currentTimeMillis() - currentFrameTime+"showWait");
                            contexts.showWait();
                            isConnect = false;
                        }
                    }else if (!isConnect && System.currentTimeMillis() - currentFrameTime <= 2000) {  //去掉等待框
                        LogUtils.e(System.currentTimeMillis() - currentFrameTime+"dismiss");
                        if (contexts!=null) {
                           contexts.dismiss(videoBitmap);
                           isConnect = true;
                        }
                    }
                }
            }, 2000, 2000);
        }
    }

    /**
     * Only takes effect after play() has created videoBusiness.
     */
    public void setIPlayBack(IPlayBackActivity iPlayBack) {
        if (videoBusiness!=null) {
            videoBusiness.setiPlayBackActivity(iPlayBack);
        }
    }

    /**
     * Clears contexts first, so late frame callbacks and watchdog ticks make no UI calls. Because
     * videoBusiness becomes null, the next play() rebuilds the whole pipeline, including a new
     * Timer.
     */
    public void stop() {
        isRecord = false;
        bIsDismiss = false;
        contexts = null;
        if (videoBusiness != null) {
            videoBusiness.stopRecv();
            videoBusiness = null;
        }
        // The decoder is stopped and cleared only while its thread is alive; a finished decoder
        // stays referenced, and onDraw still calls nextVideoDecode on it.
        if (videoDecode != null && videoDecode.isAlive()) {
            videoDecode.stopDecode();
            videoDecode = null;
        }

        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }

        if (audioDecode != null) {
            audioDecode.stopDecode();
            audioDecode = null;
        }
        if (videoDataQueue != null) {
            videoDataQueue.clear();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (timer!=null) {
            timer.cancel();
        }
        currentFrameTime = -1;
    }
    /**
     * Only sends the talk-back request; capture starts later, when the reply arrives as message
     * 101 with arg1 equal to 1.
     */
    public void startRecod() {
        startTalk();
    }

    /**
     * stopTalk is sent only when talk-back had been granted; the recorder object is kept for
     * reuse.
     */
    public void stopRecod() {
        if (videoBusiness != null && isCanTalkBack) {
            videoBusiness.stopTalk();
        }
        if (mAudioRecord != null) {
            mAudioRecord.stopRecord();
        }
        isCanTalkBack = false;
    }
    private DAudioRecord mAudioRecord;
    private G711Coder.CoderResult mEncodeRes;
    private G711Coder mG711Coder;
    private boolean isCanTalkBack;

    /**
     * Creates the G711 coder and the reusable result holder that onAudioRecordData encodes into,
     * then the recorder.
     */
    private void initEncoder() {
        mG711Coder = new G711Coder();
        mG711Coder.g711CoderInit();
        mEncodeRes = new G711Coder.CoderResult();
        initAudioRecord();
    }
    int frequency, channel, sampbit;
    /**
     * Captures 8000 Hz mono 16-bit PCM; frequency is also sent as the sample rate with every
     * encoded chunk.
     */
    public void initAudioRecord() {
        frequency = 8000;
        channel = AudioFormat.CHANNEL_IN_MONO;
        sampbit = AudioFormat.ENCODING_PCM_16BIT;
        mAudioRecord = new DAudioRecord(frequency, channel, sampbit);
        mAudioRecord.init();
    }
    private boolean Record = false;
    private TextView textTime = null;
    public void audio_stop() {
        isPlay = true;
    }
    public void audio_Restart() {
        isPlay = false;
    }
    /**
     * Recycling frees the pixel memory at once, and nulling the field makes the next frame
     * allocate a fresh bitmap. A recycle failure is only printed.
     */
    private void DestroyBitmap() {
        try {
            if (videoBitmap != null && !videoBitmap.isRecycled()) {
                synchronized (videoBitmap) {
                    videoBitmap.recycle();
                    videoBitmap = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isPlay = false;
    public Bitmap bitmap(){
        return videoBitmap!=null ? videoBitmap : null;
    }
    public long lTime(){
        return lTime !=0 ? lTime : 0;
    }
    /**
     * Returns 0 when no pipeline exists.
     */
    public int flow(){
        return videoBusiness !=null ? videoBusiness.flow() : 0;
    }
    @SuppressLint({"DrawAllocation", "SimpleDateFormat"})
    @Override
    protected void onDraw(Canvas canvas) {
        // The decoder is asked for the next frame after each draw as well as from the frame
        // callback, so drawing also drives decoding.
        super.onDraw(canvas);

        try {
            if (videoBitmap != null) {
                canvas.drawBitmap(videoBitmap, matrixScale, null);
            }
            if (lTime > 0 && textTime != null) {
                Date date = new Date(lTime * 1000);
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                textTime.setText(sDateFormat.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoDecode!=null) {
            videoDecode.nextVideoDecode();
        }
    }
    /**
     * Encodes each captured chunk with g711aEncode and sends it with rate 8000, the values 8, 1
     * and 3, and the static Index. Chunks that arrive while talk-back is not granted are dropped.
     */
    @Override
    public void onAudioRecordData(byte[] dataArr, int len) {
        if (isCanTalkBack) {
            mG711Coder.g711aEncode(dataArr, len, mEncodeRes);
            talkback(mEncodeRes.dataArr, frequency, 8, 1, 3, Index);
        }
    }


    @Override
    public void onError(String msg) {
    }
    /**
     * nType and object are ignored, so every response is handled as a talk-back result through
     * message 101. Message.obtain takes a message from the pool.
     */
    @Override
    public void onResponse(int nType, int nRet, Object object) {
        Message message = Message.obtain();
        message.arg1 = nRet;
        message.what = 101;
        handler.sendMessage(message);
    }
    
    private onRulerDataBack dataBack;
    public void setDataBack(onRulerDataBack dataBack ){
        this.dataBack = dataBack;
    }

    /**
     * Uses dataBack without a null check, so setDataBack must be called before the first ruler or
     * speed callback.
     */
    @Override
    public void onRulerDataCallBack(List<PlayBackData> list) {
        dataBack.onBack(list);
    }

    @Override
    public void onSpeedBack(String speed) {
        dataBack.onSpeed(speed);
    }
}
