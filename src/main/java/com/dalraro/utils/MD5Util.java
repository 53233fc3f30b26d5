/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the digest.
 */
package com.dalraro.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5Util {

    /**
     * 返回 32 位小写十六进制的 MD5
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the unsigned value and %02x pads it to two digits, so byte -1
                // becomes ff and 5 becomes 05. The 16 digest bytes make 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; the exception
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
