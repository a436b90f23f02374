/*
 * Stores alarm settings in the alarmInfo table, one row per alarm. Unlike SQLDataCacheInfo, each
 * method opens its own connection through a private DBOpneHelper and closes it before returning.
 * Booleans are stored as 1 or 0 and read back with any non-zero value as true. The weeks array is
 * saved as one comma-joined text field, which find splits back into integers.
 */
package com.evrovo.wys.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrovo.wys.book.listentext.alarm.AlarmItem;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLAlarmInfo {

    public final static String TABLE_NAME = "alarmInfo";

    /**
     * Called by DBOpneHelper on create and on the upgrade to version 3; the if not exists clause
     * lets it run against a table that already exists without error.
     */
    public static String getCreateTableSQL() {
        String SQL = "";
        SQL += "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";

        SQL += ",hour Integer";
        SQL += ",minutes Integer";
        SQL += ",isEnable Integer";
        SQL += ",isVibration Integer";
        SQL += ",isRing Integer";
        SQL += ",repeatType Integer";
        SQL += ",weeks text";//,分割
        SQL += ")";

        return SQL;
    }

    /**
     * Each instance has its own helper, separate from the one DataBaseManager holds.
     */
    private DBOpneHelper dbOpenHelper;

    public SQLAlarmInfo(Context context) {
        dbOpenHelper = new DBOpneHelper(context);
    }

    /**
     * 添加数据
     **/
    public AlarmItem add(AlarmItem data) {

        // Fills every column from the item and inserts it, then reads the new row id back into the
        // item and returns that same object.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("hour", data.getHour());
        values.put("minutes", data.getMinutes());
        values.put("isEnable", data.isEnable() ? 1 : 0);
        values.put("isVibration", data.isVibration() ? 1 : 0);
        values.put("isRing", data.isRing() ? 1 : 0);
        values.put("repeatType", data.getRepeatType());
        // Null or empty weeks are stored as an empty string, which find turns back into a null
        // array rather than an empty one.
        if (null != data.getWeeks() && data.getWeeks().length != 0) {
            values.put("weeks", ToastUtils.join(data.getWeeks()));
        } else {
            values.put("weeks", "");
        }
        db.insert(TABLE_NAME, null, values);
        // The query selects last_insert_rowid once per table row, all with the same value.
        // moveToFirst takes the first one, and the id becomes -1 only when the cursor has no row.
        Cursor curR = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);

        data.setId(curR.moveToFirst() ? curR.getInt(0) : -1);
        curR.close();

        db.close();

        return data;
    }

    /**
     * 删除数据
     **/
    public void delete(int id) {

        // If no row has this id, nothing is deleted and no error is raised.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * 更新数据
     **/
    public void updata(AlarmItem data) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("hour", data.getHour());
        values.put("minutes", data.getMinutes());
        values.put("isEnable", data.isEnable() ? 1 : 0);
        values.put("isVibration", data.isVibration() ? 1 : 0);
        values.put("isRing", data.isRing() ? 1 : 0);
        values.put("repeatType", data.getRepeatType());
        if (null != data.getWeeks() && data.getWeeks().length != 0) {
            values.put("weeks", ToastUtils.join(data.getWeeks()));
        } else {
            values.put("weeks", "");
        }

        // Matches on the item's id and rewrites every column, so the item should be fully filled
        // first. If no row has that id, nothing changes and no row is added.
        db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(data.getId())});
        db.close();
    }


    /**
     * 查找数据
     **/
    public List<AlarmItem> find(String where, String[] whereArgs) {

        // where and whereArgs go straight to query, and a null where returns every row. The result
        // is null only when the cursor is null; otherwise it is a list that may be empty.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        "id",
                        "hour",
                        "minutes",
                        "isEnable",
                        "isVibration",
                        "isRing",
                        "repeatType",
                        "weeks"

                }, where, whereArgs, null, null,
                null);

        List<AlarmItem> dataItms = null;
        if (cursor != null) {
            dataItms = new ArrayList<AlarmItem>();

            while (cursor.moveToNext()) {
                AlarmItem info = new AlarmItem();

                info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                info.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                info.setMinutes(cursor.getInt(cursor.getColumnIndex("minutes")));
                info.setEnable(cursor.getInt(cursor.getColumnIndex("isEnable")) == 0 ? false : true);
                info.setVibration(cursor.getInt(cursor.getColumnIndex("isVibration")) == 0 ? false : true);
                info.setRing(cursor.getInt(cursor.getColumnIndex("isRing")) == 0 ? false : true);
                info.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeatType")));
                String weeks = cursor.getString(cursor.getColumnIndex("weeks"));
                int[] weeksIndexs = null;
                // For example, 1,3,5 gives [1,3,5], while the empty middle piece of 1,,3 stays 0,
                // giving [1,0,3]. A non-numeric piece makes parseInt throw.
                if (!TextUtils.isEmpty(weeks)) {
                    String weekss[] = weeks.split(",");
                    weeksIndexs = new int[weekss.length];
                    for (int i = 0; i < weeksIndexs.length; i++) {
                        if (!TextUtils.isEmpty(weekss[i]))
                            weeksIndexs[i] = Integer.parseInt(weekss[i]);
                    }
                }
                info.setWeeks(weeksIndexs);

                dataItms.add(info);
            }
            cursor.close();
        }
        // The connection is closed only after the cursor has been fully read and closed.
        db.close();

        return dataItms;
    }
}
