package com.velmevex.activity.model;

/**
 * One position of a bus: a live position or a point of a recorded track.
 */
public class TrackGps {

    private int busID;          //车辆(终端)编号
    private String time;        //定位时间
    private double lat;         //纬度
    private double lng;         //经度
    private double speed;       //车速
    private float angle;        //车头角度
    private int status;         //状态位(0x800为ACC)
    private double mileage;     //里程(米)
    private String address;     //地址

    public int getBusID() {
        return busID;
    }

    public String getTime() {
        return time;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getSpeed() {
        return speed;
    }

    public float getAngle() {
        return angle;
    }

    public int getStatus() {
        return status;
    }

    public double getMileage() {
        return mileage;
    }

    public String getAddress() {
        return address;
    }
}
