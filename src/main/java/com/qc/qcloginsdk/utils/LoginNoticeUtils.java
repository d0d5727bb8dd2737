/*
 * Converts login notice lists between JSON and NoticeInfo objects, and routes login-intercept
 * messages to the UI. showLoginNotice reads the "noticeList" array of title/url objects into
 * NoticeInfo entries. addNoticeListInfo writes a UserInfo's notices back under the same key with
 * the same two fields. setLoginInterceptMsg moves to the UI thread and uses isNoticeCode to choose
 * between a LoginInterceptTipDialog and a toast.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.util.Log;

import com.qc.qcloginsdk.dialog.LoginInterceptTipDialog;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.entity.NoticeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNoticeUtils {
    public static final String NOTICE_CODE = "6013";

    /**
     * Each array element must be an object with string "title" and "url" values; a missing key or
     * a non-object element makes the org.json getters throw, and that is rethrown as
     * RuntimeException. Without a "noticeList" key nothing is parsed.
     */
    public static void showLoginNotice(Activity activity, JSONObject obj) {
        List<NoticeInfo> noticeInfoList = new ArrayList<>();
        if (obj.has("noticeList")) {
            if (noticeInfoList.size() > 0) {
                noticeInfoList.clear();
            }
            JSONArray array = null;
            try {
                array = obj.getJSONArray("noticeList");
                for (int i = 0; i < array.length(); i++) {
                    NoticeInfo noticeInfo = new NoticeInfo();
                    noticeInfo.setTitle(array.getJSONObject(i).getString("title"));
                    noticeInfo.setUrl(array.getJSONObject(i).getString("url"));
                    noticeInfoList.add(noticeInfo);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * An empty notice list leaves obj untouched, so no "noticeList" key is added; when the list
     * has entries, any existing key is replaced. Each element is cast to NoticeInfo.
     */
    public static void addNoticeListInfo(UserInfo userInfo, JSONObject obj) {
        if (userInfo.getNoticeList().size() > 0) {
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < userInfo.getNoticeList().size(); i++) {
                    JSONObject noticeObj = new JSONObject();
                    noticeObj.put("title", ((NoticeInfo) userInfo.getNoticeList().get(i)).getTitle());
                    noticeObj.put("url", ((NoticeInfo) userInfo.getNoticeList().get(i)).getUrl());
                    array.put(noticeObj);
                }
                obj.put("noticeList", array);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posting to the UI thread lets callers on worker threads use either branch. Example:
     * "[6013]Too many attempts" shows the dialog with "Too many attempts", while "[1001]Wrong
     * password" is shown whole as a toast.
     */
    public static void setLoginInterceptMsg(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isNoticeCode(msg)) {
                    LoginInterceptTipDialog dialog = new LoginInterceptTipDialog(activity);
                    // Drops everything up to and including the bracketed code, wherever it sits:
                    // "[6013]" is 1 + 4 + 1 = 6 characters.
                    String code = "[" + NOTICE_CODE + "]";
                    dialog.show(msg.substring(msg.indexOf(code) + code.length(), msg.length()));
                } else {
                    ToastUtils.show(activity, msg);
                }
            }
        });
    }

/**
 * Only the first bracketed token is tested, matched lazily: "[1001] see [6013]" yields "1001" and
 * so false. A null msg makes matcher throw; the exception is caught and reported as false.
 */
private static boolean isNoticeCode(String msg) {
    boolean isNumber = false;
    try {
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(msg);
        if (matcher.find()) {
            Log.e("tag", "code:" + matcher.group(1));
            if (matcher.group(1).equals(NOTICE_CODE)) {
                isNumber = true;
            }
        }
    } catch (Exception e) {
        isNumber = false;
    }
    return isNumber;
}

}
