/*
 * Plays back recorded video from a remote device. Play() builds the pipeline: VideoBusiness
 * receives data into a video DataQueue and an AudioDataQueue, a VideoDecoder draws frames onto the
 * SurfaceView's surface, and AudioDecode hands decoded audio to mSdkHandle, which feeds an
 * AudioPlayer. When login succeeds, iPlayBackActivity enables the controls and opens the
 * date-range dialog. time_select then requests recordings, and the list comes back through
 * onRulerDataCallBack/onBack to fill the day grid and the Ruler. Ruler scrolls seek through
 * Skip_times, while onDate and onSpeed report position and speed; UI work from these callbacks is
 * posted with runOnUiThread.
 */
package com.DD.dongapp.PagePlayBack.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.Bean.PlayBackData;
import com.DD.dongapp.PagePlay.model.business.AudioDataQueue;
import com.DD.dongapp.PagePlay.model.business.AudioDecode;
import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.VideoBusiness;
import com.DD.dongapp.PagePlay.model.business.VideoDecode;
import com.DD.dongapp.PagePlay.model.net.IResponseHandle;
import com.DD.dongapp.PagePlay.model.play.AudioParam;
import com.DD.dongapp.PagePlay.model.play.AudioPlayer;
import com.DD.dongapp.PagePlay.view.Function;
import com.DD.dongapp.PagePlay.view.PopupWindosUtils;
import com.DD.dongapp.PagePlay.view.VideoLogic;
import com.DD.dongapp.PagePlayBack.presenter.PlayBackAdapter;
import com.DD.dongapp.PagePlayBack.view.ruler.Ruler;
import com.DD.dongapp.PagePlayBack.view.ruler.RulerHandler;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.LogUtils;
import com.valvovio.SdkHandle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "InflateParams", "ClickableViewAccessibility"})
public class PlayBackActivity extends Activity implements View.OnClickListener, VideoLogic.VideoPlayListener
		, onRulerDataBack, IResponseHandle {

	// True while the control bar is slid down; SetAnimation flips it on each tap of the video
	// surface.
	private boolean IsChilk = false;
	private boolean audio = true;
	private ImageView play_back_exit;
	private AudioParam audioParam;
	private AudioDataQueue audioDataQueue;
	private VideoBusiness videoBusiness;
	private DataQueue videoDataQueue;
	private VideoDecode videoDecode;
	private VideoDecoder videoDecoder;
	private AudioDecode audioDecode;
	private AudioPlayer audioPlayer;
	private TextView play_back_speed_num;
	// IP is a fixed host set in onCreate; Port and ID come from the intent extras, and Port must
	// parse as an int when Play runs.
	private String IP, Port, ID, pack_ID;
	// Makes onWindowFocusChanged call Play only on the first focus gain.
	private boolean bInit = false;
	private GridView  play_back_gv;
	public static Ruler ruler;
	private Function function;
	private PlayBackAdapter playBackAdapter; 
	private Timer timer;
	private TimerTask task ;
	private RelativeLayout control;
	private SurfaceView play_back_vl;
	private Surface surface;
	private Display dis;
	private SurfaceHolder holder;
	private TextView wait_text,play_back_locality, play_back_facility, play_back_to_time,play_back_selector;
	private ImageView play_back_slow, play_back_audio, play_back_amplification, play_back_speed,pau_and_con,pop_isshow;
	private LinearLayout play_back_vanish;
	private PopupWindow popupWindow;
	private View contentView;  
	// True means playback is paused; pause_stop flips it and sends "0" or "1" to match.
	private boolean start_pause = false;
	private RelativeLayout pop_load;
	private ImageView load_anim;
	private AnimationDrawable background;
	// Gates Play; it starts true and onWindowFocusChanged sets it true again before calling Play.
	private boolean isShow = true;
	private boolean  isoperation=false;
	// One inner list per day in rulerData, holding the start and end halves of each "start-end"
	// entry. The values are parsed as whole minutes of the day, so "75" is 1:15.
	private List<List<String>> startTimeList,endTimeList;
	private static PopupWindosUtils  utils;
	// Audio sink passed to AudioDecode; the video callback is empty, so only audio goes through
	// this handle.
	private SdkHandle mSdkHandle = new SdkHandle() {
        @Override
        public void videoDataCallback(byte[] szData, int nLen, long lTime, int nWidth, int nHeight, String sMalv, int frameRate, long year, long month, long day, long hour, long minute, long second) {

        }

        @Override
        public void audioDataCallback(byte[] szData, int nLen, int sampleRate, int channel, int bitSample, int mFormat) {
            // Copies the stream format into the shared audioParam before the buffer is given to
            // the player; mSampBit is fixed at 2 whatever bitSample says.
            audioParam.mFrequency = sampleRate;
            audioParam.mChannel = channel;
            audioParam.mSampBit = 2;
            audioParam.mFormat = mFormat;
            audioPlayer.setAudioParam(audioParam);
            if (mFormat == 0) {
                audioParam.mChannel = 3;
            } else if (mFormat == 3) {
                audioParam.mChannel = 4;
            }
            audioPlayer.setDataSource(szData);
            // When "audio" is false, playback is muted by pausing the player. Each buffer is still
            // handed over, and the decoder still advances.
            if (!audio) {
                audioPlayer.pause();
            } else {
                audioPlayer.prepare();
                audioPlayer.play();
            }
            // Called last, after the buffer has been handed to the player, whether or not playback
            // is muted.
            audioDecode.nextDecode();
        }

    };

	// Reached through mHandler message 16; the switch has only a default branch, so no state value
	// changes the UI.
	public void showState(int state) {
		switch (state) {
		default:
			break;
		}
	}

	// Given to AudioPlayer in Play; a message with what 16 must carry an Integer in obj, because
	// it is cast directly.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				showState((Integer) msg.obj);
				break;
			}

		}

	};
 
	// Sets up the layout and popup, locks portrait, then calls initview before Play, because Play
	// hands VideoDecoder the surface that initview reads.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_back_layout);
		Intent intent = getIntent();
		utils=PopupWindosUtils.getInstance(PlayBackActivity.this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		IP = "playback-server.example";
		// A missing or non-numeric "Port" extra makes Integer.parseInt in Play throw.
		ID = intent.getStringExtra("ID");
		Port = intent.getStringExtra("Port");
		LogUtils.e("ip   " + IP + "Port   " + Port + "ID    " + ID);
		
		// Must be inflated before initview, which looks up play_back_locality and
		// play_back_facility inside contentView.
		contentView = LayoutInflater.from(this).inflate(R.layout.play_back_pop_win, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		initview();
		Play();
		
	}

	@Override
	protected void onRestart() {
		// "1" resumes the stream that onStop paused with "0". The same codes are used in
		// pause_stop.
		videoBusiness.PauseAndContinue("1");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Null-checked because back() may already have stopped and cleared videoBusiness before
		// the activity stops.
		if (videoBusiness != null) {
			videoBusiness.PauseAndContinue("0");
		}
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches the listeners that don't depend on login; setOnClickListener replaces any
		// earlier listener, so repeat resumes do not stack them.
		Listener();
	}

	// Back is routed to back(), which in landscape only rotates to portrait instead of finishing.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;

	}

	// The network feed is stopped first, then the decoders, queue, player and timers that consume
	// it. Each step is null-checked because back() may already have released part of this.
	@Override
	protected void onDestroy() {		
		if (videoBusiness != null) {
			videoBusiness.stopRecv();
			videoBusiness = null;
		}
		if (videoDecode != null && videoDecode.isAlive()) {
			videoDecode.stopDecode();
			videoDecode = null;
		}
		if (videoDecoder != null) {
			videoDecoder.stop();
			
		}
		if (audioDecode != null) {
			audioDecode.stopDecode();
			audioDecode = null;
		}
		if (videoDataQueue != null) {
			videoDataQueue.clear();
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		if( timer != null){
			 timer.cancel();
		}
		if(scrollRuler!=null){
			scrollRuler.cancel();
			scrollRuler=null;
		}
		 if( scrollRulerTask != null){
				scrollRulerTask.cancel();
				scrollRulerTask=null;
		 }
		if (timer != null) {
            try{
                timer.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }

		}
		super.onDestroy();
	}

	// Fires on every focus change; bInit limits the body to one run, and Play does nothing if
	// onCreate already created videoBusiness.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !bInit) {
			bInit = true;
			isShow = true;
			Play();

		}

	}

	//横屏时全屏，竖屏时退出全屏
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape adds FLAG_FULLSCREEN; portrait clears it from the window attributes and also
		// clears FLAG_LAYOUT_NO_LIMITS.
		super.onConfigurationChanged(newConfig);
		dis = getWindowManager().getDefaultDisplay();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	// Speed, slow, calendar and pause have listeners only after onLoginSucceed attaches them, so
	// those cases cannot fire before login. Speed codes 6 and 5 go to VideoBusiness as they are,
	// and the speed label changes only when onSpeed or onSpeedBack is called.
	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.surface_view:
			SetAnimation();
			break;
		case R.id.play_back_amplification:
			amplification();
			break;
		case R.id.play_back_audio:
			if (audio == true) {
				audio = false;
				play_back_audio.setImageResource(R.mipmap.icon_novoice_n);

			} else {
				audio = true;
				play_back_audio.setImageResource(R.mipmap.icon_voice_n);

			}
			break;
		case R.id.play_back_selector:
			showPopupWindow();
			break;
		case R.id.pop_isshow:
			IsPopupWindow();
			break;
		case R.id.play_back_slow:
			isoperation=false;
			videoBusiness.Speed(6);//减速
			break;
		case R.id.pau_and_con:
			pause_stop();
			break;
		case R.id.play_back_speed:
			videoBusiness.Speed(5);//加速
			isoperation=false;
			break;

		case R.id.play_back_exit:
			back();
			
			break;
		}

	}
	// 0 or 1, set by the locality and facility entries of the popup; it is read when a date range
	// is confirmed and passed on to video_back.
	private int type = 0;
	//选择日期范围
	private void IsPopupWindow() {
		// The dialog starts on today's date; the callback passes the end fields first because
		// time_select takes the end date before the start date.
		LogUtils.e("IsPopupWindow");
		Calendar c = Calendar.getInstance();
		DoubleDatePickerDialog startDialog=new DoubleDatePickerDialog(PlayBackActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
                                  int startDayOfMonth, DatePicker endDatePicker, int endYear,
                                  int endMonthOfYear, int endDayOfMonth) {
            	
                time_select(endYear,endMonthOfYear,endDayOfMonth,startYear,startMonthOfYear,startDayOfMonth,type);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH),true);
		    startDialog.show();
	}
	// DatePicker months are zero-based, hence the +1, and month and day are padded to two digits.
	// For example, month index 2 and day 5 give "03" and "05", which are joined with the year into
	// a yyyyMMdd string.
	public void time_select(int endYear,int endMonthOfYear, int endDayOfMonth,int startYear,
			int startMonthOfYear, int startDayOfMonth,int type){
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		try {

			String startMonth,startDay,stopMonth,stopDay;
			if((startMonthOfYear+1)<10){
				startMonth="0"+(startMonthOfYear+1);
			}else{
				startMonth=""+(startMonthOfYear+1);
			}
			if(startDayOfMonth<10){
				startDay="0"+startDayOfMonth;
			}else{
				startDay=""+startDayOfMonth;
			}

			if((endMonthOfYear+1)<10){
				stopMonth="0"+(endMonthOfYear+1);
			}else{
				stopMonth=""+(endMonthOfYear+1);
			}
			if(endDayOfMonth<10){
				stopDay="0"+endDayOfMonth;
			}else{
				stopDay=""+endDayOfMonth;
			}
			Long endTime=sf.parse(endYear+stopMonth+stopDay).getTime();			
			Long startTime=sf.parse(startYear+startMonth+startDay).getTime();
			Long diff=endTime-startTime;
			// Integer division of the millisecond difference gives whole days. Only 0 to 6 days
			// pass, so a start on day 1 and an end on day 8 (7 days) is rejected with a message.
			long days = diff/1000/60/60/24;//两个日期相差的天数
			if(diff < 0){
				utils.showAsDropDown("开始时间不能大于结束时间");

			}else if(days > 7 || days == 7){
				utils.showAsDropDown("相差不能大于7天");
			}else{
				// The request covers whole days, from 00:00:00 on the start date to 23:59:59 on
				// the end date.
				String stop=endYear+"-"+stopMonth+"-"+stopDay+" "+"23:59:59";
				String start=startYear+"-"+startMonth+"-"+startDay+" "+"00:00:00";
				videoBusiness.video_back(start,stop,type);
			}
		} catch (ParseException e) {
			// A parse failure is only logged; no request is sent and the user sees no message.
			e.printStackTrace();
		}

		
	}

	// 实例化播放视频和声频的对象
	private void Play() {
		// Runs only while videoBusiness is null, so later calls do nothing. The queues are created
		// before VideoBusiness and VideoDecoder because both are built around them, and the login
		// listener is set right after receiving starts.
		if(isShow==true){
		if (videoBusiness == null) {
			audioParam = new AudioParam();
			audioDataQueue = new AudioDataQueue();
			videoDataQueue = new DataQueue();
			videoBusiness = new VideoBusiness( videoDataQueue, audioDataQueue);
			videoBusiness.setHandle(this);
			videoBusiness.startRecvData(IP, Integer.parseInt(Port), ID, true);
			videoBusiness.setiPlayBackActivity(iPlayBackActivity);
			if (videoDecoder == null) {
				videoDecoder = new VideoDecoder( surface, videoDataQueue );
				videoDecoder.setDataback(this);
			}
         
			videoDecoder.onFrame();
			audioDecode = new AudioDecode( audioDataQueue, mSdkHandle);
			audioDecode.startDecode();
			audioPlayer = new AudioPlayer(mHandler);
		}
	 }
	}

	//初始化控件
	private void initview() {
		 // Starts the loading animation and leaves speed, slow, calendar and pause unclickable
		 // until login succeeds.
		 isHasVideo = false;
		 wait_text = (TextView) findViewById(R.id.wait_text);
		 load_anim = (ImageView) findViewById(R.id.load_anim);
		 pop_load = (RelativeLayout) findViewById(R.id.pop_load);
		 load_anim.setBackgroundResource(R.drawable.loading);
		 if(background==null){
		 background = (AnimationDrawable) load_anim.getBackground();
		 }
		 background.start();
		 play_back_vanish = (LinearLayout) findViewById(R.id.play_back_vanish);//顶部返回栏
		 control = (RelativeLayout) findViewById(R.id.control);
		 play_back_audio = (ImageView) findViewById(R.id.play_back_audio);//声音显示
		 play_back_amplification = (ImageView) findViewById(R.id.play_back_amplification);//全屏显示
		 play_back_speed_num = (TextView) findViewById(R.id.play_back_speed_num);//当前的速度显示
		 play_back_speed = (ImageView) findViewById(R.id.play_back_speed);//加速
		 play_back_speed.setClickable(false);
		 play_back_slow = (ImageView) findViewById(R.id.play_back_slow);//减速
		 play_back_slow.setClickable(false);
		 pop_isshow = (ImageView) findViewById(R.id.pop_isshow);//选择日历
		 pop_isshow.setClickable(false);
		 pau_and_con = (ImageView) findViewById(R.id.pau_and_con);//暂停和播放
		 pau_and_con.setClickable(false);
		 play_back_gv = (GridView) findViewById(R.id.play_back_gv);
		 ruler = (Ruler) findViewById(R.id.ruler);
		 play_back_to_time = (TextView) findViewById(R.id.play_back_to_time);//显示当前视频的时间
		 play_back_locality = (TextView) contentView.findViewById(R.id.play_back_locality);
		 play_back_facility = (TextView) contentView.findViewById(R.id.play_back_facility);
		 play_back_selector = (TextView) findViewById(R.id.play_back_selector);//切换按钮
		 play_back_vl = (SurfaceView) findViewById(R.id.surface_view);//播放视频的层
		 holder = play_back_vl.getHolder();
		 surface = holder.getSurface();
		 play_back_exit = (ImageView) findViewById(R.id.play_back_exit);
		// One-shot check 5000 ms after setup: if onLoginSucceed has not set isHasVideo yet,
		// message 0 is posted. The task runs on the Timer thread, so the dialog is shown through
		// handler on the main thread.
		if (timer == null) {
			timer = new Timer();
			// 5秒内没有视频数据则提示
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isHasVideo)
						handler.sendEmptyMessage(0);
				}
			}, 5000);
		}
	}

	/**
	 * 视频为none
	 */
	private Handler handler = new Handler() {
		// Any message shows a "device does not support playback" dialog. Both a key press on the
		// dialog and the confirm button lead to back().
		@Override
		public void handleMessage(Message msg) {
			try {
				SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(PlayBackActivity.this);
				sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						back();
						return false;
					}
				});

				sweetAlertDialog.setTitleText("设备不支持回放")
						.setConfirmButtonColor(true)
						.setTouchOutside(false)
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								back();
							}
						})
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// ruler gets rulerHandler here, so ruler drags reach markScrollto only after the first
	// onResume.
	private void Listener() {
		play_back_vl.setOnClickListener(this);
		play_back_audio.setOnClickListener(this);
		play_back_amplification.setOnClickListener(this);
		play_back_selector.setOnClickListener(this);
		play_back_exit.setOnClickListener(this);
		ruler.setRulerHandler(rulerHandler);
	}

	//暂停和播放
	 private void pause_stop() {

		// The icon shows the action the next tap will take: the pause icon while playing and the
		// play icon while paused.
		if (start_pause == true) {
			pau_and_con.setImageResource(R.mipmap.icon_zt_n);
			start_pause = false;
			videoBusiness.PauseAndContinue("1");
		} else {
			start_pause = true;
			pau_and_con.setImageResource(R.mipmap.icon_bf_n);
			videoBusiness.PauseAndContinue("0");

		}
	}
	 
	 //全屏和窗口的切换
	private void amplification() {
		// Hides the top bar when going to landscape and restores it when going back to portrait;
		// the fullscreen flags are handled in onConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			play_back_vanish.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			play_back_vanish.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void back() {
		// In landscape this only returns to portrait. In portrait it releases the feed, decoders,
		// queue and player and then finishes; VideoDecoder and the ruler timer are stopped in
		// onDestroy.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (task != null) {
				task.cancel();
				timer.cancel();
				task = null;
				timer = null;
			}
			if (videoBusiness != null) {
				videoBusiness.stopRecv();
				videoBusiness = null;
			}
			if (videoDecode != null && videoDecode.isAlive()) {
				videoDecode.stopDecode();
				videoDecode = null;
			}
			if (audioDecode != null) {
				audioDecode.stopDecode();
				audioDecode = null;
			}
			if (videoDataQueue != null) {
				videoDataQueue.clear();
			}
			if (audioPlayer != null) {
				audioPlayer.stop();
			}
			if ( timer != null) {
				timer.cancel();
			}
			finish();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	private int chooseTime;
    //PopupWindow
	private void showPopupWindow() {
		// Both entries are sized to the selector's width. Picking one sets type and the selector
		// label, which take effect on the next confirmed date range.
		int width = play_back_selector.getWidth();
		play_back_locality.setWidth(width);
		play_back_facility.setWidth(width);
		play_back_locality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 0;
				String trim = play_back_locality.getText().toString().trim();
				play_back_selector.setText(trim);
				popupWindow.dismiss();
			}
		});
		play_back_facility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 1;
				String trim = play_back_facility.getText().toString().trim();
				play_back_selector.setText(trim);
				popupWindow.dismiss();
			}
		});

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffeeeeee));
		popupWindow.showAsDropDown(play_back_selector);
	}

	//数字转换时间
	private  String numToTime(float time){
		int h = (int)(time / 60);
		int m = (int)(time - h*60);
		String hour="" + h;
		if( h < 10)
			hour = "0" + h;
		String min="" + m;
		if( m < 10)
			min = "0" + m;
		return hour + ":" + min;
	}

	//动画
	private void SetAnimation() {

		// Slides the control bar 150 px down or back up over 1000 ms. IsChilk still toggles when
		// the bar is GONE, even though nothing is animated.
		if (IsChilk == true) {
			IsChilk = false;
			if (control.getVisibility() != View.GONE) {
				ObjectAnimator.ofFloat(control, "translationY", 150, 0).setDuration(1000).start();
				
			}

		} else {
			IsChilk = true;
			if (control.getVisibility() != View.GONE) {
				ObjectAnimator.ofFloat(control, "translationY", 0, 150).setDuration(1000).start();
			}
		}

	}
	// Set only by onLoginSucceed and read by the 5-second check in initview.
	private boolean isHasVideo = false;

	// Login results from VideoBusiness. Success is handled on the UI thread and immediately opens
	// the date dialog; failure shows the message through onError.
	IPlayBackActivity iPlayBackActivity = new IPlayBackActivity() {
		@Override
		public void onLoginSucceed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("palyback----onSuccess");
					pop_load.setVisibility(View.GONE);
					pop_isshow.setClickable(true);
					IsPopupWindow();
					play_back_speed.setClickable(true);
					play_back_slow.setClickable(true);
					pop_isshow.setClickable(true);
					pau_and_con.setClickable(true);
					play_back_speed.setOnClickListener(PlayBackActivity.this);
					play_back_slow.setOnClickListener(PlayBackActivity.this);
					pop_isshow.setOnClickListener(PlayBackActivity.this);
					pau_and_con.setOnClickListener(PlayBackActivity.this);
					isHasVideo = true;
				}
			});
		}
		@Override
		public void onLoginFailed(String str) {
			onError(str);
		}
	};

	// Periodic ruler sync set up in onBack; mRHour and mRMinute hold the latest playback time from
	// onDate.
	private Timer scrollRuler;
	private TimerTask scrollRulerTask;
	private long mRHour,mRMinute;
	private RulerHandler rulerHandler = new RulerHandler() {
		// Ignored until onBack has stored rulerData. The position is hour*60 + min*6 + second*6
		// minutes; for example, 2, 3 and 0.5 give 120 + 18 + 3 = 141, which is "02:21". Positions
		// before the day's first start or after its last end only scroll the ruler back to that
		// edge; positions in range seek to that date plus "HH:mm:00".
		@Override
		public void markScrollto(int hour, int min, float second) {
			if(rulerData != null){
				float minute = (float)(hour * 60 + min * 6.0 + second * 6.0);
				int start = Integer.parseInt(startTimeList.get(chooseDate).get(0));
				// If the day's first start is 60 and its last end is 300, a position of 30 scrolls
				// back to "01:00" and sends no seek.
				int end = Integer.parseInt(endTimeList.get(chooseDate).get(endTimeList.get(chooseDate).size() - 1));
				if( minute < start)
					ruler.scrollToTime(numToTime(start));
				else if( minute > end)
					ruler.scrollToTime(numToTime(end));
				else{
					try {
						videoBusiness.Skip_times(rulerData.get(chooseDate).getData() + " " +
								numToTime(minute) + ":00");
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		}
	};
	
	private List<PlayBackData> rulerData;
	private int chooseDate = 0;
	// Every time entry must contain "-", or split[1] throws. The list must not be empty and its
	// first day must have at least one entry, because index 0 is read without a check.
	@Override
	public void onBack(List<PlayBackData> list) {
		rulerData = list;
		LogUtils.e(rulerData.toString());
		startTimeList = new ArrayList<>();
		endTimeList = new ArrayList<>();
		for(int i = 0 ;i < rulerData.size(); i ++){
			String[] time = rulerData.get(i).getTime();

			List<String> starts = new ArrayList<>();
			List<String> ends = new ArrayList<>();
			for(int j = 0; j < time.length; j ++){
				String[] split = time[j].split("-");
				starts.add(split[0]);
				ends.add(split[1]);
			}
			startTimeList.add(starts);
			endTimeList.add(ends);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chooseDate = 0;
				chooseTime = Integer.parseInt(startTimeList.get(0).get(0));
				ruler.data(startTimeList.get(chooseDate), endTimeList.get(chooseDate));
				int time = Integer.parseInt(startTimeList.get(chooseDate).get(0));
				int hour = time / 60, min = time - hour * 60;
				// Unlike numToTime, this string is not padded: 75 minutes becomes "1:15".
				ruler.scrollToTime(hour + ":" +min);

				// Any earlier sync timer is cancelled so that each new list leaves only one
				// running.
				if(scrollRuler!=null){
					scrollRuler.cancel();
					scrollRuler=null;
				}
				if( scrollRulerTask != null){
					scrollRulerTask.cancel();
					scrollRulerTask=null;
				}
				scrollRuler=new Timer();
				scrollRulerTask= new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread every 10 s, first after 10 s, and moves the
						// ruler to the latest time reported by onDate.
						ruler.scrollToTime(mRHour + ":" + mRMinute);
					}
				};
				scrollRuler.schedule(scrollRulerTask, 10000,10000);



				playBackAdapter = new PlayBackAdapter(PlayBackActivity.this, rulerData);
				play_back_gv.setAdapter(playBackAdapter);
				play_back_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Marks the tapped day, seeks to midnight of its date, then loads that
						// day's segments into the ruler and scrolls to the first one.
						playBackAdapter.setSelect(position);
						chooseDate = position;
						LogUtils.e(position + "");
						String date = rulerData.get(position).getData();
						LogUtils.e(date);
						videoBusiness.Skip_times(date+" 00:00");
						ruler.data(startTimeList.get(chooseDate), endTimeList.get(chooseDate));
						int time = Integer.parseInt(startTimeList.get(chooseDate).get(0));
						int hour = time / 60, min = time - hour * 60;
						ruler.scrollToTime(hour + ":" +min);
					}
				});
			}
		});

	}

	// Hour and minute are stored before posting so the ruler sync timer can use them. Minute and
	// second are padded to two digits but the hour is not, so 9, 5 and 7 display as "9:05:07"
	// after the month and day.
	@Override
	public void onDate(final long year, final long month, final long day,final long hour, final long minute,final long second) {//接收视频时间
        mRHour = hour;
        mRMinute = minute;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String s = "" + second;
				if(second < 10)
					s = "0" + second;
				String m = "" + minute;
				if( minute < 10)
					m = "0" + minute;
				play_back_to_time.setText("" + month + "月" + day + "日" + " " + hour + ":" + m + ":" + s);
			}
		});

	}

	// The label shows the reciprocal of the reported value, so "0.5" displays "2.0x" and "2"
	// displays "0.5x"; the raw value goes to VideoDecoder.setSleepSpeed.
	@Override
	public void onSpeed(final String speed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                float s = Float.parseFloat(speed);
				play_back_speed_num.setText((1.0 / s) + "x");
                LogUtils.e(s + " ++++ ");
                videoDecoder.setSleepSpeed(s);
			}
		});
	}

	@Override
	public void onSpeedBack(String data) {
		onSpeed(data);
	}

	@Override
	public void onResponse(int nType, int nRet, Object object) {

	}

	@Override
	public void onSuccess(String str) {

	}

	// Shows msg in a dialog on the UI thread; login failures arrive here through
	// iPlayBackActivity.
	@Override
	public void onError(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new SweetAlertDialog(PlayBackActivity.this)
				.setTitleText(msg)
				.show();
			}
		});
	}

	// Ruler data goes to onBack, which rebuilds the per-day lists and the grid.
	@Override
	public void onRulerDataCallBack(List<PlayBackData> lists) {
		onBack(lists);
	}
}
