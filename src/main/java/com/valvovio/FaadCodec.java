/*
 * Declares native AAC-to-PCM decoding methods, whose FaadCodec library the static block loads when
 * the class first initializes.
 */
package com.valvovio;

public class FaadCodec {

	public FaadCodec() {
	}
	//解码AAC编码的音频帧
	public native int Decode(byte[] in_aac, int insize, byte[] out_pcm, int width, int filter);
	//上层初始化时调用，主要是构造FAAD的解码结构体
	public native int Init();
	
	public native void Release();
	
	public native int GetSamplerates();
	
	public native int GetChannels();
	
	static {
		System.loadLibrary("FaadCodec");
	}
	
}
