/*
 * Holds one bus's identity, owning company, last speed and report time, media server address, and
 * four flags: online and ACC state, plus two selection states for lists, one for check boxes and
 * one for radio buttons. Only company name, speed, time, online, checked and ACC have setters;
 * every other field is read-only through this class.
 */
package com.velmevex.activity.model;

/**
 * A bus with video devices, with the media server it streams through.
 */
public class BusVideo {

	private String     busLicPlate;				//车牌号
	private String     busOwnerCode;			//车属公司车号
	private int        busID;     				//车辆(终端)编号
	private int        companyID;				//公司主键编号
	private String     companyName;				//车属公司
	private double     speed;					//车速
	private String     time;					//最后定位时间
	private String      mediaDomain;			//流媒体服务器地址
	/**
	 * Starts false, so a bus counts as offline until setOnline(true) is called.
	 */
	private boolean online=false;                //车辆在线状态
	private boolean checked=false;               //复选框状态（checkBox）
	private boolean  singleChecked=false;        //复选框状态（radioButton）
	private boolean acc;						//ACC状态

	public String getBusLicPlate() {
		return busLicPlate;
	}
	public String getBusOwnerCode() {
		return busOwnerCode;
	}
	public int getBusID() {
		return busID;
	}
	public int getCompanyID() {
		return companyID;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMediaDomain() {
		return mediaDomain;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isSingleChecked() {
		return singleChecked;
	}
	public boolean isAcc() {
		return acc;
	}
	public void setAcc(boolean acc) {
		this.acc = acc;
	}
}
