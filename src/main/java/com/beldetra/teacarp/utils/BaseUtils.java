/*
 * Converts between byte arrays and uppercase hex strings, two characters per byte.
 */
package com.beldetra.teacarp.utils;

public class BaseUtils {

    /**
     * 二进制转十六进制字符串(大写)
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder builder = new StringBuilder();
        for (byte b : buf) {
            // & 0xFF reads the byte as 0..255. For example, -1 becomes "ff", printed "FF", and 10
            // becomes "a", which gets a leading '0' to make "0A".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转二进制, 空字符串返回null
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        // Integer division drops an odd trailing character, so "ABC" gives the single byte 0xAB.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Parsing "FF" gives 255, which the cast turns into -1. A pair that is not hex throws
            // NumberFormatException.
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
