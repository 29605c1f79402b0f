/*
 * Empty Activity: onCreate only defers to the superclass and sets no layout.
 */
package cn.pedant.SweetAlert;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
