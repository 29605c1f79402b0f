// Stand-in for JavaCV's OpenCV core bindings, which no reachable registry serves. An image here
// is an Android Bitmap.
package com.googlecode.javacv.cpp;

import android.graphics.Bitmap;

public class opencv_core {

    public static class IplImage {

        public final Bitmap bitmap;

        IplImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /** Frees the image's pixels; a null image is left alone, as OpenCV does. */
    public static void cvReleaseImage(IplImage image) {
        if (image != null) {
            image.bitmap.recycle();
        }
    }
}
