/*
 * Carries one row of a dispatch task report for a user: project, customer, site, strength grade,
 * unload type, owner code, total weight and trip count. Each is exposed through a getter and a
 * setter that stores the value unchanged.
 */
package com.velmevex.activity.model;

public class DispatchBustaskRept {

	private long userId;            //用户ID
	private String projName;		//工程名
	private String cusName;			//客户名
	/**
	 * Held as a double; this class applies no rounding and fixes no unit.
	 */
	private double totalWeight;		//总重
	private String constructionPoint;	//地点
	private String strengthGrade;		//标号
	private String unloadType;          //卸料方式
	/**
	 * A trip count kept as long; nothing here checks that it is non-negative or ties it to
	 * totalWeight.
	 */
	private long busTimes;              //车次
	private String ownerCode;      //车号
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getProjName() {
		return projName;
	}
	public void setProjName(String projName) {
		this.projName = projName;
	}
	public String getCusName() {
		return cusName;
	}
	public void setCusName(String cusName) {
		this.cusName = cusName;
	}
	public double getTotalWeight() {
		return totalWeight;
	}
	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}
	public String getConstructionPoint() {
		return constructionPoint;
	}
	public void setConstructionPoint(String constructionPoint) {
		this.constructionPoint = constructionPoint;
	}
	public String getStrengthGrade() {
		return strengthGrade;
	}
	public void setStrengthGrade(String strengthGrade) {
		this.strengthGrade = strengthGrade;
	}
	public String getUnloadType() {
		return unloadType;
	}
	public void setUnloadType(String unloadType) {
		this.unloadType = unloadType;
	}
	public long getBusTimes() {
		return busTimes;
	}
	public void setBusTimes(long busTimes) {
		this.busTimes = busTimes;
	}
	public String getOwnerCode() {
		return ownerCode;
	}
	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}
	
}
