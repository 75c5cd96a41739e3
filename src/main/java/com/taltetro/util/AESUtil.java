/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key and IV are given
 * as text and used as their UTF-8 bytes, and ciphertext travels as Base64 text through
 * Base64Utils. Any failure is printed and swallowed, so callers must check the result instead of
 * catching: encrypt returns an empty string and decrypt returns null.
 */
package com.taltetro.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES加密工具类
public class AESUtil {
    //算法/模式/填充
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    /**
     * AES加密操作
     *
     * @param content    待加密内容
     * @param encryptKey 加密密钥
     * @param iv         初始向量
     *
     * @return 返回Base64转码后的加密数据，失败时返回空字符串
     */
    public static String encrypt(String content, String encryptKey, String iv) {
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // The key is the UTF-8 bytes of encryptKey, so its byte length must be 16, 24 or 32
            // for AES, or init throws and the empty result is returned.
            SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes("utf-8"), KEY_ALGORITHM);
            // CBC needs a 16-byte IV, so iv must encode to exactly 16 UTF-8 bytes.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] encryptBytes = cipher.doFinal(content.getBytes("utf-8"));

            result = Base64Utils.encode(encryptBytes);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * AES解密操作
     *
     * @param content    Base64编码的密文
     * @param encryptKey 解密密钥
     * @param iv         初始向量
     *
     * @return 解密后的明文，失败时返回null
     */
    public static String decrypt(byte[] content, String encryptKey, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes("utf-8"), KEY_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            // The bytes are read back as UTF-8 Base64 text, then decoded to raw ciphertext before
            // decrypting; a wrong key, IV or padding ends in the catch.
            byte[] original = cipher.doFinal(Base64Utils.decode(new String(content, "utf-8")));
            return new String(original, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String content, String encryptKey, String iv) {
        // Converts the Base64 text to bytes and delegates to the byte-array overload.
        return decrypt(content.getBytes(), encryptKey, iv);
    }
}
