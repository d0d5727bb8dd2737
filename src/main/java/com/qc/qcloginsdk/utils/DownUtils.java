/*
 * Downloads one file over HTTP in five parallel ranged parts, resuming from byte positions saved
 * in AppPreference under the keys "thread0" to "thread4". MultiThreadDownload starts a coordinator
 * thread. It reads the content length, splits it into ranges, starts one MultiThread worker per
 * range, then polls their byte counts once a second and reports the total through
 * callBack.onSuccess. When the total reaches the length, it waits for the workers, reports the
 * file path and clears the saved positions. closeThread shares the class lock with worker start-up
 * and stops both the workers and the coordinator.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.util.Log;

import com.qc.qcloginsdk.callback.DownLoadCallBack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 描述:  多线程下载类
 */
public class DownUtils {

    /**
     * This is the same array the coordinator fills, so closeThread can stop and null out each
     * worker that was started.
     */
    private static MultiThread[] threads;
    /**
     * The coordinator thread of the latest MultiThreadDownload call; closeThread interrupts it.
     */
    private static Thread thread;
    /**
     * Total size in bytes from the Content-Length header. It is used both to split the ranges and
     * to decide when the download is done.
     */
    private static int length;

    /**
     * 多线程下载
     *
     * @param context  上下文
     * @param urlDown  下载地址
     * @param callBack 进度回调
     */
    public static void MultiThreadDownload(final Activity context, final String urlDown,
                                           final DownLoadCallBack callBack) {
        thread = new Thread() {
            @Override
            public void run() {
                String urlString = urlDown;

                try {
                    URL url = new URL(urlString);
                    URLConnection uc = url.openConnection();
                    //连接
                    length = uc.getContentLength();
                    if (uc instanceof HttpURLConnection) {
                        ((HttpURLConnection) uc).disconnect();
                    }
                    // A length of -1 (no Content-Length header) or 0 cannot be split, so the
                    // download fails before any file is created.
                    if (length <= 0) {
                        callBack.onFaile();
                        return;
                    }
                    //返回资源的长度
                    boolean flag = true;
                    String filename;
                    // The file name is everything after the URL's last slash, including any query
                    // string. A URL with no slash falls back to update.apk.
                    if (urlString.lastIndexOf("/") != -1) {
                        filename = urlString.substring(urlString.lastIndexOf("/") + 1);
                    } else {
                        filename = "update.apk";
                    }
                    //获取文件名称
                    File f = new File(context.getExternalFilesDir(null), filename);
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // The local array and the static field point to the same array. When
                    // closeThread nulls entries they vanish from workers too, which is why the
                    // loops below skip nulls.
                    final MultiThread[] workers = threads = new MultiThread[5];//初始化线程数字
                    int threadNum = workers.length;
                    // The bytes earlier runs wrote: each part's saved position past its range start. They
                    // are added to the live per-thread sums below, so resumed progress counts each byte once.
                    long progress = 0;
                    for (int i = 0; i < threadNum; i++) {
                        long saved = AppPreference.getInstance(context).getLong("thread" + i, Long.valueOf("0"));
                        // Example: length 1000 gives 200-byte parts. A saved value of 350 for
                        // thread1, whose range starts at 200, counts 150 bytes already on disk; a
                        // saved 0 counts nothing.
                        progress += saved == 0 ? 0 : saved - length / threadNum * i;
                    }
                    for (int i = 0; i < workers.length; i++) {

                        MultiThread mthreads;
                        // The last worker ends at length itself, so the remainder of the integer
                        // division falls to it. For length 1003, workers 0 to 3 take 0-199 through
                        // 600-799, and worker 4 takes 800 to 1003.
                        if (i == threadNum - 1) {//调整最后一个线程的结束位置
                            // A non-zero saved "thread"+i value (the position that worker reached)
                            // replaces the start of its range; zero means no saved position.
                            long screenOffSet = AppPreference.getInstance(context).getLong("thread" + i,
                                    Long.valueOf("0"));

                            if (screenOffSet == 0) {
                                mthreads = new MultiThread(context, i, length / threadNum * i, length, urlString,
                                        f.getAbsolutePath());
                            } else {
                                mthreads = new MultiThread(context, i, screenOffSet, length, urlString,
                                        f.getAbsolutePath());
                            }

                        } else {//普通线程的下载位置处理

                            long screenOffSet = AppPreference.getInstance(context).getLong("thread" + i, Long.valueOf(
                                    "0"));

                            if (screenOffSet == 0) {
                                mthreads = new MultiThread(context, i, length / threadNum * i,
                                        length / threadNum * (i + 1) - 1, urlString, f.getAbsolutePath());
                            } else {
                                mthreads = new MultiThread(context, i, screenOffSet, length / threadNum * (i + 1) - 1,
                                        urlString, f.getAbsolutePath());
                            }

                        }

                        // Holding the lock closeThread uses means each worker is either registered
                        // before closeThread walks the array, and so gets stopped, or never
                        // started once this thread is interrupted.
                        synchronized (DownUtils.class) {
                            if (isInterrupted()) {
                                break;
                            }
                            workers[i] = mthreads;
                            mthreads.start();
                        }
                    }

                    // Polls once a second. Each pass adds the workers' getSum values to the bytes
                    // from earlier runs and stores the total as "updateSize".
                    while (flag) {
                        if (thread.isInterrupted()) {
                            break;
                        }
                        long sum = 0;
                        for (MultiThread thr : workers) {
                            if (thr != null) {
                                sum += thr.getSum();
                            }
                        }
                        sum = sum + progress;
                        AppPreference.getInstance(context).putLong("updateSize", sum);

                        // Progress goes through onSuccess as a decimal byte count. The final call
                        // below passes the file path instead, so the caller must tell the two
                        // apart.
                        callBack.onSuccess(sum + "");

                        // The loop ends once the total is within 10 bytes of the length, e.g. 995
                        // of 1000.
                        if (sum + 10 >= length) {
                            flag = false;
                        }
                        Thread.sleep(1000);
                    }
                    Log.e("tag", "线程是否打断：" + thread.isInterrupted());
                    // An interrupted coordinator skips the join, the path report and the reset, so
                    // the saved positions remain for a later resume.
                    if (!thread.isInterrupted()) {
                        for (MultiThread thr : workers) {
                            if (thr != null) {
                                thr.join();
                            }
                        }
                        callBack.onSuccess(f.getAbsolutePath());
                        // Clearing every saved position makes the next download start each range
                        // from its normal start.
                        for (int i = 0; i < workers.length; i++) {
                            AppPreference.getInstance(context).putLong("thread" + i, Long.valueOf("0"));
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    callBack.onFaile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("tag", "异常：" + e.toString());
                    callBack.onFaile();
                } catch (InterruptedException e) {
                    // An interrupt during sleep or join ends the coordinator with no callback at
                    // all.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Does something only once a download has created the workers array. Each worker is told to
     * stop through setFlag(false) and is interrupted, then the coordinator is interrupted so its
     * polling loop exits.
     */
    public static void closeThread() {
        synchronized (DownUtils.class) {
            if (threads != null && threads.length > 0) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        threads[i].setFlag(false);
                        threads[i].interrupt();
                        threads[i] = null;
                    }
                }
                thread.interrupt();
                threads = null;
            }
        }
    }

}
