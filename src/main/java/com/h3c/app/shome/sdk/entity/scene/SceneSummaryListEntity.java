/*
 * Wraps a list of scene summaries. Its clone gives the copy its own list of cloned summaries, so
 * edits to the copy's list or its entries do not reach the source.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 *情景列表实体
 */
public class SceneSummaryListEntity extends CallResultEntity{

    /**
     * sceneList 情景列表
     */
    private List<SceneSummaryEntity> sceneList;
    
    /**
     * super.clone copies the list reference, which is then replaced by a new list of cloned
     * entries. Entries whose clone returns null are left out. If super.clone fails, it logs and
     * returns null.
     */
    @Override
    public SceneSummaryListEntity clone(){
        SceneSummaryListEntity ssle = null;
        try {
            ssle = (SceneSummaryListEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        ArrayList<SceneSummaryEntity> list = new ArrayList<SceneSummaryEntity>();
        if (null != sceneList && sceneList.size() > 0) {
            for (SceneSummaryEntity sse : sceneList) {
                SceneSummaryEntity obj = sse.clone();
                if (null != obj) {
                    list.add((SceneSummaryEntity) obj);
                }
            }
        }
        // A null or empty source list yields an empty, non-null list in the clone.
        ssle.setSceneList(list);
        return ssle;
    }
    /**
     * Returns the stored list itself, so callers that modify it change this entity. The list is
     * null if it was never set.
     */
    public List<SceneSummaryEntity> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneSummaryEntity> sceneList) {
        this.sceneList = sceneList;
    }
    

}
