/*
 * Holds one camera's name, id, coordinates, forwarding IP and port, and expiry, all as strings,
 * plus a boolean online flag. The single constructor sets all eight fields at once, and setters
 * can replace any of them later. Ordering uses only the online flag, so sorting a list groups
 * online cameras ahead of offline ones. NodeBean keeps lists of these objects.
 */
package com.DD.dongapp.Bean;

public class CameraBean implements Comparable<CameraBean>{
    private String cameraName; //摄像机名称
    private String cameraId; //摄像机编号
    /**
     * The coordinates are kept as text and never parsed here, so the values are stored exactly as
     * given.
     */
    private String cameraLatitude; //纬度
    private String cameraLongitude; //经度
    private String transpondIp;      //转发IP
    private String transpondPort;    //转发端口
    private String cameraExpired;    //过期
    /**
     * This flag is read through isOnline() and written through setOnline(), and it is the only key
     * used by compareTo.
     */
    private boolean isOnline; //是否在线

    /**
     * There is no no-arg constructor, so every instance must be built with all eight values.
     */
    public CameraBean(String cameraName, String cameraId, String cameraLatitude, String cameraLongitude, String transpondIp, String transpondPort, String cameraExpired, boolean isOnline) {
        this.cameraName = cameraName;
        this.cameraId = cameraId;
        this.cameraLatitude = cameraLatitude;
        this.cameraLongitude = cameraLongitude;
        this.transpondIp = transpondIp;
        this.transpondPort = transpondPort;
        this.cameraExpired = cameraExpired;
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, so unset fields are still
        // visible in logs.
        return "CameraBean{" +
                "cameraName='" + cameraName + '\'' +
                ", cameraId='" + cameraId + '\'' +
                ", cameraLatitude='" + cameraLatitude + '\'' +
                ", cameraLongitude='" + cameraLongitude + '\'' +
                ", transpondIp='" + transpondIp + '\'' +
                ", transpondPort='" + transpondPort + '\'' +
                ", cameraExpired='" + cameraExpired + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraLatitude() {
        return cameraLatitude;
    }

    public void setCameraLatitude(String cameraLatitude) {
        this.cameraLatitude = cameraLatitude;
    }

    public String getCameraLongitude() {
        return cameraLongitude;
    }

    public void setCameraLongitude(String cameraLongitude) {
        this.cameraLongitude = cameraLongitude;
    }

    public String getTranspondIp() {
        return transpondIp;
    }

    public void setTranspondIp(String transpondIp) {
        this.transpondIp = transpondIp;
    }

    public String getTranspondPort() {
        return transpondPort;
    }

    public void setTranspondPort(String transpondPort) {
        this.transpondPort = transpondPort;
    }

    public String getCameraExpired() {
        return cameraExpired;
    }

    public void setCameraExpired(String cameraExpired) {
        this.cameraExpired = cameraExpired;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * The arguments are swapped (o first) to reverse Boolean.compare's false-before-true order.
     * Because status is the only key, a stable sort keeps the earlier order within each group.
     */
    @Override
    public int compareTo(CameraBean o) {
        // Online cameras sort first; cameras with the same status compare equal.
        return Boolean.compare(o.isOnline(), isOnline());
    }
}
