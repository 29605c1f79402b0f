/*
 * Playback callbacks: onDate gets time fields after each queued frame, plus record lists and speed
 * text.
 */
package com.DD.dongapp.PagePlayBack.view;

import com.DD.dongapp.Bean.PlayBackData;

import java.util.List;

public interface onRulerDataBack {
    void onDate(long year, long month, long day, long hour, long minute, long second);

    void onBack(List<PlayBackData> backData);

    void onSpeed(String Speed);
}
