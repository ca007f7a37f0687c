/*
 * Encrypts a string to a hex string, or decrypts such a hex string back, with AES under a key
 * derived from a passphrase.
 */
package com.beldetra.teacarp.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String SHA1PRNG = "SHA1PRNG" ;      // SHA1PRNG 强随机种子算法
    private static final int KEY_SIZE = 32;                  //秘钥byte数组大小

    /**
     * AES加密解密, 加密返回十六进制的字符串, 解密输入十六进制格式的字符串
     *
     * @param content 加密/解密的内容
     * @param key     秘钥
     * @param type    加密/解密 类型, Cipher.ENCRYPT_MODE/Cipher.DECRYPT_MODE
     * @return 字符串
     */
    public static String aes(String content, String key, @AESType int type) {
        try {
            // The passphrase bytes are stretched to KEY_SIZE (32) bytes, giving a 256-bit AES key;
            // equal passphrases give equal keys, so encrypt and decrypt must use the same one.
            byte[] keyBytes = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(key.getBytes(), KEY_SIZE);
            SecretKeySpec key1 = new SecretKeySpec(keyBytes, "AES");  //转换为AES专用密钥
            Cipher cipher = Cipher.getInstance("AES");              //创建密码器
            cipher.init(type, key1);                               //按传入的类型初始化密码器
            if (type == Cipher.ENCRYPT_MODE) {
                byte[] result = cipher.doFinal(content.getBytes(Charset.forName("UTF-8")));
                return BaseUtils.parseByte2HexStr(result);
            } else {
                byte[] buffer = BaseUtils.parseHexStr2Byte(content);
                return new String(cipher.doFinal(buffer));
            }
        } catch (Exception e) {
            // Any failure, such as null content or key, malformed hex or a wrong key, is printed
            // and ends in the null return, so callers must handle null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 自定义注解AES加密类型
     */
    @IntDef({Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface AESType { }

}
