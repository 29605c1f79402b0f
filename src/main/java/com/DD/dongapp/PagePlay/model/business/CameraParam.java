/*
 * Holds video settings with defaults of 1920 by 1080, qp 0, fr 1 and recoder 1, stored and
 * returned without checks.
 */
package com.DD.dongapp.PagePlay.model.business;

public class CameraParam {
	private int width = 1920;
	private int height = 1080;
	private int qp = 0;
	private int fr = 1;
	private int recoder = 1;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getQp() {
		return qp;
	}

	public void setQp(int qp) {
		this.qp = qp;
	}

	public int getFr() {
		return fr;
	}

	public void setFr(int fr) {
		this.fr = fr;
	}

	public int getRecoder() {
		return recoder;
	}

	public void setRecoder(int recoder) {
		this.recoder = recoder;
	}

}
