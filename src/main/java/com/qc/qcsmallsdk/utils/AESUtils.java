/*
 * Converts strings to and from AES-encrypted Base64 text in ECB mode. The encode methods encrypt
 * the string's default-charset bytes and Base64 it without line breaks, returning null on any
 * failure; decode handles a format that carries the NUMBER prefix and URL encoding and decrypts
 * with the SECRET key. toSizeString pads or cuts a string to a fixed length, and CryptoProvider
 * maps a SecureRandom algorithm name to an implementation class.
 */
package com.qc.qcsmallsdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密 数据
 */
public class AESUtils {

    // 密钥
    public final static String SECRET = "REPLACE_WITH_32_BYTE_AES_SECRET_";
    /**
     * decode only processes input that starts with this two-character prefix.
     */
    public final static String NUMBER = "00";

    //加密
    public static String encode(String data, String encodeRules) {
        // The rule string's bytes are the key, so it must be 16, 24 or 32 bytes long; any other
        // length makes init throw, which is caught and yields null.
        try {
            //根据字节数组生成AES密钥
            byte[] enCodeFormat = encodeRules.getBytes();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            //根据指定算法AES自成密码器,PKCS7Padding为AES的填充模式
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            //初始化密码器，第一个参数为加密或者解密操作，第二个参数为使用的KEY
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //需要加密的内容
            byte[] byteContent = data.getBytes();
            //对明文进行加密
            byte[] result = cipher.doFinal(byteContent);

            // The output has no NUMBER prefix or URL encoding, so it is not in the form decode
            // accepts.
            String base64 = Base64.encodeToString(result,
                    Base64.NO_WRAP);

            return base64;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //加密
    public static String encode(String data) {
        // Same steps as the two-argument encode, but the key bytes come from the local encodeRules
        // string.
        try {
            String encodeRules = "";
            byte[] enCodeFormat = encodeRules.getBytes();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            //根据指定算法AES自成密码器,PKCS7Padding为AES的填充模式
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            //初始化密码器，第一个参数为加密或者解密操作，第二个参数为使用的KEY
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //需要加密的内容
            byte[] byteContent = data.getBytes();
            //对明文进行加密
            byte[] result = cipher.doFinal(byteContent);

            String base64 = Base64.encodeToString(result,
                    Base64.NO_WRAP);

            return base64;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String decode(String data) {

        try {
            // Null, empty, two-character-or-shorter or unprefixed input skips everything and
            // returns null; for example "00abc" continues with "abc".
            if (!TextUtils.isEmpty(data) && data.length() > 2 && data.substring(0, 2).equals(NUMBER)) {
                data = data.substring(2);

                LogUtil.i(data);

                // URL decoding runs before Base64 decoding, so percent-escaped characters in the
                // payload are restored first.
                data = URLDecoder.decode(data, "utf-8");

                LogUtil.i(data);

                byte[] result = Base64.decode(data.getBytes(), Base64.NO_WRAP);

                //根据字节数组生成AES密钥
                byte[] enCodeFormat = SECRET.getBytes();
                SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
                // Failures from here on, such as bad Base64, a ciphertext that is not a whole
                // number of blocks or bad padding, are caught and give null.
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

                //解码密码器
                cipher.init(Cipher.DECRYPT_MODE, key);
                //获得解密后的数据
                byte[] decode = cipher.doFinal(result);
                String s = new String(decode);

                LogUtil.i(s);
                return new String(decode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String parseByte2HexStr(byte buf[]) {
        return Base64.encodeToString(buf, Base64.DEFAULT);
    }

    /**
     * c长度不足 则 在后面 补 '\0' 字符  如果 大于 size 从左向右截取
     *
     * @param c    原字符串
     * @param size 目标长度
     * @return 调整长度后的字符串
     */
    public static String toSizeString(String c, int size) {
        // Example: ("abc", 5) gives "abc" plus two '\0' characters and ("abcdef", 3) gives "abc";
        // a negative size makes setLength throw.
        StringBuilder stringBuilder = new StringBuilder(c);
        stringBuilder.setLength(size);//设置长度，如果超出了原字符的长度，则补空字符('\0')
        c = stringBuilder.toString();
        return c;
    }


    /**
     * 提供 SHA1PRNG SecureRandom 实现的 Provider
     */
    static final class CryptoProvider extends Provider {
        /**
         * Creates a Provider and puts parameters
         */
        public CryptoProvider() {
            // The entries only map the SHA1PRNG name to a class name, which is looked up when this
            // provider is asked for that algorithm.
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

}
