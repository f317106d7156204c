/*
 * Encrypts and decrypts text with a fresh Cipher built by cipher() on each call, so the two public
 * methods share no state. Both return null when a crypto error is thrown.
 */
package com.meldeto.huilem.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密：DESede/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节补 0（或截断）到 24 字节，
 * 密文以标准 Base64 文本传输
 */
public class TripleDESUtils {

    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * @param data Base64 密文的字节
     * @return 明文，失败返回 null
     */
    public static String decryptMode(byte[] data, String key) throws UnsupportedEncodingException {
        try {
            // The input is Base64-decoded before decryption. Malformed Base64 raises
            // IllegalArgumentException, which is caught along with the crypto errors and also
            // gives null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return Base64 密文（不换行），失败返回 null
     */
    public static String encryptMode(byte[] data, String key) throws UnsupportedEncodingException {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException, UnsupportedEncodingException {
        // The array starts zeroed. A 10-byte key leaves the last 14 bytes at 0, and a 30-byte key
        // keeps only its first 24 bytes.
        byte[] keyBytes = new byte[24];
        byte[] raw = key.getBytes("UTF-8");
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
        return cipher;
    }
}
