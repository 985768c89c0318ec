/*
 * Describes a router's internet connection: the connection mode and link result as ints, plus
 * PPPoE credentials and static-IP settings held in inner objects. NetPlayModeEnum and
 * NetPlayLinkEnum map those ints to named constants, and their switchIndex methods turn an int
 * back into a constant. clone copies the two ints and gives the copy its own PppoeInfo and
 * StaticInfo when the source has them.
 */
package com.h3c.app.shome.sdk.entity;

public class RouterInternetEntity extends DeviceEntity<RouterInternetEntity>
{
    /**
     * Both ints are raw values; switchIndex on the matching enum gives the constant, or null for
     * values that no constant uses, such as the default 0.
     */
    private int netPlayMode;
    
    private int netPlayLink;
    
    private PppoeInfo pppoeInfo;
    
    private StaticInfo staticInfo;
    
    public int getNetPlayLink()
    {
        return netPlayLink;
    }
    
    public int getNetPlayMode()
    {
        return netPlayMode;
    }
    
    public PppoeInfo getPppoeInfo()
    {
        return pppoeInfo;
    }
    
    public StaticInfo getStaticInfo()
    {
        return staticInfo;
    }
    
    public void setNetPlayLink(int netPlayLink)
    {
        this.netPlayLink = netPlayLink;
    }
    
    public void setNetPlayMode(int netPlayMode)
    {
        this.netPlayMode = netPlayMode;
    }
    
    public void setPppoeInfo(PppoeInfo pppoeInfo)
    {
        this.pppoeInfo = pppoeInfo;
    }
    
    public void setStaticInfo(StaticInfo staticInfo)
    {
        this.staticInfo = staticInfo;
    }

    @Override
    public RouterInternetEntity clone()
    {
        // Built with the no-arg constructor, so only the fields declared in this class are copied
        // across.
        RouterInternetEntity ie = new RouterInternetEntity();
        ie.netPlayMode = this.netPlayMode;
        ie.netPlayLink = this.netPlayLink;
        // Each nested object is copied only when present, so null stays null; the strings inside
        // are the same instances, since Java strings are immutable.
        ie.staticInfo = null == this.staticInfo ? null : this.staticInfo.clone();
        ie.pppoeInfo = null == this.pppoeInfo ? null : this.pppoeInfo.clone();
        return ie;
    }

    /**
     * An inner class, so each instance belongs to an enclosing RouterInternetEntity; its clone
     * runs on the source's object, which binds the copy to the source entity, not to the new one.
     */
    public class PppoeInfo implements Cloneable
    {
        private String broadBandId;
        
        private String broadBandPsd;
        
        public String getBroadBandId()
        {
            return broadBandId;
        }
        
        public String getBroadBandPsd()
        {
            return broadBandPsd;
        }
        
        public void setBroadBandId(String broadBandId)
        {
            this.broadBandId = broadBandId;
        }
        
        public void setBroadBandPsd(String broadBandPsd)
        {
            this.broadBandPsd = broadBandPsd;
        }

        @Override
        public PppoeInfo clone()
        {
            PppoeInfo pi = new PppoeInfo();
            pi.broadBandId = this.broadBandId;
            pi.broadBandPsd = this.broadBandPsd;
            return pi;
        }
    }
    
    public class StaticInfo implements Cloneable
    {
        private String gateway;
        
        private String mask;
        
        private String dns1;
        
        private String dns2;
        
        private String ipAdress;
        
        public String getDns1()
        {
            return dns1;
        }
        
        public String getDns2()
        {
            return dns2;
        }
        
        public String getGateway()
        {
            return gateway;
        }
        
        public String getIpAdress()
        {
            return ipAdress;
        }
        
        public String getMask()
        {
            return mask;
        }
        
        public void setDns1(String dns1)
        {
            this.dns1 = dns1;
        }
        
        public void setDns2(String dns2)
        {
            this.dns2 = dns2;
        }
        
        public void setGateway(String gateway)
        {
            this.gateway = gateway;
        }
        
        /**
         * The parameter is named ipAddress but fills the field ipAdress, which getIpAdress reads
         * back.
         */
        public void setIpAdress(String ipAddress)
        {
            this.ipAdress = ipAddress;
        }
        
        public void setMask(String mask)
        {
            this.mask = mask;
        }

        @Override
        public StaticInfo clone()
        {
            // Copies all five address strings; a null field stays null.
            StaticInfo si = new StaticInfo();
            si.ipAdress = this.ipAdress;
            si.mask = this.mask;
            si.gateway = this.gateway;
            si.dns1 = this.dns1;
            si.dns2 = this.dns2;
            return si;
        }
    }
    
    /**
     * 路由器上网模式
     */
    public enum NetPlayModeEnum
    {
        PPPOE("PPPOE", 1),
        DHCP("DHCP", 2),
        STATICIP("静态IP", 3);
        
        private String name;
        
        private int index;
        
        private NetPlayModeEnum(String name, int index)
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
        
        public static NetPlayModeEnum switchIndex(int netPlayModeIndex)
        {
            // Linear scan over values() that returns the first constant whose index equals the
            // argument, or null when none does; e.g. 3 gives STATICIP and 0 gives null.
            NetPlayModeEnum npme = null;
            for (NetPlayModeEnum mode : NetPlayModeEnum.values())
            {
                if (netPlayModeIndex == mode.getIndex())
                {
                    npme = mode;
                    break;
                }
            }
            return npme;
        }
    }
    
    /**
     * 上网连接状态
     */
    public enum NetPlayLinkEnum
    {
        SUCCESS("连接成功", 1),
        FAIL("连接失败", 2),
        OTHER("账号或者密码错误", 3);
        
        private String name;
        
        private int index;
        
        private NetPlayLinkEnum(String name, int index)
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
        
        public static NetPlayLinkEnum switchIndex(int netPlayModeIndex)
        {
            // Same scan as NetPlayModeEnum.switchIndex: 2 gives FAIL, and any value outside 1 to 3
            // gives null, so callers must handle a null result.
            NetPlayLinkEnum nple = null;
            for (NetPlayLinkEnum mode : NetPlayLinkEnum.values())
            {
                if (netPlayModeIndex == mode.getIndex())
                {
                    nple = mode;
                    break;
                }
            }
            return nple;
        }
    }
}
