/*
 * Keeps payment order ids in the order_info table through PayDBOpenHelper. Every method is static
 * synchronized on the class, so calls run one at a time, and each call opens and closes its own
 * database. insertAll saves an id with the current millisecond time, but only while SmallManager
 * reports a non-empty uid. getOrderList returns the stored ids in reverse query order. deleteOrder
 * removes every row that matches each given id. Exceptions are logged and swallowed rather than
 * thrown.
 */
package com.qc.qcsmallsdk.database.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 记录订单
 */
public class PayOrderService {

    private static void showLog(String msg) {
        SmallLog.show("PayOrderService", msg);
    }

    public static synchronized boolean insertAll(Context context, String orderId) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            String userId = SmallManager.getInstance().getUid();
            // Without a logged-in user, nothing is written and the method returns false.
            if (TextUtils.isEmpty(userId)) {
                return false;
            }

            sqLiteDatabase = new PayDBOpenHelper(context).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("order_id", orderId);
            // The time value goes into a VARCHAR column, so SQLite stores it as text.
            contentValues.put("time", System.currentTimeMillis());
            showLog("insert order data " + orderId);
            sqLiteDatabase.insert("order_info", null, contentValues);
            return true;
        } catch (Exception e) {
            showLog("insert order error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        // This is reached only after an exception, because the success path returns true before
        // the finally block runs.
        return false;
    }

    public static synchronized List<String> getOrderList(Context context) {
        List<String> dataList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = new PayDBOpenHelper(context).getWritableDatabase();
            int order_id_index;
            String orderId;
            cursor = sqLiteDatabase.rawQuery("select * from order_info", null);
            while (cursor.moveToNext()) {
                order_id_index = cursor.getColumnIndex("order_id");
                orderId = cursor.getString(order_id_index);
                showLog("PayOrderDBEntity order data:" + orderId);
                dataList.add(orderId);
            }
            // The list is reversed after reading, so the rows returned last by the unordered query
            // come first.
            Collections.reverse(dataList);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        // If the query fails, the result holds whatever was collected before the exception, and it
        // may be empty.
        return dataList;
    }

    public static synchronized void deleteOrder(Context context, List<String> orderIdList) {
        // A null or empty list returns before any database is opened.
        if (orderIdList == null || orderIdList.size() < 1) {
            return;
        }
        try {
            String orderId;
            // A new connection is opened and closed for each id. An exception stops the loop, so
            // the remaining ids are left in the table.
            for (int i = 0; i < orderIdList.size(); i++) {
                orderId = orderIdList.get(i);
                SQLiteDatabase sqLiteDatabase = new PayDBOpenHelper(context).getWritableDatabase();
                String whereClause = "order_id=?";// 删除的条件
                String[] whereArgs = {orderId};// 删除的条件参数
                sqLiteDatabase.delete("order_info", whereClause, whereArgs);
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            showLog("delete order error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
