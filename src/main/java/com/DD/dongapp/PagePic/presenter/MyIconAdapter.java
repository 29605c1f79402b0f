/*
 * Shows a list of picture file names from Config.SCREENSHOT_PATH as grid rows, each with a Glide
 * thumbnail and a time read from the first 13 characters of the name. The constructor sizes
 * bIsChecked once from the list it is given, and setmPicName replaces the list without resizing
 * it. In edit mode a tap flips that row's flag, and delePic deletes every flagged file. Outside
 * edit mode a tap opens MyIconBigActivity with the whole list, the directory and the tapped
 * position.
 */
package com.DD.dongapp.PagePic.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.DD.dongapp.PagePic.view.MyIconBigActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.LogUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MyIconAdapter extends BaseAdapter {
    private Context mContext;
    private List<Bitmap> mBitmaps;
    private ArrayList<String> mPicName;
    /**
     * The directory that every name is resolved against, both for loading thumbnails and for
     * deleting.
     */
    private String picPath = Config.SCREENSHOT_PATH;

    private boolean bIsEdit = false;
    /**
     * Holds one flag per name, at the same index as mPicName; it is public because MyIconActivity
     * reads it to decide whether anything is selected.
     */
    public boolean[] bIsChecked;

    public MyIconAdapter(Context context,ArrayList<String> picName) {
        mContext = context;
        mPicName = picName;
        initData();
    }

    public void setmPicName(ArrayList<String> picName) {
        mPicName = picName;
        notifyDataSetChanged();
    }

    /**
     * Deletes the file at the same index as each set flag and ignores the result of File.delete;
     * neither the list nor the flags change, so the caller must reload the names.
     */
    public void delePic() {
        for (int i = 0; i < bIsChecked.length; i++) {
            if (bIsChecked[i]) {
                File deleFile = new File(picPath+File.separator+mPicName.get(i));
                deleFile.delete();
            }
        }
    }

    /**
     * Entering or leaving edit mode clears every flag, so each selection starts empty.
     */
    public void setIsEdit(boolean edit) {
        bIsEdit = edit;
        Log.e("isEdit", "" + edit);
        for (int i = 0; i < bIsChecked.length; i++) {
            bIsChecked[i] = false;
        }
        notifyDataSetChanged();
    }
    
    public void setAllChecked(boolean bIsAllChecked) {
        
        if (bIsAllChecked) {
            for (int i = 0; i < bIsChecked.length; i++) {
                bIsChecked[i] = true;
            }
        } else 

        {
            for (int i = 0; i < bIsChecked.length; i++) {
                bIsChecked[i] = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPicName.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_video_ls_item, null);
            viewHolder.mVideoImg = (ImageView) convertView.findViewById(R.id.my_video_gv_item_iv);
            viewHolder.mVideoTime = (TextView) convertView.findViewById(R.id.my_video_item_time);
            viewHolder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.my_video_gv_item_selector);
            if (bIsChecked != null) {
                // The listener reads the position that the row shows now, which is set below on
                // every call, so a recycled row acts on its current picture.
                viewHolder.mVideoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bIsEdit) {
                            // Toggles the flag for the row's current position, and
                            // notifyDataSetChanged redraws the grid so its checkbox shows the new
                            // state.
                            bIsChecked[viewHolder.position] = !bIsChecked[viewHolder.position];
                            for (int i = 0; i < bIsChecked.length; i++) {
                                LogUtils.e(i+"   "+bIsChecked[i]);
                            }
                            notifyDataSetChanged();
                        } else {
                            Intent intent = new Intent(mContext,MyIconBigActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole list and its directory go along with the index so the
                            // viewer can page through them.
                            bundle.putStringArrayList("picList",mPicName);
                            bundle.putString("path",picPath);
                            bundle.putInt("position",viewHolder.position);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.position = position;
        viewHolder.isVideo.setVisibility(View.GONE);
        Log.i("image",picPath+File.separator+mPicName.get(position));
        Glide.with(mContext).load(picPath+File.separator+mPicName.get(position)).thumbnail(0.1f).into(viewHolder.mVideoImg);
        // The first 13 characters are parsed as milliseconds since the epoch and formatted as a
        // Long; a name shorter than 13 characters throws StringIndexOutOfBoundsException, and one
        // with non-digits there throws NumberFormatException.
        long date = Long.parseLong(mPicName.get(position).substring(0,13));
        // The pattern gives month, day, hour and minute with Chinese unit characters, in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH时mm分");
        viewHolder.mVideoTime.setText(sdf.format(date) + "");
        // The checkbox is shown only in edit mode, with its state taken from the array; position
        // must be within the array, which holds while the list keeps its length from construction.
        if (bIsEdit) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mCheckBox.setChecked(bIsChecked[position]);
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * bIsChecked is fixed at the list length at this moment, with all flags false.
     */
    private void initData() {
        mBitmaps = new ArrayList<Bitmap>();
        bIsChecked = new boolean[getCount()];
    }

    /**
     * Stored as the tag of each inflated row so that a recycled row skips findViewById; its
     * position field is what the click listener reads.
     */
    class ViewHolder {
        private ImageView mVideoImg;
        private ImageView isVideo;
        private TextView mVideoTime;
        private CheckBox mCheckBox;// 显示是否勾选
        private int position;
    }

}
