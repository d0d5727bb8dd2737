package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Appends lines to the SDK's local journal on one background thread, so callers never wait for
 * the disk. Lines queued before init are written once init has started the writer. The journal is
 * one file per day in the app's external files folder "daily".
 */
public class QueueFileManager {

    private static final String TAG = "QueueFileManager";
    private static final String DIR_NAME = "daily";

    private static volatile QueueFileManager instance;

    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private Thread writerThread;
    private String dirPath;

    private QueueFileManager() {
    }

    public static QueueFileManager getInstance() {
        if (instance == null) {
            synchronized (QueueFileManager.class) {
                if (instance == null) {
                    instance = new QueueFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Finds the journal folder and starts the writer thread; later calls do nothing.
     */
    public synchronized void init() {
        if (writerThread != null) {
            return;
        }
        Context context = ApplicationUtils.getApplication();
        dirPath = FileUtils.getOutsideFilePath(context, DIR_NAME);
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = FileUtils.getInsideFilePath(context) + File.separator + DIR_NAME;
        }
        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeLoop();
            }
        }, TAG);
        writerThread.setDaemon(true);
        writerThread.start();
    }

    public void add(String line) {
        if (line != null) {
            queue.offer(line);
        }
    }

    private void writeLoop() {
        while (true) {
            String line;
            try {
                line = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            write(line);
        }
    }

    private void write(String line) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "can not create " + dirPath);
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, day + ".txt"), true);
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            Log.w(TAG, "write journal error: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
