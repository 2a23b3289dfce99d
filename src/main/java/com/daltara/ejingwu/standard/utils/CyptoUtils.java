/*
 * Turns a string into a hex string of AES ciphertext and back, using one string key. Both
 * directions build the cipher the same way: the MD5 of the key's UTF-8 bytes gives a 16-byte
 * AES-128 key. Empty input and any failure give an empty string, so callers cannot tell a failure
 * apart from empty data.
 */
package com.daltara.ejingwu.standard.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存账号、密码用的可逆加密：AES，密钥由 key 的 MD5 得到，密文为十六进制串
 */
public class CyptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            // With PKCS5 padding the output is whole 16-byte blocks. For example, 5 bytes of UTF-8
            // data become one block and 32 hex characters.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                // Masking with 0xff and %02x keeps each byte at exactly two lowercase characters,
                // which is what decode's fixed pair parsing needs.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e("CyptoUtils", "encode failed", e);
            return "";
        }
    }

    /**
     * 空串或无法解密的内容返回空串
     */
    public static String decode(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            // Characters are read in pairs, so an odd last character is ignored. A non-hex pair
            // throws and ends in the empty result.
            byte[] encrypted = new byte[data.length() / 2];
            for (int i = 0; i < encrypted.length; i++) {
                encrypted[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
            }
            // A wrong key or damaged data usually fails the padding check here and is caught
            // below.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(encrypted), UTF_8);
        } catch (Exception e) {
            LogUtils.e("CyptoUtils", "decode failed", e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so any key string, even an empty one, gives a valid AES key
        // length. A null key throws and is caught by the callers.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
