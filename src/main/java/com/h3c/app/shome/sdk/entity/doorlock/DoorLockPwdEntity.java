/*
 * Describes one door-lock password: its id, a validity window given by start and end times, the
 * password text and a note. Equality and hashing use passwdId alone, so entries with the same id
 * collapse to one in sets or maps. clone returns a new instance carrying these five fields.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/**
 * 门锁 密码属性
 */
public class DoorLockPwdEntity extends CallResultEntity {
    private int passwdId;

    public int getPasswdId() {
        return passwdId;
    }

    public void setPasswdId(int passwdId) {
        this.passwdId = passwdId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private long startTime;
    private long endTime;
    private String passwd;
    private String note;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoorLockPwdEntity that = (DoorLockPwdEntity) o;

        // Only passwdId is compared, so two entries with id 3 but different passwords or time
        // windows are equal.
        return (passwdId == that.passwdId);

    }

    @Override
    public int hashCode() {
        // Returns passwdId unchanged to stay consistent with equals.
        return passwdId;
    }

    /**
     * Builds the copy through the implicit no-arg constructor, so only the five fields set below
     * carry over.
     */
    @Override
    public DoorLockPwdEntity clone() {
        DoorLockPwdEntity pwdEntity = new DoorLockPwdEntity();
        pwdEntity.passwdId = this.passwdId;
        pwdEntity.startTime = this.startTime;
        pwdEntity.endTime = this.endTime;
        // Sharing the passwd and note references is safe to copy this way because Strings are
        // immutable.
        pwdEntity.passwd = this.passwd;
        pwdEntity.note = this.note;
        return pwdEntity;
    }
}
