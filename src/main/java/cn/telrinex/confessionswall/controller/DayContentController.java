package cn.telrinex.confessionswall.controller;

import android.content.ContentValues;
import android.content.Context;

import cn.telrinex.confessionswall.bean.DayContentBean;
import cn.telrinex.confessionswall.db.DBHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance; the Context passed on the first call is the one kept.
 */
public class DayContentController {

    private DBHelp dbHelp;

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
        List<DayContentBean> list=new ArrayList<DayContentBean>();
        // All null arguments ask the helper for every row.
        list=dbHelp.query(null, null, null, null);
        return list;
    }
    public void addBean(DayContentBean bean){
        ContentValues cov=new ContentValues();
        // Column names say "Flag" while the getters say "Flog"; the columns must match the table's
        // schema.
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
    public void deleteAllData(){
        // With no where clause every row of DayContent is removed.
        dbHelp.delete("DayContent", null, null);
    }


}
