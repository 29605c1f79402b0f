/*
 * Starts and stops a playback pipeline in which a receiver fills a video queue and an audio queue,
 * a video decoder drains the video queue, and an optional audio decoder drains the audio queue.
 * Both decoders get the current SdkHandle, so setSdkHandle belongs before playVideo, and audio
 * starts only after video.
 */
package com.valvovio;

import com.DD.dongapp.PagePlay.model.business.AudioDataQueue;
import com.DD.dongapp.PagePlay.model.business.AudioDecode;
import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.VideoBusiness;
import com.DD.dongapp.PagePlay.model.business.VideoDecode;

public class PlayControl {
	
	private SdkHandle sdkHandle;
	private VideoBusiness videoBusiness;//视频接收模块
	private DataQueue videoDataQueue;//视频数据帧队列
	private AudioDataQueue audioDataQueue;//音频数据帧队列
	private VideoDecode videoDecode;//视频解码
	private AudioDecode audioDecode;//音频解码
	
	public void setSdkHandle(SdkHandle sdkHandle) {
		this.sdkHandle = sdkHandle;
	}
	//开始播放视频
	public void playVideo(String ip, int port, String camid) {
		// Repeated calls do nothing while playing, and stopPlay resets this to null so playback
		// can restart.
		if(videoBusiness == null) {
			audioDataQueue = new AudioDataQueue();
			videoDataQueue = new DataQueue();
			videoBusiness = new VideoBusiness(videoDataQueue, audioDataQueue);
			videoBusiness.startRecvData(ip, port, camid, false);
			videoDecode = new VideoDecode(sdkHandle, videoDataQueue);
			videoDecode.startDecode();
		}
	}
	//开始播放音频
	public void playAudio() {
		if(videoBusiness != null && audioDecode == null) {
			// Discards frames queued while audio was off, so decoding starts from newer frames.
			audioDataQueue.clear();
			audioDecode = new AudioDecode(audioDataQueue, sdkHandle);
			audioDecode.startDecode();
		}
	}
	//	停止音频播放
	public void stopAudio() {
		if(audioDecode != null) {
			audioDecode.stopDecode();
			audioDecode = null;
		}
	}
	//	停止播放
	public void stopPlay() {
		if(videoBusiness != null) {
			// The receiver stops first so no frames enter the queues, which are cleared last.
			videoBusiness.stopRecv();
			videoBusiness = null;
		}
		if(videoDecode != null) {
			videoDecode.stopDecode();
			videoDecode = null;
		}
		if(audioDecode != null) {
			audioDecode.stopDecode();
			audioDecode = null;
		}
		if(videoDataQueue != null) {
			videoDataQueue.clear();
		}
		if(audioDataQueue != null) {
			audioDataQueue.clear();
		}
	}
}
