package com.DD.dongapp.Tools.Dao;

import java.util.List;

/**
 * Reply of get_carmera.action for one node; only result is read.
 */
public class GetCameraListBean {

    /**
     * This is the JSON key result. ListSeekActivity searches every node's list and does not check
     * for null.
     */
    private List<CameraBean> result; // 摄像机列表

    public List<CameraBean> getResult() {
        return result;
    }
}
