/*
 * A Serializable holder for the same ten string fields as CameraParams: camera ids, latitudes,
 * longitudes, names, expiries, forwarding IPs and ports, plus node id, status and system time. The
 * fields are declared in three groups, some below their accessors; Java allows this and it does
 * not change behaviour. toString prints every field in a bracketed name=value format.
 */
package com.DD.dongapp.Bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the runtime computes one from the class structure, and
 * adding or renaming fields breaks the reading of previously serialized instances.
 */
public class Carmeras  implements Serializable{

	private String cameraIdList;
	private String cameraLatitudeList;
	private String  cameraLongitudeList;
	private String cameraNameList;
	private String expiredList;

	public String getCameraIdList() {
		return cameraIdList;
	}
	public void setCameraIdList(String cameraIdList) {
		this.cameraIdList = cameraIdList;
	}

	public String getCameraLatitudeList() {
		return cameraLatitudeList;
	}
	public void setCameraLatitudeList(String cameraLatitudeList) {
		this.cameraLatitudeList = cameraLatitudeList;
	}

	public String getCameraLongitudeList() {
		return cameraLongitudeList;
	}
	public void setCameraLongitudeList(String cameraLongitudeList) {
		this.cameraLongitudeList = cameraLongitudeList;
	}
	public String getCameraNameList() {
		return cameraNameList;
	}
	public void setCameraNameList(String cameraNameList) {
		this.cameraNameList = cameraNameList;
	}
	public String getExpiredList() {
		return expiredList;
	}
	public void setExpiredList(String expiredList) {
		this.expiredList = expiredList;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * These fields are declared after their accessors; any new field should also be added to
	 * toString.
	 */
	private String  nodeId;
	private String status;
	private String sysTime;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSysTime() {
		return sysTime;
	}
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	public String getTranspondIPList() {
		return transpondIPList;
	}
	public void setTranspondIPList(String transpondIPList) {
		this.transpondIPList = transpondIPList;
	}
	public String getTranspondPortList() {
		return transpondPortList;
	}
	public void setTranspondPortList(String transpondPortList) {
		this.transpondPortList = transpondPortList;
	}
	private String transpondIPList;
	private String transpondPortList;
	@Override
	public String toString() {
		// Values are not quoted, so a null field and the text null print the same way.
		return "Carmeras [cameraIdList=" + cameraIdList + ", cameraLatitudeList=" + cameraLatitudeList
				+ ", cameraLongitudeList=" + cameraLongitudeList + ", cameraNameList=" + cameraNameList
				+ ", expiredList=" + expiredList + ", nodeId=" + nodeId + ", status=" + status + ", sysTime=" + sysTime
				+ ", transpondIPList=" + transpondIPList + ", transpondPortList=" + transpondPortList + "]";
	}


}
