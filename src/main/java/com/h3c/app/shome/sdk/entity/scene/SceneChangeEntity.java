/*
 * Records a change to a scene as a change id and a scene id. Equality and hashing use only
 * sceneId, so objects describing changes to the same scene count as duplicates in sets and as the
 * same key in maps.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 *情景变化实体
 */
public class SceneChangeEntity extends CallResultEntity {
    /**
     * changeID 情景变化ID
     */
    private int changeId;
    /**
     * sceneID 情景ID
     */
    private int sceneId;
    

    /**
     * Both fields are primitives, so the shallow super.clone is a full copy. The result is typed
     * Object and is null if cloning failed.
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

    /**
     * changeId is ignored: sceneId 3 with changeId 1 equals sceneId 3 with changeId 2. getClass is
     * compared, so a subclass instance never equals a base instance.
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
        
        SceneChangeEntity other = (SceneChangeEntity) obj;
        if (sceneId != other.sceneId) {
            return false;
        }
        return true;
    }

    
    public int getChangeId() {
        return changeId;
    }


    public int getSceneId() {
        return sceneId;
    }

    
    /**
     * Depends only on sceneId, which keeps it consistent with equals. For example, sceneId 5 gives
     * 31 + 5 = 36.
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

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }
}
