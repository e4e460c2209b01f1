/*
 * Turns a byte array into an uppercase hexadecimal string, two characters per byte with the high
 * nibble first. For example, {0x0A, 0xFF} becomes "0AFF".
 */
package com.zenbefen.android.factory.youliao;

public class HGLYouLiaoUtil {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * 字节转十六进制
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
