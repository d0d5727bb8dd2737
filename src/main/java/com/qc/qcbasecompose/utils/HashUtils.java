package com.qc.qcbasecompose.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * 摘要与请求签名
 */
public class HashUtils {

    /**
     * MD5 as 32 lowercase hex characters; "" for null.
     */
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        byte[] digest = md516(str);
        StringBuilder sb = new StringBuilder(new BigInteger(1, digest).toString(16));
        while (sb.length() < 32) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    /**
     * The 16 raw bytes of the MD5 digest of the UTF-8 text.
     */
    public static byte[] md516(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 请求签名：key 按字典序排序，逐个拼接 key + "^" + value（之间无分隔符），
     * 再对 拼接串.trim() + secret.trim() 取 md5。
     * Example: {b=2, a=1} with secret "s" signs "a^1b^2s". A null value is written as "null".
     */
    public static String getSign(Map<String, Object> paramsList, String secret) {
        StringBuilder sign = new StringBuilder();
        Iterator<String> it = new TreeSet<String>(paramsList.keySet()).iterator();
        while (it.hasNext()) {
            String key = it.next();
            sign.append(key).append("^").append(paramsList.get(key));
        }
        return md5(sign.toString().trim() + secret.trim());
    }

    public static boolean hasKey(HashMap<String, Object> map, String key) {
        return map != null && map.containsKey(key);
    }

    /**
     * The value under key as text; "" when the map, the key or the value is missing.
     */
    public static String getHashStrValue(HashMap<String, Object> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        if (value == null) {
            return "";
        }
        return String.valueOf(value);
    }
}
