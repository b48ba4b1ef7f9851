/*
 * Keeps one shared instance over DBHelp for the UserConfession table, which holds the same columns
 * as the confession table: ID, pName, rName, content, pDate and pTime. addSelfConfession stores a
 * bean, getUserConfession returns every row with the highest ID first, and getMaxID returns the
 * largest stored ID.
 */
package cn.telrinex.confessionswall.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.db.DBHelp;

import java.util.ArrayList;
import java.util.List;

public class UserConfessionController {

    private DBHelp dbHelp;
    private static UserConfessionController userConfessionController = null;

    private UserConfessionController(Context ctx) {
        this.dbHelp = new DBHelp(ctx);
    }

    /**
     * Created with the first context given; later calls return that instance and ignore their
     * context.
     */
    public static UserConfessionController initUserConfessionControl(Context ctx) {
        if (userConfessionController == null) {
            userConfessionController = new UserConfessionController(ctx);
        }
        return userConfessionController;
    }
    public List<ConfessionBean> getUserConfession() {
        String sqlString = "SELECT * FROM UserConfession order by ID desc";
        Cursor c = dbHelp.querySql(sqlString);
        List<ConfessionBean> list=new ArrayList<ConfessionBean>();
        // The null check is repeated on each pass; an empty table gives an empty list.
        while (c != null && c.moveToNext()) {
            ConfessionBean bean = new ConfessionBean();
            bean.setConfessionId(c.getInt(c.getColumnIndex("ID")));
            bean.setPublishUserName(c.getString(c.getColumnIndex("pName")));
            bean.setReceiveUserName(c.getString(c.getColumnIndex("rName")));
            bean.setConfessionContent(c.getString(c.getColumnIndex("content")));
            bean.setConfessionDate(c.getString(c.getColumnIndex("pDate")));
            bean.setConfessionTime(c.getString(c.getColumnIndex("pTime")));
            list.add(bean);
        }
        c.close();
        return list;
    }
    public void addSelfConfession(ConfessionBean bean) {
        if (bean != null) {
            ContentValues cv = new ContentValues();
            // Keyed by getSelfID, not by the getConfessionId used for the confession table.
            cv.put("ID", bean.getSelfID());
            cv.put("pName", bean.getPublishUserName());
            cv.put("rName", bean.getReceiveUserName());
            cv.put("content", bean.getConfessionContent());
            cv.put("pDate", bean.getConfessionDate());
            cv.put("pTime", bean.getConfessionTime());
            dbHelp.add("UserConfession", cv);
        }
    }
    public int getMaxID() {
        String sqlString = "Select Max(ID) From UserConfession";
        Cursor c = dbHelp.querySql(sqlString);
        // Max(ID) still returns one row on an empty table, holding NULL.
        int i = 0;
        if (c != null && c.moveToNext()) {
            i = c.getInt(0);
        }
        c.close();
        return i;
    }
}
