/*
 * Plain holder whose fields are all strings. Implementing Serializable lets a whole instance be
 * put into an Intent and read back on the other side.
 */
package com.DD.dongapp.Bean;

import java.io.Serializable;

/**
 * A device found by the UDP search; passed to AddEquipmentActivity as the "camera" extra.
 */
public class CamParam implements Serializable {

    private String mac;
    private String deviceName; //设备名
    private String cameraNum;  //摄像头数量
    private String ip;
    private String deviceType; //设备类型

    /**
     * This no-argument form leaves every field null until its setter runs.
     */
    public CamParam() {
    }

    /**
     * The arguments come in field order. All of them are String, so swapping two still compiles.
     */
    public CamParam(String mac, String deviceName, String cameraNum, String ip, String deviceType) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.cameraNum = cameraNum;
        this.ip = ip;
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The count is kept as text, so a caller that needs a number must parse it.
     */
    public String getCameraNum() {
        return cameraNum;
    }

    public void setCameraNum(String cameraNum) {
        this.cameraNum = cameraNum;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Lists every field quoted, for logging; a null field prints as null.
        return "CamParam{" +
                "mac='" + mac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", cameraNum='" + cameraNum + '\'' +
                ", ip='" + ip + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
