/*
 * Turns a mostly vertical fling on the main screen into navigation. A downward fling of more than
 * 100 pixels opens the publish screen, an upward one opens the menu, and flatter or shorter flings
 * are left unhandled for horizontal paging.
 */
package cn.telrinex.confessionswall.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.activity.MenuActivity;
import cn.telrinex.confessionswall.activity.PublishActivtiy;

/**
 * 主界面的上下滑动：向下滑进入发布表白，向上滑进入菜单；横向滑动留给 ViewPager 翻页
 *
 */
public class ToPublishGestureListener extends GestureDetector.SimpleOnGestureListener {
	private Activity activity;

	public ToPublishGestureListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		// 斜率 dy / dx 取整，绝对值小于2视为横向滑动
		int k = (int) ((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
		if (Math.abs(k) < 2) {
			return false;
		}
		// 纵向滑动超过100像素才算
		if (e1.getY() - e2.getY() < -100) { // 从上往下
			Intent intent = new Intent(activity, PublishActivtiy.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			return true;
		} else if (e1.getY() - e2.getY() > 100) { // 从下往上
			Intent intent = new Intent(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return true;
		}
		return false;
	}
}
