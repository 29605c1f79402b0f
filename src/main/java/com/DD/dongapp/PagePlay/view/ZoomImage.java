package com.DD.dongapp.PagePlay.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Scales video frames down for screenshots and turns them into bytes.
 */
public class ZoomImage {

    /**
     * Returns a new bitmap at half the width and height; the argument is left untouched, so the
     * caller may recycle the result while the frame stays in use.
     */
    public static Bitmap small(Bitmap bitmap) {
        // Halving uses integer division, so a 1281×721 frame becomes 640×360. A side under 2 px
        // becomes 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
    }

    /**
     * JPEG bytes.
     */
    public static byte[] bmToby(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest file and the least loss.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
