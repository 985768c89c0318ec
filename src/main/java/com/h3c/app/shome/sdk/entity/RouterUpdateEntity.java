/*
 * Carries a router firmware upgrade's state as two raw int codes, progress in updateStatus and the
 * start-or-defer choice in upgradeStart, with nested enums naming the codes. Because the fields
 * are plain ints, callers convert through getIndex when setting and through switchInteger when
 * reading progress back.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 路由器版本升级属性类
* 
*/
public class RouterUpdateEntity extends DeviceEntity<RouterUpdateEntity>{

	int updateStatus;
	int upgradeStart;
	
	/**
	 * Copies both int fields into a new instance.
	 */
	@Override
	public RouterUpdateEntity clone(){
		RouterUpdateEntity rue=new RouterUpdateEntity();
		rue.updateStatus = this.updateStatus;
		rue.upgradeStart = this.upgradeStart;
		return rue;
	}
	
	public int getUpdateStatus() {
		return updateStatus;
	}

	public int getUpgradeStart() {
		return upgradeStart;
	}
	
	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}
	
	public void setUpgradeStart(int upgradeStart) {
		this.upgradeStart = upgradeStart;
	}
	
	/**
	 * Codes for upgradeStart: 1 defers the upgrade and 2 starts it.
	 */
	public enum UpgradeStartEnum{
		DENY_UPGRADE("暂不升级",1),
		UPGRADE("启动升级",2);

		private String name;
		private int index;

		UpgradeStartEnum(String name,int index){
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
	
	/**
	 * Progress codes 0 to 7: idle, downloading, writing flash, success, the failure codes 4 to 6,
	 * and 7 for the pending reboot.
	 */
	public enum UpdateStatusEnum{
		NORMAL("非升级状态",0),
		DOWNLOADING("正在下载",1),
		REFLASH("烧写flash",2),
		UPDATE_SUCCESS("升级成功",3),
		DOWNLOAD_FAILED("下载失败",4),
		
		CHECKVERSION_FAILED("版本校验错误",5),
		REFLASH_FAILED("烧写flash失败",6),
		REBOOT("准备重启",7);
		
		private String name;
		private int index;

		/**
		 * Linear search over values() that returns the constant whose index equals the argument,
		 * so 4 gives DOWNLOAD_FAILED; a null argument or a code outside 0 to 7 returns null.
		 */
		public static UpdateStatusEnum switchInteger(Integer integer) {
			if (integer != null) {
				for (UpdateStatusEnum use : UpdateStatusEnum.values()) {
					if (use.getIndex() == integer) {
						return use;
					}
				}
				return null;
			}
			return null;
		}
		
		UpdateStatusEnum(String name,int index){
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
