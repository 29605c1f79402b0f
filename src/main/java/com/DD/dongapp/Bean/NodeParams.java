/*
 * A Serializable holder for node-list response fields. It stores camera counts, camera versions,
 * node ids and node names, each as one String, plus a status string. None of these strings is
 * parsed here.
 */
package com.DD.dongapp.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed serial identity.
 */
public class NodeParams implements Serializable{

	private String cameraCountList;
	private String cameraVersionList;
	private String nodeIdList;
	private String nodeNameList;
	private String status;

	/**
	 * Camera counts arrive here as text, unlike NodeBean's int cameraCount, so they must be parsed
	 * before use.
	 */
	public String getCameraCountList() {
		return cameraCountList;
	}
	public void setCameraCountList(String cameraCountList) {
		this.cameraCountList = cameraCountList;
	}

	public String getCameraVersionList() {
		return cameraVersionList;
	}
	public void setCameraVersionList(String cameraVersionList) {
		this.cameraVersionList = cameraVersionList;
	}
	public String getNodeIdList() {
		return nodeIdList;
	}
	public void setNodeIdList(String nodeIdList) {
		this.nodeIdList = nodeIdList;
	}
	public String getNodeNameList() {
		return nodeNameList;
	}
	public void setNodeNameList(String nodeNameList) {
		this.nodeNameList = nodeNameList;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return "NodeParams [cameraCountList=" + cameraCountList + ", cameraVersionList=" + cameraVersionList
				+ ", nodeIdList=" + nodeIdList + ", nodeNameList=" + nodeNameList + ", status=" + status + "]";
	}

}
