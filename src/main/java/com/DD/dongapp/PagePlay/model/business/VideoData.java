/*
 * Parses one received video packet into a VideoData: a 24-byte header of six 32-bit words, each
 * read through Utility.bytesToLong, followed by the frame payload. initVideoData and
 * initVideoData2 decode the same header fields and apply the same length check. Only
 * initVideoData2 also unpacks the sixth word as a bit-packed recording date. That step writes the
 * static year to second fields, which every instance shares and which VideoDecode reads when it
 * hands a frame on, so they hold the date from the most recent initVideoData2 call. Both parsers
 * return null when the payload length fails the check.
 */
package com.DD.dongapp.PagePlay.model.business;

import java.util.Calendar;

public class VideoData {
    private static final String TAG = VideoData.class.getSimpleName();//视频类
    private int nVersion = 0;//视频版本
    private int nDataType;//视频数据类型
    /**
     * VideoDecode compares this against System.currentTimeMillis to pace playback, so it is
     * treated as milliseconds.
     */
    private long lTS;//时间戳
    private int nDataLen;//数据长度
    private int nWide;//宽
    private int nHigh;//高
    private int nFrameCount;//帧数量
    private boolean bKey;//帧是否关键帧
    private long lRecordTime;//录像时间
    /**
     * Neither parser assigns this, so it stays null unless setsMalv is called.
     */
    private String sMalv;//视频码率
    private int frameRate;
    /**
     * Holds its own copy of the payload, exactly nDataLen bytes long.
     */
    private byte bufVideo[];//视频数据缓存
    /**
     * Static, so shared by all instances and overwritten by each getDatetime call rather than
     * stored per frame.
     */
    private static int year = 0;
    private static int month = 0;
    private static int day = 0;
    private static int hour = 0;
    private static int minute = 0;
    private static int second = 0;

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public VideoData() {

    }

    public static VideoData initVideoData(byte[] bufData) {
        VideoData vd = new VideoData();
        // First word: the low 16 bits are the version and the high 16 bits the data type, so
        // 0x00020001 gives version 1 and type 2.
        long lTemp = Utility.bytesToLong(bufData, 0, 4, true);
        vd.setnVersion((int) (lTemp & 0xFFFF));
        vd.setnDataType((int) ((lTemp >> 16) & 0xFFFF));
        lTemp = Utility.bytesToLong(bufData, 4, 4, true);
        vd.setlTS(lTemp);
        lTemp = Utility.bytesToLong(bufData, 8, 4, true);
        // Only the low 25 bits are kept, which allows up to 0x1FFFFFF; the check below narrows
        // this further.
        vd.setnDataLen((int) (lTemp & 0x1FFFFFF));
        lTemp = Utility.bytesToLong(bufData, 12, 4, true);
        vd.setnFrameCount((int) lTemp);
        // Fifth word packs bit 0 as the key-frame flag, bits 1–12 as height, bits 13–16 as frame
        // rate and bits 20–31 as width; bits 17–19 are not read. For example, 0x5001E5A1 gives key
        // = true, height 720, frame rate 15 and width 1280.
        lTemp = Utility.bytesToLong(bufData, 16, 4, true);
        vd.setbKey((lTemp & (0x01) & (0x01)) == 1);
        vd.setnHigh((int) ((lTemp >> 1) & 0xFFF));
        vd.setFrameRate((int)((lTemp>>13)&0xf));
        vd.setnWide((int) ((lTemp >> 20) & 0xFFF));
        // The payload starts right after the 24-byte header and is accepted only if it is under 2
        // MiB (2,097,152 bytes) and fits in the bytes that follow the header. For example, a
        // 1000-byte buffer allows at most 976 bytes. Otherwise null is returned.
        if (vd.getnDataLen() < 2 * 1024 * 1024 && vd.getnDataLen() <= bufData.length - 24) {
            vd.setBufVideo(new byte[vd.getnDataLen()]);
            System.arraycopy(bufData, 24, vd.getBufVideo(), 0, vd.getnDataLen());
        } else {
            vd = null;
        }
        return vd;
    }

    /**
     * Same parse as initVideoData, except that the sixth word is also decoded into lRecordTime,
     * which updates the shared static date fields.
     */
    public static VideoData initVideoData2(byte[] bufData) {
        VideoData vd = new VideoData();

        long lTemp = Utility.bytesToLong(bufData, 0, 4, true);
        vd.setnVersion((int) (lTemp & 0xFFFF));
        vd.setnDataType((int) ((lTemp >> 16) & 0xFFFF));

        lTemp = Utility.bytesToLong(bufData, 4, 4, true);
        vd.setlTS(lTemp);

        lTemp = Utility.bytesToLong(bufData, 8, 4, true);
        vd.setnDataLen((int) (lTemp & 0x1FFFFFF));

        lTemp = Utility.bytesToLong(bufData, 12, 4, true);
        vd.setnFrameCount((int) lTemp);

        lTemp = Utility.bytesToLong(bufData, 16, 4, true);
        vd.setbKey((lTemp & (0x01) & (0x01)) == 1);
        vd.setnHigh((int) ((lTemp >> 1) & 0xFFF));
        vd.setFrameRate((int)((lTemp>>13)&0xf));
        vd.setnWide((int) ((lTemp >> 20) & 0xFFF));

        lTemp = Utility.bytesToLong(bufData, 20, 4, true);//录像时间（按位打包的日期时间）
        vd.setlRecordTime(getDatetime(lTemp));


        if (vd.getnDataLen() < 2 * 1024 * 1024 && vd.getnDataLen() <= bufData.length - 24) {
            vd.setBufVideo(new byte[vd.getnDataLen()]);
            System.arraycopy(bufData, 24, vd.getBufVideo(), 0, vd.getnDataLen());
        } else {
            vd = null;
        }
        return vd;
    }

    /*
    年（相对2000年）——————对应6bit
    月——————对应4bit
    日——————对应5bit
    时——————对应5bit
    分——————对应6bit
    秒——————对应6bit
    返回秒级时间戳
     */
    private static long getDatetime(long lDate) {
        // Calendar.getInstance starts from the current time in the default time zone. set leaves
        // the current milliseconds in place, and the division by 1000 below drops them.
        Calendar calendar = Calendar.getInstance();
        // Fields are packed from the low bit up: year in bits 0–5, month in 6–9, day in 10–14,
        // hour in 15–19, minute in 20–25 and second in 26–31. For example, year 24, month 3, day
        // 15, hour 10, minute 30 and second 45 become 2024-03-15 10:30:45.
        year = (int) (lDate & 0x3F);
        month = (int) ((lDate >> 6) & 0xF);
        day = (int) ((lDate >> 10) & 0x1F);
        hour = (int) ((lDate >> 15) & 0x1F);
        minute = (int) ((lDate >> 20) & 0x3F);
        second = (int) ((lDate >> 26) & 0x3F);
        // The stored month is 1-based while Calendar months are 0-based, hence the minus 1. A
        // 6-bit year covers 2000–2063. The default lenient Calendar rolls out-of-range values,
        // such as day 0, into neighbouring dates instead of throwing.
        calendar.set(year + 2000, month - 1, day, hour, minute, second);
        // Seconds since the epoch, taken from the local time zone's reading of the packed fields.
        return calendar.getTimeInMillis() / 1000;
    }

    public int getnDataType() {
        return nDataType;
    }

    public void setnDataType(int nDataType) {
        this.nDataType = nDataType;
    }

    public long getlTS() {
        return lTS;
    }

    public void setlTS(long lTS) {
        this.lTS = lTS;
    }

    public int getnDataLen() {
        return nDataLen;
    }

    public void setnDataLen(int nDataLen) {
        this.nDataLen = nDataLen;
    }

    public int getnWide() {
        return nWide;
    }

    public void setnWide(int nWide) {
        this.nWide = nWide;
    }

    public int getnHigh() {
        return nHigh;
    }

    public void setnHigh(int nHigh) {
        this.nHigh = nHigh;
    }

    public int getnFrameCount() {
        return nFrameCount;
    }

    public void setnFrameCount(int nFrameCount) {
        this.nFrameCount = nFrameCount;
    }

    public boolean isbKey() {
        return bKey;
    }

    public void setbKey(boolean bKey) {
        this.bKey = bKey;
    }

    public byte[] getBufVideo() {
        return bufVideo;
    }

    public void setBufVideo(byte[] bufVideo) {
        this.bufVideo = bufVideo;
    }

    public long getlRecordTime() {
        return lRecordTime;
    }

    public void setlRecordTime(long lRecordTime) {
        this.lRecordTime = lRecordTime;
    }

    public String getsMalv() {
        return sMalv;
    }

    public void setsMalv(String sMalv) {
        this.sMalv = sMalv;
    }

    public int getnVersion() {
        return nVersion;
    }

    public void setnVersion(int nVersion) {
        this.nVersion = nVersion;
    }

    @Override
    public String toString() {
        // The payload bytes are left out, so only header fields appear.
        return "VideoData{" +
                "nVersion=" + nVersion +
                ", nDataType=" + nDataType +
                ", nDataLen=" + nDataLen +
                ", lTS=" + lTS +
                ", nWide=" + nWide +
                ", nHigh=" + nHigh +
                ", nFrameCount=" + nFrameCount +
                ", bKey=" + bKey +
                ", lRecordTime=" + lRecordTime +
                ", sMalv='" + sMalv + '\'' +
                ", frameRate=" + frameRate +
                '}';
    }

    public static String getTAG() {
        return TAG;
    }

    public static int getYear() {
        return year;
    }

    public static void setYear(int year) {
        VideoData.year = year;
    }

    public static int getMonth() {
        return month;
    }

    public static void setMonth(int month) {
        VideoData.month = month;
    }

    public static int getDay() {
        return day;
    }

    public static void setDay(int day) {
        VideoData.day = day;
    }

    public static int getHour() {
        return hour;
    }

    public static void setHour(int hour) {
        VideoData.hour = hour;
    }

    public static int getMinute() {
        return minute;
    }

    public static void setMinute(int minute) {
        VideoData.minute = minute;
    }

    public static int getSecond() {
        return second;
    }

    public static void setSecond(int second) {
        VideoData.second = second;
    }
}
