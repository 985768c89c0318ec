/*
 * Carries the list of bound gateways, each with a name, version, serial and online flag, plus a
 * total count. clone copies the object and rebuilds the list from per-gateway copies, so the copy
 * and the original share no list or gateway objects. gwSum is copied as-is and is not derived from
 * the list.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * 查询绑定网关列表
 * 
 */
public class BindGwListEntity extends CallResultEntity {

    /**
     * 网关列表 
     */
    private List<GateInfoFromCloud> gwList;
    
    /** 
     * 已绑定的网关总数
     */
    private int gwSum;
    
    /**
     * super.clone copies gwSum and the list reference, and the list is then replaced through
     * setGwList. Returns null when the base copy fails.
     */
    @Override
    public BindGwListEntity clone() {
        BindGwListEntity bgl = null;
        
        try {
            bgl = (BindGwListEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        // Built even when the source list is null or empty, so the copy always ends up with a
        // non-null list.
        List<GateInfoFromCloud> list = new ArrayList<BindGwListEntity.GateInfoFromCloud>();
        if (this.gwList != null && this.gwList.size() > 0) {
            for (GateInfoFromCloud d : this.gwList) {
                Object obj = d.clone();
                // Gateways whose copy failed are skipped, leaving the new list shorter than the
                // source.
                if (obj != null) {
                    list.add((GateInfoFromCloud) obj);
                }
            }
        }
        
        bgl.setGwList(list);
        
        return bgl;
    }
    
    /** 
     * 获取 网关列表 
     * 
     * @return 返回 gwList
     */
    public List<GateInfoFromCloud> getGwList() {
        // Hands out the stored list itself, not a copy.
        return gwList;
    }
    
    /** 
     * 获取 已绑定的网关总数
     * 
     * @return 返回 gwSum
     */
    public int getGwSum() {
        return gwSum;
    }
    
    /** 
     * 设置 网关列表 
     * 
     * @param gwList 
     */
    public void setGwList(List<GateInfoFromCloud> gwList) {
        this.gwList = gwList;
    }
    
    /** 
     * 设置 已绑定的网关总数
     * 
     * @param gwSum 
     */
    public void setGwSum(int gwSum) {
        // Set separately from gwList; nothing keeps it equal to the list size.
        this.gwSum = gwSum;
    }
    
    /** 
     * 网关信息
     * 
     */
    public class GateInfoFromCloud implements Cloneable, Serializable{
        
        /**
         * 网关名称 
         */
        private String gwName;

        /**
         * 网关版本
         */
        private String gwVersion;

        /**
         * 网关sn
         */
        private String gwSn;
        
        
        /** 
         * 是否在线
         */
        private boolean onLine;
        
        /** 
         * 获取 gwName 
         * @return 返回 gwName
         */
        public String getGwName() {
            return gwName;
        }
        
        /** 
         * 获取 gwVersion 
         * @return 返回 gwVersion
         */
        public String getGwVersion() {
            return gwVersion;
        }
        
        /** 
         * 获取 gwSn 
         * @return 返回 gwSn
         */
        public String getGwSn() {
            return gwSn;
        }
        
        /** 
         * 获取 onLine 
         * @return 返回 onLine
         */
        public boolean isOnLine() {
            return onLine;
        }

        /** 
         * 设置 gwName 
         * @param gwName 
         */
        public void setGwName(String gwName) {
            this.gwName = gwName;
        }

        /** 
         * 设置 gwVersion 
         * @param gwVersion 
         */
        public void setGwVersion(String gwVersion) {
            this.gwVersion = gwVersion;
        }

        /** 
         * 设置 gwSn 
         * @param gwSn 
         */
        public void setGwSn(String gwSn) {
            this.gwSn = gwSn;
        }
        
        /** 
         * 设置 onLine 
         * @param onLine 
         */
        public void setOnLine(boolean onLine) {
            this.onLine = onLine;
        }

        /**
         * Field copy via Object.clone. The copy shares the source's enclosing BindGwListEntity,
         * because an inner-class instance's outer reference is copied with its fields. On failure
         * it logs and returns null.
         */
        @Override
        public Object clone() {
            Object obj = null;
            
            try {
                obj = super.clone();
            } catch (CloneNotSupportedException e) {
                SDKKJLoger.debug(getClass() + " clone exception!");
            }
            
            return obj;
        }
    }
}
