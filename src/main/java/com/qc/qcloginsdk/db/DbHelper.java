/*
 * Opens the SDK's SQLite database with a single user table and decides at construction time where
 * the file lives. getMyDatabaseName tries to place it in an app-id folder under the storage path
 * from FileUtils, creating the folder and the file. It falls back to the bare DB_NAME if any step
 * fails, if the SDK permission is not requested while the folder exists, or if the device runs API
 * 23 or later. A bare name puts the file in the app's private database directory, while an
 * absolute path is used as given.
 */
package com.qc.qcloginsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.qc.qcsmallsdk.utils.FileUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.PermissionManager;

import java.io.File;
import java.io.IOException;

class DbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "user1.db";
    public static final String TABLE_NAME_USER = "user";

    private static final int DB_VERSION = 2;

    DbHelper(Context context) {
        super(context, getMyDatabaseName(), null, DB_VERSION);
    }

    private static String getMyDatabaseName() {
        Log.d("DbHelper", "getMyDatabaseName");
        String dbPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/db") + File.separator + QcSdkInfo.getAppId();
        File dbFile = new File(dbPath);
        // If the folder already exists but the SDK permission is not requested, the private
        // database is used and external storage is left untouched.
        if (!PermissionManager.getInstance().isRequestSdkPermission() && dbFile.exists()) {
            return DB_NAME;
        }

        // exists() is checked first because mkdirs returns false for a folder that already exists.
        boolean hasAllPermission = dbFile.exists() || dbFile.mkdirs();
        if (!hasAllPermission) {
            return DB_NAME;
        }

        dbPath += File.separator + DB_NAME;
        File file = new File(dbPath);
        try {
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    return DB_NAME;
                }

                newFile = file.exists();
                if (!newFile) {
                    return DB_NAME;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return DB_NAME;
        }
        // Even after the external file has been created, API 23 and later still get the bare name,
        // so the external path is returned only on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return DB_NAME;
        }
        return dbPath;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.d("DbHelper onCreate");
        sqLiteDatabase.execSQL("create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open_id varchar(32) not null ," +
                "user_account varchar(32)," +
                "user_phone varchar(32), " +
                "token varchar(32) not null," +
                "time int not null" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper onUpgrade");
        // Upgrading from version 1 only creates the table if it is absent; existing rows and
        // columns stay as they are.
        sqLiteDatabase.execSQL("create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open_id varchar(32) not null ," +
                "user_account varchar(32)," +
                "user_phone varchar(32), " +
                "token varchar(32) not null," +
                "time int not null" +
                ");");
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Write-ahead logging is switched off on every open, before the base class finishes
        // opening.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }
}
