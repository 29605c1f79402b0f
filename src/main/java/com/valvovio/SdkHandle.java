/*
 * Callbacks the SDK caller implements to receive video frames with size, rate and date-time
 * fields, and audio data with format details.
 */
package com.valvovio;

/**
 * 该接口是向SDK调用者提供一个接口，对SDK处理的结果、状态等信息以回调方式反馈给SDK调用者。
 *
 */
public interface SdkHandle {
	//	该接口用来返回NVR服务器音视频数据，回调输出的数据有两种类型。
	public void videoDataCallback(byte []data,int length,long time,int width,int height,String rate,int frameRate,long year,long month,long day,long hour,long minute,long second);

	public void audioDataCallback(byte []data,int length,int sampleRate,int channel,int bitSample,int format);
}
