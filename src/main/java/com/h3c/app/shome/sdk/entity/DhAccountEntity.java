/*
 * Write-only holder for a Dh account request: username, password and a commandType of 1 or 2 are
 * filled through setters, and no getter exists.
 */
package com.h3c.app.shome.sdk.entity;

/**
 * 大华账号设置请求实体，作为command发给中枢
 */
public class DhAccountEntity extends CallResultEntity {

    private String username;

    private String password;

    /**
     * 1-新增账号，2-修改密码
     */
    private int commandType;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }
}
