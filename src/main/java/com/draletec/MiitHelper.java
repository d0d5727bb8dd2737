package com.draletec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

public class MiitHelper {

    private static volatile MiitHelper miitHelper;


    private final String URL_GET_OAID_PEM = "https://api.oaid-service.example/v1/getOaidPem";

    public static MiitHelper getInstance() {
        if (miitHelper == null) {
            synchronized (MiitHelper.class) {
                if (miitHelper == null) {
                    miitHelper = new MiitHelper();
                }
            }
        }
        return miitHelper;
    }

    public static void initOaidLib() {
        DemoHelper.initOaidLib();
    }

    /**
     * Does nothing on an emulator or when an OAID is already cached, so no network request is made
     * in those cases.
     */
    public void init(Context context) {

        if (OaidEmulatorDetector.isEmulator(context)) {
            return;
        }

        Log.e("tag", "MiitHelper init");
        Object oaid = SharedPreferenceUtil.getPreference(context, "oaid", "");
        /**
         * 1、如果本地已经缓存存在oaid。不在进行任何请求操作，省流量
         */
        if (!TextUtils.isEmpty((String) oaid)) {
            return;
        }
        LROaidSDK.getInstance().loadOaid(context, new OnMiitCallBack() {
            @Override
            public void result(int code) {
                Log.e("tag", "6、获取到oaid的缓存回调");

                // Reads back the value that onIdsValid just cached.
                String cached = (String) SharedPreferenceUtil.getPreference(context, "oaid", "");
                MiitHelper.this.oaid = cached;
                if (!TextUtils.isEmpty(cached)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResult) {
                                isResult = true;
                                if (onMiitCallBack != null) {
                                    onMiitCallBack.result(1);
                                }
                            }
                        }
                    });
                }
            }
        });


    }


    private String oaid;


    private boolean isResult;

    private OnMiitCallBack onMiitCallBack;

    /**
     * Code 1 means a cached OAID was found. Code 0 comes from the emulator branch or the delayed
     * fallback.
     */
    public void getData(Context context, OnMiitCallBack onMiitCallBack) {
        Log.e("tag", "7、MiitHelper start getData");
        this.onMiitCallBack = onMiitCallBack;

        if (OaidEmulatorDetector.isEmulator(context)) {
            // Emulators get the all-zero OAID and are never looked up further.
            oaid = "00000000-0000-0000-0000-000000000000";
            isResult = true;
            onMiitCallBack.result(0);
            return;
        }

        oaid = (String) SharedPreferenceUtil.getPreference(context, "oaid", "");
        Log.e("tag", "8、MiitHelper start getData 之后 oaid:"+oaid);
        if (!TextUtils.isEmpty(oaid)) {
            Log.e("tag", "9、获取到oaid后再回调进行sdk初始化");
            onMiitCallBack.result(1);
            return;
        }

        /**
         * 2、如果本地没有oaid，需要防止部分情况在我们的sdk中初始化多少都获取不到oaid的情况出现。这种情况直接调用cnoaid去获取一遍
         */

        try {
            // Cleared before scheduling, so the delayed check proceeds unless something sets this
            // true within 2000 ms.
            isResult = false;

            // Runs on the main thread after 2000 ms. The fallback queries DeviceID directly and
            // does not reread the cache.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isResult) {
                        isResult = true;
                        Log.e("tag", "10、MiitHelper get oaid overtime，延迟2s返回回调");
                        DeviceID.getOAID(context, new IGetter() {
                            @Override
                            public void onOAIDGetComplete(String result) {
                                Log.e("tag", "10.1、MiitHelper get oaid onOAIDGetComplete:" + result);
                                oaid = result;
                                isResult = true;
                                onMiitCallBack.result(0);
                            }

                            @Override
                            public void onOAIDGetError(Exception error) {
                                Log.e("tag", "10.1、MiitHelper get oaid onOAIDGetError:" + error.toString());

                                // On error, oaid keeps the value read from the cache, so getOaid
                                // returns "".
                                isResult = true;
                                onMiitCallBack.result(0);
                            }
                        });
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOaid() {
        Log.e("tag", "11、2s后获取到的oaid，初始sdk:"+oaid);
        try {
            // Both null and empty yield "".
            if (oaid != null && oaid.length() > 0) {
                return oaid;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public interface OnMiitCallBack {
        void result(int code);
    }


}
