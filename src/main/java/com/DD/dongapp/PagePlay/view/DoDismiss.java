/*
 * Callback interface that hands a Bitmap over when something is dismissed.
 */
package com.DD.dongapp.PagePlay.view;

import android.graphics.Bitmap;

public interface DoDismiss {
    void dismiss(Bitmap bitmap);
}
