/*
 * Carries a pushed message for one gateway: a gwSn string, the push type, and lists of devices and
 * device groups. Its clone starts from the parent class's clone and then replaces both lists with
 * lists of per-element copies, so the copy's lists are independent of the source's.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.service.MessagePushTypeEnum;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

public class PushDeviceListEntity extends CallResultEntity
{
    private List<DeviceEntity> appliances;

    private List<DeviceGroup> groups;

    private String gwSn;
    
    private MessagePushTypeEnum msgPushType;

    public PushDeviceListEntity(){}
    
    /**
     * Sets only gwSn and msgPushType; both lists stay null until their setters run.
     */
    public PushDeviceListEntity(String gwSn, MessagePushTypeEnum msgPushType)
    {
        super();
        this.gwSn = gwSn;
        this.msgPushType = msgPushType;
    }
    
    public List<DeviceEntity> getAppliances()
    {
        return appliances;
    }

    public String getGwSn()
    {
        return gwSn;
    }

    public MessagePushTypeEnum getMsgPushType()
    {
        return msgPushType;
    }

    public void setAppliances(List<DeviceEntity> appliances)
    {
        this.appliances = appliances;
    }

    public void setGwSn(String gwSn)
    {
        this.gwSn = gwSn;
    }

    public void setMsgPushType(MessagePushTypeEnum msgPushType)
    {
        this.msgPushType = msgPushType;
    }

    public void setGroups(List<DeviceGroup> groups)
    {
        this.groups = groups;
    }

    public List<DeviceGroup> getGroups()
    {
        return groups;
    }


    @Override
    public PushDeviceListEntity clone()
    {
        PushDeviceListEntity pde = null;
        try
        {
            // If the parent clone throws CloneNotSupportedException, the failure is logged at
            // debug level and null is returned, so callers must check for null.
            pde = (PushDeviceListEntity)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            SDKKJLoger.debug(this.getClass() + " clone exception!");
            return null;
        }
        // New lists are always built, so a null source list becomes an empty one in the copy, and
        // elements whose clone returns null are left out.
        List<DeviceEntity> listDevice = new ArrayList<DeviceEntity>();
        List<DeviceGroup> listGroup = new ArrayList<DeviceGroup>();
        if(null != this.appliances && this.appliances.size() > 0)
        {
            for(DeviceEntity d:this.appliances)
            {
                DeviceEntity obj = d.clone();
                if(null != obj)
                {
                    listDevice.add(obj);
                }
            }
        }
        if(null != this.groups && this.groups.size() > 0)
        {
            for(DeviceGroup g:this.groups)
            {
                DeviceGroup obj = g.clone();
                if(null != obj)
                {
                    listGroup.add(obj);
                }
            }
        }
        pde.setAppliances(listDevice);
        pde.setGroups(listGroup);
        // msgPushType is set explicitly; gwSn is not touched here and keeps whatever the parent
        // clone produced.
        pde.setMsgPushType(this.msgPushType);
        return pde;
    }
}
