/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as a 32-character
 * lowercase hex string, or "" if MD5 is unavailable.
 */
package com.teldatro.inspection.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    public static final String md5(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = text.getBytes(kotlin.text.Charsets.UTF_8);
            byte[] digest = instance.digest(bytes);
            //把密文转换成十六进制的字符串形式
            //调用十六进制的包装类的方法，完成转化
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // Masking with 255 maps the signed byte to 0–255, so byte -1 becomes 255 and
                // prints "ff" rather than a negative int's hex.
                int i = b & 255;
                String hexString = Integer.toHexString(i);
                // Pads single digits, e.g. 10 gives "a" and then "0a", keeping two characters per
                // byte.
                if (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            String result = sb.toString();
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
