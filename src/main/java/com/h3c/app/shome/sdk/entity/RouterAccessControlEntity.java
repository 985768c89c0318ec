/*
 * Holds a router's access-control list: a count and a list of AccessUser entries, each with a
 * name, IP, MAC and an int access flag. userNum is stored on its own and is neither derived from
 * nor checked against the list size. clone copies the count and builds a new list of per-user
 * copies.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class RouterAccessControlEntity extends DeviceEntity<RouterAccessControlEntity>
{
    /**
     * These fields, and those in AccessUser, have package access, so other classes in this package
     * can read and write them without the accessors.
     */
    int userNum;

    List<AccessUser> userList;
    
    public List<AccessUser> getUserList()
    {
        return userList;
    }

    public int getUserNum()
    {
        return userNum;
    }

    public void setUserList(List<AccessUser> userList)
    {
        this.userList = userList;
    }

    public void setUserNum(int userNum)
    {
        this.userNum = userNum;
    }
    
    /**
     * Static nested, so an AccessUser can be created without an enclosing entity; its clone copies
     * the four fields into an instance made with the constructor.
     */
    public static class AccessUser implements Cloneable
    {
        String name;

        String ip;

        String mac;

        int accessCtrl;

        public int getAccessCtrl()
        {
            return accessCtrl;
        }

        public String getIp()
        {
            return ip;
        }

        public String getMac()
        {
            return mac;
        }

        public String getName()
        {
            return name;
        }

        public void setAccessCtrl(int accessCtrl)
        {
            this.accessCtrl = accessCtrl;
        }

        public void setIp(String ip)
        {
            this.ip = ip;
        }

        public void setMac(String mac)
        {
            this.mac = mac;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        @Override
        public AccessUser clone()
        {
            AccessUser au = new AccessUser();
            au.name = this.name;
            au.ip = this.ip;
            au.mac = this.mac;
            au.accessCtrl = this.accessCtrl;
            return au;
        }
    }
    
    @Override
    public RouterAccessControlEntity clone()
    {
        RouterAccessControlEntity ace = new RouterAccessControlEntity();
        // The new list is made up front, so a null or empty source list yields an empty list in
        // the copy.
        ace.userList = new ArrayList<AccessUser>();
        ace.userNum = this.userNum;
        if(null != this.userList && this.userList.size() > 0)
        {
            for(AccessUser au:this.userList)
            {
                AccessUser obj = au.clone();
                if(null != obj)
                {
                    ace.userList.add(obj);
                }
            }
        }
        return ace;
    }

    /**
     * 路由器访问控制
     */
    public enum AccessCtrlEnum
    {
        /**
         * ACCESS is 2 and DENY is 1, but ACCESS is declared first, so ordinal() does not match the
         * index; compare with getIndex().
         */
        ACCESS("允许", 2),
        DENY("不允许", 1);
        
        private String name;
        
        private int index;
        
        private AccessCtrlEnum(String name, int index)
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
