package com.velmevex.activity.model;

import java.util.List;

/**
 * A bus with video devices. It carries the same fields as BusGpsParent, plus the media server it
 * streams through.
 */
public class BusVideo {

	private String     busLicPlate;				//车牌号
	private String     busOwnerCode;			//车属公司车号
	private String     simCard;					//SIM卡号
	private int        busID;     				//车辆(终端)编号
	private int        companyID;				//公司主键编号
	private String     companyName;				//车属公司
	private double     speed;					//车速
	private double     lat;						//纬度
	private double     lng;						//经度
	private String     time;					//最后定位时间
	private String     stopTime;             	//停车时间
	private float      angle;					//车头角度
	private List<BusDevice>  deviceList;		//车辆设备列表
	private String		mileage;             	//当前里程数
	private String      address;				//车辆地址
	private String      mediaDomain;			//流媒体服务器地址
	private boolean online=false;                //车辆在线状态
	private boolean checked=false;               //复选框状态（checkBox）
	private boolean  singleChecked=false;        //复选框状态（radioButton）
	private boolean acc;						//ACC状态

	public String getBusLicPlate() {
		return busLicPlate;
	}
	public void setBusLicPlate(String busLicPlate) {
		this.busLicPlate = busLicPlate;
	}
	public String getBusOwnerCode() {
		return busOwnerCode;
	}
	public void setBusOwnerCode(String busOwnerCode) {
		this.busOwnerCode = busOwnerCode;
	}
	public String getSimCard() {
		return simCard;
	}
	public void setSimCard(String simCard) {
		this.simCard = simCard;
	}
	public int getBusID() {
		return busID;
	}
	public void setBusID(int busID) {
		this.busID = busID;
	}
	public int getCompanyID() {
		return companyID;
	}
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}
	public String getCompanyName() {
		return companyName;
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
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	public float getAngle() {
		return angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}
	public List<BusDevice> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<BusDevice> deviceList) {
		this.deviceList = deviceList;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMediaDomain() {
		return mediaDomain;
	}
	public void setMediaDomain(String mediaDomain) {
		this.mediaDomain = mediaDomain;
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
	public void setSingleChecked(boolean singleChecked) {
		this.singleChecked = singleChecked;
	}
	public boolean isAcc() {
		return acc;
	}
	public void setAcc(boolean acc) {
		this.acc = acc;
	}

}
