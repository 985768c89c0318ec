package com.h3c.app.shome.sdk.entity;

/** 
 * 空气质量传感器实体类 
 * 
 */
public class AirQEntity extends DeviceEntity<AirQEntity>{
    /** 
     * 二氧化碳
     */
    private int co2 = -2;
    
    /** 
     * 摄氏度
     */
    private int centigrade = -2;
    
    /** 
     * 湿度
     */
    private int humidity = -2;
    
    /** 
     * 挥发性有机物
     */
    private int voc = -2;
    
    /**
     * Copies the four readings into a new instance; inherited DeviceEntity fields are not carried
     * over. A source reading still at -2 copies as -2.
     */
    @Override
    public AirQEntity clone() {
        AirQEntity ae = new AirQEntity();
        ae.centigrade = this.centigrade;
        ae.co2 = this.co2;
        ae.humidity = this.humidity;
        ae.voc = this.voc;
        return ae;
    }
    
    /** 
     * 获取 摄氏度 
     * 
     * @return 返回 centigrade
     */
    public int getCentigrade() {
        // Returns -2 until setCentigrade runs, since every reading starts at -2 rather than 0. The
        // same holds for the other getters.
        return centigrade;
    }
    /** 
     * 获取 co2 
     * 
     * @return 返回 co2
     */
    public int getCo2() {
        return co2;
    }
    
    /** 
     * 获取 humidity 
     * 
     * @return 返回 humidity
     */
    public int getHumidity() {
        return humidity;
    }
    
    /** 
     * 获取 voc 
     * 
     * @return 返回 voc
     */
    public int getVoc() {
        return voc;
    }
    
    /** 
     * 设置 centigrade 
     * 
     * @param centigrade 
     */
    public void setCentigrade(int centigrade) {
        this.centigrade = centigrade;
    }
    
    /** 
     * 设置 co2 
     * 
     * @param co2 
     */
    public void setCo2(int co2) {
        this.co2 = co2;
    }

    /** 
     * 设置 humidity 
     * 
     * @param humidity 
     */
    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }
    
    /** 
     * 设置 voc 
     * 
     * @param voc 
     */
    public void setVoc(int voc) {
        this.voc = voc;
    }

   
}
