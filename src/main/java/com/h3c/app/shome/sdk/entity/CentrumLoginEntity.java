/*
 * Holds the LAN IP address that a gateway assigned in its login reply, copied by a shallow clone.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

/** 
 * 网关登录接口的返回数据
 * 
 */
public class CentrumLoginEntity extends CallResultEntity {
    
    /** 
     * 网关分配的lanip
     */
    private String gwLanIp;

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // Only logged; the method then returns null, so callers of clone must check for it.
            SDKKJLoger.debug(getClass() + " clone exception!");
        }
        return obj;
    }

    /** 
     * 获取 gwLanIp 
     * 
     * @return 返回 gwLanIp
     */
    public String getGwLanIp() {
        return gwLanIp;
    }

    /** 
     * 设置 gwLanIp 
     * 
     * @param gwLanIp 
     */
    public void setGwLanIp(String gwLanIp) {
        this.gwLanIp = gwLanIp;
    }
}
