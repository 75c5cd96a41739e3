/*
 * Encrypts bytes or a string with an RSA public key given as Base64 text, using PKCS#1 v1.5
 * padding and splitting the input into blocks. The string variant returns the joined ciphertext as
 * Base64.
 */
package com.taltetro.frags.Payment;

import com.taltetro.util.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *   Rsa 加密工具
 */

public class RsaUtils {

    static public final String KEY_ALGORITHM = "RSA";
    /**
     * A 1024-bit key has a 128-byte modulus and PKCS#1 v1.5 padding needs 11 bytes of it, leaving
     * 117 bytes of plaintext per block.
     */
    static private final int MAX_ENCRYPT_BLOCK = 117;
    public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    public static final String _charset = "UTF-8";
    private static final int _rsa_keysize = 1024;

    // 公钥加密
    public static byte[] encryptByPublicKey(byte[] data, String publicKey)
            throws Exception {
        // The key must be Base64 of an X.509 SubjectPublicKeyInfo structure, or generatePublic
        // throws.
        byte[] keyBytes = Base64Utils.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        keyFactory.getAlgorithm();
        // 数据加密
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offset > 0) {
            // Each doFinal encrypts one block and resets the cipher for the next. For 300 input
            // bytes the blocks are 117, 117 and 66, which with a 1024-bit key gives three 128-byte
            // ciphertext blocks, 384 bytes in all. The offset is recomputed from the block count
            // rather than accumulated.
            if (inputLen - offset > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offset, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static String encryptedDataOnJava(String data, String mPublicKey) {
        String encryptedData = null;
        try {
            // Any failure, including a null input or a bad key, is printed and yields null instead
            // of an exception.
            byte[] encryptByte = RsaUtils.encryptByPublicKey(data.getBytes(RsaUtils._charset), mPublicKey);

            encryptedData = Base64Utils.encode(encryptByte);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;

    }
}
