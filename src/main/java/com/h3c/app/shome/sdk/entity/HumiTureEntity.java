/*
 * Holds a temperature-and-humidity reading as two whole numbers, degrees Celsius and humidity.
 * Clone copies both values into a new instance.
 */
package com.h3c.app.shome.sdk.entity;

/**
 * <p>
 * Description:温湿度  
 * </p>
 *
 */
public class HumiTureEntity extends DeviceEntity<HumiTureEntity>{
    
	/** 摄氏度*/
    private int centigrade;
    
    /** 湿度*/
    private int humidity;

    public HumiTureEntity(){
        
    };
    
    /**
     * Sets both readings at once; the no-argument constructor leaves both at 0.
     */
    public HumiTureEntity(int centigrade, int humidity){
     this.centigrade = centigrade;
     this.humidity = humidity;
    }

	@Override
	public HumiTureEntity clone() {
		HumiTureEntity he = new HumiTureEntity();
        he.centigrade = this.centigrade;
        he.humidity = this.humidity;
		return he;
	}

	public int getCentigrade() {
		return centigrade;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setCentigrade(int centigrade) {
		this.centigrade = centigrade;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
    
}
