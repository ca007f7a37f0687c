/*
 * Encrypts a string to hex, or decrypts hex back, with DES in CBC mode and PKCS5 padding, keyed
 * from the key string's bytes.
 */
package com.beldetra.teacarp.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密
 *
 */

public class DESUtil {
    public static String des(String content, String key, @DESType int type) {
        try {
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer, which ends in
            // the null return below.
            DESKeySpec dESKeySpec = new DESKeySpec(key.getBytes());             // 创建DESKeySpec对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  // 创建一个密匙工厂，用它把DESKeySpec转化成secretKey对象
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");        // 创建密码器
            cipher.init(type, keyFactory.generateSecret(dESKeySpec), new IvParameterSpec(dESKeySpec.getKey()));   // 按传入的类型初始化密码器, 以密钥字节作为IV
            if (type == Cipher.ENCRYPT_MODE) {
                // Encryption encodes the text as UTF-8 and turns the ciphertext into hex through
                // BaseUtils; decryption reverses this from hex.
                byte[] result = cipher.doFinal(content.getBytes(Charset.forName("UTF-8")));
                return BaseUtils.parseByte2HexStr(result);
            } else {
                byte[] buffer = BaseUtils.parseHexStr2Byte(content);
                return new String(cipher.doFinal(buffer));
            }
        } catch (Exception e) {
            // Every exception is printed and swallowed, so null is the only sign of failure.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 自定义注解DES加密类型
     */
    @IntDef({Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface DESType { }

}
