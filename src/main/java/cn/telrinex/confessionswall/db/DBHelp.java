/*
 * Wraps one SQLite file, confessionswall.db, behind table-level helpers. The inner DBConnection
 * builds the schema the first time the file is opened, and every public method reaches the
 * database through that single helper. Inserts, updates, deletes and raw statements act on any
 * table named by the caller. The two list queries map rows of DayContent and confession into
 * beans. Some methods close the database after use and others leave it open; the helper reopens it
 * on the next request either way.
 */
package cn.telrinex.confessionswall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.bean.DayContentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite每日一句单词表的创建类
 * 
 */
public class DBHelp {

	/**
	 * Set only by the Context constructor; the no-argument constructor leaves it null, and every
	 * database method below reads it.
	 */
	DBConnection helper;

	public DBHelp(Context ctx) {
		helper = new DBConnection(ctx);
	}
	
	public DBHelp(){
		
	}

	/**
	 * 数据库连接管理类
	 */
	public class DBConnection extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "confessionswall.db";
		private static final int DATABASE_VERSION = 1;

		/**
		 * Private and non-static, so only a DBHelp instance can build its own connection.
		 */
		private DBConnection(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

		}

		/**
		 * Runs only when the file does not exist yet. It creates four tables; confession and
		 * UserConfession share the same columns, and only DayContent uses AUTOINCREMENT, so its
		 * IDs are never reused after deletes.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			String create_sql = "CREATE TABLE IF NOT EXISTS DayContent (ID integer primary key autoincrement,FlagWordCN varchar(50),FlagWordUS varchar(50),Color varchar(10),ImagePath varchar(80))";
			db.execSQL(create_sql);
			
			String create_sql2 = "CREATE TABLE IF NOT EXISTS confession (ID integer primary key,pName varchar(20),rName varchar(20),content varchar(500),pDate varchar(20),pTime varchar(20))";
			db.execSQL(create_sql2);
			
			String create_sql3 = "CREATE TABLE IF NOT EXISTS user (ID integer primary key,phone varchar(20),attribute varchar(50))";
			db.execSQL(create_sql3);
			
			String create_sql4 = "CREATE TABLE IF NOT EXISTS UserConfession (ID integer primary key,pName varchar(20),rName varchar(20),content varchar(500),pDate varchar(20),pTime varchar(20))";
			db.execSQL(create_sql4);
        }

		/**
		 * With the version fixed at 1, nothing runs here and existing files keep their tables as
		 * they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	// 向数据库表插入一条数据
	public void add(String TB_NAME, ContentValues values) {
		// The new row id, or -1 on failure, that insert returns is discarded, and the database is
		// left open.
		helper.getWritableDatabase().insert(TB_NAME, null, values);

	}

	// 删除表
	public void DropTable(String TB_NAME) {
		// Any exception, such as a DROP on a table that does not exist, is swallowed, so the call
		// then does nothing.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "DROP TABLE " + TB_NAME;
			db.execSQL(sql);
		} catch (Exception ex) {

		}
	}

	// 删除数据库
	public void DropDatabase(Context ctx, String DATABASE_NAME) {
		// Deletes by file name through the Context, without using the helper, so it can remove
		// databases other than this one.
		try {
			ctx.deleteDatabase(DATABASE_NAME);
		} catch (Exception ex) {

		}
	}

	// 更新数据库表
	public void update(String TB_NAME, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.update(TB_NAME, values, where, whereArgs);

		// Closing here is allowed because the helper opens the database again on its next get
		// call.
		db.close();
	}

	// 删除数据库表中的数据
	public void delete(String TB_NAME, String where, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TB_NAME, where, whereArgs);

		db.close();
	}

	// 删除数据库
	public void delDB(String DBName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// SQLite has no DROP DATABASE statement: the file named DBName beside this database, with
		// its journal, is removed instead.
		SQLiteDatabase.deleteDatabase(new File(new File(db.getPath()).getParent(), DBName));

		db.close();
	}

	// 数据库表查询
	public Cursor querySql(String sql) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The cursor is returned open, and the caller must close it; the database stays open so
		// the cursor can still read.
		return db.rawQuery(sql, null);
	}
	
	// 执行sql语句
	public void querySql2(String sql) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// execSQL runs statements that return no rows; SELECTs belong in querySql.
		db.execSQL(sql);
        db.close();
	}

	// 数据库表查询
	public List<DayContentBean> query(String where, String[] whereArgs,
			String orderBy, String limit) {
		// Returns null if anything throws, but an empty list if no row matches; a null where
		// selects every row, and limit is a count string such as "10".
		List<DayContentBean> list = null;

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("DayContent", null, where, whereArgs, null,
					null, orderBy, limit);
			list = new ArrayList<DayContentBean>();
			while (c != null && c.moveToNext()) {
				DayContentBean item = new DayContentBean();
				// Columns are looked up by name because the null projection selects every column
				// of the table.
				item.setId(c.getInt(c.getColumnIndex("ID")));
				item.setFlogWordCN(c.getString(c.getColumnIndex("FlagWordCN")));
				item.setFlogWordUS(c.getString(c.getColumnIndex("FlagWordUS")));
				item.setColor(c.getString(c.getColumnIndex("Color")));
				item.setImagePath(c.getString(c.getColumnIndex("ImagePath")));
				list.add(item);
			}
			if (c != null) {
				c.close();
				c = null;
			}
		} catch (Exception ex) {
			list = null;
		}

		return list;
	}
	
	//根据格式查询表白墙的内容bean
		public List<ConfessionBean> queryConfessionBeans(String where, String[] whereArgs,
				String orderBy, String limit) {
			// Same scheme as query, over the confession table: null on error, empty list for no
			// matches.
			List<ConfessionBean> list = null;
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				Cursor c = db.query("confession", null, where, whereArgs, null,
						null, orderBy, limit);
				list = new ArrayList<ConfessionBean>();
				while (c != null && c.moveToNext()) {
					ConfessionBean item = new ConfessionBean();
					item.setConfessionId(c.getInt(c.getColumnIndex("ID")));
					item.setPublishUserName(c.getString(
							c.getColumnIndex("pName")));
					item.setReceiveUserName(c.getString(c.getColumnIndex("rName")));
					item.setConfessionContent(c.getString(
							c.getColumnIndex("content")));
					item.setConfessionDate(c.getString(c.getColumnIndex("pDate")));
					item.setConfessionTime(c.getString(c.getColumnIndex("pTime")));
					list.add(item);
				}
				if (c != null) {
					c.close();
					c = null;
				}
			} catch (Exception ex) {
				list = null;
			}
			return list;
		}

	/**
	 * Returns the row count, not the largest ID; the two match only while no DayContent rows have
	 * been deleted.
	 */
	public int getMaxID() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("Select Count(*) From DayContent", null);

		// Count(*) always yields one row, so the 0 fallback is reached only if the cursor cannot
		// move.
		if (c != null && c.moveToNext()) {
			int count = c.getInt(0);
			c.close();
			return count;
		}
		c.close();
		return 0;
	}

}
