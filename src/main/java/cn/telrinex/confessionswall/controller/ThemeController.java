/*
 * Fetches a day's theme and its image, sending What.COMMAND_LoadStep to the handler for each part
 * that is ready. getSampThemeByDate looks the date up through ConfessionApplication.dbManager. On
 * a hit it sends the step message and returns the theme; otherwise it starts LoadSampTheme with
 * the date string and returns null. getBitmapDrawable reads the image from THEME_PATH plus the
 * theme's image path.
 */
package cn.telrinex.confessionswall.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import cn.telrinex.confessionswall.bean.AppTheme;
import cn.telrinex.confessionswall.bean.What;
import cn.telrinex.confessionswall.thread.LoadSampTheme;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.ImageUtil;

import java.util.Calendar;

public class ThemeController {
    /**
     * 按日期读取主题
     *
     * @param calendar
     * @param handler
     * @return
     */
    public AppTheme getSampThemeByDate(Calendar calendar, Handler handler) {
        AppTheme appTheme = ConfessionApplication.dbManager.getThemeByDate(calendar);
        if (appTheme == null) {
            // 数据库中没有该日期的主题，异步加载
            LoadSampTheme loadTheme = new LoadSampTheme(handler);
            loadTheme.execute(DateUtil.getDateString(calendar));
        } else {
            Message message = new Message();
            message.what = What.COMMAND_LoadStep;
            handler.sendMessage(message);
        }
        return appTheme;
    }

    /**
     * A static final field, set when the class loads, so its place after the method does not
     * matter.
     */
    private static final String THEME_PATH = ConfessionApplication.THEME_PATH;

    /**
     * 从本地主题目录读取图片
     *
     * @param appTheme
     * @param handler
     * @return
     */
    public BitmapDrawable getBitmapDrawable(AppTheme appTheme, Handler handler) {
        BitmapDrawable bitmapDraw = null;
        Bitmap bitMap = ImageUtil.getImageFromLocal(THEME_PATH
                + appTheme.getImagePath());
        if (bitMap != null) {
            bitmapDraw = new BitmapDrawable(bitMap);
            Message msg = new Message();
            msg.what = What.COMMAND_LoadStep;
            // A missing image sends no message and returns null.
            handler.sendMessage(msg);
        }
        return bitmapDraw;

    }
}
