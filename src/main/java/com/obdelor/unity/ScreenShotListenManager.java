package com.obdelor.unity;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches MediaStore images while listening and reports each new screenshot's file path. A new
 * image counts as a screenshot when its path holds a screenshot keyword, it was taken after
 * listening started and within MAX_COST_TIME of the change notice. When the newest image cannot
 * be read (no media permission yet), the change is kept, and reprocessMediaContentChange() reads
 * it again once the permission is granted.
 */
public class ScreenShotListenManager {

    private static final String TAG = "ScreenShotListen";

    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * A screenshot is written just before the change notice; older images are not new shots.
     */
    private static final long MAX_COST_TIME = 10 * 1000;

    /**
     * One shot causes several notices (insert, then update), so recent paths are remembered.
     */
    private static final int MAX_REPORTED_PATHS = 20;

    private final Context mContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final List<String> mReportedPaths = new ArrayList<>();

    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    private Uri mPendingUri;
    private long mPendingChangeTime;
    private long mPendingStartTime;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Starts watching; calling it while already listening only restarts the time window.
     */
    public void startListen() {
        mStartListenTime = System.currentTimeMillis();
        if (mInternalObserver != null || mExternalObserver != null) {
            return;
        }
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
        } catch (Exception e) {
            Log.e(TAG, "register observer failed", e);
        }
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                Log.e(TAG, "unregister observer failed", e);
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                Log.e(TAG, "unregister observer failed", e);
            }
            mExternalObserver = null;
        }
    }

    /**
     * Reads again the last change that could not be read, e.g. right after the media permission
     * was granted. Does nothing when no change is waiting.
     */
    public void reprocessMediaContentChange() {
        if (mPendingUri == null) {
            return;
        }
        Uri uri = mPendingUri;
        mPendingUri = null;
        handleMediaContentChange(uri, mPendingChangeTime, mPendingStartTime, false);
    }

    /**
     * Reads the newest image of contentUri and reports it if it is a new screenshot. When
     * keepIfUnread, an unreadable result is kept for reprocessMediaContentChange.
     */
    private void handleMediaContentChange(Uri contentUri, long changeTime, long startTime, boolean keepIfUnread) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                Log.d(TAG, "no readable image for " + contentUri);
                if (keepIfUnread) {
                    keepPending(contentUri, changeTime, startTime);
                }
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            if (dateTaken <= 0) {
                // DATE_ADDED is in seconds.
                dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            }
            handleMediaRowData(path, dateTaken, changeTime, startTime);
        } catch (SecurityException e) {
            Log.d(TAG, "no media permission: " + e.getMessage());
            if (keepIfUnread) {
                keepPending(contentUri, changeTime, startTime);
            }
        } catch (Exception e) {
            Log.e(TAG, "read media failed", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void keepPending(Uri contentUri, long changeTime, long startTime) {
        mPendingUri = contentUri;
        mPendingChangeTime = changeTime;
        mPendingStartTime = startTime;
    }

    private void handleMediaRowData(String path, long dateTaken, long changeTime, long startTime) {
        if (!isScreenShot(path, dateTaken, changeTime, startTime)) {
            Log.d(TAG, "not a screenshot: " + path + ", taken " + dateTaken);
            return;
        }
        if (mReportedPaths.contains(path)) {
            return;
        }
        mReportedPaths.add(path);
        if (mReportedPaths.size() > MAX_REPORTED_PATHS) {
            mReportedPaths.remove(0);
        }
        Log.d(TAG, "screenshot: " + path);
        if (mListener != null) {
            mListener.onShot(path);
        }
    }

    private boolean isScreenShot(String path, long dateTaken, long changeTime, long startTime) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (dateTaken < startTime || Math.abs(changeTime - dateTaken) > MAX_COST_TIME) {
            return false;
        }
        String lowerPath = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {

        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri, System.currentTimeMillis(), mStartListenTime, true);
        }
    }
}
