package com.velmevex.activity.model;

/**
 * Reverse geocoding answer for one point.
 */
public class WzGeocoder {

    private String address;     //地址

    public String getAddress() {
        return address;
    }
}
