/*
 * Holds a list of scene snapshots plus a separate count. Its clone gives the copy its own list of
 * cloned snapshots. This type is used for sceneInfo in DeleteSceneEntity.SceneTemp.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 *情景快照
 */
public class SceneWorkListEntity extends CallResultEntity{

    /**
     * sceneList 情景列表
     */
    private List<SceneWorkEntity> sceneList;
    /**
     * sceneNum 情景数量
     */
    private int sceneNum;
    
    /**
     * Declared to return Object, unlike the other list entities, so callers must cast the result.
     * It returns null if super.clone fails. sceneNum is copied by super.clone and is not
     * recounted.
     */
    @Override
    public Object clone(){
        SceneWorkListEntity di = null;
        try {
            di = (SceneWorkListEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        ArrayList<SceneWorkEntity> list = new ArrayList<SceneWorkEntity>();
        if (null != sceneList && sceneList.size() > 0) {
            for (SceneWorkEntity d : sceneList) {
                SceneWorkEntity obj = d.clone();
                if (null != obj) {
                    list.add((SceneWorkEntity) obj);
                }
            }
        }
        
        // Replaces the list reference copied by super.clone. A null or empty source gives an empty
        // list, and snapshots whose clone returns null are left out.
        di.setSceneList(list);
        return di;
    }
    
    public List<SceneWorkEntity> getSceneList() {
        return sceneList;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneList(List<SceneWorkEntity> sceneList) {
        this.sceneList = sceneList;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }
    
}
