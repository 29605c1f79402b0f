/*
 * List adapter for the cameras of one group in Config.cameraListBeans, chosen by index. Each row
 * shows the camera's name, the first ten characters of its expiry and a collection star read from
 * SPUtils. Tapping the star flips the stored flag and redraws the list. Tapping the play-back area
 * opens PlayBackActivity with the camera's forwarding IP, port and ID. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.DD.dongapp.PageMap.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DD.dongapp.PagePlayBack.view.PlayBackActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;
import com.DD.dongapp.Tools.SPUtils;

/**
 * 地图列表适配器
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class MapAdapter extends BaseAdapter {

	protected static final String TAG = "ScFragAdapter";
	private int index;
	private Context context;
	private boolean isshow;

	public MapAdapter(Context context, int index, boolean isshow) {
		this.index = index;
		this.context = context;
		this.isshow = isshow;
	}

	@Override
	public int getCount() {
		// Reads the shared list live, so index must stay a valid position in
		// Config.cameraListBeans for the adapter's whole life.
		return Config.cameraListBeans.get(index).getResult().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.map_list_item, null);
			view.camera_name = (TextView) convertView
					.findViewById(R.id.camera_name);
			view.camera_time = (TextView) convertView
					.findViewById(R.id.camera_time);
			view.head = (ImageView) convertView.findViewById(R.id.head);
			view.sc_play_back = (LinearLayout) convertView
					.findViewById(R.id.sc_play_back);
			view.warning_btn = (LinearLayout) convertView
					.findViewById(R.id.warning_btn);
			view.collection_btn = (LinearLayout) convertView
					.findViewById(R.id.collection_btn);
			view.collectionIcon = (ImageView) convertView
					.findViewById(R.id.collection_icon);

			// The holder is stored on the row so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(view);

		} else {
			view = (ViewHolder) convertView.getTag();
		}
		final CameraBean cameraBean = Config.cameraListBeans.get(index).getResult().get(position);
		final String cameraId = cameraBean.getCameraId();

		view.camera_name.setText(cameraBean.getCameraName());
		// The expiry must have at least ten characters or substring throws; a 19-character value
		// shows only its first 10.
		view.camera_time.setText(cameraBean.getExpired().substring(0,10));

		boolean collected ;

		if (SPUtils.getCollection(context, cameraId, false)) {
			view.collectionIcon.setImageResource(R.mipmap.icon_scang_h);
			collected = true;
		} else {
			view.collectionIcon.setImageResource(R.mipmap.icon_scang_n);
			collected = false;
		}
		// The state is copied into a final local because the listener captures it. It holds the
		// state at bind time, which notifyDataSetChanged refreshes after each tap.
		final boolean finalCollection = collected;
		view.collectionIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalCollection) {
					SPUtils.putCollection(context, cameraId, false);
				} else {
					SPUtils.putCollection(context, cameraId, true);
				}
				notifyDataSetChanged();
			}
		});

		// The listener is set again on each bind, so a recycled row opens the camera it now shows.
		view.sc_play_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayBackActivity.class);

				intent.putExtra("IP",  cameraBean.getTranspondIP());
				intent.putExtra("Port", cameraBean.getTranspondPort());
				intent.putExtra("ID", cameraId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView camera_name;
		TextView camera_time;
		ImageView head;
		LinearLayout sc_play_back;
		LinearLayout warning_btn;
		LinearLayout collection_btn;
		ImageView collectionIcon;
	}
}
