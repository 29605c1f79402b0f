/*
 * Mutable record of a camera entry: numeric id, camera id, name, an int online state, expiry,
 * node, forwarding port and IP, user, collect status, a byte array, system time, total flow,
 * nodeline and a boolean flag. Three constructors fill different subsets of these fields. Any
 * field a constructor skips keeps its Java default: 0 for the ints, null for the strings and the
 * array, and false for the boolean.
 */
package com.DD.dongapp.Bean;

public class CameraList {
	private int id;
	private String camerald;
	private String camerName;
	/**
	 * Online state is an int here, unlike the boolean in CameraBean, so callers moving data
	 * between the two must convert it.
	 */
	private int isOnline;
	private String expired;
	private String nodeId;
	private String transpondPort;
	private String transpondIP;
	private String userId;
	private String collectStatus;
	/**
	 * This holds raw bytes. The getter and setter pass the same array reference, so a change made
	 * through either one is seen by both.
	 */
	private byte[] lastImagePath;
	private String sysTime;
	private String totalFlow;
	private String nodeline;
	/**
	 * No constructor sets this field; it starts as false and changes only through setIs.
	 */
	private boolean is;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCamerald() {
		return camerald;
	}
	public void setCamerald(String camerald) {
		this.camerald = camerald;
	}
	public String getCamerName() {
		return camerName;
	}
	public void setCamerName(String camerName) {
		this.camerName = camerName;
	}
	public int getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
	public String getExpired() {
		return expired;
	}
	public void setExpired(String expired) {
		this.expired = expired;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getTranspondPort() {
		return transpondPort;
	}
	public void setTranspondPort(String transpondPort) {
		this.transpondPort = transpondPort;
	}
	public String getTranspondIP() {
		return transpondIP;
	}
	public void setTranspondIP(String transpondIP) {
		this.transpondIP = transpondIP;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCollectStatus() {
		return collectStatus;
	}
	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}
	public byte[] getLastImagePath() {
		return lastImagePath;
	}
	public void setLastImagePath(byte[] lastImagePath) {
		this.lastImagePath = lastImagePath;
	}
	/**
	 * Sets every field except totalFlow, sysTime, nodeline and is, which keep their defaults.
	 */
	public CameraList(int id, String camerald, String camerName, int isOnline, String expired, String nodeId,
					  String transpondPort, String transpondIP, String userId, String collectStatus,
					  byte[] lastImagePath) {
		super();
		this.id = id;
		this.camerald = camerald;
		this.camerName = camerName;
		this.isOnline = isOnline;
		this.expired = expired;
		this.nodeId = nodeId;
		this.transpondPort = transpondPort;
		this.transpondIP = transpondIP;
		this.userId = userId;
		this.collectStatus = collectStatus;
		this.lastImagePath = lastImagePath;
	}

	/**
	 * Leaves id at 0 and sysTime and nodeline at null; totalFlow is the last argument.
	 */
	public CameraList(String camerald, String camerName, int isOnline, String expired, String nodeId, String transpondPort,
					  String transpondIP, String userId, String collectStatus, byte[] lastImagePath, String totalFlow) {
		super();
		this.camerald = camerald;
		this.camerName = camerName;
		this.isOnline = isOnline;
		this.expired = expired;
		this.nodeId = nodeId;
		this.transpondPort = transpondPort;
		this.transpondIP = transpondIP;
		this.userId = userId;
		this.collectStatus = collectStatus;
		this.lastImagePath = lastImagePath;
		this.totalFlow = totalFlow;
	}

	/**
	 * All fields start at their defaults, so the caller must fill them in through the setters.
	 */
	public CameraList() {
		super();
	}
	/**
	 * The argument order differs from the other constructors: nodeline comes third, before
	 * isOnline, and sysTime comes before totalFlow at the end. This constructor leaves id at 0.
	 */
	public CameraList(String camerald, String camerName, String nodeline
					, int isOnline, String expired, String nodeId, String transpondPort,
					  String transpondIP, String userId, String collectStatus, byte[] lastImagePath
					  , String sysTime, String totalFlow) {
		super();
		this.camerald = camerald;
		this.camerName = camerName;
		this.nodeline = nodeline;
		this.isOnline = isOnline;
		this.expired = expired;
		this.nodeId = nodeId;
		this.transpondPort = transpondPort;
		this.transpondIP = transpondIP;
		this.userId = userId;
		this.collectStatus = collectStatus;
		this.lastImagePath = lastImagePath;
		this.sysTime = sysTime;
		this.totalFlow = totalFlow;
	}
	public String getTotalFlow() {
		return totalFlow;
	}
	public void setTotalFlow(String totalFlow) {
		this.totalFlow = totalFlow;
	}
	public String getSysTime() {
		return sysTime;
	}
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	public String getNodeline() {
		return nodeline;
	}
	public void setNodeline(String nodeline) {
		this.nodeline = nodeline;
	}
	/**
	 * getIs and setIs are the only way to read or write this flag.
	 */
	public boolean getIs() {
		return is;
	}
	public void setIs(boolean is) {
		this.is = is;
	}

}
