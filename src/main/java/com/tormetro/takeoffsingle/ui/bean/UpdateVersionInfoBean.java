/*
 * Holds the version check answer as Strings plus the change lines as an array; nothing here
 * compares versions, parses the size or decides on forcing, all of which is left to the caller.
 */
package com.tormetro.takeoffsingle.ui.bean;

/**
 * The answer of the version check: the newest version, where to get it and what changed.
 */
public class UpdateVersionInfoBean {
	private String status; // "1"有新版本
	private String version; // 如 1.0.2
	private String url; // 下载地址
	private String appSize;
	/**
	 * Text, not a boolean: compare it with equals called on the expected literal.
	 */
	private String isForceUpdata; // 是否强制升级
	private String info;
	/**
	 * infos stays null until setInfos runs, so check it before looping over the change lines.
	 */
	private String[] infos; // 更新内容

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getIsForceUpdata() {
		return isForceUpdata;
	}

	public void setIsForceUpdata(String isForceUpdata) {
		this.isForceUpdata = isForceUpdata;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String[] getInfos() {
		return infos;
	}

	public void setInfos(String[] infos) {
		this.infos = infos;
	}

}
