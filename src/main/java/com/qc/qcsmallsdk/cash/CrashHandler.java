/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * one for chaining. On a crash, handleException shows a toast from a separate looper thread and
 * turns the stack trace into a timestamped string. It saves that string in shared preferences
 * under "crash" and then calls checkCrashInfo, which uploads the saved text through LRLogTrackInfo
 * and clears it. init must run before a crash for any of this to happen.
 */
package com.qc.qcsmallsdk.cash;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.utils.SysTools;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    /**
     * The default handler in place before init; main-thread crashes are still passed on to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context context;
    private static CrashHandler handler;
    public static CrashHandler getInstance(){
        if(handler == null){
            handler = new CrashHandler();
        }
        return handler;
    }
    public void init(Context context){
        this.context=context;
// 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
// 设置该CrashHandler为系统默认的
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. A crash of the main thread,
        // whose looper the log upload needs, also goes on to the previous default handler.
        if (!handleException(ex) && mDefaultHandler != null) {
// 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
// Sleep一会
// 来让线程停止一会是为了显示Toast信息给用户
            try {
                // Keeps the crashing thread alive for 5 s so the toast thread and the log upload
                // can run; for the main thread the previous default handler is called afterwards.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            // The this-check prevents a self-call if init ran twice; crashes of other threads stop
            // here after the sleep.
            if (mDefaultHandler != null && mDefaultHandler != this && thread == Looper.getMainLooper().getThread()) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }
    /**
     * 将错误信息拼装成字符串
     */
    private String getCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer); ex.printStackTrace(pw);
        pw.close();
        // The id is the current time in whole seconds, placed before the stack trace with the @
        // separator between them.
        String stringStack = writer.toString(); String id = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuffer crashInfo = new StringBuffer();
        crashInfo.append(id).append("@@@@@@@@@").append(stringStack);
        return crashInfo.toString();
}

    /**
     * 处理异常，收集错误信息
     * 发送错误信息给服务器
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Toast needs a Looper on its thread, so this thread prepares one and then loops
                // to deliver the toast's messages.
                Looper.prepare();
                    int appVersionNum = CrashHandler.this.context.getApplicationInfo().targetSdkVersion;

                    // The toast is shown only when targetSdkVersion is above 23.
                    if(appVersionNum > 23){
                        Toast.makeText(context, "异常：" + ex.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                Looper.loop();
            }
        }.start();
        String stringStack;
        stringStack=getCrashInfo(ex);
        Log.e("tag","未知异常:"+stringStack);

        // checkCrashInfo reads the text back from this key, so the save must come first.
        SharedPreferenceUtil.savePreference(context,"crash",stringStack);
        checkCrashInfo(context);
        return true;
    }
    public void checkCrashInfo(Context context) {
        Log.e("tag","开始检测本地未知异常");
        String crashInfo = (String) SharedPreferenceUtil.getPreference(context,"crash", "bug_crash");
        if (TextUtils.isEmpty(crashInfo)) {
            Log.e("tag","crashInfo为空");
        } else {
            Log.e("tag","提交未知异常");
            LRLogTrackInfo instance = LRLogTrackInfo.getInstance(context, SysTools.getMetaData(context, "CHANNEL_NAME"), LRLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH, crashInfo, null);
            instance.commit();
            // Cleared as soon as the request is started, before any reply arrives, so later checks
            // find nothing to resend.
            SharedPreferenceUtil.savePreference(context,"crash","");

        }
    }
}
