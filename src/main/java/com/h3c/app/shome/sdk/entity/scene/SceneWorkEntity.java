/*
 * Snapshot of one scene with name, id, trigger type and status. Equality and hashing use only
 * sceneId. The other fields are a String and primitives, so a shallow clone gives an independent
 * copy.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 *情景快照
 */
public class SceneWorkEntity extends CallResultEntity{
    /**
     * sceneName 情景名称
     */
    private String sceneName = "";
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
     * sceneName starts as an empty string and the int fields at 0.
     */
    public SceneWorkEntity() {
    }
    
    /**
     * Sets only the id, which is the only field equals and hashCode compare.
     */
    public SceneWorkEntity(int sceneId) {
        this.sceneId = sceneId;
    }
    /**
     * sceneName is shared with the source, which is harmless because Strings cannot change. On
     * failure it logs and returns null.
     */
    @Override
    public SceneWorkEntity clone(){
        SceneWorkEntity entity = null;
        try {
            entity = (SceneWorkEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        return entity;
    }
    /**
     * A different name, status or trigger does not matter: two snapshots with the same sceneId are
     * equal. An entity built with the default constructor equals any other whose id is still 0.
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
        
        SceneWorkEntity other = (SceneWorkEntity) obj;
        if (sceneId != other.sceneId) {
            return false;
        }
        return true;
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
     * Reads only sceneId, so it agrees with equals. For example, sceneId 7 gives 38.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime + sceneId;
        return result;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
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
