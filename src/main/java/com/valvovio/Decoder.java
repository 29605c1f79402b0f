/*
 * Declares native H.264 decoding methods, whose library the static block loads when the class
 * first initializes.
 */
package com.valvovio;

public class Decoder {

	public Decoder() {
		
	}
	//H264解码，将图像NAL单元解码成YUV数据。
	public native int DecoderNal(byte[] in, int insize, int filter, byte[] out, int []outsize, int width, int height, int decoderHandle);
	//初始化解码器
	public native int InitDecoder();
	//反初始化解码器
	public native int UninitDecoder(int decoderHandle);
	//加载解码库
	static {
		// A missing library fails here with an UnsatisfiedLinkError.
		System.loadLibrary("QlyDecode");
	}
}
