/*
 * Summary of one scene in a scene list: name, picture name, id, trigger type, status, change id
 * and two task counts. Identity rests on sceneId alone, because both equals and hashCode read only
 * that field. A plain shallow clone is a full copy because the other fields are immutable Strings
 * or primitives.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 *情景列表实体
 */
public class SceneSummaryEntity extends CallResultEntity{
    /**
     * sceneName 情景名称
     */
    private String sceneName = "";
    /**
     * pictureName 情景图片名称
     */
    private String pictureName = "";
    /**
     * sceneID 情景ID
     */
    private int sceneId;
    /**
     * startCondition 情景触发方式
     */
    private int startCondition;
    /**
     * sceneStatus 情景状态
     */
    private int sceneStatus;
    /**
     * changeID 情景改变ID
     */
    private int changeId;
    /**
     * missionDeviceNum 情景下设备执行任务数量
     */
    private int missionDeviceNum;
    /**
     * missionSceneNum 情景下情景任务数量
     */
    private int missionSceneNum;
    

    /**
     * The name fields start as empty strings rather than null, and every int field starts at 0.
     */
    public SceneSummaryEntity() {
    }
    
    /**
     * Builds an entity carrying only an id, which is enough for equals, hashCode and list lookups
     * such as contains or indexOf.
     */
    public SceneSummaryEntity(int sceneId) {
        this.sceneId = sceneId;
    }
    
    /**
     * sceneId stays 0, so any two entities built this way are equal regardless of name or picture
     * until setSceneId is called.
     */
    public SceneSummaryEntity(String name ,String pictname) {
            this.sceneName = name;
            this.pictureName = pictname;
    }

    /**
     * The String fields are shared with the source, which is harmless because Strings cannot
     * change. On failure it logs and returns null.
     */
    @Override
    public SceneSummaryEntity clone(){
        SceneSummaryEntity entity = null;
        try {
            entity = (SceneSummaryEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        return entity;
    }
    /**
     * Only sceneId is compared. Entities with the same id but different names, status or counts
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        SceneSummaryEntity other = (SceneSummaryEntity) obj;
        if (sceneId != other.sceneId) {
            return false;
        }
        return true;
    }

    public int getChangeId() {
        return changeId;
    }
    

    public int getMissionDeviceNum() {
        return missionDeviceNum;
    }

    public int getMissionSceneNum() {
        return missionSceneNum;
    }

    public String getPictureName() {
        return pictureName;
    }
    public int getSceneId() {
        return sceneId;
    }
    public String getSceneName() {
        return sceneName;
    }
    
    public int getSceneStatus() {
        return sceneStatus;
    }

    public int getStartCondition() {
        return startCondition;
    }

    /**
     * Uses only sceneId, matching equals. For example, sceneId 0 hashes to 31 and sceneId 12 to
     * 43.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime + sceneId;
        return result;
    }

    public void setChangeId(int changeId) {
        this.changeId = changeId;
    }

    public void setMissionDeviceNum(int missionDeviceNum) {
        this.missionDeviceNum = missionDeviceNum;
    }

    public void setMissionSceneNum(int missionSceneNum) {
        this.missionSceneNum = missionSceneNum;
    }

    /**
     * Accepts null, which replaces the empty-string default, so getPictureName can then return
     * null. setSceneName behaves the same way.
     */
    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
    
    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public void setStartCondition(int startCondition) {
        this.startCondition = startCondition;
    }

}
