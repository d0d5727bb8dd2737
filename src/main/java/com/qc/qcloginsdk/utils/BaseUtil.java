package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;

public class BaseUtil {

    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, false, null);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr == null ? false : true, tr);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message and log the exception if necessary.
     *
     * @param tag       Used to identify the source of a log message.  It usually identifies
     *                  the class or activity where the log call occurs.
     * @param msg       The message you would like logged.
     * @param showTrace Whether to show the exception or not if any.
     */
    public static void d(String tag, String msg, boolean showTrace) {
        log(Log.DEBUG, tag, msg, showTrace, null);
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, false, null);
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr == null ? false : true, tr);
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception if necessary.
     *
     * @param tag       Used to identify the source of a log message.  It usually identifies
     *                  the class or activity where the log call occurs.
     * @param msg       The message you would like logged.
     * @param showTrace Whether to show the exception or not if any.
     */
    public static void e(String tag, String msg, boolean showTrace) {
        log(Log.ERROR, tag, msg, showTrace, null);
    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, false, null);
    }

    /**
     * Send a {@link android.util.Log#INFO} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr == null ? false : true, tr);
    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag       Used to identify the source of a log message.  It usually identifies
     *                  the class or activity where the log call occurs.
     * @param msg       The message you would like logged.
     * @param showTrace Whether to show the exception or not if any.
     */
    public static void i(String tag, String msg, boolean showTrace) {
        log(Log.INFO, tag, msg, showTrace, null);
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    private static void log(int priority, String tag, String msg, boolean showTrace, Throwable tr) {
        if (!inited) {
            configLog();
        }

        if (!DEBUG) {
            return; // Don't log in release version
        }

        if (tag == null) {
            tag = DEFAULT_TAG;
        }

        if (msg == null) {
            msg = DEFAULT_MSG;
        }

        switch (priority) {
            case Log.DEBUG:
                if (showTrace) {
                    Log.d(tag, msg, tr == null ? new Throwable() : tr);
                } else {
                    Log.d(tag, msg);
                }
                break;
            case Log.INFO:
                if (showTrace) {
                    Log.i(tag, msg, tr == null ? new Throwable() : tr);
                } else {
                    Log.i(tag, msg);
                }
                break;
            case Log.VERBOSE:
                if (showTrace) {
                    Log.v(tag, msg, tr == null ? new Throwable() : tr);
                } else {
                    Log.v(tag, msg);
                }
                break;
            case Log.WARN:
                if (showTrace) {
                    Log.w(tag, msg, tr == null ? new Throwable() : tr);
                } else {
                    Log.w(tag, msg);
                }
                break;
            case Log.ASSERT:
            case Log.ERROR:
                if (showTrace) {
                    Log.e(tag, msg, tr == null ? new Throwable() : tr);
                } else {
                    Log.e(tag, msg);
                }
                break;
        }
    }

    public static void logDebugMsg(String tag, String message) {
        d(tag, message);
    }

    public static void logDebugMsg(String tag, String message, Exception e) {
        d(tag, message, e);
    }

    public static void logErrorMsg(String tag, String message) {
        e(tag, message);
    }

    public static void logErrorMsg(String tag, String message, Exception e) {
        e(tag, message, e);
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, false, null);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr == null ? false : true, tr);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception if necessary.
     *
     * @param tag       Used to identify the source of a log message.  It usually identifies
     *                  the class or activity where the log call occurs.
     * @param msg       The message you would like logged.
     * @param showTrace Whether to show the exception or not if any.
     */
    public static void w(String tag, String msg, boolean showTrace) {
        log(Log.WARN, tag, msg, showTrace, null);
    }

    public static void configLog() {
        inited = true;
    }

    private static boolean inited;

    private static final String DEFAULT_TAG = "BaseUtil";
    private static final String DEFAULT_MSG = "The message is null!";

    private static boolean DEBUG = false;

    //打开外部浏览器
    public static void gotoBrowser(Activity activity, String targetUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(targetUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //启动qq聊天
    public static void startQQ(Activity acticity, String serviceQQ) {
        try {
            if (serviceQQ.equals("")) return;
            if (!serviceQQ.contains("http")) {
                serviceQQ = "mqqwpa://im/chat?chat_type=wpa&uin=" + serviceQQ + "&version=1";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceQQ));
            if (intent.resolveActivity(acticity.getPackageManager()) != null) {
                acticity.startActivity(intent);
            } else {
                ToastUtils.show(acticity, "无法拉起客服QQ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加群
    public static void joinQQGroup(Activity acticity, String key) {
        try {
            if (key.equals("")) return;
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
            if (intent.resolveActivity(acticity.getPackageManager()) != null) {
                acticity.startActivity(intent);
            } else {
                ToastUtils.show(acticity, "无法拉起QQ");
            }
        } catch (Exception e) {
        }
    }

    public static String getPrivacyUrl() {
        String projectId = QcSdkInfo.getProjectId();
        String privacyUrl;
        if (TextUtils.isEmpty(projectId)) {
            privacyUrl = String.format(Constant.URL_PRIVACY + "?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else if (QcSdkInfo.getUrlStrategy().equals("1")) {
            privacyUrl = String.format(Constant.URL_HTTP_BASE + "/privacy/%s/%s_privacy_policy.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else {
            privacyUrl = String.format(Constant.URL_HTTP_BASE + "/privacy/%s_privacy_policy.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        return privacyUrl;
    }

    public static String getUserUrl() {
        String userUrl;
        String projectId = QcSdkInfo.getProjectId();
        if (TextUtils.isEmpty(projectId)) {
            userUrl = String.format(Constant.URL_AGREEMENT + "?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else {
            userUrl = String.format(Constant.URL_HTTP_BASE + "/user/%s_user_agreement.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        return userUrl;
    }

    public static String getChildrenUrl() {
        String childrenUrl;
        String projectId = QcSdkInfo.getProjectId();
        if (TextUtils.isEmpty(projectId)) {
            childrenUrl = String.format(Constant.URL_CHILDREN + "?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else {
            childrenUrl = String.format(Constant.URL_HTTP_BASE + "/children/%s_privacy_guide_children.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        return childrenUrl;
    }

    public static String getDeleteAccountUrl() {
        String userUrl;
        userUrl = Constant.URL_HTTP_BASE + "/cancel_account.html";
        return userUrl;
    }
}
