/*
 * Records file update times in the fileUpdateInfo table, with an auto-assigned id and group id,
 * file id and update time stored as text. Each method opens a connection from its own DBOpneHelper
 * and closes it before returning. The entity's public fields are read and written directly.
 */
package com.evrovo.wys.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.wys.framework.db.entity.FileUpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件更新表.
 *
 */
public class SQLFileUpdateInfo {

	public final static String TABLE_NAME = "fileUpdateInfo";

	/**
	 * Run by DBOpneHelper on create and in the upgrade to version 2.
	 */
	public static String getCreateTableSQL() {
		String SQL = "";
		SQL += "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";
		//文件组id
		SQL += ",groupId text";
		//文件id
		SQL += ",fileId text";
		SQL += ",updateTime text";
		SQL += ")";

		return SQL;
	}

	private DBOpneHelper dbOpenHelper;

	public SQLFileUpdateInfo(Context context) {
		dbOpenHelper = new DBOpneHelper(context);
	}

	/**
	 * 添加数据行
	 *
	 * data 出入的实体
	 * **/
	public FileUpdateInfo add(FileUpdateInfo data) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("groupId", data.groupId);
		values.put("fileId", data.fileId);
		values.put("updateTime", data.updateTime);

		db.insert(TABLE_NAME, null, values);
		Cursor curR = db.rawQuery("select last_insert_rowid() from "+TABLE_NAME, null);

		// Same id readback as the other tables: -1 only when the cursor has no row.
		data.id = curR.moveToFirst()?curR.getInt(0):-1;
		curR.close();

		db.close();

		return data;
	}

	/**
	 * 删除数据行
	 *
	 * **/
	public void delete(int id){

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
		db.close();
	}

	/**
	 * Removes every row with this file id, so duplicates left by repeated add calls all go at
	 * once.
	 */
	public void deleteByFileId(String fileId){

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(TABLE_NAME, "fileId=?", new String[]{fileId});
		db.close();
	}

	/**
	 * 更新数据行
	 *
	 * **/
	public void updata(FileUpdateInfo data){

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("groupId", data.groupId);
		values.put("fileId", data.fileId);
		values.put("updateTime", data.updateTime);

		// Rewrites all three columns of the row whose id matches; a missing id changes nothing.
		db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(data.id)});
		db.close();
	}

	
	/**
	 * 查找数据行
	 *
	 * **/
	public List<FileUpdateInfo> find(String where, String[] whereArgs) {

		// A null where returns every row. The result is null only for a null cursor; otherwise it
		// is a list that may be empty.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				"id", 
				"groupId",
				"fileId",
				"updateTime"
			}, where ,whereArgs, null, null,
				null);

		List<FileUpdateInfo> dataItms = null;
		if (cursor != null) {
			dataItms = new ArrayList<FileUpdateInfo>();

			while (cursor.moveToNext()) {
				FileUpdateInfo info = new FileUpdateInfo();

				info.id = cursor.getInt(cursor.getColumnIndex("id"));
				info.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
				info.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				info.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));

				dataItms.add(info);
			}
			cursor.close();
		}
		db.close();

		return dataItms;
	}
}
