package com.qc.qcsmallsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4 stream cipher, used for values the server sends encrypted with the app secret.
 */
public class RC4 {

    /**
     * Decrypts data with the UTF-8 bytes of key and returns the result as UTF-8 text. A null or
     * empty input or key gives null.
     */
    public static String decry_RC4(byte[] data, String key) {
        if (data == null || data.length == 0 || key == null || key.isEmpty()) {
            return null;
        }
        return new String(rc4(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] input, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
        }
        byte[] output = new byte[input.length];
        int x = 0;
        int y = 0;
        for (int k = 0; k < input.length; k++) {
            x = (x + 1) & 0xff;
            y = (y + s[x]) & 0xff;
            int tmp = s[x];
            s[x] = s[y];
            s[y] = tmp;
            output[k] = (byte) (input[k] ^ s[(s[x] + s[y]) & 0xff]);
        }
        return output;
    }
}
