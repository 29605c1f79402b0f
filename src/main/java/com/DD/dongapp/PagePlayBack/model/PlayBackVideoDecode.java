/*
 * Decodes H.264 playback frames on its own thread. run pulls VideoData from the shared DataQueue
 * and builds a MediaCodec lazily from the first frame's size and frame rate. It then feeds each
 * frame in and renders every ready output buffer straight to the Surface. The volatile flags
 * isPlaying, bState and isVideoPlayStoped link the caller's thread to the loop: startDecode
 * launches it, setDecodeState pauses or resumes feeding, and stopDecode clears isPlaying and waits
 * for the loop to report its exit before resetting the remaining decoder state.
 */
package com.DD.dongapp.PagePlayBack.model;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.VideoData;
import com.valvovio.Decoder;
import com.valvovio.SdkHandle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

public class PlayBackVideoDecode extends Thread {


    private volatile boolean isPlaying;
    private String TAG = "解码";
    private Semaphore mSemaphore;

    private MediaCodec mMediaCodec;
    private DataQueue mQueueVideo;

    private int frameRate;

    private byte[] bPixel = null;
    private byte[] bPixel2 = null;
    private Surface surface;
    /**
     * Starts true so that stopDecode called before run has begun does not wait; run sets it false
     * on entry.
     */
    private volatile boolean isVideoPlayStoped = true;
    private Decoder decoder;

    /**
     * -1 means no native decoder instance is held; stopDecode only uninitializes it when the id is
     * zero or more.
     */
    private int mIntDecoderID = -1;
    private int[] srcBitmapSize = {0, 0};
    private int nWidth = -1;
    private int nHeight = -1;
    private SdkHandle mSdkHandle;
    private boolean isFirstDecode;

    /*
     * 状态
     * */
    private volatile boolean bState = true;

    public PlayBackVideoDecode(SdkHandle sdkHandle, DataQueue mQueueVideo, Surface surface) {
        this.surface = surface;
        mSdkHandle = sdkHandle;
        this.mQueueVideo = mQueueVideo;
        mSemaphore = new Semaphore(0);
    }

    public void startDecode() {
        start();
    }

    public void nextVideoDecode() {
        if (mSemaphore != null) {
            // Draining first and then releasing leaves exactly one permit however many times this
            // is called, so repeated calls cannot pile up permits.
            mSemaphore.drainPermits();
            mSemaphore.release();
        }
    }

    /*
     * 状态
     * */
    public void setDecodeState(boolean bState) {
        this.bState = bState;
    }

    /**
     * Waits up to about a second for run to finish: each pass sleeps 50 ms, and once the count
     * reaches 21 (about 1050 ms) the thread is interrupted and the wait gives up, so the reset
     * below can run while the loop is still alive.
     */
    public void stopDecode() {
        isPlaying = false;
        int nCount = 0;
        while (!isVideoPlayStoped) {
            nextVideoDecode();
            try {
                Thread.sleep(50);
                nCount++;
                if (nCount > 20) {
                    interrupt();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resets sizes and the first-decode flag so a later decode starts as if no frame had been
        // seen.
        isFirstDecode = true;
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

    @Override
    public void run() {
        isVideoPlayStoped = false;
        isPlaying = true;
        decoder = new Decoder();
        nextVideoDecode();
        boolean gotoNextKeyFrame = false;
        long longDiffTimeStamp = -1;
        while (isPlaying) {
            if (mQueueVideo != null && mQueueVideo.getSize() > 0) {

                // While paused, frames stay in the queue; if the sleep throws, the exception is
                // printed and this frame is decoded anyway.
                if (!bState) {
                    try {
                        Thread.sleep(40);
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                VideoData headPackage = mQueueVideo.getVideoData();
                if (headPackage == null) {
                    continue;
                }
                frameRate = headPackage.getFrameRate();
                // Once armed, every non-key frame is discarded until a key frame arrives, so
                // decoding resumes on a key frame.
                if (gotoNextKeyFrame) {
                    if (headPackage.isbKey()) {
                        gotoNextKeyFrame = false;
                    } else {
                        continue;
                    }
                }
                int frame = headPackage.getFrameRate();

                // The codec is created once, from the width, height and frame rate of the first
                // frame seen; if creation fails the loop ends and the codec stays null.
                if (mMediaCodec == null) {
                    try {
                        mMediaCodec = MediaCodec.createDecoderByType("video/avc");
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }

                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, headPackage.getnWide(), headPackage.getnHigh());
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frame);
                    mMediaCodec.configure(mediaFormat, surface, null, 0);
                    mMediaCodec.start();
                }

                ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

                // A timeout of -1 blocks until an input buffer frees up, so a stalled codec stalls
                // this whole loop.
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];

                    inputBuffer.clear();
                    inputBuffer.put(headPackage.getBufVideo(), 0, headPackage.getnDataLen());
                    // Presentation time is wall-clock microseconds, not the frame's own timestamp.
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, headPackage.getnDataLen(), System.currentTimeMillis() * 1000, 0);
                }

                int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 0);

                // Drains every output buffer that is ready right now without waiting; true renders
                // each one to the Surface.
                while (outputBufferIndex >= 0) {

                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 0);
                }


                // The gap compares elapsed wall time with the frame's lTS; above 2000 ms, and only
                // if the queue holds a key frame, skipping to the next key frame is armed.
                long gap = Math.abs((System.currentTimeMillis() - longDiffTimeStamp - headPackage.getlTS()));
                if (gap > 2000 && mQueueVideo.getKeyframeTotal() > 0) {
                    gotoNextKeyFrame = true;
                }

                // Below 500 ms the thread sleeps in 20 ms steps, recomputing the gap each time,
                // until it reaches 500 ms or playback stops.
                while (gap < 500 && isPlaying) {
                    try {
                        sleep(20);
                        gap = Math.abs((System.currentTimeMillis() - longDiffTimeStamp - headPackage.getlTS()));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                continue;
            }
        }
        // Released on the decode thread, which is the only code in this class that touches the
        // codec.
        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
        // Signals stopDecode that the loop has exited and the codec is released.
        isVideoPlayStoped = true;
        super.run();
    }


}
