/*
 * Runs a thread that drains an AudioDataQueue, decodes AAC (format 0) or G711 A-law (format 3)
 * frames to PCM and passes each result to SdkHandle.audioDataCallback. startDecode sets the
 * running flag and starts the thread. run creates the decoders, polls the queue, drops frames that
 * drift from the wall clock, and paces AAC callbacks with a semaphore that nextDecode refills.
 * stopDecode clears the flag, waits about a second for run to exit, then releases the decoders.
 */
package com.DD.dongapp.PagePlay.model.business;

import com.G711jni.G711Coder;
import com.valvovio.FaadCodec;
import com.valvovio.SdkHandle;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AudioDecode extends Thread {
	private AudioDataQueue mQueueAudio;

	private FaadCodec mFaadCodec;
	private G711Coder mG711Coder;

	private SdkHandle mSdkHandle;

	private volatile boolean isPlaying;
	private boolean isRecord;

	private byte[] mSzBuf;
	private byte[] G711buffer;
	private G711Coder.CoderResult mDecodeRes;

	private AudioEncoder audioEncoder;

	private int nFaadRet = 0;
	/**
	 * Starts true, so stopDecode called before run ever starts returns without waiting.
	 */
	private volatile boolean isAudioPlayStoped = true;
	private Semaphore mSemaphore;

	public AudioDecode(AudioDataQueue mQueueAudio, SdkHandle mSdkHandle) {
		this.mQueueAudio = mQueueAudio;
		this.mSdkHandle = mSdkHandle;
		mSemaphore = new Semaphore(0);
	}

	public void startDecode() {
		isPlaying = true;
		this.start();
	}

	/**
	 * Draining before releasing keeps the semaphore at one permit at most, however often this is
	 * called.
	 */
	public void nextDecode() {
		if (mSemaphore != null) {
			mSemaphore.drainPermits();
			mSemaphore.release();
		}
	}

	@Override
	public void run() {
		AudioData audioData;
		boolean bIsNeedInitDecoder = true;

		long longDiffTimeStamp = -1;
		boolean gotoNextPackage = false;

		isAudioPlayStoped = false;
		mFaadCodec = new FaadCodec();
		mG711Coder = new G711Coder();
		mDecodeRes = new G711Coder.CoderResult();
		nextDecode();
		while (isPlaying) {
			try {
				if (mQueueAudio != null && mQueueAudio.getSize() > 0) {
					audioData = mQueueAudio.getAudioData();
					{
						if (audioData.getFormat() != 3) {
							// The first frame, and the first one after a drop, anchors the offset
							// between local clock and stream timestamps. Example: timestamp 1000
							// seen at local time 5000 gives offset 4000; a frame stamped 1040
							// arriving at 5600 is 560 ms off, over 500, so it is discarded and the
							// next frame re-anchors.
							if (longDiffTimeStamp == -1) {
								longDiffTimeStamp = System.currentTimeMillis() - audioData.getlTS();
							}
							if (Math.abs(System.currentTimeMillis() - longDiffTimeStamp - audioData.getlTS()) > 500) {
								gotoNextPackage = true;
							}

							if (gotoNextPackage) {
								gotoNextPackage = false;
								longDiffTimeStamp = -1;
								continue;
							}
						}
					}
					if (audioData != null) {
						int format = audioData.getFormat();
						// If the AAC decoder's Init returns 0 or less, the thread sleeps one
						// second and retries on the next frame; the frame that triggered the
						// attempt is not decoded.
						if (bIsNeedInitDecoder) {
							mG711Coder.g711CoderInit();
							if (nFaadRet > 0) {
								mFaadCodec.Release();
								nFaadRet = 0;
							}
							nFaadRet = mFaadCodec.Init();
							if (nFaadRet <= 0) {
								bIsNeedInitDecoder = true;
							} else {
								bIsNeedInitDecoder = false;
							}
							if (bIsNeedInitDecoder) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						if (!bIsNeedInitDecoder) {
							if (mSzBuf == null) {
								mSzBuf = new byte[4096];
							}
							if (format == 0) {
								int nRet = 0;
								nRet = mFaadCodec.Decode(audioData.getBufAac(), audioData.getnDataLen(), mSzBuf, audioData.getSampleRate(), audioData.getChannel());

								if (nRet > 0 && mSdkHandle != null) {
									try {
										// Waits up to 5 seconds for a permit, then delivers the
										// callback even if the wait timed out.
										mSemaphore.tryAcquire(5, TimeUnit.SECONDS);
									} catch (Exception e) {
										e.printStackTrace();
									}
									mSdkHandle.audioDataCallback(mSzBuf, nRet, mFaadCodec.GetSamplerates(), mFaadCodec.GetChannels(), audioData.getBitSample(), audioData.getFormat());
									nextDecode();
								} else {
									try {
										sleep(20);
										continue;
									} catch (Exception e) {
										e.printStackTrace();
										continue;
									}
								}
							} else if (format == 1) {
							} else if (format == 3) {
								if (G711buffer == null || G711buffer.length != audioData.getnDataLen()) {
									G711buffer = new byte[audioData.getnDataLen()];
								}
								System.arraycopy(audioData.getBufAac(), 0, G711buffer, 0, G711buffer.length);
								mG711Coder.g711aDecode(G711buffer, G711buffer.length, mDecodeRes);
								int nRet = mDecodeRes.dataArr.length;
								final byte[] pcm = mDecodeRes.dataArr;

								mSdkHandle.audioDataCallback(pcm, nRet, audioData.getSampleRate(), audioData.getChannel(), audioData.getBitSample(), audioData.getFormat());

								nextDecode();
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		isAudioPlayStoped = true;
		super.run();
	}

	public void stopDecode() {
		isPlaying = false;
		int nCount = 0;
		// Releasing permits wakes a run loop blocked in tryAcquire; after more than 20 waits of 50
		// ms the thread is interrupted and joined.
		while (!isAudioPlayStoped) {
			nextDecode();
			try {
				sleep(50);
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
		// The AAC decoder is released only if its Init had succeeded.
		if (mFaadCodec != null) {
			if (nFaadRet > 0) {
				mFaadCodec.Release();
				nFaadRet = 0;
			}
			mFaadCodec = null;
		}
		if (mG711Coder != null) {
			mG711Coder.g711CoderRelease();
			mG711Coder = null;
		}

		mSzBuf = null;
	}

}
