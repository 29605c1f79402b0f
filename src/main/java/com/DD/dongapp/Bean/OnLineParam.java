/*
 * Holds camera ids as a List, node ids as one string, a status and an int count. Unlike
 * OnLineParams, it is not Serializable and has no toString.
 */
package com.DD.dongapp.Bean;

import java.util.List;

public class OnLineParam {
    private List<String> cameraIdList; //摄像机编号
    private String nodeIdList ;    //节点ID
    private String status ;    //返回状态
    /**
     * A plain int, so it reads 0 until setLine_num is called.
     */
    private int line_num;//在线数量

    /**
     * The list is shared by reference with whoever passed it to the setter.
     */
    public List<String> getCameraIdList() {
        return cameraIdList;
    }

    public void setCameraIdList(List<String> cameraIdList) {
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

    public int getLine_num() {
        return line_num;
    }

    public void setLine_num(int line_num) {
        this.line_num = line_num;
    }
}
