/*
 * Reads and writes the MyGBQ SQLite table through DataBaseOpenHelper. Each method opens a writable
 * database, runs its statement, and closes the cursor and database before returning, so nothing
 * stays open between calls. Rows hold seven columns in a fixed order: ID, type, date, sender,
 * receiver, content and zan count. The positional inserts and the index-based cursor reads both
 * depend on that order. One save overload stores a MyConfessionBean as it is; the other converts a
 * Confession after checking its ID with existsID.
 */
package cn.telrinex.confessionswall.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.bean.MyConfessionBean;
import cn.telrinex.confessionswall.db.DataBaseOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBMyConfessionController
{


    /**
     * Log tag for failed inserts, and prefix for the duplicate message in save(Confession).
     */
    private static String TAG="dataBseOpenHelper";
    // 数据库操作类
    private DataBaseOpenHelper dataBseOpenHelper;

    public DBMyConfessionController(Context context)
    {
        this.dataBseOpenHelper = new DataBaseOpenHelper(context);
    }


    /**
     * 保存用户数据
     */
    public void save(MyConfessionBean confession)
    {
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back; the
        // exception is only logged and the caller is not told.
        db.beginTransaction();
        try
        {
            db.execSQL(
                    "insert into MyGBQ values (?,?,?,?,?,?,?)",
                    new Object[] { confession.getID(), confession.getType(),
                            confession.getDate(), confession.getFromUserID(),confession.getToUserID(),confession.getContent(),confession.getZan() });
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            Log.i(TAG, "插入数据失败！");
            e.printStackTrace();
        }
        db.endTransaction();
        db.close();
    }

    public void update(MyConfessionBean confession)
    {
        dataBseOpenHelper.getWritableDatabase();
    }

    /**
     * 查询用户数据
     */
    public MyConfessionBean find(String date)
    {
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  MyGBQ where Date=?", new String[] { String.valueOf(date) });
        MyConfessionBean confession = null;
        // Only the first row with that Date is read; the result is null when none matches.
        if (cursor.moveToNext())
        {
            confession = new MyConfessionBean(cursor.getInt(0),cursor.getInt(1),
                    cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5),cursor.getInt(6));

        }
        cursor.close();
        db.close();
        return confession;
    }

    public boolean existsID(String ID)
    {
        // Starts true and is cleared only when the query returns no row.
        boolean exist=true;
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  MyGBQ where ID=?", new String[] { ID});
        if (!cursor.moveToNext())
        {
            exist=false;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Walks every row, printing each to standard output, and returns the bean of the last row
     * read, or null for an empty table.
     */
    public MyConfessionBean findAll()
    {


        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  MyGBQ",new String[] {  });
        MyConfessionBean confession = null;
        while(cursor.moveToNext())
        {
            confession = new MyConfessionBean(cursor.getInt(0),cursor.getInt(1),
                    cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5),cursor.getInt(6));
            System.out.println(confession.getID()+" "+confession.getType()+" ");
            System.out.println(confession.getDate()+" "+confession.getFromUserID()+" ");
            System.out.println(confession.getToUserID()+" "+confession.getContent()+" ");
            System.out.println(confession.getZan());
        }
        cursor.close();
        db.close();
        return confession;
    }

    /**
     * 删除用户数据
     */
    public void delete(int id)
    {
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        // SQLite column names ignore case, so id here matches the ID column of the other queries.
        db.execSQL("delete from MyGBQ where id=?", new Object[] { id });
        db.close();
    }

    /**
     * Pages through the table in the order SQLite returns rows, as no ORDER BY is given;
     * startResult 20 with maxResult 10 gives at most rows 21 to 30.
     */
    public List<MyConfessionBean> getScollData(int startResult, int maxResult)
    {
        List<MyConfessionBean> myConfession = new ArrayList<MyConfessionBean>();
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        //查询获得游标
        Cursor cursor = db.rawQuery("select * from MyGBQ limit ?,?",new String[] {String.valueOf(startResult),String.valueOf(maxResult) });
        while (cursor.moveToNext())
        {
            myConfession.add(new MyConfessionBean(cursor.getInt(0),cursor.getInt(1),
                    cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5),cursor.getInt(6)));
        }
        cursor.close();
        db.close();
        return myConfession;
    }


    /**
     *
     * @return 返回记录的条数
     */
    public long getCount()
    {
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        Cursor cursor=db.rawQuery("select count(*) from MyGBQ ", null);
        long count = 0;
        // count(*) yields one row even for an empty table, where it reads 0.
        if (cursor.moveToNext())
            count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }


    public List<String> getConfessionDays()
    {
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        List<String> days=new ArrayList<String>();
        //查询获得游标
        Cursor cursor = db.rawQuery("select Date From MyGBQ group by Date order by ID desc",null);
        while(cursor.moveToNext())
        {
            System.out.println(cursor.getString(0));
            days.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return days;
    }
    /**
     * Builds Confession objects from columns 0, 3, 4 and 5 only; every entry gets isZan 1 and
     * praise count "0" whatever the stored type and zan say.
     */
    public List<Confession> getConfessionsWithDay(String dateStr)
    {
        List<Confession> list=new ArrayList<Confession>();
        SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * From MyGBQ where Date=?",new String[] {dateStr});
        while(cursor.moveToNext())
        {
            Confession con=new Confession();
            con.setConfessionId(cursor.getString(0));
            String from=cursor.getString(3);
            String to=cursor.getString(4);
            String content=cursor.getString(5);
            con.setPublishUserName(from);
            con.setReceiveUserName(to);
            con.setConfessionContent(content);
            con.setIsZan(1);
            con.setPraiseCount("0");
            list.add(con);
        }
        cursor.close();
        db.close();
        return list;

    }
    /**
     * A Confession whose ID is already stored is skipped with a console message; new rows get type
     * 1 and zan 0.
     */
    public void save(Confession confession)
    {
        // existsID opens and closes its own database before this method opens another.
        if(existsID(confession.getConfessionId()))
            System.out.println(TAG+"告白存在!");
        else{
            SQLiteDatabase db = dataBseOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                db.execSQL(
                        "insert into MyGBQ values (?,?,?,?,?,?,?)",
                        new Object[] { confession.getConfessionId(), 1,
                                confession.getConfessionDate(), confession.getPublishUserName(),confession.getReceiveUserName(),confession.getConfessionContent(),0 });
                db.setTransactionSuccessful();
            } catch (Exception e)
            {
                Log.i(TAG, "插入数据失败！");
                e.printStackTrace();
            }
            db.endTransaction();
            db.close();
        }

    }
}
