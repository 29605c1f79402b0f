/*
 * Decodes H.264 frames from a DataQueue onto a Surface on a background thread started by onFrame,
 * pacing output with a sleep after each frame. The codec is built lazily from the first frame's
 * size and frame rate. Each frame is queued with its own timestamp, the time fields read from
 * VideoData are reported through onRulerDataBack, and ready output is rendered directly. stop
 * clears isRunning, after which the loop ends and releases the codec; no method here sets
 * isRunning back to true.
 */
package com.DD.dongapp.PagePlayBack.view;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.VideoData;
import com.DD.dongapp.Tools.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder {
    private static final String TAG = "VideoEncoder";
    private volatile boolean isRunning = true;

    private onRulerDataBack dataBack;
    private MediaCodec mMediaCodec;
    private DataQueue mQueueVideo;
    private Surface surface;

    /**
     * Milliseconds slept after each decoded frame; setSleepSpeed overrides it.
     */
    private int sleepSpeed = 66;

    Thread decoder;

    private long time = -1;

    public VideoDecoder(Surface surface, DataQueue mQueueVideo) {
        this.mQueueVideo = mQueueVideo;
        this.surface = surface;
        LogUtils.i(VideoDecoder.this.toString());

    }

    public void setDataback(onRulerDataBack databack) {
        dataBack = databack;
    }

    /**
     * Speeds below 1 scale the 66 ms base pause: 0.5 gives 33 ms, and 0.25 gives 16 after
     * truncation. Any speed of 1 or more removes the pause entirely.
     */
    public void setSleepSpeed(float Speed) {
        LogUtils.e("sleepSpeed" + Speed);
        if (Speed < 1) {
            sleepSpeed = (int) (66 * Speed);
            LogUtils.e("sleepSpeed" + sleepSpeed);
        } else {
            sleepSpeed = 0;
        }

    }

    /**
     * Each call starts another thread that shares this object's codec and queue fields.
     */
    public void onFrame() {

        decoder = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    if (mQueueVideo != null && mQueueVideo.getSize() > 0) {
                        VideoData videoData = mQueueVideo.getVideoData();
                        if (videoData == null) {
                            continue;
                        }
                        if (mMediaCodec == null) {
                            // Only the first frame's rate, width and height configure the codec;
                            // later frames with other sizes reuse it.
                            int frameRate = videoData.getFrameRate();

                            try {
                                mMediaCodec = MediaCodec.createDecoderByType("video/avc");
                            } catch (IOException e) {
                                e.printStackTrace();
                                break;
                            }
                            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", videoData.getnWide(), videoData.getnHigh());

                            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 125000);
                            // The frame rate is configured two above the value the first frame
                            // reports.
                            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate + 2);

                            mMediaCodec.configure(mediaFormat, surface, null, 0);
                            mMediaCodec.start();
                        }
                        try {
                            ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                            MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
                            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
                            if (inputBufferIndex >= 0) {
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                                inputBuffer.clear();
                                inputBuffer.put(videoData.getBufVideo(), 0, videoData.getnDataLen());
                                // The presentation time is the frame's own lTS multiplied by 1000.
                                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, videoData.getnDataLen(), videoData.getlTS() * 1000, 0);
                            }

                            // The date fields come from static VideoData getters, not from the
                            // videoData instance just dequeued.
                            if (dataBack != null) {
                                dataBack.onDate(VideoData.getYear(), VideoData.getMonth(), VideoData.getDay(), VideoData.getHour(), VideoData.getMinute(),
                                        VideoData.getSecond());
                            }

                            int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 0);

                            while (outputBufferIndex >= 0) {
                                //調用完这个API后，上面已经获取到的outputBuffer会无效
                                mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 0);

                            }
                        } catch (Exception e) {
                            // Any codec failure releases the codec and drops all queued frames, so
                            // the next frame recreates the codec from scratch.
                            e.printStackTrace();
                            mMediaCodec.release();
                            mMediaCodec = null;
                            mQueueVideo.clear();
                        }

                        // The sleep after every frame, even a failed one, sets the playback pace;
                        // a sleepSpeed of 0 decodes as fast as frames arrive.
                        try {
                            Thread.sleep(sleepSpeed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Reached when isRunning is false or codec creation failed; the field is not
                // cleared after release.
                if (mMediaCodec != null) {
                    mMediaCodec.release();
                }
            }
        });
        decoder.start();

    }

    public void pause() {

    }


    /**
     * Ends the loop after its current iteration; the decoder thread then releases the codec.
     */
    public void stop() {
        isRunning = false;
    }
}
