package com.DD.dongapp.Tools.Dao;

/**
 * One camera of the get_carmera.action reply. Field names are the JSON keys; values stay as
 * received.
 */
public class CameraBean implements Comparable<CameraBean> {

    private String cameraId;        //摄像机编号
    private String cameraName;      //摄像机名称
    /**
     * ListSeekActivity compares this as a string with today's date, so it must begin with
     * yyyy-MM-dd.
     */
    private String expired;         //过期时间 yyyy-MM-dd ...
    private int isOnline;           //1 = 在线
    private String transpondIP;     //转发IP
    /**
     * Kept as a string and put into the intent unchanged.
     */
    private String transpondPort;   //转发端口
    private String cameraLatitude;  //纬度
    private String cameraLongitude; //经度

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getExpired() {
        return expired;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getTranspondIP() {
        return transpondIP;
    }

    public String getTranspondPort() {
        return transpondPort;
    }

    public String getCameraLatitude() {
        return cameraLatitude;
    }

    public String getCameraLongitude() {
        return cameraLongitude;
    }

    @Override
    public String toString() {
        return "CameraBean{" +
                "cameraId='" + cameraId + '\'' +
                ", cameraName='" + cameraName + '\'' +
                ", expired='" + expired + '\'' +
                ", isOnline=" + isOnline +
                ", transpondIP='" + transpondIP + '\'' +
                ", transpondPort='" + transpondPort + '\'' +
                ", cameraLatitude='" + cameraLatitude + '\'' +
                ", cameraLongitude='" + cameraLongitude + '\'' +
                '}';
    }

    // Online cameras sort first; cameras with the same status keep their order.
    @Override
    public int compareTo(CameraBean o) {
        // Only isOnline == 1 counts as online, and every other value sorts as offline. The result
        // is -1, 0 or 1, and any two cameras with the same status compare equal.
        return (o.isOnline == 1 ? 1 : 0) - (isOnline == 1 ? 1 : 0);
    }
}
