/*
 * Collects device, channel and app details into a single process-wide report and sends it as a GET
 * query to the error-log endpoint. getInstance builds the report on its first call with
 * double-checked locking. The constructor gathers every field at that moment, and later calls
 * return the same object without using their arguments. commit sends buildLogParams through
 * LRHttpDYAsyTask and ends the process with System.exit(0) once the server answers with a body.
 */
package com.qc.qcsmallsdk.cash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.SysTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LRLogTrackInfo {
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile LRLogTrackInfo logTrackInfo;
    public static final String KEY_METHOD_PAY = "pay";  //支付
    public static final String KEY_METHOD_INIT = "init";    //初始化
    public static final String KEY_METHOD_SUBMIT = "submit";//逻辑接口提交
    public static final String KEY_METHOD_LOGIN = "login";  //登录
    public static final String KEY_METHOD_EXIT = "exit";    //退出
    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash"; //未知异常

    private Context context;
    /**
     * Used only as the lock object for getInstance.
     */
    private static Object[] objects = new Object[]{};

    private String platform = "3";
    private String channelId;
    private String gid;
    private String gameId;
    private String device_imei; //imei号码
    private String device_model; //机型
    private String device_resolution; //分辨率
    private String device_os; //系统版本
    private String sdkver;
    private String device_carrier; //运营商
    private String device_network; //网络连接方式
    private String content;
    private String referer;

    private LRLogTrackInfo(Context context,  String type, String operateType,
                           String success, ArrayList<Object> params) {
        this.context = context;
        this.referer = type;
        this.gameId = SysTools.getMetaData(context, "QC_SMALL_APP_ID");
        // Walle reads the channel written into the APK and falls back to the QC_CHANNEL meta-data
        // as its default; the check below covers an empty result.
        this.channelId = WalleChannelReader.getChannel(context, SysTools.getMetaData(context, "QC_CHANNEL"));
        Log.e("tag","channelId =="+channelId);
        if (TextUtils.isEmpty(channelId)){
            this.channelId = SysTools.getMetaData(context, "QC_CHANNEL");
        }
        this.device_model = DevicesUtil.getPhoneModel();
        this.device_resolution = DevicesUtil.getDisplay(context);
        // Codes 1 to 3 map to the three carrier names; any other code leaves device_carrier null.
        switch (DevicesUtil.getCarrierType(context)) {
            case 1:
                this.device_carrier = "移动";
                break;
            case 2:
                this.device_carrier = "联通";
                break;
            case 3:
                this.device_carrier = "电信";
                break;
            default:
                break;
        }
        this.device_network = DevicesUtil.buildNetworkState(context);
        try {
            this.device_imei = DevicesUtil.getDeviceId(context);
        }catch (Exception e){
            // Any failure while reading the device id stores the fixed text XXXX.
            this.device_imei = "XXXX";
        }
        this.device_os = DevicesUtil.getSysVersion();
        // The crash text from the caller becomes the report content.
        this.content = buildErrMsg(success, params);
    }

    public static LRLogTrackInfo getInstance(Context context, String type, String operateType,
                                             String success, ArrayList<Object> params) {
        if (logTrackInfo == null) {
            synchronized (objects) {
                if (logTrackInfo == null) {
                    logTrackInfo = new LRLogTrackInfo(context, type, operateType, success, params);
                }
            }
        }
        return logTrackInfo;
    }

    /**
     * Joins the message and each extra with tab characters. Example: "boom" with [1, "x"] gives
     * boom, tab, 1, tab, x; null or empty extras return the message alone.
     */
    private String buildErrMsg(String errMsg, ArrayList<Object> params){
        if (params == null || params.size() == 0){
            return errMsg;
        }else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(errMsg);

            for (Object o : params){
                stringBuilder.append("\t").append(o.toString());
            }
            return stringBuilder.toString();
        }
    }

    public Map<String, Object> buildLogParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", gameId);
        // The type is always unknownCrash and device_os is the fixed "1"; the real OS version goes
        // under device_ver and the channel under ld.
        params.put("type", KEY_METHOD_UNKNOWN_CRASH);
        params.put("referer", referer);
        params.put("device_model", device_model);
        params.put("device_resolution", device_resolution);
        params.put("device_os","1");
        params.put("device_carrier", device_carrier);
        params.put("device_network", device_network);
        params.put("content", content);
        params.put("device_ver", device_os);
        params.put("ld", channelId);
        Log.e("tag","上传日志信息："+params.toString());
        return params;
    }

    public void commit() {
        try{
            LRHttpDYAsyTask.newInstance().doGET(Constant.URL_ERROR_LOG, buildLogParams(), new LRHttpCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e("tag","提交日志成功："+result);
                    // Any body returned by the server ends the whole process right away.
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                    // A failure is only logged, so the process keeps running.
                    Log.e("tag","提交日志失败");
                }
            });
        }catch (Exception e){
            // Catches failures while starting the request; failures of the request itself arrive
            // through onCancel.
            Log.e("tag", "请求日志提交接口报错" + e.toString());
        }
    }
}
