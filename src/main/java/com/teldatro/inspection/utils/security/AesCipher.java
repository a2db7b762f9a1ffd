/*
 * Encrypts and decrypts with AES (ECB mode, PKCS5 padding) and carries ciphertext as uppercase
 * hex. encryptString and decryptString convert between text and UTF-8 bytes, call encryptBytes or
 * decryptBytes, and then hex-encode or hex-decode. The byte methods build a new Cipher on every
 * call, with a key from buildKey. Errors are printed and become a null result, and the Default
 * methods use one fixed key string for both directions.
 */
package com.teldatro.inspection.utils.security;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Builds a 32-character key: "abc" gets 29 '0' characters appended, and a 40-character key
     * loses its last 8. Only ASCII keys give the 32 bytes of an AES-256 key. Other characters take
     * more UTF-8 bytes, so init rejects the key and the callers return null.
     */
    private static SecretKeySpec buildKey(String key) {
        // 如key为空，key值固定为一串字符
        if (null == key) {
            key = "";
        }

        // 对key进行格式补齐
        StringBuffer sb = new StringBuffer(32);
        sb.append(key);
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(bytes, "AES");
    }

    public static byte[] encryptBytes(byte[] bytes, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec k = buildKey(key);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // PKCS5 padding rounds the output up to whole 16-byte blocks: 5 bytes in gives 16 out,
            // which encryptString shows as 32 hex characters.
            byte[] data = cipher.doFinal(bytes);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptDefault(String value) {
        return encryptString(value, "AES_KEY_PLACEHOLDER");
    }

    /**
     * Reads two hex digits per byte in either case, so "0aFF" gives {0x0A, 0xFF}. An odd trailing
     * digit is dropped, input under two characters gives an empty array, and a non-hex digit
     * throws NumberFormatException.
     */
    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() < 2) return new byte[0];
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() >> 1];
        for (int i = 0; i < byteArray.length; i++) {
            int index = i * 2;
            byteArray[i] = (byte) (Integer.parseInt(hexString.substring(index, index + 2), 16) & 0xFF);
        }
        return byteArray;
    }


    public static String encryptString(String value, String key) {
        byte[] bytes = null;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] result = encryptBytes(bytes, key);

        if (result == null) return null;

        return bytesToHex(result);
    }

    public static byte[] decryptBytes(byte[] bytes, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec k = buildKey(key);
            cipher.init(Cipher.DECRYPT_MODE, k);
            byte[] data = cipher.doFinal(bytes);
            return data;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptDefault(String value) {

        return decryptString(value, "AES_KEY_PLACEHOLDER");
    }

    public static String decryptString(String value, String key) {
        byte[] bytes = null;

        try {
            bytes = hexToBytes(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] data = decryptBytes(bytes, key);

        if (data == null) return null;

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer hs = new StringBuffer(bytes.length * 2);
        String stmp = "";
        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255, "ff". Single digits
            // get a leading zero, so every byte is two characters.
            stmp = (Integer.toHexString(bytes[n] & 0XFF));
            if (stmp.length() == 1) hs.append("0");
            hs.append(stmp);
        }
        return hs.toString().toUpperCase();
    }
}
