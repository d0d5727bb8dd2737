/*
 * Shows a dialog whose body is a WebView page, used either as a plain game notice or as an update
 * prompt that downloads and installs an APK. The caller passes the page URL, download URL, title,
 * type and a Callable to show(), which also fetches the download's length in the background. When
 * a broadcast with payload "update" and code 1011 arrives, the download starts through DownUtils
 * with an UpdateCallback and a NetworkSpeedUtil timer. Both post Messages to mhandler, which
 * redraws the progress bar, handles failure and finally launches the system installer. fileLength
 * is written by the size request and read by the handler.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcloginsdk.callback.DownLoadCallBack;
import com.qc.qcloginsdk.utils.AppPreference;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.DownUtils;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.NetworkSpeedUtil;
import com.qc.qcloginsdk.callback.BroadcastCallBack;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 公告切换webView
 */

public class NewNoticeDialog extends BaseDialog {

    private String mDownloadUrl;
    private TextView tvTitle,tvConnectService;
    private ImageView ivCancel;
    private WebView webView;
    private LinearLayout llBtns,llUpdateProgress;
    private Button btnExit, btnUpdate;
    private Callable mCallback;
    private String mUrl,mTitle;
    private int mtype;
    private Activity mActivity;
    private TextView update_hint,update_probar;
    private FrameLayout frameProbar,frame_load_in;
    /**
     * Byte count taken from the Content-Length of the download URL; it stays 0 until the
     * background size request succeeds, and it is the denominator for every progress update.
     */
    private long fileLength;
    private boolean isLoading=false;
    public static final int GAME_NOTICE=1;              //游戏公告
    public static final int GAME_UPDATE=2;              //游戏更新
    /**
     * Message codes handled by mhandler; NETWORK_SPEED messages carry ready-made speed text and
     * mhandler is handed to NetworkSpeedUtil.
     */
    private final int PROGRESS=1000;
    private final int LOADFAIL=1001;
    private final int FILE_SIZE=1002;
    private final int COMPLETE=1003;
    private final int NETWORK_SPEED=100;
    private TextView tvNetworkSpeed;
    private NetworkSpeedUtil networkSpeedUtil;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the dialog; download and size callbacks post here so that all view changes happen on that
     * thread.
     */
    private Handler mhandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS) {
                // msg.obj is the downloaded byte count as text, as sent by
                // UpdateCallback.onSuccess for non-"apk" results.
                long interval=Long.valueOf(msg.obj.toString());
                double nowSize=(interval/1024.00)/1024;
                float fldSize = (float) ((float) Math.round(nowSize * 100) / 100.0);//当前的位置
                float allSize= (float) Math.round((fileLength/1024.00)/1024*100)/100;
                // Fraction done, from sizes rounded to two decimals in megabytes: 5,242,880 of
                // 10,485,760 bytes gives 5.0/10.0, so p2 is 0.5 and str is "50.0". An unknown
                // length (-1) or zero rounds to 0.0 MB, and the guard keeps p2 at 0.
                float p2=allSize>0?(float)(fldSize/allSize*100/100.0):0;
                String str = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(p2*100);
                String size=fldSize + "M" + "/" + allSize + "M";
                update_hint.setText(size+"("+str+"%)");
                ViewGroup.LayoutParams params=update_probar.getLayoutParams();
                // The bar width is the fraction times the frame width measured once by measure(),
                // so 0.5 on a 400px frame gives 200px.
                int pw=Math.round(p2*frameProbar.getMeasuredWidth());
                params.width=pw;
                update_probar.setLayoutParams(params);
                update_probar.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity,"lr_update_probar_front")));
                // Connectivity is checked on every progress tick; when it is lost, the button row
                // comes back labelled for a retry and the download threads are stopped.
                if(!isNetworkConnect(mActivity)){
                    Toast.makeText(mActivity,"网络异常，请检查是否连接！",Toast.LENGTH_LONG).show();
                    llUpdateProgress.setVisibility(View.GONE);
                    llBtns.setVisibility(View.VISIBLE);
                    btnUpdate.setText("重试下载");
                    DownUtils.closeThread();//关闭线程
                }
                Log.e("tag","在跑哦："+str);
                try {
                    if(str==null||str.isEmpty()||!isNumeric(str)){
                        Log.e("tag", "Invalid input value for p: " + str);
                    }else{
                        float p=Float.valueOf(str);
                        // Reaching 100 percent while the rounded downloaded and total sizes still
                        // differ is treated as an interrupted download. The toast is skipped if
                        // the button already shows the retry label, so it does not repeat on every
                        // tick.
                        if(p>=100){
                            Log.e("tag","下载完成："+fldSize+", 下载总数："+allSize);
                            if(fldSize!=allSize){
                                Log.e("tag","继续下载了");
                                if(!btnUpdate.getText().toString().equals("重试")){
                                    Toast.makeText(mActivity,"网络异常，请重试！",Toast.LENGTH_LONG).show();
                                }
                                llUpdateProgress.setVisibility(View.GONE);
                                llBtns.setVisibility(View.VISIBLE);
                                btnUpdate.setText("重试");
                            }
                        }
                    }

                } catch (NumberFormatException e) {
                    Log.e("tag", "Failed to parse float from input: " + str, e);
                }
            }else if(msg.what==LOADFAIL){
                Toast.makeText(mActivity,msg.obj.toString(),Toast.LENGTH_SHORT).show();
            }else if(msg.what==FILE_SIZE){
                // The rounded size is not used; only the button label changes once the length is
                // known.
                float size= Math.round((float)(fileLength/1024.00/1024)*100);
                btnUpdate.setText("前往更新");
            }else if(msg.what==COMPLETE){
                if(networkSpeedUtil!=null){
                    networkSpeedUtil.stopTimerTask();
                }
                // Clears the stored "updateSize" so that a later download does not resume from
                // this finished one.
                AppPreference.getInstance(mActivity).putLong("updateSize",Long.valueOf("0"));//下载完成，存中的值清空
                Log.e("tag","值买买买的："+msg.obj.toString());
                try {
                    File file = new File(msg.obj.toString());
                    // A missing file returns early, which also skips saving the "update_tip" flag
                    // at the end of this branch.
                    if (!file.exists()) {
                        Log.e("InstallApk", "File does not exist: " + file.getAbsolutePath());
                        return;
                    }
                    Intent intent = new Intent();
                    // The authority must match a FileProvider declared in the manifest as package
                    // name plus ".fileProvider"; otherwise getUriForFile throws and the catch
                    // below only logs.
                    String authority = mActivity.getApplicationContext().getPackageName() + ".fileProvider";
                    Uri contentUri = FileProvider.getUriForFile(mActivity, authority, file);

                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    // The installer reads the APK through a content URI, so it needs the read
                    // grant; NEW_TASK is added alongside it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Only launches when some activity can handle the install intent, which avoids
                    // an ActivityNotFoundException.
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    } else {
                        Log.e("InstallApk", "No activity found to handle the intent.");
                    }
                }catch (Exception e){
                    Log.e("InstallApk", "Failed to get URI for file: " + e.getMessage());
                    e.printStackTrace();
                }
                SharedPreferenceUtil.savePreference(mActivity,"update_tip","complete");
            }else if(msg.what==NETWORK_SPEED){
                tvNetworkSpeed.setText(msg.obj.toString());
            }
        }
    };
    /**
     * The dialog keeps the Activity because toasts, preferences, the connectivity service and
     * intents all need it.
     */
    public NewNoticeDialog(Activity context, boolean isCancelable) {
        super(context, 0.9375F, isCancelable);
        mActivity=context;
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_notice_title");
        ivCancel = (ImageView) findViewById("iv_notice_cancel");
        webView = (WebView) findViewById("wv_notice_content");
        llBtns = (LinearLayout) findViewById("ll_notice_btn");
        btnExit = (Button) findViewById("btn_notice_exit");
        btnUpdate = (Button) findViewById("btn_notice_update");

        llUpdateProgress=(LinearLayout)findViewById("ll_update_progress");
        update_hint=(TextView)findViewById("tv_update_hint");
        update_probar=(TextView)findViewById("tv_update_probar");
        frameProbar=(FrameLayout)findViewById("fm_update_probar");
        tvConnectService=(TextView)findViewById("tv_download_tip");
        tvNetworkSpeed=(TextView)findViewById("tv_network_speed");
        // Underlines the service link text so that it reads as clickable.
        tvConnectService.setPaintFlags(tvConnectService.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG) ;
        // Measures the progress frame up front so that its measured width is available to the
        // progress handler.
        measure();
        BroadCastUtils.setBroadcastReceiverBack(new BroadcastCallBack() {
            @Override
            public void onReceiver(Context context, String json, int typeof) {
                // The download starts from this broadcast rather than from the update button,
                // which only reports "download" to the callback. The payload must be exactly
                // "update" with code 1011.
                if(json.equals("update")&&typeof==1011){//判断网络是否正常连接，开始下载
                    if(isNetworkConnect(mActivity)) {
                        llBtns.setVisibility(View.GONE);
                        llUpdateProgress.setVisibility(View.VISIBLE);
                        isLoading=true;
                        DownUtils.MultiThreadDownload(mActivity, mDownloadUrl, new UpdateCallback());
                        // Any earlier speed timer is stopped before a new one is made, so repeated
                        // starts do not leave several timers posting speed text.
                        if(networkSpeedUtil!=null){
                            networkSpeedUtil.stopTimerTask();
                        }
                        networkSpeedUtil=new NetworkSpeedUtil(mActivity,mhandler);
                        networkSpeedUtil.startShowNetSpeed();
                    }else{
                        Toast.makeText(mActivity,"网络异常，请检查是否连接？",Toast.LENGTH_LONG).show();
                        // Without a network, the download URL is opened in an external viewer
                        // instead.
                        jumpWebtoDownload();
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // A notice hides the update, exit and close controls and reports "cancel" to the callback
        // right away, so the caller is not left waiting on a button.
        if (mtype == GAME_NOTICE) {
            tvTitle.setText("游戏公告");
            btnUpdate.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
            if (mCallback != null) {
                mCallback.call("cancel");
            }
        } else {
            tvTitle.setText(mTitle);
        }

        // With no download URL, the update button stays hidden for every type.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            btnUpdate.setVisibility(View.GONE);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Colour 0 is fully transparent, so the dialog background shows through the page.
        webView.setBackgroundColor(0); //设置背景
        webView.loadUrl(mUrl);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    protected void setListener() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mtype==GAME_NOTICE&&mCallback!=null){
                    mCallback.call("cancel");
                }
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.call("exit");
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.call("download");
            }
        });
        tvConnectService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the problem URL from the SDK config data to BaseUtil.
                BaseUtil.startQQ(mActivity, DataUtils.getSdkConfigData().getProblemUrl());
            }
        });
    }

    private void measure(){
        // UNSPECIFIED lets the frame report its natural width, without constraints from its
        // parent.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(w, h);
    }

    @Override
    protected void loadLayout() {
        setGameView(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID"));
    }

    public void show(String pageUrl,String downUrl,String title,int type, Callable callback) {
        LogUtil.i(pageUrl);
        mCallback = callback;
        mUrl = pageUrl;
        mtype = type;
        mDownloadUrl=downUrl;
        // webView is null until findViewById has run, so on a later call the page is reloaded
        // directly here. mUrl is also stored for processLogic.
        if (webView != null) {
            webView.loadUrl(pageUrl);
        }
        mTitle=title;
        show();
        // Runs after show(), so the button label is updated once the length arrives.
        readFileSize(mDownloadUrl);
    }
    private void readFileSize(final String urlPath){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url=new URL(urlPath);
                    HttpURLConnection conn=(HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset","UTF-8");
                    conn.connect();
                    fileLength=conn.getContentLength();
                    conn.disconnect();
                    Log.e("tag","file length---->"+fileLength);
                    Message msg= mhandler.obtainMessage();
                    msg.what=FILE_SIZE;
                    msg.obj=fileLength;
                    mhandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }
    private boolean isNetworkConnect(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Counts a network that is still connecting as connected.
            return ni != null ? ni.isConnectedOrConnecting() : false;
        }
        return false;
    }
    //跳转到wap下载页面
    private void jumpWebtoDownload(){
        Uri uri = Uri.parse(mDownloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
    /**
     * Turns download events into handler messages: a result containing "apk" is taken as the
     * finished file path, and any other result as a progress byte count.
     */
    class UpdateCallback implements DownLoadCallBack{

        @Override
        public void onSuccess(String result) {
            if(result.contains("apk")){
                Message msg= mhandler.obtainMessage();
                msg.what=COMPLETE;
                msg.obj=result;
                mhandler.sendMessage(msg);
            }else {
                Message msg= mhandler.obtainMessage();
                msg.what=PROGRESS;
                msg.obj=result;
                mhandler.sendMessage(msg);
            }
        }
        @Override
        public void onFaile() {
            Message msg= mhandler.obtainMessage();
            msg.what=LOADFAIL;
            // The text in msg.obj is shown as a short toast by the LOADFAIL branch.
            msg.obj="网络出错";
            mhandler.sendMessage(msg);
        }
    }
    /**
     * Guards the parse in the progress handler, so a malformed percentage string is logged instead
     * of throwing.
     */
    private boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Picks the layout from the QC_PROJECT_ID meta-data value; any id not listed falls back to
     * "notice_common_dialog".
     */
    private void setGameView(String gameCode){
        switch (gameCode){
            case "41":
                setContentView("wjhd_update_dialog");
                break;
            case "83":
            case "87":
                setContentView("csdd_update_dialog");
                break;
            case "81":
                setContentView("xw_update_dialog");
                break;
            case "82":
                setContentView("gt_update_dialog");
                break;
            case "80":
                setContentView("ft_update_dialog");
                break;
            default:
                setContentView("notice_common_dialog");
        }
    }
}
