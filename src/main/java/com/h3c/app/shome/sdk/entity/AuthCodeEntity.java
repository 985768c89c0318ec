/*
 * Holds the authorization code from a call result; clone makes a field copy through the Cloneable
 * base and shares the string.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

/** 
 * 网关认证信息
 * 
 */
public class AuthCodeEntity extends CallResultEntity {
    /** 
     * 授权码
     */
    private String authCode;
    
    /** 
     * 获取 authCode 
     * 
     * @return 返回 authCode
     */
    public String getAuthCode() {
        return authCode;
    }
    
    /** 
     * 设置 authCode 
     * 
     * @param authCode 
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public Object clone() {
        Object obj = null;
        
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // A failed copy is only logged, so clone then returns null.
            SDKKJLoger.debug(getClass() + " clone exception!");
        }
        
        return obj;
    }

}
