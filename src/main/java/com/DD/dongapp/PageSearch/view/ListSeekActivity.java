/*
 * Filters camera names while the user types and opens the camera the user taps. Each edit passes
 * the trimmed text to seek, which rebuilds two index-aligned lists from the loaded camera list in
 * Config. names backs the adapter, and matches holds the CameraBean at the same index, so a tapped
 * row maps straight back to its camera. open either starts PlayActivity or shows an alert,
 * depending on the camera's online flag and expiry.
 */
package com.DD.dongapp.PageSearch.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;
import com.DD.dongapp.Tools.Dao.GetCameraListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the cameras of the loaded video list by name while the user types; a tapped match
 * opens like a camera row of the list.
 */
public class ListSeekActivity extends Activity {

    /**
     * Index-aligned with names; seek always clears and refills both together.
     */
    private final List<CameraBean> matches = new ArrayList<CameraBean>();
    /**
     * The adapter holds this very list, so it is cleared and refilled in place, never replaced.
     */
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_seek);
        EditText seek_input = (EditText) findViewById(R.id.seek_input);
        ListView seek_list = (ListView) findViewById(R.id.seek_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        seek_list.setAdapter(adapter);
        seek_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Text of only spaces trims to empty and clears the
                // results.
                seek(s.toString().trim());
            }
        });
        seek_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so a row's position is its index in matches.
                open(matches.get(position));
            }
        });
    }

    // Cameras whose name contains the key; an empty key, or no list loaded yet, matches none.
    private void seek(String key) {
        matches.clear();
        names.clear();
        // The null check covers a camera list that has not been loaded yet.
        if (key.length() > 0 && Config.cameraListBeans != null) {
            for (GetCameraListBean node : Config.cameraListBeans) {
                for (CameraBean camera : node.getResult()) {
                    // Case-sensitive substring match. A camera found under two nodes is listed
                    // twice.
                    if (camera.getCameraName().contains(key)) {
                        matches.add(camera);
                        names.add(camera.getCameraName());
                    }
                }
            }
        }
        // Called once, after both lists are rebuilt, so the view never sees them out of step.
        adapter.notifyDataSetChanged();
    }

    // Same checks and extras as a tap on a camera picture in ExpandableListViewAdapter.
    private void open(CameraBean cameraBean) {
        // Only an online flag of exactly 1 counts as online.
        if (cameraBean.getIsOnline() == 1) {
            // Today's date in the device's default time zone, in the same leading format as the
            // expiry string.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            // A plain string comparison. With equal-length yyyy-MM-dd prefixes, a later day sorts
            // higher. An expiry equal to today's date is not greater and counts as expired. An
            // expiry of today's date followed by a time part is longer and still passes.
            if (cameraBean.getExpired().compareTo(date) > 0) {
                // Passes the relay address and the camera id under the keys IP, Port and ID.
                Intent intent = new Intent(this, PlayActivity.class);
                intent.putExtra("IP", cameraBean.getTranspondIP());
                intent.putExtra("Port", cameraBean.getTranspondPort());
                intent.putExtra("ID", cameraBean.getCameraId());
                startActivity(intent);
            } else {
                // Shown when the expiry is not after today: camera expired.
                new SweetAlertDialog(this)
                        .setConfirmButtonColor(true)
                        .setTitleText("摄像头已过期")
                        .show();
            }
        } else {
            // Shown for any online flag other than 1: device offline.
            new SweetAlertDialog(this)
                    .setTitleText("设备不在线")
                    .show();
        }
    }
}
