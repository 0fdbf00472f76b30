/*
 * Keeps local push notifications in one SQLite table, which SQLiteOpenHelper builds through
 * onCreate the first time the database is opened. add, delete and removeAll each open a writable
 * handle, act on rows keyed by msgid, close the handle and catch any Throwable, which is only
 * logged. Only msgid and message are ever written, so time, busiid, showedtime and status stay
 * null for rows added here.
 */
package net.calravex.unitynotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class NotificationDBHelper extends SQLiteOpenHelper {

    // 数据库版本号
    private static final int VERSION_CODE = 1;

    // 数据库名称
    private static final String DBNAME = "local_push.db";

    public NotificationDBHelper(Context context) {
        super(context, DBNAME, null, VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createDB(SQLiteDatabase db) {
        String sql = "CREATE TABLE notifications ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msgid INTEGER, "  // unique id.
                + "message TEXT, "
                + "time INTEGER, "
                + "busiid INTEGER, "
                + "showedtime INTEGER, "
                + "status INTEGER, "
                + "UNIQUE (msgid) ON CONFLICT IGNORE"
                + ");";
        db.execSQL(sql);
    }


    public void add(int msgid, String message) {
        try {
            //得到一个可写的数据库
            SQLiteDatabase db = this.getWritableDatabase();
            //生成ContentValues对象 //key:列名，value:想插入的值
            ContentValues cv = new ContentValues();
            //往ContentValues对象存放数据，键-值对模式
            cv.put("msgid", msgid);
            cv.put("message", message);
            // CONFLICT_REPLACE overrides the table's ON CONFLICT IGNORE clause, so adding an
            // existing msgid deletes the old row and inserts a new one with a fresh _id; -1 is
            // returned on failure.
            long ret_id = db.insertWithOnConflict("notifications", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            if (ret_id <= 0) {
                Log.w("LocalPush", "add notification Error! ");
            }
            db.close();
        } catch (Throwable e) {
            Log.e("LocalPush", "add notification Error! " + e);
        }
    }

    public boolean delete(int msgid) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The count of removed rows is 1 when the msgid exists, because msgid is unique, and 0
            // otherwise, which returns false.
            int ret = db.delete("notifications", "msgid=?", new String[]{String.valueOf(msgid)});
            if (ret <= 0) {
                Log.w("LocalPush", "delete MsgIntent Error! ");
                return false;
            }
            db.close();
            return true;
        } catch (Throwable e) {
            Log.e("LocalPush", "delete MsgIntent Error! " + e);
        }
        return false;
    }

    public void removeAll() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("notifications", null, null);
            db.close();
        } catch (Throwable e) {
            Log.e("LocalPush", "deleteAllLocalCacheMsgIntent Error! " + e);
        }
    }
}
