/*
 * Result of an app version check, extending the SDK's CallResultEntity with the latest version
 * string, download address, apk name, release notes, a message code and an id. The fields have
 * package access, so classes in this package can read them directly without the accessors.
 */
package com.h3c.smarthome.app.data.entity;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

public class NewVersionEntity extends CallResultEntity {
    //主键
    int id;
	// 最新版本号
	String appBestVer;

	// 新版本地址
	String verURL;

	// Apk名称
	String apkName;

	// 更新说明
	String releaseNotes;

    //消息码
    int msgCode;

	public NewVersionEntity() {
		super();
	}

	/**
	 * With this constructor apkName stays null, and msgCode and id stay 0, until their setters are
	 * called.
	 */
	public NewVersionEntity(String appBestVer, String verURL,
			String releaseNotes) {
		super();
		this.appBestVer = appBestVer;
		this.verURL = verURL;
		this.releaseNotes = releaseNotes;
	}

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public String getAppBestVer() {
        return appBestVer;
    }

    public void setAppBestVer(String appBestVer) {
        this.appBestVer = appBestVer;
    }

    public String getVerURL() {
        return verURL;
    }

    public void setVerURL(String verURL) {
        this.verURL = verURL;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
}
