/*
 * Parses one received audio frame, a 20-byte header of packed 32-bit words followed by the encoded
 * payload, into an AudioData, or returns null when the declared length is out of range. The static
 * parser reads each header word through Utility.bytesToLong, splits it with shifts and masks into
 * the fields, and copies the payload into an array of its own. The other members only store and
 * return these fields, and toString prints the whole payload.
 */
package com.DD.dongapp.PagePlay.model.business;

import java.util.Arrays;

public class AudioData {
	private int nDataType;
	private int nDataLen;
	private long lTS;

	private int sampleRate;
	private int bitSample;
	private int channel;
	private int format;

	/**
	 * Holds the payload bytes for every format value; AudioDecode reads it for both AAC (format 0)
	 * and G711 (format 3) frames.
	 */
	private byte[] bufAac;

	private int nVersion = 0;

	public AudioData() {
	}

	public static AudioData initVideoDataAac(byte[] bufData) {
		AudioData audioData = new AudioData();
		int iTemp = 0;
		// Word 0 holds the version in its low 16 bits and the data type in its high 16 bits; word
		// 1, at offset 4, is the timestamp, kept unmasked as a long.
		long lTemp = Utility.bytesToLong(bufData, iTemp, 4, true);
		int nVersion = (int) (lTemp & 0xFFFF);
		audioData.setnVersion(nVersion);
		audioData.setnDataType((int) ((lTemp >> 16) & 0xFFFF));
		iTemp += 4;
		lTemp = Utility.bytesToLong(bufData, iTemp, 4, true);
		audioData.setlTS(lTemp);
		iTemp += 4;
		// Only the low 25 bits of word 2 count as the payload length, so any bits above them are
		// dropped.
		audioData.setnDataLen((int) Utility.bytesToLong(bufData, iTemp, 4, true) & 0x1FFFFFF);
		iTemp += 4;
		// Word 3 packs sampleRate in bits 0-15, bitSample in 16-23, channel in 24-27 and format in
		// 28-31; the 4 bytes after it are not read.
		lTemp = Utility.bytesToLong(bufData, iTemp, 4, true);
		audioData.setSampleRate((int) (lTemp & 0xFFFF));
		audioData.setBitSample((int) ((lTemp >> 16) & 0xFF));
		audioData.setChannel((int) ((lTemp >> 24) & 0xF));
		audioData.setFormat((int) ((lTemp >> 28) & 0xF));
		// the payload follows a 20-byte header
		iTemp += 8;

		// The payload is kept only if it is under 2 MiB (2,097,152 bytes) and fits after the
		// header: with a 100-byte buffer, a length of 80 is copied and 81 returns null.
		if ((audioData.getnDataLen() < 2048 * 1024) && audioData.getnDataLen() <= bufData.length - iTemp) {
			audioData.setBufAac(new byte[audioData.getnDataLen()]);
			System.arraycopy(bufData, iTemp, audioData.getBufAac(), 0, audioData.getnDataLen());
		} else {
			audioData = null;
		}
		return audioData;
	}

	public int getnDataType() {
		return nDataType;
	}

	public void setnDataType(int nDataType) {
		this.nDataType = nDataType;
	}

	public int getnDataLen() {
		return nDataLen;
	}

	public void setnDataLen(int nDataLen) {
		this.nDataLen = nDataLen;
	}

	public long getlTS() {
		return lTS;
	}

	public void setlTS(long lTS) {
		this.lTS = lTS;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getBitSample() {
		return bitSample;
	}

	public void setBitSample(int bitSample) {
		this.bitSample = bitSample;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setBufAac(byte[] bufAac) {
		this.bufAac = bufAac;
	}

	public byte[] getBufAac() {
		return bufAac;
	}

	public int getnVersion() {
		return nVersion;
	};

	public void setnVersion(int nVersion) {
		this.nVersion = nVersion;
	}

	@Override
	public String toString() {
		return "AudioData [nVersion=" + nVersion + ", nDataType=" + nDataType + ", nDataLen=" + nDataLen + ", lTS=" + lTS + ", sampleRate=" + sampleRate + ", bitSample="
				+ bitSample + ", channel=" + channel + ", format=" + format + ", bufAac=" + Arrays.toString(bufAac) + "]";
	}
}
