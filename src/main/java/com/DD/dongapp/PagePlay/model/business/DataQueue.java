/*
 * Buffers video packets between receiver and decoder; for packets inserted with flag 0, it rejects
 * everything until a keyframe arrives, so decoding starts from one. When the queue reaches its
 * limit (500 by default) it is emptied and waits for a keyframe again. It also counts queued
 * keyframes for callers and logs when more than a second passes between inserts.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.util.Log;

import java.util.LinkedList;

public class DataQueue {
	private LinkedList<Object> queue;
	private int nKeyframeTotal = 0;
	private boolean bWaitKeyFrame;
	private int maxSize = 500;
	private long longDiffTimeStamp;

	public DataQueue() {
		queue = new LinkedList<Object>();
		longDiffTimeStamp = System.currentTimeMillis();
		bWaitKeyFrame = true;
	}

	public DataQueue(int nSize) {
		queue = new LinkedList<Object>();
		maxSize = nSize;
		longDiffTimeStamp = System.currentTimeMillis();
		bWaitKeyFrame = true;
	}

	public void waiteKeyFrame() {
		bWaitKeyFrame = true;
	}

	public synchronized boolean insertDataPacket(VideoData videoData, int nFlag) {
		boolean bRet = false;

		final long longTemp = System.currentTimeMillis() - longDiffTimeStamp;
		longDiffTimeStamp = System.currentTimeMillis();
		if (longTemp > 1000) {
			Log.e("time", "insertDataPacket   " + longTemp);
		}

		if (maxSize <= queue.size()) {
			queue.clear();
			nKeyframeTotal = 0;
			bWaitKeyFrame = true;
		}
		{
			if (nFlag == 0) {
				if (bWaitKeyFrame) {
					if (videoData.isbKey()) {
						bWaitKeyFrame = false;
					} else {
						return bRet;
					}
				}
				if (videoData.isbKey()) {
					nKeyframeTotal++;
				}
			}
		}
		bRet = queue.add(videoData);
		return bRet;
	}

	public synchronized VideoData getVideoData() {
		VideoData dataPacket = null;
		if (queue.size() > 0) {
			dataPacket = (VideoData) queue.get(0);
			if (dataPacket.isbKey()) {
				nKeyframeTotal--;
			}
			queue.remove(0);
		}
		return dataPacket;
	}

	public int getKeyframeTotal() {
		return nKeyframeTotal;
	}

	public int getSize() {
		return queue.size();
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * Leaves the keyframe wait as it is; call waiteKeyFrame to gate the next inserts again.
	 */
	public synchronized void clear() {
		queue.clear();
		nKeyframeTotal = 0;
	}
}
