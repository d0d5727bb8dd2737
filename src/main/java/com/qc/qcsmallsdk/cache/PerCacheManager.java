/*
 * Keeps one game save per app id and uid in two places: a small JSON file under the cache
 * directory set by init, and the server reached through MainModel. Saves from the game go to the
 * file first and then to the server. Server reads and forced uploads refresh the file only when
 * the server answers 1. Game reads prefer the file and ask the server only when the file gives
 * nothing. init must run first; until then cachePath is null and every local read or write does
 * nothing.
 */
package com.qc.qcsmallsdk.cache;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.MainModel;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.FileUtils;

import org.json.JSONObject;

/**
 * Game save ("archive"): kept in a local file per app and uid under qdsdk/syncache and stored on
 * the server through MainModel (date-persistence).
 */
public class PerCacheManager {

    private static PerCacheManager perCacheManager;
    private String cachePath;

    /**
     * Lazily created single instance shared by all callers, so the cachePath set by one init call
     * is seen everywhere.
     */
    public static PerCacheManager getInstance() {
        if (perCacheManager == null) {
            synchronized (PerCacheManager.class) {
                if (perCacheManager == null) {
                    perCacheManager = new PerCacheManager();
                }
            }
        }
        return perCacheManager;
    }

    private void showLog(String msg) {
        SmallLog.show("PerCacheManager", msg);
    }

    public void init() {
        // Until this runs, readLocal returns "" and saveLocal returns at once, so getGameData
        // always goes to the server.
        cachePath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + Constant.FILENAME_SYNCACHE);
        showLog("init cache path " + cachePath);
    }

    /**
     * The file name is the MD5 of appId and uid joined with no separator, giving each app and user
     * pair its own file.
     */
    private String getCacheName(String appId, String uid) {
        return HashUtils.md5(appId + uid);
    }

    /**
     * The file holds {"data": ..., "time": ...} and only data is returned; a missing file, empty
     * content, bad JSON or a missing data key all give "".
     */
    private String readLocal(String appId, String uid) {
        if (TextUtils.isEmpty(cachePath) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(uid)) {
            return "";
        }
        try {
            String json = FileUtils.getJsonFormFile(cachePath, getCacheName(appId, uid));
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            return new JSONObject(json).optString("data", "");
        } catch (Exception e) {
            showLog("read local data error " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    private void saveLocal(String appId, String uid, String data) {
        if (TextUtils.isEmpty(cachePath) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("data", data);
            // The time stamp is stored with the data, but readLocal never reads it back.
            obj.put("time", TimeUtil.unixTimeString());
            FileUtils.saveJsonToFile(cachePath, getCacheName(appId, uid), obj.toString());
        } catch (Exception e) {
            showLog("save local data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Saves the game's own data locally, then on the server; the result is the server's.
     */
    public void saveGameData(final String gameData, final EditDataCallBack callBack) {
        final String appId = SmallManager.getInstance().getAppId();
        final String uid = SmallManager.getInstance().getUid();
        // The local copy is written before the upload and kept even if the server rejects it, so
        // the next getGameData returns this data whatever the server answered.
        saveLocal(appId, uid, gameData);
        new MainModel().saveDataTosService(appId, uid, gameData, new MainModel.SaveCallBack() {
            @Override
            public void result(int code, String msg) {
                if (callBack != null) {
                    callBack.result(code, msg, gameData);
                }
            }
        });
    }

    /**
     * Stores data on the server for the given app and uid (uid empty: the current user).
     */
    public void forceUpGameData(final String appId, final String uid, final String data, final EditDataCallBack callBack) {
        new MainModel().saveDataTosService(appId, uid, data, new MainModel.SaveCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    // Only a successful upload (code 1) updates the file. An empty uid stands for
                    // the current user, so the file is keyed by that uid to match what getGameData
                    // reads.
                    saveLocal(appId, TextUtils.isEmpty(uid) ? SmallManager.getInstance().getUid() : uid, data);
                }
                if (callBack != null) {
                    callBack.result(code, msg, data);
                }
            }
        });
    }

    /**
     * Reads the save of the given app and uid from the server.
     */
    public void getDataFromService(final String appId, final String uid, final EditDataCallBack callBack) {
        new MainModel().getDataFromService(appId, uid, false, new MainModel.PutCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                if (code == 1) {
                    // A successful read overwrites the local copy, keyed the same way as in
                    // forceUpGameData; on failure the file is left unchanged.
                    saveLocal(appId, TextUtils.isEmpty(uid) ? SmallManager.getInstance().getUid() : uid, data);
                }
                if (callBack != null) {
                    callBack.result(code, msg, data);
                }
            }
        });
    }

    /**
     * The game's own save: the local copy when there is one, otherwise the server's.
     */
    public void getGameData(final EditDataCallBack callBack) {
        String appId = SmallManager.getInstance().getAppId();
        String uid = SmallManager.getInstance().getUid();
        String local = readLocal(appId, uid);
        // An empty local value, from no file or a saved empty string, counts as no save and the
        // server is asked instead; a non-empty one is answered at once with 1 and "success"
        // without contacting the server.
        if (!TextUtils.isEmpty(local)) {
            if (callBack != null) {
                callBack.result(1, "success", local);
            }
            return;
        }
        getDataFromService(appId, uid, callBack);
    }

    public interface EditDataCallBack {
        void result(int code, String msg, String data);
    }
}
