/*
 * Describes one node: its id, name and online flag, a count of online cameras, a total camera
 * count, and a list of CameraBean entries. The constructor sets only the id, the name and the
 * flag. Until setters run, the counts are 0 and the list is null. The counts are stored on their
 * own and are never derived from the list, so keeping them consistent is up to the caller.
 */
package com.DD.dongapp.Bean;

import java.util.List;

public class NodeBean implements Comparable<NodeBean>{

    private String nodeId; //节点ID
    private String nodeName; //节点名
    private boolean isOnline; //是否在线
    private int onlineNum; //在线数量
    private int cameraCount; //摄像机数量
    /**
     * The list is held by reference: the getter returns it and the setter stores it without
     * copying. toString prints each element through CameraBean's toString.
     */
    private List<CameraBean> cameraList; //摄像机列表

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    /**
     * The counts and the camera list are not parameters here and must be set afterwards.
     */
    public NodeBean(String nodeId, String nodeName, boolean isOnline) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        // If no list has been set, the output shows cameraList=null.
        return "NodeBean{" +
                "nodeId='" + nodeId + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", isOnline=" + isOnline +
                ", onlineNum=" + onlineNum +
                ", cameraCount=" + cameraCount +
                ", cameraList=" + cameraList +
                '}';
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public List<CameraBean> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<CameraBean> cameraList) {
        this.cameraList = cameraList;
    }

    @Override
    public int compareTo(NodeBean o) {
        // Same ordering rule as CameraBean: online nodes sort first, equal status compares equal.
        return Boolean.compare(o.isOnline(), isOnline());
    }
}
