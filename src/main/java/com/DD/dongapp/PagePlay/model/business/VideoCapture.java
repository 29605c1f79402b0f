/*
 * Encodes a folder of numbered PNG frames into an MP4 on a background thread with javacv's
 * FFmpegFrameRecorder. If an AAC file is present, mp4parser adds it as a second track to a new
 * file; otherwise the video file is renamed. creatSDDir, renameFile and delete handle folder
 * creation, the final file name and cleanup.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.DD.dongapp.Tools.LogUtils;
import com.coremedia.iso.boxes.Container;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCapture {

    public static int INDEX_MAX = 21;
    private static boolean flag;
    private static String videoName;
    /**
     * Checked once when the class loads, so creatSDDir does nothing if storage was not mounted
     * then.
     */
    private static boolean isCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "DDLA" + File.separator + "Video";

    public static void start(final String OUT_AUDIO, final String BITMAP_PATH, final String OUT_MP4, String videoName, float frame_rate, int width, int height) {
        VideoCapture.videoName = videoName;
        final String videoPath = OUT_MP4 + File.separator + videoName + ".mp4";
        // The final name drops the first five characters of videoName, so abcde123 becomes
        // 123.mp4; a name shorter than five characters throws on the caller's thread.
        final String mp4Path = OUT_MP4 + File.separator + videoName.substring(5) + ".mp4";
        Thread videoCaptureThread = new Thread() {
            @Override
            public void run() {
                try {
                    creatSDDir(OUT_MP4);
                    // Frames must be named 1.png, 2.png and so on. The first missing number ends
                    // the recording, so with 1 to 3 present, three frames are encoded.
                    int i = 1;
                    BitmapFactory.decodeFile(BITMAP_PATH + File.separator + i + ".png");
                    FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(videoPath, width, height);
                    recorder.setFormat("mp4");
                    recorder.setFrameRate(frame_rate);
                    recorder.start();
                    flag = true;
                    while (flag) {
                        File bitmapFile = new File(BITMAP_PATH + File.separator + (i++) + ".png");
                        if (bitmapFile.exists()) {
                            opencv_core.IplImage image = opencv_highgui.cvLoadImage(bitmapFile.getAbsolutePath());
                            recorder.record(image);
                            opencv_core.cvReleaseImage(image);
                        } else {
                            recorder.stop();
                            LogUtils.e(OUT_AUDIO);
                            File file = new File(OUT_AUDIO);
                            if (file.exists()) {
                                LogUtils.e("存在");
                                // When audio exists, mux writes the combined file at mp4Path;
                                // renameFile then finds that name taken and leaves the video-only
                                // file in place. Without audio, the rename moves the video to
                                // mp4Path.
                                mux(OUT_AUDIO, videoPath, mp4Path);
                            }
                            renameFile(videoPath, mp4Path);
                            break;
                        }
                    }
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                }
            }
        };
        videoCaptureThread.start();
    }

    /**
     * 创建文件夹
     */
    public static File creatSDDir(String dir) {
        // Returns null when storage was not mounted at class load, otherwise the directory,
        // created with any missing parents.
        File dirFile = null;
        if (isCardExist) {
            dirFile = new File(dir);// 新建一个文件对象

            if (!dirFile.exists()) {
                dirFile.mkdirs();// 创建文件夹
            }
        }
        return dirFile;
    }

    /**
     * 删除文件
     */
    public static void delete(String OUT_AUDIO, String BITMAP_PATH, String path) {
        File audioFile = new File(OUT_AUDIO);
        if (audioFile.exists()) {
            audioFile.delete();
        }
        File bitmapFile = new File(BITMAP_PATH);
        if (bitmapFile.exists()) {
            // Only the folder's direct entries are deleted before the folder itself, so the folder
            // stays if one of them is a non-empty directory.
            String[] files = bitmapFile.list();
            for (int i = 0; i < files.length; i++) {
                File picFile = new File(BITMAP_PATH + File.separator + files[i]);
                picFile.delete();
            }
            bitmapFile.delete();
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads the AAC file as a track, adds it to the movie parsed from the video MP4, and writes
     * both tracks to mp4FilePath; an IOException is only printed.
     */
    private static void mux(String insertedPathAndFileName, String videoPath, String mp4FilePath) {
        LogUtils.e("1");
        try {
            LogUtils.e("2");
            FileDataSourceImpl audio = new FileDataSourceImpl(insertedPathAndFileName);
            AACTrackImpl aacTrack = new AACTrackImpl(audio);
            LogUtils.e("3");
            Movie mp4 = MovieCreator.build(videoPath);
            LogUtils.e("4");
            mp4.addTrack(aacTrack);
            LogUtils.e("5");
            Container out = new DefaultMp4Builder().build(mp4);
            LogUtils.e("6");
            FileOutputStream fos = new FileOutputStream(new File(mp4FilePath));
            LogUtils.e("7");
            out.writeContainer(fos.getChannel());
            fos.flush();
            fos.close();
            audio.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void renameFile(String oldname, String newname) {

        // Renaming is skipped when the names match, when the source is missing, or when the target
        // already exists.
        if (!oldname.equals(newname)) {//新的文件名和以前文件名不同时,才有必要进行重命名

            File oldfile = new File(oldname);

            File newfile = new File(newname);

            if (oldfile.exists()) {//旧文件存在

                if (newfile.exists())//若在该目录下已经有一个文件和新文件名相同，则不允许重命名

                    Log.i("rename", newname + "已经存在！");
                else {

                    oldfile.renameTo(newfile);
                }

            }
        } else
            Log.i("rename", newname + "新文件名和旧文件名相同！");

    }

}
