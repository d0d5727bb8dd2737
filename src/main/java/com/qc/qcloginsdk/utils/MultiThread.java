/*
 * Downloads one byte range of a URL into a shared file on its own thread. run sends an HTTP Range
 * header for start to end, seeks the file to start and copies the stream in chunks of up to 100
 * KB, so instances with disjoint ranges can fill the same file. After each chunk it adds to sum,
 * which other threads read through getSum. setFlag(false) or an interrupt stops the copy at the
 * next chunk boundary.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MultiThread extends Thread {
    private long start;
    private long end;
    private String urlPath;
    private String filePath;
    private volatile long sum = 0;
    private int threadId;
    private volatile boolean flag = true;
    private Activity activity;

    public MultiThread(Activity activity, int threadId, long start, long end,
                       String urlPath, String filePath) {
        this.start = start;
        this.end = end;
        this.urlPath = urlPath;
        this.filePath = filePath;
        this.threadId = threadId;
        this.activity = activity;
    }

    public long getSum() {
        return sum;
    }

    public void run() {
        try {
            URL url = new URL(urlPath);
            URLConnection openConnection = url.openConnection();
            openConnection.setAllowUserInteraction(true);
            // HTTP ranges are inclusive at both ends: start 0 and end 99 request 100 bytes.
            openConnection.setRequestProperty("Range", "bytes=" + start + "-"
                    + end);
            InputStream inputStream = openConnection.getInputStream();
            RandomAccessFile randomAccessFile = null;
            try {
            byte[] buffer = new byte[1024 * 100];
            int offset = 0;
            File file = new File(filePath);
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Writes land at this range's offset; "rw" mode creates the file if it does not exist.
            randomAccessFile.seek(start);
            while (flag && (offset = inputStream.read(buffer)) != -1) {
                if (!isInterrupted()) {
                    randomAccessFile.write(buffer, 0, offset);
                    // Only this thread writes sum, so the volatile field gives readers a current
                    // count without locking.
                    sum += offset;
                    // Persists the position reached (this range's start plus the bytes written) under
                    // "thread" plus the id, e.g. "thread2", after every chunk: a resumed download starts there.
                    AppPreference.getInstance(activity).putLong("thread" + threadId, start + sum);
                } else {
                    break;
                }

            }
            } finally {
                // The nested finally closes the input stream even when closing the file throws.
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } finally {
                    inputStream.close();
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
