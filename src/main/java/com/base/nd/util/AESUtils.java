package com.base.nd.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";// CBC 为分组模式， PKCS5Padding 为补码模式
    private static final String KEY_ALGORITHM = "AES";

    private static final String TAG = "AESUtils";

    /**
     * AES/CBC 加密，key 与 iv 均为 16 位
     *
     * @param key
     * @param data
     * @param ivStr
     * @return base64后的加密字符串，失败返回 null
     */
    public static String encrypt(String key, String data, String ivStr) {
        try {
            //两个参数，第一个为私钥字节数组， 第二个为加密方式
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM);
            //实例化加密类，参数为加密方式，要写全
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            //加密操作,返回加密后的字节数组，再做 Base64 编码
            byte[] encrypt = cipher.doFinal(data.getBytes());

            return base64Encode(encrypt);
        } catch (Exception e) {
            handleException("encrypt", e);
        }
        return null;
    }


    /** Key of the one-argument helpers: made at random for this process, never stored. */
    private static final String KEY = random16();

    /** 16 random characters (base64 of 12 random bytes). */
    private static String random16() {
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        return base64Encode(bytes);
    }

    /** Encrypts with this process's key and a fresh IV, which leads the result. */
    public static String encrypt(String data) {
        String iv = random16();
        return iv + encrypt(KEY, data, iv);
    }

    /**
     * 解密
     */
    public static String decrypt(String key, String data, String ivStr) {
        try {
            //两个参数，第一个为私钥字节数组， 第二个为加密方式
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM);
            //实例化加密类，参数为加密方式，要写全
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] dataByte = base64Decode(data);
            try {
                byte[] original = cipher.doFinal(dataByte);
                return new String(original);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            handleException("decrypt", e);
            return null;
        }
    }

    public static String decrypt(String data) {
        return decrypt(KEY, data.substring(16), data.substring(0, 16));
    }

    public static String base64Encode(byte[] msg) {
        return Base64.encodeToString(msg, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String msg) {
        return Base64.decode(msg, Base64.NO_WRAP);
    }

    private static void handleException(String method, Exception e) {
        e.printStackTrace();
        Log.e(TAG, method + "---->" + e);
    }


}
