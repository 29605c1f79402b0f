/*
 * Runs a thread that takes VideoData frames from a DataQueue, decodes each one through a Decoder
 * and passes the decoded pixels with their size and timing to SdkHandle.videoDataCallback. Output
 * is paced against the frames' timestamps. startDecode sets isPlaying and starts the thread.
 * stopDecode clears isPlaying, waits for run to set isVideoPlayStoped, and only then releases the
 * decoder. A semaphore reset to one permit by nextVideoDecode gates each callback: decodeProc
 * waits for the permit before calling back and releases it afterwards. setDecodeState pauses
 * consumption without stopping the thread.
 */
package com.DD.dongapp.PagePlay.model.business;

import com.valvovio.Decoder;
import com.valvovio.SdkHandle;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class VideoDecode extends Thread {
    private String TAG = "解码";

    private long EndgetVideoData;

    private long StartgetVideoData;
    private long timeT;
    private int frameRate;

    private Semaphore mSemaphore;//信号量
    /**
     * Scratch buffer of 1920×1080×2 bytes, used only while the frame size is unknown.
     */
    private byte bPixel[] = null;

    /**
     * Output buffer of width×height×2 bytes that is handed to the callback.
     */
    private byte bPixel2[] = null;
    /**
     * Volatile because run writes it and stopDecode polls it from another thread.
     */
    private volatile boolean isVideoPlayStoped = true;//视频播放停止
    private volatile boolean isPlaying;//正在播放
    private int mIntDecoderID = -1;//解码器ID
    /**
     * Read after DecoderNal as the decoded width and height.
     */
    private int[] srcBitmapSize = new int[]{0, 0};

    /**
     * Starting at -1 makes the first frame with a nonzero size count as a size change.
     */
    private int nWidth = -1;
    private int nHeight = -1;

    public VideoDecode(SdkHandle sdkHandle, DataQueue queueVideo) {
        mSdkHandle = sdkHandle;//给sdkHandle赋值
        mQueueVideo = queueVideo;
        // Starts with no permits; run releases the first one before decoding.
        mSemaphore = new Semaphore(0);
    }

    private Decoder decoder;
    private SdkHandle mSdkHandle;//协议句柄
    private boolean isPlayBack;

    private DataQueue mQueueVideo;//视频数据队列

    public void setPlayBack(boolean bState) {//回看
        isPlayBack = bState;
    }

    /**
     * 启动解码线程
     */
    public void startDecode() {
        isPlaying = true;//正在播放
        start();
    }

    public void nextVideoDecode() {//下一帧视频解码
        if (mSemaphore != null) {
            // Draining before releasing leaves exactly one permit however many times this is
            // called, so repeated calls never let several callbacks through.
            mSemaphore.drainPermits();
            mSemaphore.release();
        }
    }

    //true播放  false暂停
    private boolean bState = true;

    /**
     * When false, run sleeps 40 ms per pass without taking frames, so they stay queued.
     */
    public void setDecodeState(boolean bState) {
        this.bState = bState;
    }

    /**
     * Waits up to about 1 second (20 × 50 ms) for run to exit, then interrupts the thread and waits
     * for it to end. Only after that is the decoder released, so the decoder is never
     * uninitialised while the thread still runs.
     */
    public void stopDecode() {
        isPlaying = false;
        int nCount = 0;
        while (!isVideoPlayStoped) {
            // Each pass releases a permit so that a decodeProc blocked in tryAcquire can return
            // and let the loop see isPlaying is false.
            nextVideoDecode();
            try {
                Thread.sleep(50);
                nCount++;
                if (nCount > 20) {
                    interrupt();
                    join();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isFirstDecode = true;
        // Resetting the size forces the next frame to go through the size-change path.
        nWidth = -1;
        nHeight = -1;
        if (decoder != null) {
            if (mIntDecoderID >= 0) {
                decoder.UninitDecoder(mIntDecoderID);
                mIntDecoderID = -1;
            }
            decoder = null;
        }
        bPixel2 = null;
    }

    private boolean isRecord;//是否在录像

    @Override
    public void run() {
        long lTemp;
        boolean bNeedSkipTheDiffVideo = false;//跳到下一个关键帧
        boolean bIsNeedInitDecoder = true;//需要初始化解码器
        // Set before decoding starts so that stopDecode's wait loop sees the thread as running.
        isVideoPlayStoped = false;//视频播放停止为假
        this.decoder = new Decoder();//新建解码器
        // Provides the permit the first callback needs.
        nextVideoDecode();//释放一个信号量
        // Offset between the wall clock and the stream timestamps, fixed by the first decoded
        // frame.
        long lDiffTime = -1;
        while (isPlaying) {
            if (mQueueVideo != null && (mQueueVideo.getSize() > 0)) {//队列不为空，一直循环
                if(!bState){
                    try {
                        Thread.sleep(20*2);
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                VideoData vd = mQueueVideo.getVideoData();//获取视频帧数据
                frameRate = vd.getFrameRate();
                if (vd != null) {
                    // After a drift of more than 2 s, non-key frames are dropped until a key frame
                    // arrives, and decoding resumes from it.
                    if (bNeedSkipTheDiffVideo) {
                        if (vd.isbKey()) {
                            bNeedSkipTheDiffVideo = false;
                        } else {
                            continue;
                        }
                    }
                    //宽 高
                    if (nWidth != vd.getnWide() ||
                            nHeight != vd.getnHigh()) {
                        // A zero width or height keeps the current decoder. Only a real new size
                        // tears it down so that it is initialised again.
                        if (vd.getnWide() != 0 && vd.getnHigh() != 0 ) {
                            if (mIntDecoderID >= 0) {
                                decoder.UninitDecoder(mIntDecoderID);
                                mIntDecoderID = -1;
                            }
                            bIsNeedInitDecoder = true;
                        }
                    }
                    if (bIsNeedInitDecoder) {//需要初始化解码器
                        // If InitDecoder returns a negative ID, the flag stays set and the next
                        // frame retries.
                        mIntDecoderID = decoder.InitDecoder();//初始化解码器
                        if (mIntDecoderID >= 0) {
                            bIsNeedInitDecoder = false;
                        }
                        // The buffer takes 2 bytes per pixel, so 1280×720 needs 1,843,200 bytes;
                        // an existing buffer of that length is reused.
                        if (vd.getnWide() * vd.getnHigh() > 0) {//宽高大于0，直接解码到bPixel2
                            if (bPixel2 == null || bPixel2.length != vd.getnWide() * vd.getnHigh() * 2) {
                                bPixel2 = new byte[vd.getnWide() * vd.getnHigh() * 2];
                            }
                            nWidth = vd.getnWide();
                            nHeight = vd.getnHigh();
                            isFirstDecode = false;
                        } else {//宽高未知，先解码到大缓冲区
                            // With no size in the header, decodeProc decodes into the
                            // 4,147,200-byte scratch buffer and takes the size from the decoder.
                            isFirstDecode = true;
                            bPixel2 = null;
                            bPixel = new byte[1920 * 1080 * 2];
                        }
                    }

                    if (lDiffTime == -1) {
                        //当前时间-视频时间戳
                        lDiffTime = System.currentTimeMillis() - vd.getlTS();
                    }
                    // Passes 1 for both isUD and isLR, the timestamp minus 100, and the static
                    // date fields last set by VideoData.initVideoData2.
                    decodeProc(vd.getBufVideo(), 1, 1, vd.getlTS()-100, vd.getsMalv(), VideoData.getYear(), VideoData.getMonth(), VideoData.getDay(), VideoData.getHour(), VideoData.getMinute(), VideoData.getSecond());
                    // This equals |(now − first wall time) − (ts − first ts)|, the gap between
                    // elapsed real time and elapsed stream time. For example, with the first frame
                    // ts = 10000 at wall time 50000, a frame ts = 10400 done at 50100 gives |−300|
                    // = 300.
                    lTemp = Math.abs((System.currentTimeMillis() - lDiffTime) - vd.getlTS());
                    // A gap over 2000 ms skips ahead, but only when the queue reports key frames
                    // to land on.
                    if (lTemp > 2000) {
                        if (mQueueVideo.getKeyframeTotal() > 0) {
                            bNeedSkipTheDiffVideo = true;
                        }
                    }
                    // Sleeps in 20 ms steps until the gap reaches 500 ms or playback stops. In the
                    // example above, the gap passes 0 at 50400 and reaches 500 at 50900.
                    while (lTemp < 500 && isPlaying) {
                        try {
                            Thread.sleep(20);
                            lTemp = Math.abs((System.currentTimeMillis() - lDiffTime) - vd.getlTS());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Lets stopDecode's wait loop end. The super.run() call below does nothing, because this
        // thread was built without a Runnable.
        isVideoPlayStoped = true;
        super.run();
    }

    private boolean isFirstDecode;//宽高未知时为true，先解码到bPixel获取尺寸

    private void decodeProc(byte[] bData, int isUD, int isLR, long dataTime, String malv, long year, long month, long date, long h, long m, long s) {//解码过程，
        int sliceCode = 0;
        if (isFirstDecode) {//宽高未知时，先解码到临时缓冲区获取尺寸
            if (bPixel != null) {
                if (mIntDecoderID >= 0) {
                	sliceCode = decoder.DecoderNal(bData, bData.length, 0, bPixel, srcBitmapSize, isUD, isLR, mIntDecoderID);
                }
            }
            // Success requires both a positive result and a width reported by the decoder.
            if (sliceCode > 0 && srcBitmapSize[0] > 0) {
                // The size found here goes to the callback, as a size from the header would.
                nWidth = srcBitmapSize[0];
                nHeight = srcBitmapSize[1];
                // Copies only the first width×height×2 bytes of the scratch buffer, for example
                // 614,400 bytes for 640×480, then drops the scratch buffer.
                bPixel2 = new byte[srcBitmapSize[0] * srcBitmapSize[1] * 2];
                System.arraycopy(bPixel, 0, bPixel2, 0, bPixel2.length);
                bPixel = null;
                isFirstDecode = false;
            }
        } else {//正常解码
            if (bPixel2 != null) {
                if (mIntDecoderID >= 0) {
                    sliceCode = decoder.DecoderNal(bData, bData.length, 1, bPixel2, srcBitmapSize, isUD, isLR, mIntDecoderID);//解码帧数据
                }
            }
        }
        //发送视频数据回调，发送视频回调
        if (sliceCode > 0) {
            try {
                // The result of tryAcquire is not checked, so after 5 s without a permit the
                // callback goes ahead anyway.
                mSemaphore.tryAcquire(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSdkHandle != null) {
                //解码后数据、大小、时间戳
                mSdkHandle.videoDataCallback(bPixel2, bPixel2.length, dataTime, nWidth, nHeight, malv, frameRate, year, month, date, h, m, s);
            }
            // Returns the permit so the next frame's callback can proceed.
            nextVideoDecode();
        }
    }
}
