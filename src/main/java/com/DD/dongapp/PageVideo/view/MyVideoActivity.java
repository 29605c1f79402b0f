/*
 * Shows the .MP4 recordings from the video folder, newest first, in a grid that reuses the picture
 * page's layout. onCreate hides the edit controls, scans the folder once and sorts the names. It
 * then shows the empty-state image when there are none and installs VideoAdapter. Each cell takes
 * its time label and thumbnail path from the file name. Tapping the image hands the file to an
 * external player. The list is built only in onCreate, so recordings saved later appear the next
 * time the page opens.
 */
package com.DD.dongapp.PageVideo.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of the recordings (<start ms>.MP4 in Config.VIDEO_PATH, thumbnails saved by VideoLogic),
 * laid out like the picture grid; a tap plays one in the system's video player.
 */
public class MyVideoActivity extends Activity {

    /**
     * Copied from Config when the activity is created.
     */
    private String videoPath = Config.VIDEO_PATH;
    /**
     * Bare file names without a folder; play and getView join them to videoPath.
     */
    private List<String> mVideoName = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picture page's layout, which holds the grid, the bar buttons and the empty-state
        // image.
        setContentView(R.layout.activity_my_pic);
        findViewById(R.id.my_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Recordings have no edit mode: only the back button of the bar is used.
        findViewById(R.id.my_video_cancel).setVisibility(View.GONE);
        findViewById(R.id.my_video_selectall).setVisibility(View.GONE);
        findViewById(R.id.my_icon_delete).setVisibility(View.GONE);
        findViewById(R.id.my_video_share).setVisibility(View.GONE);

        // File.list returns null when the path is not a readable directory; the list then stays
        // empty and the empty-state image shows.
        String names[] = new File(videoPath).list();
        if (names != null) {
            for (String name : names) {
                // Case-sensitive: a file ending in ".mp4" is skipped.
                if (name.endsWith(".MP4")) {
                    mVideoName.add(name);
                }
            }
        }
        // Names are equally long millisecond stamps, so this puts the newest first.
        Collections.sort(mVideoName, Collections.reverseOrder());
        // The empty-state image is shown only when no recording was found.
        findViewById(R.id.kongbai_pic).setVisibility(mVideoName.size() > 0 ? View.GONE : View.VISIBLE);
        ((GridView) findViewById(R.id.my_video_item_gv)).setAdapter(new VideoAdapter());
    }

    private void play(String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a file URI with an explicit MP4 type, so the system offers apps that play video.
        intent.setDataAndType(Uri.fromFile(new File(videoPath, name)), "video/mp4");
        startActivity(intent);
    }

    /**
     * Reads mVideoName directly; positions follow the sorted order.
     */
    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mVideoName.size();
        }

        @Override
        public Object getItem(int position) {
            return mVideoName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their old state, so every view below is reset on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyVideoActivity.this).inflate(R.layout.my_video_ls_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.my_video_gv_item_iv);
            TextView time = (TextView) convertView.findViewById(R.id.my_video_item_time);
            ImageView isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            // A play mark over the thumbnail tells a recording from a picture.
            isVideo.setImageResource(android.R.drawable.ic_media_play);
            isVideo.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.my_video_gv_item_selector).setVisibility(View.GONE);
            // Final so the click listener captures this cell's file.
            final String name = mVideoName.get(position);
            // Strips the four-character ".MP4", e.g. "123456.MP4" gives "123456", whose thumbnail
            // is then Thumbnail/thumbnail123456.png under videoPath.
            String ms = name.substring(0, name.length() - 4);
            Glide.with(MyVideoActivity.this).load(videoPath + File.separator + "Thumbnail"
                    + File.separator + "thumbnail" + ms + ".png").into(image);
            // The stem must be a millisecond count; a name like "clip.MP4" makes parseLong throw
            // NumberFormatException.
            time.setText(new SimpleDateFormat("MM月dd日HH时mm分").format(Long.parseLong(ms)));
            // Only the thumbnail is clickable. The listener is replaced on every bind, so a
            // recycled cell plays its current file.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(name);
                }
            });
            return convertView;
        }
    }
}
