/*
 * Describes one key of a custom air conditioner remote, whether learned or not: key id, learned
 * state, code value, work mode, fan speed, temperature and a sort value, with getters and setters
 * that store values without any range check.
 */
package com.h3c.app.shome.sdk.entity.infrared;

public class CustomAirConKeyInfo {

    private int Id; // 按键的ID
    private int St; // 按键的状态 1:已学习 ，0:未学习
    private int Cd; // 按键码值，0表示未学习
    private int workmode; // 工作模式
    //1:制冷 2:制热 3:自动(仅华为协议使用，海尔协议时为无效值127) 4:送风(仅海尔协议使用，华为协议时为无效值127) 5:除湿(仅海尔协议使用，华为协议时为无效值127)
    private int blowRate; // 送风风速： 0:全自动(仅海尔协议使用)，1:低风速，2:低中风速，3:中风速 4:中高风速(仅海尔协议使用)， 5:高风速
    private int temperature; // 空调温度 0x00-0x1f 华为协议为8~32，海尔协议为0x0~0x1f(华为协议时，0,1,2,3按8~32处理）
    private int sortCnt; // 排序字段

    /**
     * Builds a fresh instance and copies all seven int fields by hand, so later changes to either
     * object leave the other alone. Being protected, it can be called only from this package or
     * from subclasses.
     */
    protected CustomAirConKeyInfo clone(){
        CustomAirConKeyInfo keyinfo = new CustomAirConKeyInfo();
        keyinfo.Id = this.Id;
        keyinfo.St = this.St;
        keyinfo.Cd = this.Cd;
        keyinfo.workmode = this.workmode;
        keyinfo.blowRate = this.blowRate;
        keyinfo.temperature = this.temperature;
        keyinfo.sortCnt = this.sortCnt;
        return keyinfo;
    }

    public int getId() {
        return Id;
    }
    public void setId(int id) {
        // The field is named Id with a capital letter, which differs from the parameter id, so the
        // assignment needs no this qualifier.
        Id = id;
    }
    public int getSt() {
        return St;
    }
    public void setSt(int st) {
        St = st;
    }
    public int getCd() {
        return Cd;
    }
    public void setCd(int cd) {
        Cd = cd;
    }
    public int getWorkmode() {
        return workmode;
    }
    public void setWorkmode(int workmode) {
        this.workmode = workmode;
    }
    public int getBlowRate() {
        return blowRate;
    }
    public void setBlowRate(int blowRate) {
        this.blowRate = blowRate;
    }
    public int getTemperature() {
        return temperature;
    }
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
    public int getSortCnt() {
        return sortCnt;
    }
    public void setSortCnt(int sortCnt) {
        this.sortCnt = sortCnt;
    }


}
