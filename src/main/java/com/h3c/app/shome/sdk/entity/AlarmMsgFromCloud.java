/*
 * Carries a cloud reply made of an alert count and a list of alert records, each record holding an
 * id, a gateway serial, a port, a time and content. clone returns a copy whose list is new and
 * filled with per-record copies, so changing the copy's list or records leaves the original
 * untouched. The count is copied as-is and is never checked against the list size.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgFromCloud extends CallResultEntity{

    /** 
     * 告警数量
     */
    private int alertNum;
    
    /** 
     * 告警列表
     */
    private List<GwAlertInfoFromCloud> oldAlerts; 
    
    /**
     * Deep-copies the alert list. super.clone copies alertNum and the list reference, and that
     * reference is then replaced. Returns null when the base copy fails, so callers must check the
     * result.
     */
    @Override
    public AlarmMsgFromCloud clone() {
        AlarmMsgFromCloud bgl = null;
        
        try {
            bgl = (AlarmMsgFromCloud) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        // A fresh list is always set, so a source with a null or empty oldAlerts yields a copy
        // with an empty list rather than null or a shared list.
        bgl.oldAlerts = new ArrayList<AlarmMsgFromCloud.GwAlertInfoFromCloud>();
        if (this.oldAlerts != null && this.oldAlerts.size() > 0) {
            for (GwAlertInfoFromCloud d : this.oldAlerts) {
                Object obj = d.clone();
                // A record whose own clone failed comes back null and is dropped, so the copied
                // list can be shorter than the source; for example, 3 records with one failure
                // give 2.
                if (obj != null) {
                    bgl.oldAlerts.add((GwAlertInfoFromCloud) obj);
                }
            }
        }
        
        return bgl;
    }
    
    /** 
     * 获取 告警数量 
     * 
     * @return 返回 alertNum
     */
    public int getAlertNum() {
        return alertNum;
    }
    
    /** 
     * 获取 告警列表 
     * 
     * @return 返回 oldAlerts
     */
    public List<GwAlertInfoFromCloud> getOldAlerts() {
        // Returns the stored list itself, so edits made through it change this object.
        return oldAlerts;
    }
    
    /** 
     * 设置 告警数量 
     * 
     * @param alertNum 
     */
    public void setAlertNum(int alertNum) {
        this.alertNum = alertNum;
    }
    
    /** 
     * 设置 告警列表 
     * 
     * @param oldAlerts 
     */
    public void setOldAlerts(List<GwAlertInfoFromCloud> oldAlerts) {
        // Keeps the caller's list by reference and leaves alertNum unchanged.
        this.oldAlerts = oldAlerts;
    }
    
    /** 
     * 告警信息
     * 
     */
    public class GwAlertInfoFromCloud implements Cloneable{
        
        /**
         * 告警id
         */
        private int alertId;
        /**
         * 网关sn
         */
        private String gwSN;
        /**
         * 端口号
         */
        private int portNum;
        /**
         * 创建时间
         */
        private String alertTime;
        /**
         * 内容
         */
        private String alertContent;
        /** 
         * 获取 告警内容 
         * 
         * @return 返回 alertContent
         */
        public String getAlertContent() {
            return alertContent;
        }
        
        /** 
         * 获取 告警id 
         * 
         * @return 返回 alertId
         */
        public int getAlertId() {
            return alertId;
        }
        
        /** 
         * 获取 告警产生时间 
         * 
         * @return 返回 alertTime
         */
        public String getAlertTime() {
            return alertTime;
        }
        
        /** 
         * 获取 网关sn 
         * 
         * @return 返回 gwSN
         */
        public String getGwSN() {
            return gwSN;
        }
        
        /** 
         * 获取 告警设备端口号
         * 
         * @return 返回 portNum
         */
        public int getPortNum() {
            return portNum;
        }
        
        /** 
         * 设置 告警内容 
         * 
         * @param alertContent 
         */
        public void setAlertContent(String alertContent) {
            this.alertContent = alertContent;
        }
        
        /** 
         * 设置 告警id 
         * 
         * @param alertId 
         */
        public void setAlertId(int alertId) {
            this.alertId = alertId;
        }
        
        /** 
         * 设置 告警产生时间 
         * 
         * @param alertTime 
         */
        public void setAlertTime(String alertTime) {
            this.alertTime = alertTime;
        }
        
        /** 
         * 设置 网关sn 
         * 
         * @param gwSN 
         */
        public void setGwSN(String gwSN) {
            this.gwSN = gwSN;
        }
        
        /** 
         * 设置 告警设备端口号
         * 
         * @param portNum 
         */
        public void setPortNum(int portNum) {
            this.portNum = portNum;
        }

        /**
         * Field copy through Object.clone. The strings are shared, since they are immutable, and
         * the copy keeps the same enclosing AlarmMsgFromCloud as the source because the hidden
         * outer reference is copied too. On failure it logs and returns null.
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
