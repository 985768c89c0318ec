/*
 * Holds SSID names and new passwords for an administrator network and SSID names for a guest
 * network, on the main and 5G bands, plus a dual-band flag. Each part lives in an inner class that
 * copies itself, and the outer clone combines those copies into a deep copy.
 */
package com.h3c.app.shome.sdk.entity;

/**
* WIFI状态属性类
* 
*/
public class RouterWifiSSIDEntity extends DeviceEntity<RouterWifiSSIDEntity>{

	private AdminWifiStatus admin;
	private GuestWifiStatus guest;
	/**
	 * Starts at 2, the DUALBAND_OPEN code, so a new entity reports dual band on until it is set
	 * otherwise.
	 */
	private int dualBandFlag = 2;
	

	public RouterWifiSSIDEntity() {

	}
	
	/**
	 * Inner, not static, class: each instance is bound to an enclosing RouterWifiSSIDEntity and
	 * must be created through one, as in outer.new AdminWifiStatus().
	 */
	public class AdminWifiStatus implements Cloneable{
		String wifiName;
		/**
		 * The password fields start non-null, so reading them before any set does not return null.
		 */
		String wifiNewPassword="";
		String wifiName5G;
		String wifiNewPassword5G="";

		/**
		 * The copy is created inside this inner instance, so it is bound to the same enclosing
		 * entity as the original, not to the entity that asked for the copy.
		 */
		public AdminWifiStatus clone(){
			AdminWifiStatus ws=new AdminWifiStatus();
			ws.wifiName = this.wifiName;
			ws.wifiNewPassword = this.wifiNewPassword;
			ws.wifiName5G = this.wifiName5G;
			ws.wifiNewPassword5G = this.wifiNewPassword5G;
			return ws;
		}
		
			 
		public String getWifiName() {
			return wifiName;
		}

		public String getWifiName5G() {
			return wifiName5G;
		}

		public String getWifiNewPassword() {
			return wifiNewPassword;
		}

		public String getWifiNewPassword5G() {
			return wifiNewPassword5G;
		}	
		
		public void setWifiName(String wifiName) {
			this.wifiName = wifiName;
		}
		
		public void setWifiName5G(String wifiName5G) {
			this.wifiName5G = wifiName5G;
		}
		
		public void setWifiNewPassword(String wifiNewPassword) {
			this.wifiNewPassword = wifiNewPassword;
		}
		
		public void setWifiNewPassword5G(String wifiNewPassword5G) {
			this.wifiNewPassword5G = wifiNewPassword5G;
		}
		
	}
	
	/**
	 * Guest SSIDs have getters only; the fields are package-private, so only code in this package
	 * can assign them.
	 */
	public class GuestWifiStatus implements Cloneable{
		
		String wifiName;
		String wifiName5G;
		
		public GuestWifiStatus clone(){
			GuestWifiStatus ws=new GuestWifiStatus();
			ws.wifiName = this.wifiName;
			ws.wifiName5G = this.wifiName5G;
			return ws;
		}
			 
		public String getWifiName() {
			return wifiName;
		}

		public String getWifiName5G() {
			return wifiName5G;
		}
	}
	
	/**
	 * Copies the flag, then clones admin and guest only when present, so a missing part stays null
	 * in the copy.
	 */
	@Override
	public RouterWifiSSIDEntity clone(){
		RouterWifiSSIDEntity ws=new RouterWifiSSIDEntity();
		ws.dualBandFlag = this.dualBandFlag;
		if(this.admin!=null){
			ws.admin = this.admin.clone();
		}
		if(this.guest!=null){
			ws.guest = this.guest.clone();
		}
		
		return ws;
	}
	
	public AdminWifiStatus getAdmin() {
		return admin;
	}

	public int getDualBandFlag() {
		return dualBandFlag;
	}

	public GuestWifiStatus getGuest() {
		return guest;
	}

	public void setAdmin(AdminWifiStatus admin) {
		this.admin = admin;
	}
	
	public void setDualBandFlag(int dualBandFlag) {
		this.dualBandFlag = dualBandFlag;
	}

	public void setGuest(GuestWifiStatus guest) {
		this.guest = guest;
	}
	
	public enum DualBandFlagEnum{
		DUALBAND_OPEN("开启",2),
		DUALBAND_CLOSE("关闭",1);

		private String name;
		private int index;

		DualBandFlagEnum(String name,int index){
	        this.name = name;
	        this.index = index;
	    }

	    public int getIndex(){
	        return this.index;
	     }

	    public String getName(){
	    	return this.name;
	    }

	}
		
}
