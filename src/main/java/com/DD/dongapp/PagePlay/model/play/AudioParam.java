package com.DD.dongapp.PagePlay.model.play;

/**
 * Plain holder for audio settings; nothing here checks or limits the values.
 */
public class AudioParam {

	public int mFrequency;//采样率
	public int mChannel;//音频通道
	public int mSampBit;//采样精度
	public int mFormat; // 音频格式
	
}
