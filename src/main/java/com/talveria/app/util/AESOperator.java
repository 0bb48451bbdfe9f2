/*
 * Turns short strings into Base64 ciphertext and back with AES, using one of the constant keys
 * shared with the server. decrypt reverses encrypt when it is given the same key.
 */
package com.talveria.app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加密，结果 Base64（NO_WRAP）。各 KEY 与服务端约定
 */
public class AESOperator {

    /** 登录验证设置（GetVerifySetApi） */
    public static final String KEY_AEXVERIFY = "TalveriaVerify16";
    /** 密码登录（LoginByPwdApi） */
    public static final String KEY_PWDLOGIN = "TalveriaPwdLogin";
    /** 设置密码（SetPwdApi） */
    public static final String KEY_AEXSETPASSWORD = "TalveriaSetPwd16";
    /** 网页容器的加密协议（LbqWebJiaMiHelper） */
    public static final String KEY_WEBVIEW = "TalveriaWebView1";

    public static String encrypt(String text, String key) {
        try {
            // A new Cipher is made on every call, since Cipher objects hold state and are not safe
            // to share between threads.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key string's UTF-8 bytes are used as the AES key as they are, so a key must be
            // 16, 24 or 32 bytes long; each constant here is 16.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a wrong key length, reaches callers as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** encrypt 的逆运算 */
    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Malformed Base64, a wrong key or bad padding also end in IllegalStateException
            // through the catch below.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
