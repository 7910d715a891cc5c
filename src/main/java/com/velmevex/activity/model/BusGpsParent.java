/*
 * Describes one vehicle's latest position and list state for display: identity, company, speed,
 * coordinates, heading, devices, mileage, address and selection flags, mostly through plain
 * accessors. getFormatStopTime turns the stored stop timestamp into elapsed time up to now.
 * getMarkerTitle builds a label from owner code and plate and caches it. Both write back to their
 * own fields, so calling them can change what later getters return.
 */
package com.velmevex.activity.model;

import com.velmevex.activity.utils.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class BusGpsParent {

	private String     busLicPlate;				//车牌号
	private String     busOwnerCode;			//车属公司车号
	private String     simCard;					//SIM卡号
	private int        busID;     				//商砼车辆主键编号
	private int        companyID;				//公司主键编号
	private String     companyName;				//车属公司
	private double     speed;					//车速
	private double     lat;						//纬度
	private double     lng;						//经度
	/**
	 * latLast and lngLast hold whatever the caller stores; nothing here computes them from lat and
	 * lng.
	 */
	private double	   latLast;					//上次纬度(存放计算的mercator坐标)
	private double	   lngLast;					//上次经度（存放计算的mercator坐标）
	private String     time;					//最后定位时间
	private String     stopTime;             	//停车时间
	private float      angle;					//车头角度
	/**
	 * The setter stores the list reference itself, so changes made through any holder of it show
	 * up here.
	 */
	private List<BusDevice>  deviceList;			//车辆设备列表	
	private String		mileage;             //当前里程数 
	private String      address;				//车辆地址
	/**
	 * online, checked and singleChecked start false explicitly; acc starts false by Java's
	 * default.
	 */
	private boolean online=false;                //车辆在线状态
	private boolean checked=false;               //复选框状态（checkBox）
	private boolean  singleChecked=false;        //复选框状态（radioButton）
	private boolean acc;
	private String markerTitle;
	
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
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	
	/**
	 * Null, empty, or text whose first character is "0" counts as no stop time: stopTime is set to
	 * null as a side effect, so a later getStopTime also returns null.
	 */
	public String getFormatStopTime() {
		if(stopTime==null||"".equals(stopTime)||stopTime.startsWith("0")){
			stopTime=null;
			return null;
		}
		String stoTime = null;
		try {
			// If parsing fails, the stack trace is printed, stopTime is left unchanged, and null
			// is returned.
			Date stopDate = DateUtil.getDateFormat().parse(stopTime);
			Date nowDate = new Date();
			// Example: 3725 s gives "1时2分5秒" and 125 s gives "2分5秒". A stop time later than now
			// gives negative parts.
			long seconds = (nowDate.getTime() - stopDate.getTime()) / 1000;
			// Hours are not folded into days, so 90000 s gives "25时0分0秒". Minutes and seconds
			// always appear, so 5 s gives "0分5秒".
			long hours = seconds / 3600;
			String mod = seconds % 3600 / 60 + "分" + seconds % 60 +"秒";
			if (hours != 0) {
				stoTime = hours + "时" + mod;
			} else {
				stoTime = mod;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return stoTime;
	}

	public double getLatLast() {
		return latLast;
	}
	public void setLatLast(double latLast) {
		this.latLast = latLast;
	}
	public double getLngLast() {
		return lngLast;
	}
	public void setLngLast(double lngLast) {
		this.lngLast = lngLast;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	public boolean isAcc() {
		return acc;
	}
	public void setAcc(boolean acc) {
		this.acc = acc;
	}
	public boolean isSingleChecked() {
		return singleChecked;
	}
	public void setSingleChecked(boolean singleChecked) {
		this.singleChecked = singleChecked;
	}
	public String getMarkerTitle() {
		// The title is built only while markerTitle is null or empty and then kept, so later plate
		// or owner code changes show only after setMarkerTitle clears it. Owner code "12" with
		// plate "A345" gives "12(A345)", and equal values give just "A345". busLicPlate must be
		// non-null here, since equals is called on it.
		if(markerTitle==null||"".equals(markerTitle)){
			markerTitle=getBusLicPlate().equals(getBusOwnerCode())?getBusLicPlate():(getBusOwnerCode() + "("+getBusLicPlate() +")");
		}
		return markerTitle;
	}
	public void setMarkerTitle(String markerTitle) {
		this.markerTitle = markerTitle;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
