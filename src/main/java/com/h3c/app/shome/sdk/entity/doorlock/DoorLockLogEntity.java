/*
 * Holds one door-lock log record, either an unlock log or an alarm log, as a mutable bean that
 * extends CallResultEntity. Identity rests on logIndex alone: equals compares it and hashCode
 * returns it, so two records with the same index count as equal even when every other field
 * differs. clone builds a new instance carrying the same nine fields. The three nested enums pair
 * a display name with an int code for open type, user type and alarm type, while the entity itself
 * stores those values as plain ints.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/**
 * 门锁 开锁日志或报警日志
 */
public class DoorLockLogEntity extends CallResultEntity {
    //公共字段
    private long timeStamp;
    /**
     * The only field used by equals and hashCode, so it acts as the record's key in sets and maps.
     */
    private int logIndex; //日志的索引号


    //开锁日志字段
    private int userType;
    private int userNum;
    private String userName;
    private int openType;

    public long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    public int getLogIndex() {
        return logIndex;
    }
    public void setLogIndex(int logIndex) {
        this.logIndex = logIndex;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }
    /**
     * Sets only logIndex and leaves the other fields at 0 or null; because equality uses logIndex
     * alone, such an instance equals any fully filled record with the same index.
     */
    public DoorLockLogEntity(int logIndex) {
        this.logIndex = logIndex;
    }
    private int dynaPasswdId;

    public int getDynaPasswdId() {
        return dynaPasswdId;
    }

    public void setDynaPasswdId(int dynaPasswdId) {
        this.dynaPasswdId = dynaPasswdId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    private int warningType;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private  String note;

    public DoorLockLogEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoorLockLogEntity that = (DoorLockLogEntity) o;

        // Timestamp, user, open type, warning type and note are ignored here, so records with
        // logIndex 5 but different timeStamp values are equal.
        return (logIndex == that.logIndex);

    }

    @Override
    public int hashCode() {
        // Returns the index itself, which keeps it consistent with equals: logIndex 5 always
        // hashes to 5.
        return logIndex;
    }

    /**
     * Builds the copy through the no-arg constructor instead of super.clone(), so no
     * CloneNotSupportedException can arise and only the nine fields assigned below carry over.
     */
    @Override
    public DoorLockLogEntity clone() {
        DoorLockLogEntity openLog = new DoorLockLogEntity();
        openLog.timeStamp = this.timeStamp;
        openLog.logIndex = this.logIndex;
        openLog.userType = this.userType;
        openLog.userNum = this.userNum;
        // Strings are immutable, so sharing the userName and note references is enough for an
        // independent copy.
        openLog.userName = this.userName;
        openLog.openType = this.openType;
        openLog.dynaPasswdId = this.dynaPasswdId;
        openLog.warningType = this.warningType;
        openLog.note = this.note;
        return openLog;
    }

    //开锁日志的枚举
    public enum OpenTypeEnum {
        /**
         * Each constant pairs a display name with an int code counting up from 0x01; the entity
         * stores only the int, so callers convert through getIndex.
         */
        FINGERPRINT("指纹开锁", 0x01),
        PASSWORD("密码开锁", 0x02),
        CARD("卡开锁", 0x03),
        REMOTEOPEN("远程开锁", 0x04);

        private String name;
        private int index;

        private OpenTypeEnum(String name, int index) {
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
    //用户类型的枚举
    public enum UserTypeEnum {
        /**
         * Codes run from 0x01 to 0x05 in the same name-plus-code pattern as OpenTypeEnum.
         */
        ADMIN("管理员用户", 0x01),
        COMMON("普通用户", 0x02),
        TEMPORARY("临时用户", 0x03),
        HIJACK("劫持用户", 0x04),
        REMOTEUSER("远程用户", 0x05);

        private String name;
        private int index;

        private UserTypeEnum(String name, int index) {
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
    //报警日志枚举
    public enum AlarmTypeEnum {
        /**
         * Alarm codes run from 0x01 to 0x06 and describe alarm records, which the entity holds as
         * a plain int in warningType.
         */
        LOWELECTRICITY("电量低", 0x01),
        ABDUCTION("劫持", 0x02),
        PRYLOCK("防撬", 0x03),
        SYSTEMLOCKED("系统锁定", 0x04),
        SYSTEMUNLOCK("系统解锁", 0x05),
        FALSELOCK("假锁", 0x06);

        private String name;
        private int index;

        private AlarmTypeEnum(String name, int index) {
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
