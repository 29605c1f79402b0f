// Stand-in for JavaCV's OpenCV highgui bindings, which no reachable registry serves. Images are
// decoded with Android's BitmapFactory.
package com.googlecode.javacv.cpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class opencv_highgui {

    /** Returns null when the file cannot be read as an image, as OpenCV does. */
    public static opencv_core.IplImage cvLoadImage(String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        return bitmap == null ? null : new opencv_core.IplImage(bitmap);
    }
}
