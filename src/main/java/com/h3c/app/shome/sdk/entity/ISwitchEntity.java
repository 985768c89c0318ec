/*
 * Holds a multi-switch device's per-channel names and statuses in a list of SwitchAttributes,
 * addressed by position. The setters that change one channel also record that channel as a
 * single-bit mask in curSetNum, so a caller can tell which channel the latest name or status
 * change touched. Statuses are stored as plain ints, and setSwitchStatusbyAppType stores
 * StatusEnum indexes. clone builds a new entity with copied SwitchAttributes rather than shared
 * ones.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class ISwitchEntity extends DeviceEntity<ISwitchEntity>
{
    private List<SwitchAttributes> changers;
    
    /**
     * Only one bit is ever on: the bit of the channel set most recently, because each setter
     * overwrites the value rather than OR-ing into it.
     */
    private int curSetNum;
    
    public List<SwitchAttributes> getChangers()
    {
        return changers;
    }
    
    public int getCurSetNum()
    {
        return curSetNum;
    }
    
    public SwitchAttributes getSwitchAttributeByIndex(int shareSwitchIndex)
    {
        // Returns null when no list is set or the index is at or past the end; any smaller index
        // goes straight to List.get.
        return null == changers ? null : shareSwitchIndex < changers.size()
            ? changers.get(shareSwitchIndex) : null;
    }
    
    public String getSwitchNamebyIndex(int shareSwitchIndex)
    {
        String appName = "";
        if (null != changers)
        {
            SwitchAttributes shareSwitch = changers.get(shareSwitchIndex);
            appName = shareSwitch.getName();
        }
        return appName;
    }
    
    public int getSwitchStatusbyIndex(int shareSwitchIndex)
    {
        // A missing list yields 0, which is neither StatusEnum index (1 or 2).
        return null == changers
            ? 0
            : changers.get(shareSwitchIndex).getStatus();
    }
    
    public void setChangers(List<SwitchAttributes> changers)
    {
        this.changers = changers;
    }
    
    public void setCurSetNum(int curSetNum)
    {
        this.curSetNum = curSetNum;
    }
    
    public void setSwitchNamebyAppType(int shareSwitchIndex, String appName)
    {
        if (null != changers)
        {
            // bit mask marking the switch being changed
            curSetNum = 1 << shareSwitchIndex;
            // curSetNum has already changed when this lookup runs, so an out-of-range index throws
            // from List.get after the mask was updated.
            SwitchAttributes shareSwitch = changers.get(shareSwitchIndex);
            shareSwitch.setName(appName);
        }
    }
    
    public void setSwitchStatusbyAppType(int shareSwitchIndex,
        StatusEnum shareStatusEnum)
    {
        if (null != changers)
        {
            // bit mask marking the switch being changed
            curSetNum = 1 << shareSwitchIndex;
            // Stores the enum's index, e.g. OPEN stores 2; with shareSwitchIndex 2, curSetNum
            // became 4 (binary 100).
            SwitchAttributes shareSwitch = changers.get(shareSwitchIndex);
            shareSwitch.setStatus(shareStatusEnum.getIndex());
        }
    }

    @Override
    public ISwitchEntity clone()
    {
        ISwitchEntity iSwitchEntity = new ISwitchEntity();
        // The copy always gets its own list, empty when the source list is null or empty, and only
        // the two fields declared in this class are copied across.
        iSwitchEntity.changers = new ArrayList<SwitchAttributes>();
        if(null != this.changers && this.changers.size() > 0)
        {
            for(SwitchAttributes st:this.changers)
            {
                SwitchAttributes obj = st.clone();
                if(null != obj)
                {
                    iSwitchEntity.changers.add(obj);
                }
            }
        }
        iSwitchEntity.curSetNum = this.curSetNum;
        return iSwitchEntity;
    }

    public class SwitchAttributes
    {
        private String name;
        
        private int status;

        public String getName()
        {
            return name;
        }
        
        public int getStatus()
        {
            return status;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public void setStatus(int status)
        {
            this.status = status;
        }

        @Override
        protected SwitchAttributes clone()
        {
            // Inside an inner class, new SwitchAttributes() is bound to the same enclosing
            // ISwitchEntity as this object, not to the entity that the outer clone is building.
            SwitchAttributes sa = new SwitchAttributes();
            sa.name = this.name;
            sa.status = this.status;
            return sa;
        }
    }
    
    /**
     * 开关状态
     */
    public enum StatusEnum
    {
        CLOSE("关闭", 1),
        OPEN("打开", 2);
        
        private String name;
        
        private int index;
        
        private StatusEnum(String name, int index)
        {
            this.name = name;
            this.index = index;
        }
        
        public int getIndex()
        {
            return index;
        }
        
        public String getName()
        {
            return name;
        }
    }
}
