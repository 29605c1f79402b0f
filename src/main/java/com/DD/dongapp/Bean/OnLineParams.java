/*
 * A Serializable holder for an online-status result: camera ids and node ids, each as a single
 * string, plus a status. OnLineParam keeps the camera ids as a List instead, so moving data
 * between the two requires splitting or joining.
 */
package com.DD.dongapp.Bean;

import java.io.Serializable;

public class OnLineParams implements Serializable {


    /**
     * A single string here, not a list, so callers must split it themselves.
     */
    private String cameraIdList ; //摄像机Id
    private String nodeIdList ;    //节点ID
    private String status ;    //返回状态

    public String getCameraIdList() {
        return cameraIdList;
    }

    public void setCameraIdList(String cameraIdList) {
        this.cameraIdList = cameraIdList;
    }

    public String getNodeIdList() {
        return nodeIdList;
    }

    public void setNodeIdList(String nodeIdList) {
        this.nodeIdList = nodeIdList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and looks the same
     * as the literal text null.
     */
    @Override
    public String toString() {
        return "OnLineParams{" +
                "cameraIdList='" + cameraIdList + '\'' +
                ", nodeIdList='" + nodeIdList + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
