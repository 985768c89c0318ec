/*
 * Carries one page of door-lock log records returned by a query. It also holds a record count and
 * an end flag stored as an int, plus the timestamp and index of the log that follows this page.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

import java.util.List;

/**
 * 开关锁查询的返回实体类list
 */
public class DoorLockLogListEntity extends CallResultEntity {
    public List<DoorLockLogEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<DoorLockLogEntity> infoList) {
        this.infoList = infoList;
    }

    public int getInfoNum() {
        return infoNum;
    }

    public void setInfoNum(int infoNum) {
        this.infoNum = infoNum;
    }

    public int getIsEnd() {
        return isEnd;
    }

    /**
     * True only when the stored flag is exactly 1; 0 or any other value reads as not ended, while
     * getIsEnd exposes the raw int.
     */
    public boolean isEnd() {
        return isEnd == 1;
    }

    /**
     * Takes the raw int flag rather than a boolean, so callers pass 1 to mark the last page.
     */
    public void setEnd(int end) {
        isEnd = end;
    }

    public long getNextLogTimeStamp() {
        return nextLogTimeStamp;
    }

    public void setNextLogTimeStamp(long nextLogTimeStamp) {
        this.nextLogTimeStamp = nextLogTimeStamp;
    }

    public int getNextLogIndex() {
        return nextLogIndex;
    }

    public void setNextLogIndex(int nextLogIndex) {
        this.nextLogIndex = nextLogIndex;
    }

    private List<DoorLockLogEntity> infoList;
    private int infoNum;
    private int isEnd;
    private long nextLogTimeStamp;
    private int nextLogIndex;

}
