/*
 * Wraps the result of a password list query: a count, an encryption type code and the list of
 * DoorLockPwdEntity entries. The nested enum pairs a display name with that code.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

import java.util.List;

/**
 * 门锁 密码列表查询
 */
public class DoorLockPwdListEntity extends CallResultEntity {

    public int getInfoNum() {
        return infoNum;
    }

    public void setInfoNum(int infoNum) {
        this.infoNum = infoNum;
    }

    public int getEncry() {
        return encry;
    }

    public void setEncry(int encry) {
        this.encry = encry;
    }

    public List<DoorLockPwdEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<DoorLockPwdEntity> infoList) {
        this.infoList = infoList;
    }

    private int infoNum;
    /**
     * Holds the code that EncryTypeEnum exposes through getIndex, stored as a plain int.
     */
    private int encry;
    private List<DoorLockPwdEntity> infoList;

    public enum EncryTypeEnum {
        /**
         * The only constant; its code 0x01 is what encry holds for this type.
         */
        AES("aes加密", 0x01);

        private String name;
        private int index;

        private EncryTypeEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

}
