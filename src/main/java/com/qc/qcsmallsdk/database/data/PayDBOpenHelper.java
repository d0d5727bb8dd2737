/*
 * Opens the SQLite database "pay.db" at version 1, which holds the single table order_info with an
 * order_id column and a time column; PayOrderService is the code that reads and writes it.
 */
package com.qc.qcsmallsdk.database.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 支付订单号
 */
public class PayDBOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "pay.db";
    private static final int DFVERSION = 1;

    public PayDBOpenHelper(Context context) {
        super(context, DBNAME, null, DFVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//order_id:订单号
        // The table has no key or unique constraint, so inserting the same order_id twice stores
        // two rows.
        db.execSQL("CREATE TABLE order_info( order_id varchar(100) , time VARCHAR(100) )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
