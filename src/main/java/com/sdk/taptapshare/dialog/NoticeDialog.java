/*
 * Shows a list of notice titles beside a WebView that renders the selected notice's page, plus
 * buttons for a group-join link and a service QR code. The caller passes the notices through
 * show(List), which stores them before the first show so that processLogic in onCreate can build
 * the list and load the first page. Links tapped in the WebView are routed by scheme: app deep
 * links and payment schemes go to outside apps, notice-host pages open in WebviewActivity with an
 * app id and token appended, and anything else loads in place. An asynchronous user-info request
 * later sets whether the service button is visible.
 */
package com.sdk.taptapshare.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.adapter.InitNoticeAdapter;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.small.entity.NoticeInfo;
import com.sdk.taptapshare.net.HttpUrl;
import com.draletec.OaidHttpAsyTask;
import com.draletec.OaidHttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.sdk.taptapshare.utils.MetaUtils;

import widget.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog extends BaseDialog {

    /**
     * Used instead of getContext() to read metadata and preferences, show toasts and start
     * activities.
     */
    private Activity mActivity;

    private TextView tvBg;
    private TextView tvTitle;
    private WebView webView;
    private ImageView ivQQ;
    private ImageView ivService;
    private InitNoticeAdapter arrayAdapter;
    /**
     * Holds titles in the same order as mData, so one list position indexes both.
     */
    private List<String> items = new ArrayList<>();

    private ListView listView;
    /**
     * Set only by show(List). When the plain show() is used it stays null, which leaves the list
     * empty and the WebView blank.
     */
    private List<NoticeInfo> mData;
    private String mUrl;

    public NoticeDialog(Activity activity,boolean isAutoShowNotice) {
        // isAutoShowNotice becomes BaseDialog's isNew flag, which picks the wider 10/16 landscape
        // width. The 0.9 scale applies only in landscape, because portrait forces 1.4.
        super(activity, 0.9f,isAutoShowNotice);
        this.mActivity = activity;
    }

    @Override
    protected void loadLayout() {
        // The layout name is picked from the QC_PROJECT_ID meta value; any other value gets
        // login_notice.
        if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("80")){
            setContentView("ft_login_notice");
        }else if(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("81")){
            setContentView("common_login_notice");
        }else if(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("83")){
            setContentView("csdd_login_notice");
        }else if(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("82")){
            setContentView("gt_login_notice");
        }else if(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("87")){
            setContentView("fyhj_login_notice");
        }else{
            setContentView("login_notice");
        }

        ivQQ = (ImageView) findViewById("iv_qq");
        ivService = (ImageView) findViewById("iv_notice_service");

        // Starts the request that later shows or hides ivService; until it answers, the visibility
        // set in the layout applies.
        showVipService(mActivity, ivService);

        ivService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp is static and shared with every other isFastClick caller, so a tap
                // within 1000 ms of any guarded tap is dropped.
                if (isFastClick()) return;
                new ScanQRCodeDialog(mActivity).show();
            }
        });

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                // When the stored key is empty, a toast is shown instead of trying the deep link.
                String qq_group_num = SharePreUtils.getString("qq_group_key");
                Log.e("tag","qq群：" + qq_group_num);
                if (TextUtils.isEmpty(qq_group_num)) {
                    Toast.makeText(mActivity, "请配置QQ号或QQ链接", Toast.LENGTH_LONG).show();
                } else {
                    joinQQGroup(mActivity, qq_group_num);
                }
            }
        });
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_notice_title");
        webView = (WebView) findViewById("wv_notice_content");
        listView = (ListView) findViewById("list_notice");
    }

    /**
     * Data must be set before show(), because a Dialog's onCreate, which builds the list and the
     * first page, runs only on its first show.
     */
    public void show(List<NoticeInfo> data) {
        this.mData = data;
        show();
    }

    @Override
    protected void processLogic() {
        // Cleared first so that a second run never appends the titles twice.
        if (items.size() > 0){
            items.clear();
        }
        if (mData != null && mData.size() > 0) {
            for (int i =0;i < mData.size() ;i++){
                items.add(mData.get(i).getTitle());
            }
            // The adapter is created only when there is at least one notice; otherwise
            // arrayAdapter stays null and the list has no rows to click.
            arrayAdapter = new InitNoticeAdapter(mActivity, items);
            listView.setAdapter(arrayAdapter);
        }


        // The transparent background lets the dialog's backdrop show through, and the software
        // layer draws the page without hardware acceleration.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //屏幕自适应
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        localWebSettings.setSupportZoom(true);
        localWebSettings.setBuiltInZoomControls(true);


        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        //拦截链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag","拦截链接：" + url);
                // Returning true stops the WebView from loading the URL itself; each branch that
                // returns true hands the URL to another app or activity.
                if (url.startsWith("taptap://taptap.com")) {
                    Intent viewIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    mActivity.startActivity(viewIntent1);
                    return true;
                }


                // If no app can handle the intent, startActivity throws; the exception is caught
                // here to show an install hint.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Log.e("tag","有alipays");
                        mActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("tag","没有alipays");
                        Toast.makeText(mActivity, "请安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                //处理微信支付跳转
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("weixin://")) {
                            Toast.makeText(mActivity, "请安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }

                // Opens in WebviewActivity, with app_id and token added as query parameters, only
                // when the URL is http(s), its host matches a notice's host, and its text contains
                // MobileView or PcView.
                if ((url.contains("MobileView") || url.contains("PcView")) && isNoticeHost(url)) {
                    String new_url;
                    // When LR_APPGAME_APPID is present and not the text "null", it is used with
                    // the user_token preference; otherwise QC_SMALL_APP_ID is used with lr_token.
                    // showVipService follows the same rule.
                    if (TextUtils.isEmpty(MetaUtils.getRhMetaData(mActivity, "LR_APPGAME_APPID")) ||MetaUtils.getRhMetaData(mActivity, "LR_APPGAME_APPID").equals("null")){
                        new_url = url+"?app_id="+MetaUtils.getMetaData(mActivity, "QC_SMALL_APP_ID")+"&token="+(String) SharedPreferenceUtil.getPreference(mActivity, "lr_token", "");
                    }else {
                        new_url = url+"?app_id="+MetaUtils.getRhMetaData(mActivity, "LR_APPGAME_APPID")+"&token="+(String) SharedPreferenceUtil.getPreference(mActivity, "user_token", "");
                    }
                    Log.e("tag","登录后公告链接：" + url);
                    Intent intent = new Intent(mActivity, WebviewActivity.class);
                    intent.putExtra("url", new_url);
                    mActivity.startActivity(intent);
                    return true;
                }

                // Any other URL loads inside this WebView.
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        // When mData holds at least one notice, the first one is shown initially.
        if (mData != null && mData.size() > 0) {
            webView.loadUrl(mData.get(0).getUrl());
            Log.e("tag","链接："  + mData.get(0).getUrl() );
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly because items was built from mData in the same
                // order.
                webView.loadUrl(mData.get(position).getUrl());
                arrayAdapter.setSelectedPosition(position);
                view.setSelected(true);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    private boolean isNoticeHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(host) || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        if (mData != null) {
            for (NoticeInfo info : mData) {
                if (info != null && info.getUrl() != null
                        && host.equalsIgnoreCase(Uri.parse(info.getUrl()).getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 防止快速点击
     */
    private static long lastClickTime;
    /**
     * Because lastClickTime is static, the 1000 ms window spans all NoticeDialog instances. A
     * false result also records the current time, which starts a new window.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     ************************************************************
     * @说明 : 跳转到指定qq群
     * @参数 : key是群的qq密钥
     ***********************************************************
     */
    public static void joinQQGroup(Activity acticity, String key) {

        try {
            // If the key is null, the call here throws and the catch below swallows it, so nothing
            // happens.
            if (key.equals("")) {
                return;
            }
            Intent intent = new Intent();
            // The key is appended to a fixed deep-link URI, and resolveActivity checks that some
            // installed app can open it before it is started.
            intent.setData(Uri
                    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                            + key));
            // 判断手机是否装了QQ客户端
            if (intent.resolveActivity(acticity.getPackageManager()) != null) {
                acticity.startActivity(intent);
            } else {
                Toast.makeText(acticity, "无法拉起QQ,请检查是否安装QQ？", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 根据累计充值金额显示或隐藏客服入口
     *
     */
    public void showVipService(Activity activity, ImageView imageView) {
        // Builds a signed POST. The app_id and the secret are chosen by whether the LR_APPGAME_*
        // meta values are set; username is added only when one is stored; and sign is computed
        // over the map before it is added, so it is not part of its own input.
        String username = (String)SharedPreferenceUtil.getPreference(activity, "user_account", "");
        HashMap<String, Object> params_map = new HashMap<>();

        if (TextUtils.isEmpty(MetaUtils.getRhMetaData(activity, "LR_APPGAME_APPID")) ||MetaUtils.getRhMetaData(activity, "LR_APPGAME_APPID").equals("null")){
            params_map.put("app_id", MetaUtils.getMetaData(activity, "QC_SMALL_APP_ID"));
        }else {
            params_map.put("app_id", MetaUtils.getRhMetaData(activity, "LR_APPGAME_APPID"));
        }
        if (!TextUtils.isEmpty(username)){
            params_map.put("username", username);
        }
        params_map.put("role_id", (String)SharedPreferenceUtil.getPreference(activity, "role_id",""));
        String sign;
        if (TextUtils.isEmpty(MetaUtils.getRhMetaData(activity, "LR_APPGAME_SECRET")) ||MetaUtils.getRhMetaData(activity, "LR_APPGAME_SECRET").equals("null")){
            sign = HashUtils.getSign(params_map, MetaUtils.getMetaData(activity, "QC_SMALL_SECRET"));
        }else {
            sign = HashUtils.getSign(params_map,  MetaUtils.getRhMetaData(activity, "LR_APPGAME_SECRET"));
        }
        params_map.put("sign",  sign);
        OaidHttpAsyTask.newInstance().doPost(activity, HttpUrl.URL_GET_USER_INFO, params_map, new OaidHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag","分享模块用户信息返回：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1){
                        JSONObject content = jsonObject.getJSONObject("content");
                        // recharge_total arrives as a string. For example, "999.5" hides the icon
                        // and "1000" shows it. A JSON or parse failure is only logged and leaves
                        // the visibility unchanged.
                        float vipAmount = Float.valueOf(content.getString("recharge_total")).floatValue();
                        if (vipAmount < 1000){
                            // 不开放客服服务
                            imageView.setVisibility(View.GONE);
                        }else {
                            // 开放客服服务
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // 不开放客服服务
                        imageView.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    Log.e("tag", "get recharge_total fail");
                }
            }
            @Override
            public void onCancel() {

            }
        });
    }
}
