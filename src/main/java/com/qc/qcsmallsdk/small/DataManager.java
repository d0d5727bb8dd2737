/*
 * Keeps the SDK's init configuration in two places: in memory on SmallManager, and in a JSON cache
 * file named by the MD5 hash of the current uid. The file lives in the directory
 * FileUtils.getOutsideFilePath gives for USERINFO. saveInitData writes an entity to both places.
 * judgeInitData returns the entity it is given, or, when given null, the cached one with its time
 * set to now. Both save and read need SmallManager to have a context and a uid, or no file is
 * found. Failed saves are logged and swallowed, and failed reads return null.
 */
package com.qc.qcsmallsdk.small;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcsmallsdk.utils.FileUtils;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.small.entity.InitEntity;

public class DataManager {

    /**
     * 保存init信息元数据
     *
     * @param initEntity 初始化参数
     */

    public static void saveInitData(InitEntity initEntity) {
        // Null input is ignored entirely: neither memory nor the file changes, so the previous
        // init data stays in effect.
        if (initEntity != null) {
            SmallLog.show("DataManager", "save init data");
            // Memory is updated before the file write, so the in-memory entity is current even if
            // the cache write below fails.
            SmallManager.getInstance().setInitEntity(initEntity);
            saveInitDataToCache(initEntity);
        }
    }

    /**
     * Config values from the cache may be stale, but the time is always fresh; returns null only
     * when data is null and no usable cache exists.
     */
    public static InitEntity judgeInitData(InitEntity data) {
        InitEntity entity = null;
        if (data != null) {
            entity = data;
        } else {
            SmallLog.show("DataManager", "inter judge init data");
            entity = getInitCacheData();
            if (entity != null) {
                // Time is not among the fields getInitCacheData copies, so it is set here to the
                // current Unix time as a string.
                entity.setTime(TimeUtil.unixTimeString());
            } else {
                return null;
            }
        }
        return entity;

    }

    /**
     * Names the file with the same MD5-of-uid key that getInitCacheData computes, so the uid must
     * already be set on SmallManager when saving for a later read to find this file.
     */
    private static void saveInitDataToCache(InitEntity initEntity) {
        try {
            SmallLog.show("DataManager", "will save init data to native ");
            // Without a context no path can be built, so the save is skipped quietly; the
            // in-memory copy set by saveInitData still stands.
            if (SmallManager.getInstance().getContext() == null) {
                return;
            }
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), Constant.USERINFO);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            String userid = SmallManager.getInstance().getUid();
            String sign = HashUtils.md5(userid);
            SmallLog.show("DataManager", "will save init data to native " + sign);
            if (!TextUtils.isEmpty(sign)) {
                FileUtils.saveJsonToFile(path, sign, JsonUtils.toJson(initEntity));
            }
        } catch (Exception e) {
            SmallLog.show("DataManager", "save init cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each missing step returns null: no context, no path, an empty uid, an empty hash, an empty
     * file, or JSON that fails to parse.
     */
    public static InitEntity getInitCacheData() {
        try {
            if (SmallManager.getInstance().getContext() == null) {
                return null;
            }
            SmallLog.show("DataManager", "get init cache");
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), Constant.USERINFO);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            String uid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                SmallLog.show("SmallController", "get init cache error, uid is null");
                return null;
            }
            String sign = HashUtils.md5(uid);
            if (TextUtils.isEmpty(sign)) {
                return null;
            }
            String json = FileUtils.getJsonFormFile(path, sign);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            InitEntity baseEntity = null;
            // The inner try lets a parse failure leave baseEntity null, so the method falls
            // through to return null instead of reaching the outer handler.
            try {
                baseEntity = new Gson().fromJson(json, InitEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (baseEntity != null) {
                // Builds a fresh entity that copies only these eleven fields from the parsed one;
                // every other field, including time, keeps the default of a new InitEntity.
                InitEntity initEntity = new InitEntity();
                initEntity.setAdcsj_appid(baseEntity.getAdcsj_appid());
                initEntity.setAdgdt_appid(baseEntity.getAdgdt_appid());
                initEntity.setQqshare_appid(baseEntity.getQqshare_appid());
                initEntity.setQqshare_appkey(baseEntity.getQqshare_appkey());
                initEntity.setWxshare_appid(baseEntity.getWxshare_appid());
                initEntity.setWxshare_appkey(baseEntity.getWxshare_appkey());
                initEntity.setAdfb_appid(baseEntity.getAdfb_appid());
                initEntity.setAdgg_appid(baseEntity.getAdgg_appid());
                initEntity.setFb_share_link(baseEntity.getFb_share_link());
                initEntity.setReal_name(baseEntity.getReal_name());
                initEntity.setCon_mode(baseEntity.getCon_mode());
                return initEntity;
            }
        } catch (Exception e) {
            SmallLog.show("SmallController", "get init cache data error " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
