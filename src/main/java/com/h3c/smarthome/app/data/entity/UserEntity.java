/*
 * Plain row pairing a user name and password with the bound gateway's serial; after the
 * no-argument constructor every field is null until its setter is called, so the object is only
 * complete once all three are set.
 */
package com.h3c.smarthome.app.data.entity;

/**
 * A cloud user. As a KJDB row it ties the user to one gateway (gwSn); AppUtil.getLastLoginUser
 * also builds one from the last login the SDK stored.
 */
public class UserEntity {

    //主键
    private int id;

    private String userName;

    private String userPassword;

    /** 用户绑定的网关序列号 */
    private String gwSn;

    public UserEntity() {
        super();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setGwSn(String gwSn) {
        this.gwSn = gwSn;
    }
}
