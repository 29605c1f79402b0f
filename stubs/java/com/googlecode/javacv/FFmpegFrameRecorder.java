// Stand-in for JavaCV's FFmpeg recorder, which no reachable registry serves. Encodes images as
// H.264 into an MP4 file with jcodec, scaling each image to the recorder's size.
package com.googlecode.javacv;

import android.graphics.Bitmap;

import com.googlecode.javacv.cpp.opencv_core;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

public class FFmpegFrameRecorder extends FrameRecorder {

    private final String filename;
    private final int width;
    private final int height;
    private double frameRate = 30;
    private SeekableByteChannel channel;
    private SequenceEncoder encoder;
    private Picture picture;
    private int[] argb;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
        this.filename = filename;
        this.width = imageWidth;
        this.height = imageHeight;
    }

    /** Only "mp4" is written here, the one format the app asks for. */
    public void setFormat(String format) {
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void start() throws Exception {
        try {
            channel = NIOUtils.writableChannel(new File(filename));
            // The rate in thousandths, so fractional rates such as 12.5 stay exact.
            Rational fps = Rational.R((int) Math.round(frameRate * 1000), 1000);
            encoder = new SequenceEncoder(channel, fps, Format.MOV, Codec.H264, null);
        } catch (IOException e) {
            throw new Exception("Could not start recording to " + filename, e);
        }
        picture = Picture.create(width, height, ColorSpace.RGB);
        argb = new int[width * height];
    }

    /** Adds one frame. A null image (one that failed to load) adds nothing. */
    public void record(opencv_core.IplImage image) throws Exception {
        if (image == null) {
            return;
        }
        Bitmap frame = Bitmap.createScaledBitmap(image.bitmap, width, height, true);
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        // jcodec keeps RGB interleaved, each component shifted down by 128 into a signed byte.
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            rgb[3 * i] = (byte) (((p >> 16) & 0xff) - 128);
            rgb[3 * i + 1] = (byte) (((p >> 8) & 0xff) - 128);
            rgb[3 * i + 2] = (byte) ((p & 0xff) - 128);
        }
        try {
            encoder.encodeNativeFrame(picture);
        } catch (IOException e) {
            throw new Exception("Could not record a frame to " + filename, e);
        }
    }

    /** Writes the MP4 index and closes the file. */
    public void stop() throws Exception {
        try {
            encoder.finish();
            channel.close();
        } catch (IOException e) {
            throw new Exception("Could not finish " + filename, e);
        }
    }
}
