/*
 * Fills one text view with the version name and code, each on its own line, both read through
 * GetVersionCode. The back view closes the page.
 */
package com.DD.dongapp.PageHome.View.Fragment.My.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.DD.dongapp.R;
import com.DD.dongapp.Tools.GetVersionCode;

/**
 * Shows the installed version name and code.
 */
public class VersionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        TextView version_text = (TextView) findViewById(R.id.version_text);
        // The newline puts the code on a second line below the name.
        version_text.setText("版本：" + GetVersionCode.getVersionName(this)
                + "\n版本号：" + GetVersionCode.getVersionCode(this));
        findViewById(R.id.version_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen that started this one.
                finish();
            }
        });
    }
}
