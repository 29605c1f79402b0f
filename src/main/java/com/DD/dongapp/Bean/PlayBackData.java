/*
 * Pairs a data string with an array of times parsed from one pipe-delimited string.
 */
package com.DD.dongapp.Bean;

import java.util.Arrays;

public class PlayBackData {
    String data;//播放
    String [] time;//播放时间

    public PlayBackData(String data, String time){
        this.data = data;
        // String.split takes a regex, so the pipe is escaped. For example, "a|b|" gives [a, b],
        // because trailing empty strings are dropped. A null time throws NullPointerException.
        this.time = time.split("\\|");
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns the internal array itself, so a caller that changes it changes this object.
     */
    public String[] getTime() {
        return time;
    }


    @Override
    public String toString() {
        return "PlayBackData{" +
                "data='" + data + '\'' +
                ", time=" + Arrays.toString(time) +
                '}';
    }

    /**
     * Takes the raw delimited string, not an array, and splits it the same way the constructor
     * does.
     */
    public void setTime(String time) {
        this.time = time.split("\\|");
    }
}
