/*
 * Carries the md5 string of a door-lock upgrade file, or an error message, as the result of asking
 * for that checksum.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/**
 * 门锁 升级获取升级文件md5返回实体
 */
public class VersionMD5Entity extends CallResultEntity {

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Package-private rather than private, so classes in the same package can read or set them
     * directly.
     */
    String md5;
    String errorMsg;

    public VersionMD5Entity() {
    }

    public VersionMD5Entity(String md5, String errorMsg) {
        this.md5 = md5;
        this.errorMsg = errorMsg;
    }

}
