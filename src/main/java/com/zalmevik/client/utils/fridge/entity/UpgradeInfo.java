/*
 * Plain holder for upgrade details that carries no @Table annotation; its size getter divides the
 * stored size by unitSize.
 */
package com.zalmevik.client.utils.fridge.entity;

public class UpgradeInfo {
	/**
	 * 升级版本说明
	 */
	private String versionDes;
	/**
	 * 升级下载路径
	 */
	private String mDownLoadUrl;
	/**
	 * 升级版本号
	 */
	private String mUpgradeVer;
	/**
	 * 升级包总大小
	 */
	private Long mFileSize;
	// 自定义单位
	private int unitSize = 1024 * 1024;
	/**
	 * 是否需要升级
	 */
	private int isNeedUpgrade;

	private String envLanguage;

	public String getmDownLoadUrl() {
		return mDownLoadUrl;
	}

	public void setmDownLoadUrl(String mDownLoadUrl) {
		this.mDownLoadUrl = mDownLoadUrl;
	}

	public String getVersionDes() {
		return versionDes;
	}

	public void setVersionDes(String versionDes) {
		this.versionDes = versionDes;
	}

	public String getmUpgradeVer() {
		return mUpgradeVer;
	}

	public void setmUpgradeVer(String mUpgradeVer) {
		this.mUpgradeVer = mUpgradeVer;
	}

	public Long getmFileSize() {
		// A Long divided by an int gives a truncated long, so 5,767,168 / 1,048,576 returns 5, not
		// 5.5. A null mFileSize throws NullPointerException on unboxing.
		return mFileSize/unitSize;
	}

	public void setmFileSize(Long mFileSize) {
		this.mFileSize = mFileSize;
	}

	public int getIsNeedUpgrade() {
		return isNeedUpgrade;
	}

	public void setIsNeedUpgrade(int isNeedUpgrade) {
		this.isNeedUpgrade = isNeedUpgrade;
	}

	public String getEnvLanguage() {
		return envLanguage;
	}

	public void setEnvLanguage(String envLanguage) {
		this.envLanguage = envLanguage;
	}

}
