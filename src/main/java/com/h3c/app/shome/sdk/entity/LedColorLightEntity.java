/*
 * Models a colour LED light: a list of Color values, a list of Group numbers, and int settings for
 * colour mode, dimmer, control mode, time and work status. The nested enums give named indexes for
 * such int settings, but the class stores raw ints and does no conversion or range check itself.
 * clone produces a separate entity whose lists hold fresh Color and Group copies, so editing the
 * copy's lists or their items leaves the source untouched.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class LedColorLightEntity extends DeviceEntity<LedColorLightEntity>
{
    private List<Color> colors;
    
    private List<Group> groups;
    
    /**
     * These ints are stored and returned as given; before any setter runs they hold 0, which no
     * enum below uses as an index.
     */
    private int colorMode;
    
    private int dimmer;
    
    private int controlmode;
    
    private int time;
    
    private int workStatus;
    
    public List<Color> getColors()
    {
        return colors;
    }
    
    public int getColorMode()
    {
        return colorMode;
    }
    
    public int getControlmode()
    {
        return controlmode;
    }
    
    public int getDimmer()
    {
        return dimmer;
    }
    
    public List<Group> getGroups()
    {
        return groups;
    }
    
    public int getTime()
    {
        return time;
    }
    
    public int getWorkStatus()
    {
        return workStatus;
    }
    
    public void setColorMode(int colorMode)
    {
        this.colorMode = colorMode;
    }
    
    public void setColors(List<Color> colors)
    {
        this.colors = colors;
    }
    
    public void setControlmode(int controlmode)
    {
        this.controlmode = controlmode;
    }
    
    public void setDimmer(int dimmer)
    {
        this.dimmer = dimmer;
    }
    
    public void setGroups(List<Group> groups)
    {
        this.groups = groups;
    }
    
    public void setTime(int time)
    {
        this.time = time;
    }
    
    public void setWorkStatus(int workStatus)
    {
        this.workStatus = workStatus;
    }
    
    /**
     * Indexes run 1 to 7 and then 9, with no constant at 8, so index and ordinal differ:
     * WORKSTATUS_SET has ordinal 7 but index 9.
     */
    public enum ControlModeEnum
    {
        COLOR_SET("调色", 1),
        DIMMER_SET("调光亮度", 2),
        TIME_SET("调时间", 3),
        GROUPADD_SET("加入组", 4),
        GROUPSEARCH_SET("查询组", 5),
        GROUPDEL_SET("退出组", 6),
        MODE_SET("调模式", 7),
        WORKSTATUS_SET("开关", 9);
        
        private String name;
        
        private int index;
        
        private ControlModeEnum(String name, int index)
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
    
    /**
     * CLOSE is 1 and OPEN is 2, the same pairing as the other on/off enums in these entity
     * classes.
     */
    public enum WorkStatusEnum
    {
        CLOSE("关闭", 1),
        OPEN("打开", 2);
        
        private String name;
        
        private int index;
        
        private WorkStatusEnum(String name, int index)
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
    
    public enum ColorModeEnum
    {
        SOLIDCOLOR("单色", 1),
        SPLENDID("炫彩", 2);
        
        private String name;
        
        private int index;
        
        private ColorModeEnum(String name, int index)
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
    
    public class Color
    {
        private int color;
        
        public Color()
        {
            super();
        }
        
        public Color(int color)
        {
            super();
            this.color = color;
        }
        
        public int getColor()
        {
            return color;
        }
        
        public void setColor(int color)
        {
            this.color = color;
        }

        @Override
        protected Color clone()
        {
            // The copy is created through this inner instance, so it shares the source Color's
            // enclosing entity rather than the new light built by the outer clone.
            Color c = new Color();
            c.color = this.color;
            return c;
        }
    }
    
    public class Group
    {
        private int group;
        
        public int getGroup()
        {
            return group;
        }
        
        public void setGroup(int group)
        {
            this.group = group;
        }

        @Override
        protected Group clone()
        {
            Group g = new Group();
            g.group = this.group;
            return g;
        }
    }

    @Override
    public LedColorLightEntity clone()
    {
        LedColorLightEntity le = new LedColorLightEntity();
        // Both lists are created before copying, so the copy never has null lists, even when the
        // source's lists are null.
        le.colors = new ArrayList<Color>();
        le.groups = new ArrayList<Group>();
        if(null != this.colors && this.colors.size() > 0)
        {
            for(Color co:this.colors)
            {
                // A null entry in the source list throws NullPointerException here, since clone is
                // called on it before any check.
                Color obj = co.clone();
                if(null != obj)
                {
                    le.colors.add(obj);
                }
            }
        }
        if(null != this.groups && this.groups.size() > 0)
        {
            for(Group g:this.groups)
            {
                Group obj = g.clone();
                if(null != obj)
                {
                    le.groups.add(obj);
                }
            }
        }
        // The five int settings are copied after the lists; none depends on another, so their
        // order does not matter.
        le.colorMode = this.colorMode;
        le.dimmer = this.dimmer;
        le.time = this.time;
        le.controlmode = this.controlmode;
        le.workStatus = this.workStatus;
        return le;
    }
}
