package com.DD.dongapp.PagePlay.model.play;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

/**
 * Plays decoded PCM chunks through an AudioTrack. The AudioParam is kept by reference and read in
 * prepare(): mFrequency = sample rate, mChannel = AudioFormat channel config, mSampBit =
 * AudioFormat encoding (2 = 16-bit). State changes go to the handler as what=16,
 * obj=Integer(PlayState).
 */
public class AudioPlayer implements PlayState {

    private Handler mHandler;
    /**
     * Read only in prepare(), so a parameter change takes effect at the next prepare().
     */
    private AudioParam mAudioParam;
    private byte[] mData;
    private AudioTrack mAudioTrack;
    private int mState = MPS_UNINIT;

    // parameters the current track was made with
    private int mTrackFrequency;
    private int mTrackChannel;
    private int mTrackSampBit;

    public AudioPlayer(Handler handler) {
        mHandler = handler;
    }

    public void setAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;
    }

    // the chunk the next play() writes
    public void setDataSource(byte[] data) {
        mData = data;
    }

    // Creates the track, unless one already exists for the current parameters.
    public synchronized void prepare() {
        if (mAudioTrack != null) {
            // With the same rate, channels and encoding, the track is reused and no state message
            // is sent.
            if (mTrackFrequency == mAudioParam.mFrequency && mTrackChannel == mAudioParam.mChannel
                    && mTrackSampBit == mAudioParam.mSampBit) {
                return;
            }
            // Parameters changed: the old track is released before a new one is made.
            releaseTrack();
        }
        mTrackFrequency = mAudioParam.mFrequency;
        mTrackChannel = mAudioParam.mChannel;
        mTrackSampBit = mAudioParam.mSampBit;
        // For parameters the device cannot play, this returns a negative error code.
        int minBufSize = AudioTrack.getMinBufferSize(mTrackFrequency, mTrackChannel, mTrackSampBit);
        // Twice the minimum; for example, a 3528-byte minimum gives 7056.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mTrackFrequency, mTrackChannel,
                mTrackSampBit, minBufSize * 2, AudioTrack.MODE_STREAM);
        setState(MPS_PREPARE);
    }

    // Writes the current chunk; blocks until the track has taken it.
    public synchronized void play() {
        // prepare() must have run first. The track starts on the first chunk after prepare or
        // pause, not in prepare().
        if (mState != MPS_PLAYING) {
            mAudioTrack.play();
            setState(MPS_PLAYING);
        }
        mAudioTrack.write(mData, 0, mData.length);
    }

    // Muted: the chunk is dropped and a playing track is paused.
    public synchronized void pause() {
        if (mState == MPS_PLAYING) {
            // Pausing keeps the queued data, which resumes at the next play().
            mAudioTrack.pause();
            setState(MPS_PAUSE);
        }
    }

    public synchronized void stop() {
        if (mAudioTrack != null) {
            releaseTrack();
            // The message is sent only if a track existed.
            setState(MPS_UNINIT);
        }
    }

    private void releaseTrack() {
        mAudioTrack.stop();
        mAudioTrack.release();
        // A released track cannot be used again, so the field is cleared for prepare() to make a
        // new one.
        mAudioTrack = null;
    }

    private void setState(int state) {
        mState = state;
        // Sent through the handler, so listeners see the state on the handler's thread, after this
        // call has returned.
        Message msg = mHandler.obtainMessage(16, Integer.valueOf(state));
        mHandler.sendMessage(msg);
    }
}
