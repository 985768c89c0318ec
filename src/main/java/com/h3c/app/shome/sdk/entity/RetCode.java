/*
 * Response holder with a single int result code, read through its getter; it stays 0 until filled.
 */
package com.h3c.app.shome.sdk.entity;

/**
 * 请求结果码实体，只解析响应中的retCode（取值见RetCodeEnum）
 */
public class RetCode extends CallResultEntity {

    private int retCode;

    public int getRetCode() {
        return retCode;
    }
}
