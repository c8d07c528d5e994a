/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.ixsatix.olsdk.v3.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 获取指定字符串的Md5值
     *
     * @param str 要算Md5值的字符串
     * @return String 字符串对应的Md5值
     */
    public static String md5(String str) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            byte[] digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                int b = digest[i] & 0xFF;
                int hi = b >>> 4;
                int lo = b & 0xF;
                // Each byte becomes two digits, high nibble first. 'W' + 10 is 'a', so 10 to 15
                // map to a to f: byte 0xAB gives hi 10 and lo 11, hence "ab".
                sb.append((char) (hi < 10 ? '0' + hi : 'W' + hi));
                sb.append((char) (lo < 10 ? '0' + lo : 'W' + lo));
            }
        } catch (Exception e) {
            // Any failure, including a null str, is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public static void main(String[] args) {
    }
}
