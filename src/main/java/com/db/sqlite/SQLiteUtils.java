/*
 * Keeps contacts in contacts.db, one row per phone number, behind a single shared instance. getDb
 * builds the open helper lazily from the first context it receives, keeping only its application
 * context, and every call then works on that helper's writable database. Inserting a phone number
 * that already exists replaces the whole row, and lookups by huaxinName return the stored name.
 */
package com.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.silent.model.PhoneModel;

/**
 * 联系人本地库(contacts.db)：按手机号插入或替换，按环信账号查昵称。
 */
public class SQLiteUtils {
    private static final String DB_NAME = "contacts.db";
    private static final String TABLE = "contacts";
    private static SQLiteUtils instance;
    private ContactsHelper helper;

    private SQLiteUtils() {
    }

    public static synchronized SQLiteUtils getInstance() {
        if (instance == null) {
            instance = new SQLiteUtils();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot each create a helper; later calls reuse the helper
     * and its open database.
     */
    private synchronized SQLiteDatabase getDb(Context context) {
        if (helper == null) {
            helper = new ContactsHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public void insertContacts(Context context, PhoneModel model) {
        ContentValues values = new ContentValues();
        values.put("phone", model.getPhone());
        values.put("userId", model.getUserId());
        values.put("name", model.getName());
        values.put("huaxinName", model.getHuaxinName());
        // CONFLICT_REPLACE on the phone primary key removes the old row and inserts this one, so a
        // null field in the model overwrites the stored value instead of keeping it.
        getDb(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 返回环信账号对应的联系人昵称，没有则为null */
    public String queryUserNickByHXid(Context context, String hxid) {
        Cursor c = getDb(context).rawQuery("SELECT name FROM " + TABLE + " WHERE huaxinName = ?",
                new String[] { hxid });
        try {
            // When several rows share a huaxinName, only the name from the first returned row is
            // used.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static class ContactsHelper extends SQLiteOpenHelper {
        ContactsHelper(Context context) {
            // Schema version 1. onUpgrade does nothing, so raising this number would leave the
            // table unchanged.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (phone TEXT PRIMARY KEY, userId TEXT, name TEXT, huaxinName TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
