/*
 * Holds a scene's timed trigger as an hour, a minute and a week bit mask, with getters, setters
 * and a clone. The no-argument constructor keeps week at its field default of one set bit, while
 * the three-argument one replaces it.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 *情景定时条件实体
 */
public class SceneTimeConditionEntity extends CallResultEntity{
    /**
     * hour 时
     */
    private int hour;
    /**
     * minute 分
     */
    private int minute;
    /**
     * week 星期，每位一天
     */
    private int week = 0x01;

    /**
     * Hour and minute stay 0 and week stays 0x01.
     */
    public SceneTimeConditionEntity() {
    }

    public SceneTimeConditionEntity(int hour, int minute, int week) {
        this.hour = hour;
        this.minute = minute;
        this.week = week;
    }

    /**
     * All fields are ints, so a field copy is complete. Returns null if cloning fails.
     */
    @Override
    public SceneTimeConditionEntity clone(){
        try {
            // super.clone() returns Object, hence the cast; the copy shares no mutable state.
            return (SceneTimeConditionEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Only logged at debug level, so every caller of clone must handle the null result.
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getWeek() {
        return week;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Any int is stored as given; each set bit stands for one day.
     */
    public void setWeek(int week) {
        this.week = week;
    }
}
