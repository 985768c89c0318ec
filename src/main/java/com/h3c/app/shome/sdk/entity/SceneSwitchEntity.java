/*
 * Models a multi-key scene switch: a list of keys, each with a label and a bound scene ID, plus
 * the current scene ID and a key count. Index-based helpers read and write one key's entry, and
 * keyNum is stored separately without being checked against the list size.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
* 场景开关属性类
* 
*/
public class SceneSwitchEntity extends DeviceEntity<SceneSwitchEntity>{
	
	private List<SceneAttributes> keyList;
	private int curSceneId;
	private int keyNum;	
	
	/**
	 * Deep copy: each key is cloned into a new list, so editing a copy's keys leaves the
	 * original's keys untouched. The copy gets an empty list, not null, when the original's list
	 * is null.
	 */
	@Override
	public SceneSwitchEntity clone(){

		SceneSwitchEntity ise = new SceneSwitchEntity();
		ise.keyList = new ArrayList<SceneAttributes> ();
		if(keyList!=null&&keyList.size()>0)
		{
			for(SceneAttributes i:keyList){
				SceneAttributes obj=i.clone();
				if(obj!=null){
					ise.keyList.add(obj);
				}
			}
		}

		ise.curSceneId= this.curSceneId;
		ise.keyNum= this.keyNum;
		return ise;
	}
	
	/**
	 * Inner, non-static class, so instances must be created through an enclosing entity.
	 */
	public class SceneAttributes{
		private String name;
		private int bindSceneId;
		
		protected SceneAttributes clone(){
			SceneAttributes sa=new SceneAttributes();
			sa.name = this.name;
			sa.bindSceneId = this.bindSceneId;
			return sa;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String changerName) {
			this.name = changerName;
		}
		
		public int getBindSceneId() {
			return bindSceneId;
		}

		public void setBindSceneId(int bindSceneId) {
			this.bindSceneId = bindSceneId;
		}
		
	}
		
	public SceneSwitchEntity() {
		
	}

	public List<SceneAttributes> getKeyList() {
		return keyList;
	}

	public int getCurSceneId() {
		return curSceneId;
	}

	public int getKeyNum() {
		return keyNum;
	}

	/**
	 * Returns null for a null list or an index at or past the size; a negative index passes the
	 * check and makes List.get throw.
	 */
	public SceneAttributes getSwitchAttributeByIndex(int index){
		if(keyList!=null&&keyList.size()>index){
			return keyList.get(index);
		}else{
			return null;
		}
	}
	
	/**
	 * Returns an empty string only when the list is null; an index out of range throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public String getSwitchNamebyIndex(int index){
		String s="";
		if(keyList!=null){
			
			s=keyList.get(index).getName();
		}
		return s;
	}
	
	/**
	 * Returns 0 for a null list; otherwise it reads the key's bound scene ID, and an out-of-range
	 * index throws as in the name getter.
	 */
	public int getSceneIdByIndex(int index){
		if(keyList==null){
			return 0;
		}

		return keyList.get(index).getBindSceneId();
	}

	public void setKeyList(List<SceneAttributes> keyList) {
		this.keyList = keyList;
	}

	public void setCurSceneId(int curSceneId) {
		this.curSceneId = curSceneId;
	}

	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}

	/**
	 * Does nothing when the list is null; an out-of-range index throws from List.get.
	 */
	public void setSwitchNameByIndex(int index,String name){
		if(keyList!=null){
			keyList.get(index).setName(name);
		}
	}

	/**
	 * Same null and index handling as setSwitchNameByIndex.
	 */
	public void setSceneIdByIndex(int index,int bindSceneId){
		if(keyList!=null){
			keyList.get(index).setBindSceneId(bindSceneId);
		}
	}
	 
}
