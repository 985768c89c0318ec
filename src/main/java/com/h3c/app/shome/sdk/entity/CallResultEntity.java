package com.h3c.app.shome.sdk.entity;

import java.io.Serializable;

/** 
 * 控制设备结果实体类基类
 * 
 */
public class CallResultEntity implements Serializable, Cloneable{

    /** 
     * serial version id
     */
    private static final long serialVersionUID = 1L;

}
