package com.DD.dongapp.Tools;

import android.view.View;
import android.widget.Toast;

/**
 * Short messages shown as a Toast on the view's context. show = information, Alert = warning,
 * which stays on screen longer.
 */
public class SnackbarUtil {

    public static void show(View view, String msg) {
        // Only the view's context is used, and the Toast is not tied to the view itself.
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void Alert(View view, String msg) {
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
