/*
 * Holds a router indicator light's mode as an int and copies it in clone.
 */
package com.h3c.app.shome.sdk.entity;

public class RouterLightEntity extends DeviceEntity<RouterLightEntity>
{
    /**
     * Package access; LedWorkStatusEnum gives CLOSE as 1 and OPEN as 2, and the default 0 matches
     * neither.
     */
    int ledMode;
    
    public int getLedMode()
    {
        return ledMode;
    }
    
    public void setLedMode(int ledMode)
    {
        this.ledMode = ledMode;
    }

    @Override
    public RouterLightEntity clone()
    {
        // Only ledMode is carried over to the new instance.
        RouterLightEntity ae = new RouterLightEntity();
        ae.ledMode = this.ledMode;
        return ae;
    }
    
    /**
     * 路由器指示灯工作模式
     */
    public enum LedWorkStatusEnum
    {
        CLOSE("关闭", 1),
        OPEN("打开", 2);
        
        private String name;
        
        private int index;
        
        private LedWorkStatusEnum(String name, int index)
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
