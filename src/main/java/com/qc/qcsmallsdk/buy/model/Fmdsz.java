/*
 * Builds and reads an encoded token. qoFmdsz joins an 8-character random prefix, the uid and an
 * optional order ID with "^_". It encodes that with KEY via AESUtils.encode, URL-encodes the
 * result as UTF-8 and prefixes SZ. qoEfdszqu passes data to AESUtils.decode.
 */
package com.qc.qcsmallsdk.buy.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcsmallsdk.utils.AESUtils;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class Fmdsz {
    private static final String SZ = "00";
    private static final String KEY = "YOUR_AES_KEY";
    private static final String SPLIT = "^_";
    private static final String RN = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public String qoFmdsz(Context context,String uid,String orderId){
        String _res = getRandomString(8);
        _res = _res +SPLIT+uid;
        // An empty or null orderId is left out, so uid "42" gives a string like "aB3dE9fG^_42".
        if(!TextUtils.isEmpty(orderId)){
            _res = _res+ SPLIT+orderId;
        }
        LogUtil.i(_res);
        Log.d("Fmdsz","res:"+_res);
        String aeResponse = AESUtils.encode(_res,KEY);
        LogUtil.i(aeResponse);
        //urlencode
        try {
            aeResponse = URLEncoder.encode(aeResponse, "utf-8");
            // SZ is added only after URL encoding succeeds; if encode throws, the AESUtils output
            // is returned without the prefix.
            aeResponse =SZ+ aeResponse;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.i(aeResponse);
        return aeResponse;
    }


    public String qoEfdszqu(String data){
        return AESUtils.decode(data);
    }

    private static String getRandomString(int length) {
        Random random = new Random();//生成随机数
        StringBuilder sb = new StringBuilder();//为了拼接我们的字符串
        for (int i = 0; i < length; i++) {
            // 0–61 indexes every one of RN's 62 letters and digits.
            int number = random.nextInt(62);//生成随机数包含0
            sb.append(RN.charAt(number));//添加到StringBuilder
        }
        return sb.toString();
    }
}
