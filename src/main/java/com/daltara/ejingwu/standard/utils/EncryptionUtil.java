/*
 * Hashes text to a fixed-length lowercase hex MD5 string.
 */
package com.daltara.ejingwu.standard.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {

    /**
     * 32 位小写十六进制 MD5（登录、注册、找回和修改密码都发送它）
     */
    public static String encodeMD5(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
            // The 1 sign argument keeps the BigInteger positive. %032x pads with leading zeros, so
            // a digest starting with 0x0 still gives 32 characters. text must not be null.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
