/*
 * Checks three conversions the app relies on. RedressGps.transform shifts a Shanghai WGS-84 point
 * onto GCJ-02 within 1e-7 degrees, and returns a Paris point equal to its input.
 * AngleComputeUtil.computeAzimuth gives 0, 90, 180 and 270 degrees for small steps north, east,
 * south and west. BCD8421Operater.string2Bcd packs two decimal digits into each byte.
 */
package com.velmevex.activity.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

/** The position rules the map and the socket rest on: WGS-84 → GCJ-02, azimuth, packed BCD. */
public class GeoBcdRulesTest {

    @Test
    public void gpsIsOffsetInsideChinaAndLeftAloneOutside() {
        // a published WGS-84 / GCJ-02 pair in Shanghai
        LatLng shanghai = RedressGps.transform(new LatLng(31.1774276, 121.5272106));
        assertEquals(31.17530398, shanghai.latitude, 1e-7);
        assertEquals(121.53154186, shanghai.longitude, 1e-7);
        LatLng paris = new LatLng(48.8566, 2.3522);
        assertEquals(paris, RedressGps.transform(paris));
    }

    @Test
    public void azimuthIsClockwiseFromNorthInZeroTo360() {
        LatLng from = new LatLng(22.5, 114.0);
        assertEquals(0, AngleComputeUtil.computeAzimuth(from, new LatLng(22.51, 114.0)), 1e-9);
        assertEquals(90, AngleComputeUtil.computeAzimuth(from, new LatLng(22.5, 114.01)), 0.01);
        assertEquals(180, AngleComputeUtil.computeAzimuth(from, new LatLng(22.49, 114.0)), 1e-9);
        assertEquals(270, AngleComputeUtil.computeAzimuth(from, new LatLng(22.5, 113.99)), 0.01);
    }

    @Test
    public void twelveDigitsPackIntoSixBcdBytes() {
        // Each digit pair becomes one byte that reads as the same pair in hex: "24" gives 0x24 and
        // "59" gives 0x59. Twelve digits therefore give six bytes.
        assertArrayEquals(new byte[]{0x24, 0x01, 0x31, 0x23, 0x59, 0x59}, BCD8421Operater.string2Bcd("240131235959"));
    }
}
