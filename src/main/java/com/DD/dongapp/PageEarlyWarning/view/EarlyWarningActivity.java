package com.DD.dongapp.PageEarlyWarning.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.DD.dongapp.R;

/**
 * Early-warning page of one camera (extra "carmeraid", from Function.EWA); the feature itself is
 * not there yet.
 */
public class EarlyWarningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_warning);
        TextView camera = (TextView) findViewById(R.id.early_warning_camera);
        // The key must match the sender's spelling exactly. A missing extra is shown as "null".
        camera.setText("摄像头：" + getIntent().getStringExtra("carmeraid"));
    }
}
