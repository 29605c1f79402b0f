/*
 * Captures microphone PCM with AudioRecord on a background thread and hands fixed 320-byte chunks
 * to an OnAudioRecordCallback. The order is the constructor, init to build the recorder,
 * startRecord to begin reading, then stopRecord or release. If startRecord runs without a
 * recorder, run throws on the null field and only logs the error.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

public class DAudioRecord implements Runnable {
    private final String TAG = "DAudioRecord";

    public interface OnAudioRecordCallback {
        void onAudioRecordData(byte[] encodeData, int size);
    }

    private int mFrequency;

    private int mChannel;

    private int mSampBit;

    private int minBufferSize;

    private AudioRecord mAudioRecord;

    private volatile boolean recordTag;

    private OnAudioRecordCallback mCallback;

    /**
     * 构造函数
     * 设置音频采样率，播放时要和这个一样
     * mFrequency 输入频率
     * mChannel 输入频道
     * mSampBit 输入采样形式
     */
    public DAudioRecord(int frequency, int channel, int sampbit) {
        mFrequency = frequency;
        mChannel = channel;
        mSampBit = sampbit;
    }

    /**
     * 初始化录音
     *
     * return 返回实际帧数大小， 返回0 就是失败
     */
    public int init() {
        //首先判断是否启动录音
        if (null != mAudioRecord) {
            release();
        }

        int nRet = 0;

        try {
            // Reads always take 320 bytes, while the recorder's own buffer is the larger of 320
            // and the platform minimum. For example, with 8000 Hz 16-bit mono input, 320 bytes are
            // 160 samples, or 20 ms.
            minBufferSize = 320;

            int size = minBufferSize;
            mAudioRecord =
                    new AudioRecord(MediaRecorder.AudioSource.MIC, mFrequency, mChannel, mSampBit,
                            Math.max(minBufferSize, AudioRecord.getMinBufferSize(mFrequency, mChannel, mSampBit)));
            nRet = size;
        } catch (Exception e) {
            // Only a constructor exception gives 0; a recorder that is built but not initialized
            // is handled by the state check in run.
            nRet = 0;
        }

        return nRet;
    }

    /**
     * 开始录音
     */
    public void startRecord(OnAudioRecordCallback callback) {
        mCallback = callback;
        recordTag = true;

        //创建一个线程,读取录音流
        new Thread(this).start();
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Only clears the flag; the read loop ends after its current read, and the recorder stays
        // allocated until release.
        recordTag = false;
    }

    public void release() {
        recordTag = false;

        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
            } catch (Exception e) {
            } finally {
                mAudioRecord = null;
                System.gc();
            }
        }
    }

    private byte[] out;

    @Override
    public void run() {
        try {
            boolean bEnd = false;
            while (!bEnd && recordTag) {
                // Polls every 10 ms until the recorder reports initialized, then starts recording
                // once.
                if (AudioRecord.STATE_INITIALIZED == mAudioRecord.getState()) {
                    mAudioRecord.startRecording();
                    bEnd = true;
                }

                Log.i(TAG, "录音开始初始化");

                SystemClock.sleep(10);
            }

            byte[] audiodata = new byte[minBufferSize];

            while (recordTag && null != mAudioRecord) {
                int bufferRead = mAudioRecord.read(audiodata, 0, audiodata.length);
                Log.i(TAG, "录音" + bufferRead);
                // Short or failed reads are dropped, and the same array is reused on every read,
                // so a callback that keeps the data must copy it.
                if (bufferRead == audiodata.length) {
                    for (int i = 0; i < audiodata.length; i++) {
                    }

                    if (mCallback != null) {
                        mCallback.onAudioRecordData(audiodata, bufferRead);
                    }
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "录音过程出错 " + e.getMessage());
        }
    }
}
