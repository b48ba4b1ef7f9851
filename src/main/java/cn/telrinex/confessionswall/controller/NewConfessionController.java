/*
 * Keeps one shared instance over DBHelp for the confession table, whose rows hold ID, pName,
 * rName, content, pDate and pTime; queries select one day by its pDate string. getConfessionCount
 * gives how many confessions a day has. getBeforeConfession reads one of them at a time by offset,
 * newest pTime first. isExists tells whether a day has any rows, and getMaxID gives the highest ID
 * of the current day.
 */
package cn.telrinex.confessionswall.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.db.DBHelp;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

import java.util.List;

public class NewConfessionController {

    private DBHelp dbHelp;
    private static NewConfessionController newConfessionController = null;

    private NewConfessionController(Context ctx) {
        this.dbHelp = new DBHelp(ctx);
    }

    public static NewConfessionController initDayContentControl(Context ctx) {
        if (newConfessionController == null) {
            newConfessionController = new NewConfessionController(ctx);
        }
        return newConfessionController;
    }

    /**
     * number is an offset into the day sorted newest first: 0 gives the newest, 2 the third
     * newest, and any number at or beyond getConfessionCount gives null.
     */
    public ConfessionBean getBeforeConfession(int number, String dateString) {
        System.out.println(number);
        // Quotes in the date are doubled to keep it inside the literal; number is an int and is
        // appended as it is.
        String sqlString = "SELECT * FROM confession where pDate='"
                + String.valueOf(dateString).replace("'", "''") + "' order by pTime desc limit 1 offset " + number;
        ConfessionBean bean = null;
        Cursor c = dbHelp.querySql(sqlString);
        if (c != null && c.moveToNext()) {
            bean = new ConfessionBean();
            bean.setConfessionId(c.getInt(c.getColumnIndex("ID")));
            bean.setPublishUserName(c.getString(c.getColumnIndex("pName")));
            bean.setReceiveUserName(c.getString(c.getColumnIndex("rName")));
            bean.setConfessionContent(c.getString(c.getColumnIndex("content")));
            bean.setConfessionDate(c.getString(c.getColumnIndex("pDate")));
            bean.setConfessionTime(c.getString(c.getColumnIndex("pTime")));
        }
        c.close();
        return bean;
    }

    public int getConfessionCount(String dateString) {
        String sqlString = "Select Count(*) From confession where pDate='"
                + String.valueOf(dateString).replace("'", "''") + "'";
        Cursor c = dbHelp.querySql(sqlString);
        int i = 0;
        if (c != null && c.moveToNext()) {
            i = c.getInt(0);
        }
        c.close();
        return i;
    }

    public void addConfession(ConfessionBean bean) {
        // A null bean is ignored; the ID comes from the bean rather than being left to the table.
        if (bean != null) {
            ContentValues cv = new ContentValues();
            cv.put("ID", bean.getConfessionId());
            cv.put("pName", bean.getPublishUserName());
            cv.put("rName", bean.getReceiveUserName());
            cv.put("content", bean.getConfessionContent());
            cv.put("pDate", bean.getConfessionDate());
            cv.put("pTime", bean.getConfessionTime());
            dbHelp.add("confession", cv);
        }
    }

    public boolean isExists(String date) {
        List<ConfessionBean> list = dbHelp
                .queryConfessionBeans("pDate='" + String.valueOf(date).replace("'", "''") + "'", null, null, null);
        if (list == null || list.size() < 1) {
            return false;
        } else {
            return true;
        }
    }

    public int getMaxID() {
        // Uses the current calendar string from ViewpagerUtil rather than a date argument; for a
        // day without rows Max(ID) is NULL.
        String sqlString = "Select Max(ID) From confession where pDate='"
                + ViewpagerUtil.getCurrCalendarStr() + "'";
        Cursor c = dbHelp.querySql(sqlString);
        int i = 0;
        if (c != null && c.moveToNext()) {
            i = c.getInt(0);
        }
        c.close();
        return i;
    }


}
