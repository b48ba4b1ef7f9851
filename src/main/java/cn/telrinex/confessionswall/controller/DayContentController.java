/*
 * Keeps one shared instance over DBHelp for the DayContent table, whose rows hold a day's theme:
 * Chinese and English flag words, a color and an image path. addBean writes one row per bean.
 * getThemeByDate maps a date to its row by ID and converts that row to an AppTheme.
 */
package cn.telrinex.confessionswall.controller;

import android.content.ContentValues;
import android.content.Context;

import cn.telrinex.confessionswall.bean.AppTheme;
import cn.telrinex.confessionswall.bean.DayContentBean;
import cn.telrinex.confessionswall.db.DBHelp;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

import java.util.Calendar;
import java.util.List;

public class DayContentController {

    private DBHelp dbHelp;

    /**
     * Created with the first context given to initDayContentControl; later calls return it and
     * ignore their context.
     */
    private static DayContentController dayContentController=null;
    private DayContentController(Context ctx){
        this.dbHelp=new DBHelp(ctx);
    }
    public static DayContentController initDayContentControl(Context ctx){
        if(dayContentController==null){
            dayContentController=new DayContentController(ctx);
        }
        return dayContentController;
    }
    public List<DayContentBean> getAllBeans(){
        List<DayContentBean> list=dbHelp.query(null, null, null, null);
        return list;
    }
    public void addBean(DayContentBean bean){
        // No ID is put, so the row's ID is left to the table.
        ContentValues cov=new ContentValues();
        cov.put("FlagWordCN", bean.getFlogWordCN());
        cov.put("FlagWordUS", bean.getFlogWordUS());
        cov.put("Color", bean.getColor());
        cov.put("ImagePath",bean.getImagePath());
        dbHelp.add("DayContent", cov);
    }
    public void addBeanList(List<DayContentBean> list){
        for (DayContentBean dayContentBean : list) {
            addBean(dayContentBean);
        }
    }
    public int getMaxID(){
        return dbHelp.getMaxID();
    }
    /**
     * The theme of one date, or null when it is not stored yet. DayContent is filled one row a day
     * from the start date on (getThemeDay and LoadSampTheme fetch from start + row count), so the
     * row of a date has ID = days since the start date + 1.
     */
    public AppTheme getThemeByDate(Calendar calendar){
        // The start date itself gives ID 1, and a date ten days later gives ID 11.
        int id=DateUtil.getDiffDays(ViewpagerUtil.START_CALENDAR, calendar)+1;
        List<DayContentBean> list=dbHelp.query("ID=?", new String[]{String.valueOf(id)}, null, null);
        if(list==null||list.isEmpty()){
            return null;
        }
        // Only the first matching row is used.
        DayContentBean bean=list.get(0);
        AppTheme theme=new AppTheme();
        theme.setId(bean.getId());
        theme.setFlogWordCN(bean.getFlogWordCN());
        theme.setFlogWordUS(bean.getFlogWordUS());
        theme.setColor(bean.getColor());
        theme.setImagePath(bean.getImagePath());
        return theme;
    }
    public void deleteAllData(){
        dbHelp.delete("DayContent", null, null);
    }


}
