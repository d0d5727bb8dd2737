/*
 * Shows a notice dialog with a list of notice titles beside a web view that renders the page of
 * the selected notice. The QC_PROJECT_ID metadata value drives three decisions: loadLayout picks
 * the layout from it, and contains tests it against gameProjectId so that findViewById binds the
 * matching views and processLogic builds the matching list adapter. These three checks must stay
 * in step. Callers pass the notices and a callback through show(list, callback), which stores them
 * in mData and mCallback before showing the dialog. Tapping the group-join view runs jumpToQQ.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.adapter.InitNoticeAdapter;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcsmallsdk.small.entity.NoticeInfo;
import com.qc.qcloginsdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class BulletinDialog extends BaseDialog {
    private WebView          webView;//通告内容
    private TextView         tvTitle;//通告标题
    private ListView         listView;//通告界面
    private List<NoticeInfo> mData;//界面数据
    /**
     * Rebuilt from mData on each processLogic run, one title per notice and in the same order, so
     * a list position is also an index into mData.
     */
    private List<String>  items = new ArrayList<>();//初始化加载的公告标题数据
    private ArrayAdapter     arrayAdapter;//初始化加载原始的ListView适配器
    private InitNoticeAdapter initNoticeAdapter;//初始化加载自定义ListView的适配器
    private Activity mActivity;
    private Callable mCallback;
    private String mUrl;

    private TextView tvBg;
    private LinearLayout llAddQQGroup;
    private ImageView ivQQ;


    /**
     * Project IDs that have a dedicated layout in setGameView; each of these six has a case there,
     * and contains matches against this list.
     */
    private String[] gameProjectId = new String[]{"41", "80", "81", "82", "83","87"};

    public BulletinDialog(Activity activity, int isBtnVisible) {
        super(activity, 0.9375f, true, isBtnVisible);
        mActivity = activity;

    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_notice_title");
        webView = (WebView) findViewById("wv_notice_content");
        listView = (ListView) findViewById("list_notice");

        // Only one branch binds its views, so the other branch's fields stay null. For example,
        // tvBg is null for project "41", which is why onPageFinished repeats the same check before
        // touching it.
        if(contains(MetaUtils.getMetaData(mActivity,"QC_PROJECT_ID"))){
            ivQQ = (ImageView) findViewById("iv_qq");
            ivQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  jumpToQQ();
                }
            });
        }else {
            tvBg = (TextView) findViewById("tv_bg");
            llAddQQGroup = (LinearLayout) findViewById("ll_add_qq_group");
            llAddQQGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToQQ();

                }
            });
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        tvTitle.setText("游戏公告");
        // The callback receives "cancel" at the start of processLogic, before any notice is listed
        // or loaded.
        if (mCallback != null) {
            mCallback.call("cancel");
        }
        // Clearing first keeps titles from piling up when processLogic runs again on the same
        // dialog.
        if (items.size() > 0) {
            items.clear();
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                items.add(mData.get(i).getTitle());
            }

            // The custom adapter tracks a selected row; it starts at 0 to match the first URL
            // loaded below.
            if (contains(MetaUtils.getMetaData(mActivity,"QC_PROJECT_ID"))) {
                initNoticeAdapter = new InitNoticeAdapter(mActivity, items);
                listView.setAdapter(initNoticeAdapter);
                initNoticeAdapter.setSelectedPosition(0);
            }else {
                // The default adapter puts each title into tv_notice_item of the notice_item
                // layout. It has no selection tracking, so initNoticeAdapter stays null on this
                // path.
                arrayAdapter = new ArrayAdapter<Object>(mActivity, ResourceUtil.getLayoutId(mActivity, "notice_item"), ResourceUtil.getId(mActivity, "tv_notice_item"), items.toArray());
                listView.setAdapter(arrayAdapter);
            }

        }

        //设置游戏通用公告
        WebSettings ws = webView.getSettings();
        // 设置与Js交互的权限
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);

        webView.setVerticalScrollBarEnabled(true); // 是否显示垂直滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // Colour 0 is fully transparent, so the dialog's own background shows behind the page.
        webView.setBackgroundColor(0); // 设置背景色
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // tvBg is bound only for the default layout; it is hidden once a page finishes
                // loading.
                if(!contains(MetaUtils.getMetaData(mActivity,"QC_PROJECT_ID"))){
                    tvBg.setVisibility(View.GONE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load followed links itself instead of handing
                // them to another app.
                return false;
            }
        });
        // The first notice is shown at start, matching selected position 0.
        if (mData != null && mData.size() > 0) {
            webView.loadUrl(mData.get(0).getUrl());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes mData directly because items holds the titles in the same order.
                webView.loadUrl(mData.get(i).getUrl());
                //设置选中的条目
                if (initNoticeAdapter != null) {
                    initNoticeAdapter.setSelectedPosition(i);
                    view.setSelected(true);
                }
            }
        });

 }

    @Override
    protected void loadLayout() {

        // The project ID maps to a layout name; for example "82" selects init_notice_gt, and any
        // ID not listed uses new_notice_dialog.
        setGameView(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID"));
    }
    private void setGameView(String project_id) {
        switch (project_id) {
            case "41":
                setContentView("init_notice_wjhd");
                break;
            case "82":
                setContentView("init_notice_gt");
                break;
            case "81":
                setContentView("init_notice_xw");
                break;
            case "80":
                setContentView("init_notice_ft");
                break;
            case "83":
                setContentView("init_notice_csdd");
                break;
            case "87":
                setContentView("init_notice_fyhj");
                break;
            default:
                setContentView("new_notice_dialog");
        }
    }

    public void show(List<NoticeInfo> list, Callable callback) {
        mData = list;
        mCallback = callback;
        this.show();
    }

    private void jumpToQQ() {
        // Repeated quick taps are ignored.
        if (BaseUtil.isFastClick()) {
            return;
        }
        // The group key is read from shared preferences; when it is empty a toast asks for it and
        // nothing else happens.
        if(TextUtils.isEmpty(SharePreUtils.getString("qq_group_key"))){
            Toast.makeText(mActivity, "请配置社群Key", Toast.LENGTH_LONG).show();
            return;
        }
        BaseUtil.joinQQGroup(mActivity,SharePreUtils.getString("qq_group_key"));

    }
    /**
     * An exact string match, so "041" does not match "41".
     */
    private boolean contains(String str){
        for(String gameId : gameProjectId){
            if(str.equals(gameId)){
                return true;
            }
        }
        return false;
    }
}
