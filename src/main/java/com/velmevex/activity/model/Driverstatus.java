/*
 * Holds one vehicle status or warning record, with position, speed and alarm fields, the fleet and
 * vehicle labels that go with it, and a list of AdasAttaches items. Scalar fields are plain stored
 * values. The only logic is in getAttachesList, which creates an empty list on first read if none
 * was set, so callers can add attachments without a null check.
 */
package com.velmevex.activity.model;

import java.util.ArrayList;
import java.util.List;

public class Driverstatus {
    /**
     * An int here but a long in DispatchBustaskinfo, so copying a value from there needs an
     * explicit cast that drops the high bits of ids beyond the int range.
     */
    private int busId;        //车辆ID
    private long warnType;   //报警标志
    private long warnLevel;   //报警等级
    private long speed;       //车辆速度
    /**
     * Coordinates are whole numbers with no scaling applied in this class, so any fixed-point
     * factor is up to the code that sets them.
     */
    private long dimX;        //X 经度
    private long dimY;        //Y 纬度
    private String recTime;   //车辆状态记录时间
    private long warnNo;      //报警流水号
    /**
     * A separate count that is not updated when attachesList changes, so it can differ from
     * getAttachesList().size().
     */
    private long attaches;     //附 件 数 量
    private String address;    //地址
    private long state;        //车辆状态
    private long dailyNo;      //当天报警数

    private String companyName;//车队名称
    private String busOwnerCode;//车身编号
    private String busLicPlate;//车牌号码

    private List<AdasAttaches>  attachesList;

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public long getWarnType() {
        return warnType;
    }

    public void setWarnType(long warnType) {
        this.warnType = warnType;
    }

    public long getWarnLevel() {
        return warnLevel;
    }

    public void setWarnLevel(long warnLevel) {
        this.warnLevel = warnLevel;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getDimX() {
        return dimX;
    }

    public void setDimX(long dimX) {
        this.dimX = dimX;
    }

    public long getDimY() {
        return dimY;
    }

    public void setDimY(long dimY) {
        this.dimY = dimY;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }

    public long getWarnNo() {
        return warnNo;
    }

    public void setWarnNo(long warnNo) {
        this.warnNo = warnNo;
    }

    public long getAttaches() {
        return attaches;
    }

    public void setAttaches(long attaches) {
        this.attaches = attaches;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getDailyNo() {
        return dailyNo;
    }

    public void setDailyNo(long dailyNo) {
        this.dailyNo = dailyNo;
    }

    public List<AdasAttaches> getAttachesList() {
        // A null passed to setAttachesList is replaced by a new empty ArrayList on the next get.
        // The returned list is the stored one, so adding to it changes this object.
        if (attachesList==null){
            attachesList = new ArrayList<>();
        }
        return attachesList;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show through getAttachesList.
     */
    public void setAttachesList(List<AdasAttaches> attachesList) {
        this.attachesList = attachesList;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusOwnerCode() {
        return busOwnerCode;
    }

    public void setBusOwnerCode(String busOwnerCode) {
        this.busOwnerCode = busOwnerCode;
    }

    public String getBusLicPlate() {
        return busLicPlate;
    }

    public void setBusLicPlate(String busLicPlate) {
        this.busLicPlate = busLicPlate;
    }
}
