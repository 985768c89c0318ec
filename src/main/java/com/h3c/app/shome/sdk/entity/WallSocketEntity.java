/*
 * Models a wall socket with several outlets, each with a name and an on/off status, plus
 * curSetNum, a bit mask marking the outlet last set. The index-based setters update one outlet and
 * replace the mask with that outlet's bit, so the mask shows which outlet changed.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
* 墙壁插座属性类
* 
*/
public class WallSocketEntity extends DeviceEntity<WallSocketEntity>{
	
	private List<SocketAttributes> changers;
	private int curSetNum;//当前设置的插座位掩码
	
	/**
	 * Deep copy of every outlet into a fresh list, which is empty rather than null when the
	 * original has no list.
	 */
	@Override
	public WallSocketEntity clone(){

		WallSocketEntity ise = new WallSocketEntity();
		ise.changers = new ArrayList<SocketAttributes> ();
		if(changers!=null&&changers.size()>0)
		{
			for(SocketAttributes i:changers){
				SocketAttributes obj=i.clone();
				if(obj!=null){
					ise.changers.add(obj);
				}
			}
		}

		ise.curSetNum= this.curSetNum;
		return ise;
	}
	
	public class SocketAttributes{
		private String name;
		private int status;
		
		protected SocketAttributes clone(){
			SocketAttributes sa=new SocketAttributes();
			sa.name = this.name;
			sa.status = this.status;
			return sa;
		}
		
		public String getName() {
			return name;
		}

		public int getStatus() {
			return status;
		}

		public void setName(String changerName) {
			this.name = changerName;
		}
		
		public void setStatus(int status){
			this.status = status;
		}
		
	}
		
	public WallSocketEntity() {
		
	}

	public List<SocketAttributes> getChangers() {
		return changers;
	}

	public int getCurSetNum() {
		return curSetNum;
	}

	/**
	 * Returns null for a null list or an index at or past the size; a negative index still reaches
	 * get and throws.
	 */
	public SocketAttributes getSocketAttributeByIndex(int k){
		if(changers!=null&&changers.size()>k){
			return changers.get(k);
		}else{
			return null;
		}
	}
	
	/**
	 * Returns an empty string only for a null list; an out-of-range k throws from List.get.
	 */
	public String getSocketNamebyIndex(int k){
		String s="";
		if(changers!=null){
			
			s=changers.get(k).getName();
		}
		return s;
	}
	
	/**
	 * Returns 0 for a null list, a value that no StatusEnum code uses.
	 */
	public int getSocketStatusbyIndex(int k){
		if(changers==null){
			return 0;
		}

		return changers.get(k).getStatus();
	}

	public void setChangers(List<SocketAttributes> changers) {
		this.changers = changers;
	}

	public void setCurSetNum(int curSetNum) {
		this.curSetNum = curSetNum;
	}

	public void setSocketNamebyAppType(int k,String name){
		if(changers!=null){
			// The mask holds only bit k and replaces any earlier bits, so k = 2 gives 4. Java uses
			// only the low five bits of an int shift count, so k = 32 gives 1. The mask is written
			// before get(k), so a bad index changes it before the throw.
			curSetNum = 1 << k;
			changers.get(k).setName(name);
		}
	}

	public void setSocketStatusbyAppType(int k,StatusEnum status){
		if(changers!=null){
			curSetNum = 1 << k;
			// status.getIndex() runs after the mask is set, so a null status throws
			// NullPointerException with the mask already changed.
			changers.get(k).setStatus(status.getIndex());
		}
	}

	/**
	 * Outlet status codes: 1 closed, 2 open.
	 */
	public enum StatusEnum{
		CLOSE("关闭",1),
		OPEN("打开",2);

		private String name;
		private int index;

		StatusEnum(String name,int index){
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
