package com.velmevex.activity.utils;

public class BCD8421Operater {

    /**
     * Packs decimal digits two to a byte, the first digit in the high half: "240131" gives 0x24
     * 0x01 0x31, and 12 digits give 6 bytes. An odd count is padded with a leading 0.
     */
    public static byte[] string2Bcd(String digits) {
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bcd = new byte[digits.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 10);
            int low = Character.digit(digits.charAt(2 * i + 1), 10);
            bcd[i] = (byte) ((high << 4) | low);
        }
        return bcd;
    }
}
