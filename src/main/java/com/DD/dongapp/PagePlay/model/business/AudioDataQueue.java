/*
 * Holds parsed audio frames in arrival order, with synchronized insert, take and clear so a
 * receiving thread and the decoder thread can share it.
 */
package com.DD.dongapp.PagePlay.model.business;

import java.util.LinkedList;

public class AudioDataQueue {
	private LinkedList<AudioData> queue;
	private int maxSize = 200;

	public AudioDataQueue() {
		queue = new LinkedList<AudioData>();
	}

	public synchronized boolean insertAacDataPacket(AudioData audioData) {
		// At 200 frames the whole queue is emptied, not trimmed, so playback jumps to the newest
		// audio instead of falling further behind.
		if (maxSize <= queue.size()) {
			queue.clear();
		}
		return queue.add(audioData);
	}

	/**
	 * Returns null when empty and never blocks.
	 */
	public synchronized AudioData getAudioData() {
		AudioData dataPacket = null;
		if (queue.size() > 0) {
			dataPacket = queue.get(0);
			queue.remove(0);
		}
		return dataPacket;
	}

	public synchronized int getSize() {
		return queue.size();
	}

	public int getMaxSize() {
		return maxSize;
	}
	
	
	public synchronized void clear() {
		queue.clear();
	}
}
