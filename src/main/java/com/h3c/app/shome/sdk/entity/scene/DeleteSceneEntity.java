/*
 * Response entity for deleting scenes: it holds a count and a list of SceneTemp entries. Each
 * entry carries a scene id, a timer entity and a scene snapshot. The outer clone gives the copy
 * its own list of cloned SceneTemp entries. Each SceneTemp clone still points at the same timer
 * and snapshot objects as its source. sceneNum is stored separately and is never derived from the
 * list.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 *删除情景相应实体
 */
public class DeleteSceneEntity extends CallResultEntity{
    /**
     * Static nested class, so entries can be created without an enclosing DeleteSceneEntity, for
     * example new SceneTemp(id) when building a request list.
     */
    public static class SceneTemp implements Cloneable{
        public SceneTemp(){
        }
        
        /**
         * Sets only sceneId, so timerInfo and sceneInfo stay null until their setters are called.
         */
        public SceneTemp(int sceneId){
            this.sceneId = sceneId;
        }
        
        /**
         * super.clone already copies the timerInfo and sceneInfo references. The setter calls
         * assign those same references again, so the clone and the source share both objects. On
         * failure it logs and returns null.
         */
        @Override
        public SceneTemp clone(){
            SceneTemp st = null;
            try {
                st = (SceneTemp) super.clone();
            } catch (CloneNotSupportedException e) {
                SDKKJLoger.debug(getClass() + " clone exception!");
                return null;
            }
            if (null != timerInfo) {
                st.setTimerInfo(timerInfo);
            }
            if (null != sceneInfo) {
                st.setSceneInfo(sceneInfo);
            }
            return st;
        }

        /**
         * sceneId 情景id
         */
        private int sceneId;
        /**
         * timerInfo 定时任务
         */
        private SceneTimeConditionEntity timerInfo;
        /**
         * sceneInfo 情景快照
         */
        private SceneWorkListEntity sceneInfo;


        public int getSceneId() {
            return sceneId;
        }


        public SceneWorkListEntity getSceneInfo() {
            return sceneInfo;
        }


        public SceneTimeConditionEntity getTimerInfo() {
            return timerInfo;
        }


        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }


        public void setSceneInfo(SceneWorkListEntity sceneInfo) {
            this.sceneInfo = sceneInfo;
        }


        public void setTimerInfo(SceneTimeConditionEntity timerInfo) {
            this.timerInfo = timerInfo;
        }

        
    }
    
    /**
     * sceneNum 删除情景数量
     */
    private int sceneNum;
    /**
     * sceneList 删除情景列表
     */
    private List<SceneTemp> sceneList = new ArrayList<SceneTemp>();
    

    /**
     * Leaves sceneNum at 0 and sceneList as an empty ArrayList, so getSceneList is non-null on a
     * default-built entity.
     */
    public DeleteSceneEntity() {
    }
    
    /**
     * Stores the caller's list reference directly and does not check num against its size. A null
     * list here replaces the empty default with null.
     */
    public DeleteSceneEntity(int num ,List<DeleteSceneEntity.SceneTemp> sceneList) {
        this.sceneNum = num;
        this.sceneList = sceneList;
    }

    /**
     * super.clone copies sceneNum, then the list is rebuilt from the clones of each entry. Entries
     * whose clone returns null are dropped.
     */
    @Override
    public DeleteSceneEntity clone(){
    	DeleteSceneEntity dse = null;
        try {
            dse = (DeleteSceneEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        ArrayList<SceneTemp> list = new ArrayList<SceneTemp>();
        if (null != sceneList && sceneList.size() > 0) {
            for (SceneTemp d : sceneList) {
                SceneTemp obj = d.clone();
                if (null != obj) {
                    list.add(obj);
                }
            }
        }
        // Replaces the list reference copied by super.clone, so adding to or removing from the
        // clone's list leaves the source list unchanged. A null source list becomes an empty list.
        dse.setSceneList(list);
        
        return dse;
    }

    public List<SceneTemp> getSceneList() {
        return sceneList;
    }
    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneList(List<SceneTemp> sceneList) {
        this.sceneList = sceneList;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }
}
