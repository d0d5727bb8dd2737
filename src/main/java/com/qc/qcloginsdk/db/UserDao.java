/*
 * Stores logged-in accounts in the user table, one row per open_id with token, account name, phone
 * and a unix timestamp. Each method opens the database through DbManager, runs one statement, then
 * closes it. A reserved row with open_id "cur" keeps, in its token column, the open_id of the
 * current user. The constructor creates that row with an empty token, getCurUser follows it, and
 * the listing methods skip it. The single instance is built on the first getInstance call, using
 * that call's context.
 */
package com.qc.qcloginsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    public static final String CUR_ACCOUNT = "cur";
    private static UserDao sInstance;

    private UserDao(Context context) {
        DbManager.initializeInstance(new DbHelper(context));

        //添加cur数据
        if (!findUserAccount(CUR_ACCOUNT)) {
            UserInfo curInfo = new UserInfo();
            curInfo.setOpenid(CUR_ACCOUNT);
            curInfo.setToken("");
            add(curInfo);
        }
    }

    public static UserDao getInstance(Context context) {
        // Later calls reuse the existing instance and ignore their context argument.
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    public boolean add(UserInfo userInfo) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("open_id", userInfo.getOpenid());
        values.put("token", userInfo.getToken());
        values.put("user_account", userInfo.getUser_account());
        values.put("user_phone", userInfo.getPhone());
        // time is set here and refreshed by update and updateTime; findAllByTimeOrder sorts by it.
        values.put("time", TimeUtil.unixTime());
        long row = db.insert(DbHelper.TABLE_NAME_USER, null, values);
        values.clear();
        DbManager.getInstance().closeDatabase();
        // insert returns -1 on failure, for example when a null token breaks the not-null token
        // column.
        return row != -1;
    }

    public UserInfo getCurUser() {
        // The cur row's token holds an open_id: if it is "u1", the row whose open_id is "u1" is
        // returned. An empty token or a missing cur row gives null.
        String curToken = findToken(CUR_ACCOUNT);
        if (!TextUtils.isEmpty(curToken)) {
            return findUser(curToken);
        }
        return null;
    }

    public boolean delete(String openId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        // open_id is not unique, so every matching row is removed; the result is false when none
        // matched.
        int row = db.delete(DbHelper.TABLE_NAME_USER, "open_id=?", new String[]{openId});
        DbManager.getInstance().closeDatabase();
        return row != 0;
    }


    public boolean updateTime(String openId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("time", TimeUtil.unixTime());

        // Refreshing time moves this account to the front of findAllByTimeOrder.
        int row = db.update(DbHelper.TABLE_NAME_USER, values, "open_id=?", new String[]{openId});
        values.clear();

        DbManager.getInstance().closeDatabase();
        return row != 0;
    }

    public boolean update(UserInfo userInfo) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("open_id", userInfo.getOpenid());
        values.put("token", userInfo.getToken());
        values.put("user_account", userInfo.getUser_account());
        values.put("user_phone", userInfo.getPhone());
        values.put("time", TimeUtil.unixTime());

        // Matches on the same open_id it writes, so the key itself cannot change here; false means
        // no row matched and add is needed instead.
        int row = db.update(DbHelper.TABLE_NAME_USER, values, "open_id=?", new String[]{userInfo.getOpenid()});

        values.clear();
        DbManager.getInstance().closeDatabase();
        return row != 0;
    }

    public UserInfo findUser(String openId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        String[] param = new String[]{"open_id", "token", "user_account", "user_phone"};
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, param, "open_id=?", new String[]{openId},
                null, null, null);

        UserInfo userInfo = null;

        // Only the first matching row is read; an unmatched open_id yields null.
        if (cursor.moveToNext()) {
            userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(0));
            userInfo.setToken(cursor.getString(1));
            userInfo.setUser_account(cursor.getString(2));
            userInfo.setPhone(cursor.getString(3));
        }

        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfo;
    }

    public boolean findUserAccount(String openId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        String[] param = new String[]{"token"};
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, param, "open_id=?", new String[]{openId},
                null, null, null);

        // Only presence matters here; the token value is never read.
        if (cursor.moveToNext()) {
            cursor.close();
            DbManager.getInstance().closeDatabase();
            return true;
        }

        cursor.close();
        DbManager.getInstance().closeDatabase();
        return false;
    }

    public String findToken(String openId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        String[] param = new String[]{"token"};
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, param, "open_id=?", new String[]{openId},
                null, null, null);

        // An unmatched open_id returns the empty string, the same as a stored empty token, so
        // getCurUser treats both as no current user.
        String token = "";

        if (cursor.moveToNext()) {
            token = cursor.getString(0);
        }

        cursor.close();
        DbManager.getInstance().closeDatabase();
        return token;
    }

    public List<UserInfo> findAll() {
        List<UserInfo> userInfoList = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        String[] param = new String[]{"open_id", "token", "user_account", "user_phone"};
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, param, null, null, null, null, null);

        while (cursor.moveToNext()) {
            // Skips the reserved cur row and rows with an empty open_id; without an order clause,
            // rows come back in SQLite's unspecified order.
            if (cursor.getString(0).equals(CUR_ACCOUNT) || cursor.getString(0).equals("")) {
                continue;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(0));
            userInfo.setToken(cursor.getString(1));
            userInfo.setUser_account(cursor.getString(2));
            userInfo.setPhone(cursor.getString(3));
            userInfoList.add(userInfo);
        }

        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfoList;
    }

    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> userInfoList = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        String[] param = new String[]{"open_id", "token", "user_account", "user_phone"};
        // "time desc" puts the most recently added or updated accounts first.
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, param, null, null, null, null, "time desc");

        while (cursor.moveToNext()) {
            if (cursor.getString(0).equals(CUR_ACCOUNT) || cursor.getString(0).equals("")) {
                continue;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(0));
            userInfo.setToken(cursor.getString(1));
            userInfo.setUser_account(cursor.getString(2));
            userInfo.setPhone(cursor.getString(3));
            userInfoList.add(userInfo);
        }

        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfoList;
    }

}
