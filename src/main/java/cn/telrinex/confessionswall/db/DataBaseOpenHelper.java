/*
 * Opens a separate database file, MyGBQ, holding a single table of messages with type, date,
 * sender and receiver IDs, content and a Zan count. onUpgrade just calls onCreate, and because the
 * CREATE uses IF NOT EXISTS, an existing table keeps its old columns and rows.
 */
package cn.telrinex.confessionswall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * MyGBQ表的数据库帮助类
 *
 */

public class DataBaseOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "MyGBQ"; // 数据库名称
	private static final int version = 1; // 数据库版本

	public DataBaseOpenHelper(Context context) {
		super(context, DBNAME, null, version);
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		  String sql = "CREATE TABLE IF NOT EXISTS MyGBQ (ID INTEGER primary key,Type INTEGER,Date varchar(20), FromUserID varchar(20),ToUserID varchar(20),Content TEXT,Zan INTEGER)";
	      db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
