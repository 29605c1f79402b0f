package com.DD.dongapp.PagePlay.view;

/**
 * 单位转换
 */
public class Transition {

    /**
     * 字节转换成兆
     *
     * @param bytes
     * @return
     */
    public static float KbToMb(float bytes) {
        //1048576
        return (bytes / 1024 / 1024);
    }

    /**
     * 字节转成kb
     *
     * @param bytes
     * @return
     */
    public static float KB(float bytes) {
        // Divides by 1024, so 2048 becomes 2.0.
        return (bytes / 1024);
    }

}
