/*
 * Holds the parameters of a door-lock log query: a port number, a filter time, a start time and
 * start index, and how many records to fetch. Every field is a primitive that defaults to 0 until
 * set, and the class has no logic beyond getters and setters.
 */
package com.h3c.app.shome.sdk.entity.doorlock;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

public class DoorLockLogRequestEntity extends CallResultEntity {
    private int portNum;
    private long filterTime;
    private long startTime;
    private int startIndex;
    /**
     * Read back through getAcccessNum and written through setAccessNum, two accessor names that
     * differ by one letter.
     */
    private int accessNum;

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public long getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(long filterTime) {
        this.filterTime = filterTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getAcccessNum() {
        return accessNum;
    }

    public void setAccessNum(int acccessNum) {
        this.accessNum = acccessNum;
    }
}
