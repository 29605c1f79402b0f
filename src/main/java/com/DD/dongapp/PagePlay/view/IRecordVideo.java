/*
 * Callback interface for starting and stopping video recording.
 */
package com.DD.dongapp.PagePlay.view;

public interface IRecordVideo {
    /**
     * 停止录像
     */
    void onStopRecord();

    /**
     * 开始录像
     */
    void onStartRecord();

}
