/*
 * Records a stream as raw H.264 and AAC files and then muxes them into one MP4 with mp4parser.
 * setMp4Name must run first: it picks the base name and the file paths under Config.VIDEO_PATH,
 * and until then the Record methods drop their data. RecordH264 and RecordAAC append each chunk
 * through lazily opened streams. Mux2Mp4 closes them, writes the MP4 beside the raw files, deletes
 * those, and clears the static state, so the next recording needs a new setMp4Name. The Record
 * methods and Mux2Mp4 are synchronized on the class, so no chunk is written while a mux runs.
 */
package com.DD.dongapp.Tools;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class RecordMediaData {

    private  static String CachePath = Config.PATH + File.separator + "Video";
    private static String mName  = null;
    private static File H264File  = null;
    private static File AACFile = null;
    private static File Mp4File = null;
    private static boolean bIsRecord = false;

    private static FileOutputStream h264OutputStream = null;
    private static FileOutputStream aacOutputStream = null;


//设置录制视频名称

    public static void setMp4Name(String name)
    {
        LogUtils.e(name + "-------->");
        mName = name;
        // mkdir creates only the VIDEO folder, so Config.PATH must already exist for recording to
        // get a directory.
        File file  = new File(Config.VIDEO_PATH);
        if (!file.exists()) {
            LogUtils.e(
                    "mkdir" + file);
            file.mkdir();
        }

        // With name "cam1", the raw files are cam1.H264 and cam1.AAC under VIDEO_PATH, and Mux2Mp4
        // later writes cam1.MP4 there.
        H264File = new File(Config.VIDEO_PATH+File.separator+ mName + ".H264");

        AACFile = new File(Config.VIDEO_PATH +File.separator+ mName + ".AAC");

        Mp4File = new File(Config.VIDEO_PATH+File.separator+ mName + "*.MP4");

    }

    //录制H264数据

    public synchronized static void RecordH264(byte[] h264Data){
        if(H264File != null){
            try {
                // Opened in append mode, so raw data left by an earlier unmuxed recording under
                // the same name stays at the file's start.
                if(h264OutputStream==null)
                    h264OutputStream = new FileOutputStream(H264File,true);

                h264OutputStream.write(h264Data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
//录制AAC数据

    public synchronized static void RecordAAC(byte[] aacData){
        if(AACFile != null){
            try {
                if(aacOutputStream == null)
                    aacOutputStream = new FileOutputStream(AACFile,true);
                aacOutputStream.write(aacData);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
//多线程保护

    public synchronized static  boolean Mux2Mp4(int FrameRate){
        try {
            if(h264OutputStream != null) {
                h264OutputStream.flush();
                h264OutputStream.close();
            }
            LogUtils.e(Config.VIDEO_PATH+File.separator+mName + ".H264");
            FileDataSourceImpl h264 = new FileDataSourceImpl(Config.VIDEO_PATH+File.separator+mName + ".H264");
            // Uses FrameRate as the timescale and one tick per frame, so at 25 each frame lasts
            // 1/25 s.
            H264TrackImpl h264Track  = new H264TrackImpl(h264,"eng",FrameRate,1);

            Movie movie = new Movie();
            movie.addTrack(h264Track);

            FileDataSourceImpl aac = null;
            // The AAC file appears when RecordAAC first writes, so a recording with no audio
            // chunks gives a video-only MP4.
            if(AACFile.exists()) {
                aac = new FileDataSourceImpl(Config.VIDEO_PATH+File.separator+mName + ".AAC");
                AACTrackImpl aacTrack = new AACTrackImpl(aac);
                movie.addTrack(aacTrack);
            }

            Container container = new DefaultMp4Builder().build(movie);

            File Mp4OutFile = new File(Config.VIDEO_PATH+File.separator + mName + ".MP4");
            FileOutputStream mp4FOS = new FileOutputStream(Mp4OutFile);
            FileChannel mp4FC = mp4FOS.getChannel();
            container.writeContainer(mp4FC);
            mp4FC.close();
            h264.close();
            if(aac != null)
                aac.close();
            // Raw files are deleted only after the MP4 is written; a failure anywhere above leaves
            // them on disk and returns false.
            if(H264File.exists())
                H264File.delete();
            if(AACFile.exists())
                AACFile.delete();

            LogUtils.e(CachePath + File.separator+mName + ".MP4");
            return true;
        } catch (Exception e) {
            // isoparser throws unchecked exceptions on video it can't read, e.g. a picture size
            // changed while recording.
            e.printStackTrace();
        } finally {
            // Clearing the static state, also after a failed mux, stops further Record calls from
            // writing until the next setMp4Name, which then starts with new streams.
            H264File = null;
            AACFile = null;
            Mp4File = null;
            h264OutputStream = null;
            // The AAC stream is closed only here, after muxing; FileOutputStream does not buffer,
            // so its bytes were already in the file.
            if(aacOutputStream != null) {
                try {
                    aacOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                aacOutputStream = null;
            }
        }
        return false;
    }

}
