/*
 * Extends the lock password data with the encry value, which can only be set here and has no
 * getter.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

/**
 * 门锁 新建密码的响应，也是分享界面收到的密码；passwd按encry加密
 */
public class DoorLockNewPwdEntity extends DoorLockPwdEntity {

    private int encry;

    public void setEncry(int encry) {
        this.encry = encry;
    }
}
