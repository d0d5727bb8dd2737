/*
 * Work splits across two threads: doInBackground opens a connection to the first URL given to
 * execute, decodes the body and returns a Bitmap or null, then onPostExecute, on the main thread,
 * sets that bitmap on the view held since construction.
 */
package com.qc.qcloginsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image off the UI thread and puts it into the given ImageView. A failed download
 * leaves the view as it was.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView mImageView;

    public ImageDownloadTask(ImageView imageView) {
        this.mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is read; with no argument the task returns null at once.
        if (urls == null || urls.length == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            // Any status but 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("tag", "image download failed, code:" + connection.getResponseCode());
                return null;
            }
            InputStream input = connection.getInputStream();
            try {
                // decodeStream yields null for data it cannot decode, and that null is treated
                // like a failed download.
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            Log.e("tag", "image download failed:" + e.toString());
            return null;
        } finally {
            // Runs on every return path, including the early ones and exceptions, so the
            // connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
