/*
 * Callback the main Activity uses to hand a theme and its background drawable to each widget that
 * implements it.
 */
package cn.telrinex.confessionswall.handler;

import android.graphics.drawable.BitmapDrawable;

import cn.telrinex.confessionswall.bean.AppTheme;

/**
 * 用于主Activity给各控件分发主题的回调方法
 * 
 */
public interface IHandlerCallback {
	public void loadTheme(AppTheme theme, BitmapDrawable bgDrawable);
}
