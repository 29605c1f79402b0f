// Stand-in for the zxing scanner library, which no reachable registry serves and which needs a
// device camera. The screen only says that scanning is unavailable; leaving it (back key) hands
// RESULT_CANCELED to the caller, as the scanner does when nothing was scanned.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("此版本不支持扫描二维码");
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
