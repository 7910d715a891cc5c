package com.velmevex.activity.utils;

public class BitOperator {

    /**
     * The lowest byte of value, as a one-byte array.
     */
    public static byte[] integerTo1Bytes(int value) {
        byte[] result = new byte[1];
        result[0] = (byte) (value & 0xFF);
        return result;
    }
}
