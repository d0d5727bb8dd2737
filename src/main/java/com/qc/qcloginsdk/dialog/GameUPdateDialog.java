/*
 * Shows an app-update prompt, downloads the new APK with a progress bar and pause/resume, then
 * hands the file to the system installer. setFileUrl stores the download URL and fetches the file
 * size on a background task. The update button and the update_start toggle both start
 * DownUtils.MultiThreadDownload with an UpdateCallback. That callback only posts messages to
 * mhandler, so every view change runs on the handler's thread. The context must be an Activity,
 * because it is cast for downloading and for finishing after install.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcloginsdk.callback.DownLoadCallBack;
import com.qc.qcloginsdk.utils.AppPreference;
import com.qc.qcloginsdk.utils.DownUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class GameUPdateDialog extends Dialog {
    private Context mContext;
    private Button update;
    private EditText et_update_content;
    private TextView tvContactService;
    private FrameLayout frame_load_in, frame_show_update;
    private View dialogView;
    /**
     * Total size in bytes from Content-Length. It is written by the readFileSize task and read by
     * mhandler. It stays 0 until that request succeeds, and getContentLength gives -1 when the
     * header is absent.
     */
    private long fileLength;
    /**
     * True while a download runs; update_start reads it to choose between pausing and resuming.
     */
    private boolean isLoading = false;
    private TextView update_start, update_probar, update_hint;
    private FrameLayout frameProbar;
    /**
     * Holds the URL passed to setFileUrl; both the download and the browser fallback use it.
     */
    private String apkPath;
    private String updateResponse;

    /**
     * Must run before the user taps update, since the download reads apkPath. It also starts the
     * size request whose result relabels the update button.
     */
    public void setFileUrl(String url) {
        apkPath = url;
        readFileSize(url);

    }

    public GameUPdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GameUPdateDialog(Context mContext, String updateResponse) {
        this(mContext, ResourceUtil.getStyleId(mContext, "CustomDialogStyle"));
        this.mContext = mContext;
        this.updateResponse = updateResponse;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        WindowManager m = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        m.getDefaultDisplay();
        dialogWindow.setAttributes(p); // 设置生效

        // The layout and every view id are looked up by name through ResourceUtil, so they must
        // exist in the host app's resources.
        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "app_update_dialog"), null);
        setContentView(dialogView);
        update = dialogView.findViewById(ResourceUtil.getId(mContext, "bt_update"));
        frameProbar = dialogView.findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));
        frame_load_in = dialogView.findViewById(ResourceUtil.getId(mContext, "frame_load_in"));
        frame_show_update = dialogView.findViewById(ResourceUtil.getId(mContext, "frame_show_update"));
        tvContactService = dialogView.findViewById(ResourceUtil.getId(mContext, "tv_contact_customer_service"));
        et_update_content = dialogView.findViewById(ResourceUtil.getId(mContext, "et_update_content"));
        et_update_content.setText(updateResponse);
        tvContactService.setText(Html.fromHtml("<u>联系客服</u>"));
        tvContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The progress frame starts hidden; only the update button's click swaps it in for the
        // prompt frame.
        frame_load_in.setVisibility(View.GONE);
        TextView tvDownloadTip = dialogView.findViewById(ResourceUtil.getId(mContext, "tv_download_tip"));
        tvDownloadTip.setText(Html.fromHtml("<u>更新遇到问题？试试下载完整安装包</u>"));
        tvDownloadTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fallback for a manual download: opens the same URL in a browser and sets
                // update_tip to "complete", as the in-app install path does.
                openBrowser(mContext, apkPath);
                SharedPreferenceUtil.savePreference(mContext, "update_tip", "complete");
            }
        });
        // With this set false, neither the back key nor an outside tap can dismiss the prompt.
        setCancelable(false);
        update_start = dialogView.findViewById(ResourceUtil.getId(mContext, "tv_update_start"));
        update_probar = dialogView.findViewById(ResourceUtil.getId(mContext, "tv_update_probar"));
        update_hint = dialogView.findViewById(ResourceUtil.getId(mContext, "tv_update_hint"));
        // Measures the bar container in advance so getMeasuredWidth returns a real width when
        // progress arrives. Before any measure pass it reads 0, and the bar would stay empty.
        measure();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_show_update.setVisibility(View.GONE);
                frame_load_in.setVisibility(View.VISIBLE);
                // The download is marked as running and the button is disabled, so a first tap on
                // update_start pauses instead of starting a second download.
                isLoading = true;
                DownUtils.MultiThreadDownload((Activity) mContext, apkPath, new UpdateCallback());
                update.setEnabled(false);
            }
        });
        update_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausing stops the threads through DownUtils.closeThread and shows the paused
                // icon. Resuming calls MultiThreadDownload again with a new UpdateCallback.
                if (isLoading) {
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "lr_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    DownUtils.closeThread();
                } else {
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "lr_update_start")));
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath, new UpdateCallback());

                }
            }
        });

    }

    private void measure() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = widthMeasureSpec;
        frameProbar.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Message codes for mhandler: progress, failure, size known, download finished.
     */
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the dialog. The download threads and the size task reach the views only through this
     * handler.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS) {
                // Downloaded and total sizes in MB, rounded to two decimals
                float progress = (float) ((float) Math.round(Long.valueOf(msg.obj.toString()) / 1024.0 / 1024 * 100) / 100.0);
                float fileSize = (float) ((float) Math.round(fileLength / 1024.0 / 1024 * 100) / 100.0);
                // Fraction done; the *100/100.0 cancels out. For example, 50.0 MB of 100.0 MB
                // gives 0.5, shown as "50.0%", with a bar half the container's measured width. A
                // fileSize of 0 or less (not yet read or unknown) keeps it at 0.
                float width = fileSize > 0 ? (float) (progress / fileSize * 100 / 100.0) : 0f;
                DecimalFormat df = new DecimalFormat("0.0");
                String percent = df.format(width * 100f);
                update_hint.setText(progress + "M/" + fileSize + "M");
                ViewGroup.LayoutParams layoutParams = update_probar.getLayoutParams();
                layoutParams.width = Math.round(width * frameProbar.getMeasuredWidth());
                update_probar.setLayoutParams(layoutParams);
                update_probar.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "lr_update_probar_front")));
                update_probar.setText(percent + "%");
            } else if (msg.what == LOADFAIL) {
                Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_SHORT).show();
            } else if (msg.what == FILE_SIZE) {
                // Same MB rounding to two decimals; for example, 15728640 bytes gives 15.0 on the
                // button label.
                float size = (float) (Math.round(((float) (fileLength / 1024.0 / 1024)) * 100) / 100.0);
                update.setText("立即更新  (" + size + "M)");


            } else if (msg.what == COMPLETE) {
                AppPreference.getInstance(mContext).putLong("updateSize", Long.valueOf("0"));
                Intent intent = new Intent();
                Log.e("tag", "值买买买的：" + msg.obj.toString());
                File f = new File(msg.obj.toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileProvider.getUriForFile(mContext,
                            mContext.getApplicationContext().getPackageName() + ".fileProvider", new File(msg.obj.toString())),
                            "application/vnd.android.package-archive");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    mContext.startActivity(intent);

                } else {
                    intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    mContext.startActivity(intent);
                }

                ((Activity) mContext).finish();
                // After the installer is launched, the hosting Activity is finished and update_tip
                // is recorded as "complete".
                SharedPreferenceUtil.savePreference(mContext, "update_tip", "complete");
            }
        }
    };


    /**
     * Opens a GET only to read Content-Length, then disconnects without reading the body. On
     * IOException no FILE_SIZE message is sent, so the button keeps its original label.
     */
    private void readFileSize(final String urlPath) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlPath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                    fileLength = conn.getContentLength();
                    Log.e("tag", "file length---->" + fileLength);
                    Message message = mhandler.obtainMessage();
                    message.what = FILE_SIZE;
                    message.obj = fileLength;
                    mhandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }
        }.execute();
    }

    class UpdateCallback implements DownLoadCallBack {

        @Override
        public void onSuccess(String sum) {
            // The string serves as the payload. One containing "apk" is taken as the finished
            // file's path; anything else is a byte count that the PROGRESS branch parses as a
            // long.
            if (sum.contains("apk")) {
                Message msg = mhandler.obtainMessage();
                msg.what = COMPLETE;
                msg.obj = sum;
                mhandler.sendMessage(msg);
            } else {
                Message msg = mhandler.obtainMessage();
                msg.what = PROGRESS;
                msg.obj = sum;
                mhandler.sendMessage(msg);
            }

        }

        @Override
        public void onFaile() {
            Message msg = mhandler.obtainMessage();
            msg.what = LOADFAIL;
            msg.obj = "网络出错";
            mhandler.sendMessage(msg);
        }
    }

    /**
     * Resolves the URL against installed activities first. With no match it shows a toast, because
     * startActivity would throw ActivityNotFoundException. Otherwise a chooser asks which browser
     * to use.
     */
    private void openBrowser(Context context, String url) {
        // 1.创建隐式Intent，隐式启动浏览器
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        // 2.设置浏览器路径
        Uri uri = Uri.parse(url);

        // 3.为intent设置参数
        intent.setData(uri);

        // 4.查询资源
        ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
        if (resolveInfo == null) {
            // 没有找到资源，弹出Toast
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        } else {
            // 有资源时，隐式启动浏览器
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }
}
