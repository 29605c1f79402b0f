/*
 * Base for request classes that get TcpRequestServer replies and forward them to one listener. A
 * reply enters through onResponse, which clears that request type's handler on the server and
 * releases the semaphore stored for the type in mMapSemaphore. It then delivers the result on the
 * UI thread when an Activity is set, or on the calling thread otherwise.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.DD.dongapp.Bean.PlayBackData;
import com.DD.dongapp.PagePlay.model.net.IResponseHandle;
import com.DD.dongapp.PagePlay.model.net.TcpRequestServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

@SuppressLint("UseSparseArrays")
public class BaseBusiness implements IResponseHandle {
	protected IResponseHandle mHandle;
	protected Map<Integer, Semaphore> mMapSemaphore = new HashMap<Integer, Semaphore>();
	protected Activity mActivity;


	/**
	 * 设置监听
	 * 
	 * @param handle
	 */
	public void setHandle(IResponseHandle handle) {
		this.mHandle = handle;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 清除监听
	 */
	public void clearListener() {
		mActivity = null;
		mHandle = null;
		TcpRequestServer.getInstance().clearHandel();
	}

	protected void doNotification(final int nType, final int nRet,
			final Object object) {
		try {
			TcpRequestServer.getInstance().clearHandel(nType);
			// A type with no semaphore in the map throws here; the exception is printed and the
			// listener is still notified.
			mMapSemaphore.get(nType).release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the posted task runs, so clearListener called in
					// between suppresses delivery.
					if (mHandle != null) {
						mHandle.onResponse(nType, nRet, object);
					}
				}
			});
		} else {
			if (mHandle != null) {
				mHandle.onResponse(nType, nRet, object);
			}
		}
	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onResponse(int nType, int nRet, Object object) {
		doNotification(nType, nRet, object);
	}

	@Override
	public void onRulerDataCallBack(List<PlayBackData> playBackDataList) {

	}

	@Override
	public void onSpeedBack(String speed) {

	}

}
