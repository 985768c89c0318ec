/*
 * Response entity for a query of scheduled scene timers: it holds a list of timer entries (hour,
 * minute, sceneId, week) and a count field. Callers fill it through the setters. The clone method
 * builds a new list and copies each entry into it, so changes to the clone's list do not reach the
 * source. timerNum is set separately from the list and is never checked against its size.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 *查询定时任务响应实体
 */
public class AllSceneTimeConditionEntity extends CallResultEntity{
    /**
     * timerList 查询结果
     */
    private List<SceneTimeCondition> timerList;
    /**
     * timerNum 查询数量
     */
    private int timerNum;
    
    /**
     * Deep copy: super.clone copies timerNum, then timerList is replaced with a fresh list of
     * cloned entries. If super.clone throws because the hierarchy is not Cloneable, the failure is
     * logged and null is returned.
     */
    @Override
    public AllSceneTimeConditionEntity clone(){
        AllSceneTimeConditionEntity allStcEnty = null;
        try {
            allStcEnty = (AllSceneTimeConditionEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        // The list is created even when the source list is null or empty, so a successful clone
        // always has a non-null timerList. timerNum is copied as is and is not recounted.
        allStcEnty.timerList = new ArrayList<AllSceneTimeConditionEntity.SceneTimeCondition>();
        if (null != timerList && timerList.size() > 0) {
            for (SceneTimeCondition d : timerList) {
                // An entry whose clone fails returns null and is left out, so the clone can hold
                // fewer entries than the source.
                Object obj = d.clone();
                if (null != obj) {
                    allStcEnty.timerList.add((SceneTimeCondition) obj);
                }
            }
        }
        return allStcEnty;
    }

    /**
     * Non-static inner class, so each entry is tied to an enclosing AllSceneTimeConditionEntity
     * instance. super.clone copies that hidden enclosing reference along with the fields.
     */
    public class SceneTimeCondition implements Cloneable{
        /**
         * hour 时
         */
        private int hour;
        /**
         * minute 分
         */
        private int minute;
        /**
         * sceneId 情景id
         */
        private int sceneId;
        /**
         * week 星期
         */
        private int week = 0x01;
        
        /**
         * Shallow copy is enough here because all four fields are primitives. On failure it logs
         * and returns null, which the outer clone skips.
         */
        @Override
        public Object clone(){
            Object o = null;
            try {
                o = super.clone();
            } catch (CloneNotSupportedException e) {
                SDKKJLoger.debug(getClass() + " clone exception!");
            }
            return o;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getSceneId() {
            return sceneId;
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

        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }

        public void setWeek(int week) {
            this.week = week;
        }

    }

    public List<SceneTimeCondition> getTimerList() {
        return timerList;
    }

    public int getTimerNum() {
        return timerNum;
    }

    public void setTimerList(List<SceneTimeCondition> timerList) {
        this.timerList = timerList;
    }

    public void setTimerNum(int timerNum) {
        this.timerNum = timerNum;
    }

}
