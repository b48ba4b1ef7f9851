/*
 * Keeps one shared instance over DBHelp's user table, which stores phone numbers. isExists treats
 * the first phone checked against an empty table as the user: it inserts that phone and answers
 * true. After that, it answers true only if a row with that phone exists. getPhone returns the
 * phone of the first row, or an empty string.
 */
package cn.telrinex.confessionswall.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telrinex.confessionswall.bean.UserInfoBean;
import cn.telrinex.confessionswall.db.DBHelp;

public class LoginController {

    private DBHelp dbHelp;
    private static LoginController loginController=null;
    private LoginController(Context ctx){
        this.dbHelp=new DBHelp(ctx);
    }
    public static LoginController initDayContentControl(Context ctx){
        if(loginController==null){
            loginController=new LoginController(ctx);
        }
        return loginController;
    }

    public void insertUser(UserInfoBean user){
        ContentValues cv=new ContentValues();
        cv.put("phone", user.getPhone());
        dbHelp.add("user", cv);
    }

    public boolean isExists(UserInfoBean user){
        Cursor c=dbHelp.querySql("Select count(*) from user");
        boolean isExist=true;
        // 表中还没有用户时，插入当前用户
        if(c!=null&c.moveToNext()&&c.getInt(0)<1){
            insertUser(user);
        }
        else{
            c.close();
            // Single quotes are doubled so the phone text stays inside the SQL string literal.
            c=dbHelp.querySql("Select count(*) From user where phone='"+String.valueOf(user.getPhone()).replace("'", "''")+"'");
            if(!(c!=null&c.moveToNext())||c.getInt(0)<=0){
                isExist=false;
            }
        }
        c.close();
        return isExist;
    }
    public String getPhone(){
        String phone="";
        Cursor c=dbHelp.querySql("Select * from user");
        if(c!=null&c.moveToNext()){
            // Column index 1 is read as the phone.
            phone=c.getString(1);
        }
        c.close();
        return phone;
    }
}
