/*
 * Shows a payment web page full screen in a dialog and turns the way it ends into one result for
 * OnPayDialogResult. resultCode starts at -1. The back key and back button set 0, the page can set
 * a value through interceptClos, and a second load failure or timeout sets 2. onDismiss maps these
 * values to PAY_CANCEL, PAY_SUCCESS or PAY_ERROR. init builds the web view and loads url at once,
 * so setData has to be called before the dialog is shown. Pages opened with interceptGo load in a
 * second web view, and interceptFromWxMini hands a mini-program launch request to a content
 * provider.
 */
package com.qc.qcsmallsdk.buy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.widget.MWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页支付的界面
 */
public class WebPayDialogFragment extends BaseDialogFragment implements MWebView.OnInterceptListener, MWebView.OnInterceptLifeListener, MWebView.OnHttpInterceptListener, MWebView.OnFileChoseListener {
    /**
     * Codes sent to OnPayDialogResult; they are distinct from the internal resultCode values 0, 1,
     * 2 and -1 that onDismiss maps to them.
     */
    public static final int PAY_CANCEL = 1;
    public static final int PAY_ERROR = 4;
    public static final int PAY_SUCCESS = 2;

    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivRefresh;
    private TextView tvTitle;
    private MWebView mWebView;
    private MWebView goWebView;
    private String url;

    private OnPayDialogResult onPayDialogResult;
    /**
     * -1 means nothing ended the payment explicitly; onDismiss then reports PAY_CANCEL with an
     * empty message.
     */
    private int resultCode = -1;

    public WebPayDialogFragment() {
    }

    private void showLog(String log) {
        SmallLog.show("WebPayDialogFragment", log);
    }

    public static WebPayDialogFragment newInstance() {
        Bundle args = new Bundle();
        WebPayDialogFragment fragment = new WebPayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout id is resolved at runtime through UIManager from a BR name rather than from
        // R.
        return UIManager.getLayout(getActivity(), BR.layout.barwebview);
    }

    @Override
    protected int getStyleId() {
        return -1;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (getDialog() != null) {
            // A back key press on ACTION_DOWN marks the result as cancel but returns false, so the
            // dialog's default back handling still runs.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        resultCode = 0;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void init() {
        // Order matters: loadUrl uses the mWebView created in initView, and initData resets the
        // retry counter first.
        super.init();
        initView();
        initData();
        loadUrl();
    }

    private void initView() {
        // -1 is MATCH_PARENT for both sizes, making the dialog window full screen.
        getDialog().getWindow().setLayout(-1, -1);
        rlTitle = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_title));
        flContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.fl_content));

        ivBack = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_back));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        ivRefresh = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_update));
        tvTitle = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_title));

        // The title bar stays hidden until a page really finishes while showNav is "1".
        ivClose.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    resultCode = 0;
                    onClose();
                }
            }
        });
        // The web view is built in code with this fragment as every listener. The 20 s timeout is
        // what drives onPageTimeOut.
        mWebView = new MWebView(getActivity());
        mWebView.setFragment(this);
        mWebView.setOnInterceptListener(this);
        mWebView.setOnInterceptLifeListener(this);
        mWebView.setOnHttpInterceptListener(this);
        mWebView.setOnFileChoseListener(this);
        mWebView.setTimeOut(20 * 1000);
        mWebView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.addView(mWebView.getWebView());
    }

    private void initData() {
        // Counts reloads after an error or timeout; reset on each init so each dialog allows one
        // retry.
        times = 0;
    }

    private int times;

    /**
     * Must be called before init runs, because loadUrl reads url then.
     */
    public void setData(String url) {
        this.url = url;
    }

    public void loadUrl() {
        try {
            // Each call, including retries from inside this listener, installs a new progress
            // listener before loading.
            mWebView.setOnProgressListener(new MWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showLog("this progress is start " + times);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    showLog("this progress is finish " + times);
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    showLog("this progress is realfinish " + times + "   " + view.getUrl());
                    // The title bar is shown once, and showNav is reset so later pages do not
                    // animate it again.
                    if ("1".equals(showNav)) {
                        showTitleLayout();
                        showNav = "0";
                    }
                }

                @Override
                public void onPageError(WebView view) {
                    // The failing URL is decoded so it can be compared with url; if decoding
                    // throws, the raw URL is used.
                    String ecurl = view.getUrl();
                    try {
                        ecurl = URLDecoder.decode(view.getUrl(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showLog("this progress is error: " + times + "   the url is: " + ecurl + " the base url is:" + url);
                    // Only failures of the main url count. The first reloads and sets times to 1,
                    // and the second closes with result 2. Errors on other pages only show a
                    // toast.
                    if (WebPayDialogFragment.this.url != null && WebPayDialogFragment.this.url.equals(ecurl)) {
                        if (times == 0) {
                            loadUrl();
                            times++;
                        } else {
                            resultCode = 2;
                            ToastUtils.show("页面加载失败");
                            onClose();
                        }
                    } else {
                        ToastUtils.show("页面加载失败");
                    }
                }

                @Override
                public void onPageTimeOut() {
                    showLog("this progress is timeout " + times);
                    // Timeouts follow the same reload-once rule whatever URL is loading.
                    if (times == 0) {
                        loadUrl();
                        times++;
                    } else {
                        resultCode = 2;
                        ToastUtils.show("页面加载超时");
                        onClose();
                    }
                }
            });
            mWebView.getWebView().loadUrl(url);
        } catch (Exception e) {
            showLog("loadUrl error: " + e.toString());
            e.printStackTrace();
            onClose();
        }
    }

    public void setOnPayDialogResult(OnPayDialogResult onPayDialogResult) {
        this.onPayDialogResult = onPayDialogResult;
    }

    @Override
    public void interceptClos(int result) {
        showLog("intercept the pay result is " + result);
        this.resultCode = result;
        onClose();
    }

    @Override
    public void interceptLogin(String deeplink) {

    }

    @Override
    public void interceptHttp(String url) {
    }

    @Override
    public void interceptChgpwd(String url) {

    }

    @Override
    public void interceptGo(String url, String referer) {
        // Only one secondary web view is kept: the previous one has its listeners cancelled and is
        // destroyed before it is replaced. The new view is not added to flContent.
        if (goWebView != null) {
            goWebView.cancelAllListener();
            goWebView.getWebView().destroy();
        }
        MWebView mWebView1 = new MWebView(getActivity());
        goWebView = mWebView1;
        mWebView1.setOnInterceptListener(this);
        mWebView1.setScrollShow(false);

        // url and referer arrive URL-encoded and are decoded as UTF-8; the referer goes out as a
        // Referer header. An empty url loads nothing, and decode errors are swallowed.
        if (!TextUtils.isEmpty(referer)) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Map<String, String> extraHeaders = new HashMap<>();
                    String decodeReferer = URLDecoder.decode(referer, "UTF-8");
                    extraHeaders.put("Referer", decodeReferer);
                    String decodeUrl = URLDecoder.decode(url, "UTF-8");
                    mWebView1.getWebView().loadUrl(decodeUrl, extraHeaders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                try {
                    String decodeUrl = URLDecoder.decode(url, "UTF-8");
                    mWebView1.getWebView().loadUrl(decodeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void interceptFromWxMini(String[] uris) {
        // At least five entries are needed because indices 2, 3 and 4 are read below.
        if (uris.length < 5) {
            showLog("get results size is have empty");
            return;
        }
        boolean openWx = false;
        // Class.forName checks that the host app has an entry activity class in the wxapi
        // subpackage of its own package. If it is missing, the dialog closes with result 2.
        try {
            String classPath = getActivity().getPackageName() + ".wxapi.WXEntryActivity";
            showLog("WXEntryActivity path: " + classPath);
            Class.forName(classPath);
            openWx = true;
        } catch (Exception e) {
            e.printStackTrace();
            showLog("can not find WXEntryActivity");
        }

        if (!openWx) {
            resultCode = 2;
            onClose();
            return;
        }

        Activity activity = getActivity();

        ContentResolver resovler = activity.getContentResolver();
        // The launch is requested as a content-provider query to a Base64-stored URI. Its
        // selection arguments are uris[2], uris[3], a result-page path carrying uris[4] as
        // tokenid, and "0". The cursor is not read, only closed.
        Cursor c = resovler.query(Uri.parse(new String(Base64.decode("Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=".getBytes(), Base64.DEFAULT))), null, null, new String[]{uris[2], uris[3], "pages/payment/result?tokenid=" + uris[4] + "&isBack=1", "0"}, null);
        if (c != null) {
            c.close();
        }
    }

    private String showNav = "0";

    private void showTitleLayout() {
        // Slides the title bar up from one own height below its place to its final position over
        // 500 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        rlTitle.startAnimation(animation);
        rlTitle.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onPayDialogResult != null) {
            if (resultCode == 0) {
                Log.d("webPayDialogFragment", "onDismiss: .");
                onPayDialogResult.onResult(PAY_CANCEL, "取消支付");
            } else if (resultCode == 1) {
                onPayDialogResult.onResult(PAY_SUCCESS, "支付成功");
                showLog("webPayDialogFragment 支付成功");
            } else if (resultCode == 2) {
                onPayDialogResult.onResult(PAY_ERROR, "支付失败");
                ToastUtils.show("支付失败");
            } else if (resultCode == -1) {
                onPayDialogResult.onResult(PAY_CANCEL, "");
            }
        } else {
            showLog("the onPayDialogResult is null");
            ToastUtils.show("支付异常");
        }
        mWebView.cancelAllListener();
    }

    @Override
    public void beforeActivon(String code) {
    }

    @Override
    public void getFile(ValueCallback chooselCallBack) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnPayDialogResult {
        void onResult(int code, String msg);
    }
}
