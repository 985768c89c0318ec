/*
 * Records which gateway features are supported, one int per feature, plus a string for the Android
 * version shown on the home page. ParseCapability only wraps a single instance with a getter and
 * setter. Some fields have two accessor pairs that differ only in spelling and read or write the
 * same field. Clone is a shallow superclass copy.
 */
package com.h3c.app.shome.sdk.entity;

/**
 * Every capability flag is an int that stays 0 until set. The fields are package-private, so other
 * code in this package can read or write them without the accessors.
 */
public class GwCapabilityEntity extends CallResultEntity {
	int access;/* 网口1:WAN;2:Lan */
	int advancedSsid;/* 高级ssid配置 */
	int autoChannel;/* 自动信道检测 */
	int channel24G;/* 2.4G信道选择 */
	int channel5G;/* 5G信道选择 */
	int dhcp;/* dhcp */
	int doubeBand;/* 双频合一 */
	int led;/* LED亮度设置 */
	int nightLed;/* 夜间模式 */
	int pppoe;/* PPPoE拨号 */
	int staticIp;/* 静态IP拨号 */
	int radio5G;/* 5G状态：1开 0关 */
	int radio24G;/* 2.4G状态：1开 0关 */
	int scene;/* 情景模式 */
	int repeater;/* 中继 */
	int ssid5G;/* 5G高级配置 */
	int timer;/* 定时关wifi */
	int wireRepeater;/* 无线中继 */
	int zigbee;/* zigbee */
	int wifi5G;/* 5GwifiST名 */
	int wifi24G;/* 2.4GwifiST名 */
	String supportAndroidVer;// 首页显示的安卓版本值，数字越大，版本越新，不连接jgw和版本不同显示不同, -1不显示
	int timerWifi;/* 定时Wifi开关设置 */
	
	int smartdev;  /* 插座 */
	
	int groupMc;//列表上移下移支持能力

	/**
	 * A static nested holder for a single capability reference, with no logic beyond get and set.
	 */
	public static class ParseCapability {
		GwCapabilityEntity capability;

		public GwCapabilityEntity getCapability() {
			return capability;
		}

		public void setCapability(GwCapabilityEntity capability) {
			this.capability = capability;
		}

	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// Prints the stack trace and returns null if cloning is refused.
			e.printStackTrace();
		}
		return o;
	}

	public int getAccess() {
		return access;
	}

	public int getAdvancedSsid() {
		return advancedSsid;
	}

	/**
	 * Reads the same field as getAdvancedSsid, so either spelling returns advancedSsid.
	 */
	public int getAdvanceSsid() {
		return advancedSsid;
	}

	/**
	 * Reads the same field as getAutoChannel.
	 */
	public int getAutochannel() {
		return autoChannel;
	}

	public int getAutoChannel() {
		return autoChannel;
	}

	public int getChannel24G() {
		return channel24G;
	}

	public int getChannel5G() {
		return channel5G;
	}

	public int getDhcp() {
		return dhcp;
	}

	public int getDoubeBand() {
		return doubeBand;
	}

	public int getLed() {
		return led;
	}

	public int getNightLed() {
		return nightLed;
	}

	public int getPppoe() {
		return pppoe;
	}

	public int getRadio24G() {
		return radio24G;
	}

	public int getRadio5G() {
		return radio5G;
	}

	public int getRepeater() {
		return repeater;
	}

	public int getScene() {
		return scene;
	}

	public int getSsid5G() {
		return ssid5G;
	}

	public int getStaticIp() {
		return staticIp;
	}

	public String getSupportAndroidVer() {
		return supportAndroidVer;
	}

	public int getTimer() {
		return timer;
	}

	public int getTimerWifi() {
		return timerWifi;
	}

	public int getWifi24G() {
		return wifi24G;
	}

	public int getWifi5G() {
		return wifi5G;
	}

	public int getWireRepeater() {
		return wireRepeater;
	}

	public int getZigbee() {
		return zigbee;
	}
	
	public int getGroupMc(){
		return groupMc;
	}

	public void setAccess(int access) {
		this.access = access;
	}

	public void setAdvancedSsid(int advancedSsid) {
		this.advancedSsid = advancedSsid;
	}

	/**
	 * Writes the same field as setAdvancedSsid, so the last call to either one wins.
	 */
	public void setAdvanceSsid(int advancedSsid) {
		this.advancedSsid = advancedSsid;
	}

	/**
	 * Writes the same field as setAutoChannel, so the last call to either one wins.
	 */
	public void setAutochannel(int autochannel) {
		this.autoChannel = autochannel;
	}

	public void setAutoChannel(int autoChannel) {
		this.autoChannel = autoChannel;
	}

	public void setChannel24G(int channel24g) {
		this.channel24G = channel24g;
	}

	public void setChannel5G(int channel5g) {
		this.channel5G = channel5g;
	}

	public void setDhcp(int dhcp) {
		this.dhcp = dhcp;
	}

	public void setDoubeBand(int doubeBand) {
		this.doubeBand = doubeBand;
	}

	public void setLed(int led) {
		this.led = led;
	}

	public void setNightLed(int nightLed) {
		this.nightLed = nightLed;
	}

	public void setPppoe(int pppoe) {
		this.pppoe = pppoe;
	}

	public void setRadio24G(int radio24g) {
		this.radio24G = radio24g;
	}

	public void setRadio5G(int radio5g) {
		this.radio5G = radio5g;
	}

	public void setRepeater(int repeater) {
		this.repeater = repeater;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public void setSsid5G(int ssid5g) {
		this.ssid5G = ssid5g;
	}

	public void setStaticIp(int staticIp) {
		this.staticIp = staticIp;
	}

	public void setSupportAndroidVer(String supportAndroidVer) {
		this.supportAndroidVer = supportAndroidVer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public void setTimerWifi(int timerWifi) {
		this.timerWifi = timerWifi;
	}

	public void setWifi24G(int wifi24g) {
		this.wifi24G = wifi24g;
	}

	public void setWifi5G(int wifi5g) {
		this.wifi5G = wifi5g;
	}

	public void setWireRepeater(int wireRepeater) {
		this.wireRepeater = wireRepeater;
	}

	public void setZigbee(int zigbee) {
		this.zigbee = zigbee;
	}
	
	public void setGroupMc(int groupMc) {
		this.groupMc = groupMc;
	}

	public int getSmartdev() {
		return smartdev;
	}

	public void setSmartdev(int smartdev) {
		this.smartdev = smartdev;
	}

}
