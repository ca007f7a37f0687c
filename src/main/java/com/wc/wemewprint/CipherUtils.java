/*
 * Hands content and key, in AESUtil's argument order, to AESUtil.aes in encrypt mode.
 */
package com.wc.wemewprint;

import com.beldetra.teacarp.utils.AESUtil;

import javax.crypto.Cipher;

public class CipherUtils {

    /** AES 加密，返回十六进制字符串 */
    public static String encrypt(String key, String content) {
        return AESUtil.aes(content, key, Cipher.ENCRYPT_MODE);
    }
}
