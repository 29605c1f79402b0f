package com.DD.dongapp.PagePlay.view;

/**
 * 单位转换
 */
public class Transition {

    /**
     * 字节转换成兆
     *
     * @param key
     * @return
     */
    public static float KbToMb(float key) {
        //1048576
        return (key / 1024 / 1024);
    }

    /**
     * 字节转成kb
     *
     * @param key
     * @return
     */
    public static float KB(float key) {
        // Divides by 1024, so 2048 becomes 2.0.
        return (key / 1024);
    }

}
