/*
 * Keeps key and date rows in the cacheInfo table through the shared DataBaseManager connection
 * instead of a helper of its own. Each method takes the connection with a get call and hands it
 * back in a finally block, so the use count stays balanced even when a statement throws. add fills
 * in the new id, updata rewrites a row by id, and find returns the matching rows.
 */
package com.evrovo.wys.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.wys.framework.db.entity.DataCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLDataCacheInfo {

    public final static String TABLE_NAME = "cacheInfo";

    /**
     * Run by DBOpneHelper in onCreate and in the upgrade to version 6.
     */
    public static String getCreateTableSQL() {
        String SQL = "";
        SQL += "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";
        SQL += ",key text";
        SQL += ",date text";
        SQL += ")";

        return SQL;
    }

    /**
     * The context is unused, since all access goes through the DataBaseManager singleton.
     */
    public SQLDataCacheInfo(Context context) {
    }

    /**
     * 添加数据行
     * <p/>
     * data 出入的实体
     **/
    public DataCacheInfo add(DataCacheInfo data) {
        DataBaseManager dbManager = DataBaseManager.getInstance();
        SQLiteDatabase db = dbManager.getWriteDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put("key", data.getKey());
            values.put("date", data.getDate());

            db.insert(TABLE_NAME, null, values);
            // Runs on the same connection as the insert, so last_insert_rowid sees this row; the
            // id is -1 only when the cursor is empty.
            Cursor curR = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
            data.setId(curR.moveToFirst() ? curR.getInt(0) : -1);
            curR.close();
        } finally {
            dbManager.closeDatabase();
        }
        return data;
    }

    /**
     * 删除数据行
     **/
    public void delete(int id) {
        DataBaseManager dbManager = DataBaseManager.getInstance();
        SQLiteDatabase db = dbManager.getWriteDatabase();
        try {
            // Deleting an id that isn't present changes nothing.
            db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * 更新数据行
     */
    public void updata(DataCacheInfo data) {
        DataBaseManager dbManager = DataBaseManager.getInstance();
        SQLiteDatabase db = dbManager.getWriteDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("key", data.getKey());
            values.put("date", data.getDate());
            // Matches on the id only; a missing id updates nothing and inserts nothing.
            db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(data.getId())});

        } finally {
            dbManager.closeDatabase();
        }
    }


    /**
     * 查找数据行
     **/
    public List<DataCacheInfo> find(String where, String[] whereArgs) {
        DataBaseManager dbManager = DataBaseManager.getInstance();
        SQLiteDatabase db = dbManager.getReadDatabase();
        List<DataCacheInfo> dataItms;
        try {
            // The query runs inside try, so a throw here still releases the connection count in
            // finally.
            Cursor cursor = db.query(TABLE_NAME, new String[]{
                            "id",
                            "key",
                            "date"
                    }, where, whereArgs, null, null,
                    null);

            if (cursor != null) {
                dataItms = new ArrayList<DataCacheInfo>();

                while (cursor.moveToNext()) {
                    DataCacheInfo info = new DataCacheInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    info.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    dataItms.add(info);
                }
                cursor.close();
            } else {
                // The result is null only when query returns no cursor; otherwise it is a list
                // that may be empty.
                dataItms = null;
            }
        } finally {
            dbManager.closeDatabase();
        }
        return dataItms;
    }
}
