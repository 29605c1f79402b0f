/*
 * Bound service that sends a heartbeat request on a timer. A client binds, calls MyBinder.Timer to
 * start the schedule and Time_cancel to stop it. Each tick runs on the Timer's own thread: it
 * sends a GET to the heart URL built from Config.ip and Config.port with a heart header, logs the
 * reply and parses it as a Node.
 */
package com.DD.dongapp.PageHome.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.DD.dongapp.Bean.Node;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.GsonUtils;
import com.DD.dongapp.Tools.Http;
import com.DD.dongapp.Tools.HttpHead;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SPUtils;
import com.DD.dongapp.Tools.URL;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
	protected static final String TAG = "MyService";
	private Timer timer;
	private TimerTask task;
	private Context context;


	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder that works on this same service instance.
		return new MyBinder();
	}

	public class MyBinder extends Binder{
		public void Timer(Context context) {
			MyService.this.context=context;
			timer(context);
		}

		public void Time_cancel() {
			time_cancel();
		}
	}


	private void timer(Context context){
		final String ip = (String) SPUtils.get(this,"ip","");
		final String port = (String) SPUtils.get(this,"port","");

		// The task first runs 36 s after scheduling and then every 32.4 s at a fixed rate.
		timer= new Timer();
		task=new TimerTask() {
			@Override
			public void run() {
				/**
				 * 心跳包
				 */
				String[] name = {"heart"};
				String[] value = {"heart"};
				String json = Http.get2(URL.outer + Config.ip+":"+Config.port+URL.heart, HttpHead.head(HttpHead.head5, name, value));
				LogUtils.e(json);
				Node node = (Node) GsonUtils.JsonUtil(json,Node.class);
				if (node != null) {
					if (node.getParams() != null) {
						if ("-999".equals(node.getParams().getStatus())){

						}
					}
				}
			}
		};
		/**
		 * 定时器
		 */
		timer.scheduleAtFixedRate(task,36000,32400);

	}

	/**
	 * Does nothing when no timer was started; otherwise it cancels and clears both, so Timer can
	 * start a new schedule.
	 */
	private void time_cancel(){
		if (task!=null){
			task.cancel();
			timer.cancel();
			task=null;
			timer=null;
		}
	}



}
