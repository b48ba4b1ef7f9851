/*
 * Long-press listener that does nothing and leaves the event unconsumed.
 */
package cn.telrinex.confessionswall.listener;

import android.view.View;

/**
 * 长按监听，目前不处理长按事件
 *
 */

public class TakeScreenLogClick implements View.OnLongClickListener {
	
	@Override
	public boolean onLongClick(View v) {		
		// False lets the view's default long-press handling run.
		return false;
	}
	
	
}
