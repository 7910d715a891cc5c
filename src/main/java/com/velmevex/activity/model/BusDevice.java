package com.velmevex.activity.model;

/**
 * One location device fitted to a bus. busID is the terminal id the socket reports positions
 * under.
 */
public class BusDevice {

    private int busID;          //设备(终端)编号
    private int deviceType;     //设备类型 8/24/40/56路

    public int getBusID() {
        return busID;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
