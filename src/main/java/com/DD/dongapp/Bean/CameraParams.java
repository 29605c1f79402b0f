/*
 * Holds one camera-data response as ten string fields. The list-named fields (ids, latitudes,
 * longitudes, names, expiries, forwarding IPs and ports) are each a single String, plus a node id,
 * a status and a system time. Nothing in this class splits those strings or checks that their
 * entries line up. Carmeras holds the same ten fields but is Serializable.
 */
package com.DD.dongapp.Bean;

public class CameraParams {

	/**
	 * Every field ending in List is one undivided string, so parsing it into entries is left to
	 * whoever reads it.
	 */
	private String cameraIdList;
	private String cameraLatitudeList;
	private String  cameraLongitudeList;


	private String cameraNameList;
	private String expiredList;
	/**
	 * This field is singular, unlike the list fields, so one object refers to one node.
	 */
	private String  nodeId;
	private String status;
	private String sysTime;
	private String transpondIPList;
	private String transpondPortList;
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
	/**
	 * Prints the fields in declaration order with each value in single quotes; a null field
	 * appears as the text null inside the quotes.
	 */
	@Override
	public String toString() {
		return "CameraParams{" +
				"cameraIdList='" + cameraIdList + '\'' +
				", cameraLatitudeList='" + cameraLatitudeList + '\'' +
				", cameraLongitudeList='" + cameraLongitudeList + '\'' +
				", cameraNameList='" + cameraNameList + '\'' +
				", expiredList='" + expiredList + '\'' +
				", nodeId='" + nodeId + '\'' +
				", status='" + status + '\'' +
				", sysTime='" + sysTime + '\'' +
				", transpondIPList='" + transpondIPList + '\'' +
				", transpondPortList='" + transpondPortList + '\'' +
				'}';
	}
}
