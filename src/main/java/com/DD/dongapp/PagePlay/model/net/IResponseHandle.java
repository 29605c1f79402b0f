/*
 * Callback contract for handing a caller task results, errors, speed text and a list of
 * PlayBackData.
 */
package com.DD.dongapp.PagePlay.model.net;

import com.DD.dongapp.Bean.PlayBackData;

import java.util.List;

public interface IResponseHandle {
    public void onResponse(int taskID, int responseCode, Object responseParams);

    public void onError(String error);

    public void onSpeedBack(String speed);

    public void onRulerDataCallBack(List<PlayBackData> rulerList);

}
