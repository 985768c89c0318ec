/*
 * Holds one infrared key: its id, learned state, code value and display name, with a clone that
 * copies all four into a new instance.
 */
package com.h3c.app.shome.sdk.entity.infrared;

public class KeyInfo {

	private int Id; // 按键的ID
	private int St; // 按键的状态 1:已学习 ，0:未学习
	private int Cd; // 按键码值，0表示未学习
	private String Nm; // 按键名称,普通红外默认为“按键1”，“按键2”，“按键3”,珍宝学习器非预置码时候，子设备名称，预置码默认为“预置码1"，"预置码2"...

   protected KeyInfo  clone(){
   	KeyInfo keyinfo = new KeyInfo();
   	keyinfo.Id = this.Id;
   	keyinfo.St = this.St;
   	keyinfo.Cd = this.Cd;

   	// A null name needs no copy because the new object's Nm already defaults to null; a non-null
   	// String is shared, and being immutable it cannot change under either copy.
   	if(this.Nm != null){
   		keyinfo.Nm = this.Nm;
   	}
   	return keyinfo;
   }

   public int getId() {
		return Id;
	}
	public void setId(int id) {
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
	public String getNm() {
		return Nm;
	}
	public void setNm(String nm) {
		Nm = nm;
	}



}
