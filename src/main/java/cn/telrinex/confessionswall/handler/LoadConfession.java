/*
 * Handler that loads one page of confessions for a date when it gets a message. The page number
 * comes from msg.arg1 and replaces the one given to the constructor; the date stays as
 * constructed. Results are copied into the static cache array on Rotate3DTouchListener.
 */
package cn.telrinex.confessionswall.handler;

import android.os.Handler;
import android.os.Message;

import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.controller.ConfessionController;
import cn.telrinex.confessionswall.listener.Rotate3DTouchListener;

import java.util.List;
import java.util.Map;

/**
 * 加载表白的handler类
 *
 */

public class LoadConfession extends Handler {

	private int page;
	private String currDate;
	
	public LoadConfession(){
		
	}

	public LoadConfession(String date, int page){
		this.currDate=date;
		this.page=page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		page = msg.arg1;
		getConfessionsByDate();
		super.handleMessage(msg);
	}
	
	/**
	 * 根据日期取出表白对象数组
	 */
	void getConfessionsByDate() {
		ConfessionController controller = new ConfessionController();
		Map<String, Object> map = controller.viewConfessions(currDate, page);
		// 判断服务器是否有表白数据
		if (map.get("r4") != null) {
			@SuppressWarnings("unchecked")
			List<Confession> listConfession = (List<Confession>) map.get("r4");
			for (int i = 0; i < listConfession.size(); i++) {
					// Fills the array from index 0. It must hold at least as many slots as the
					// list has items, and slots beyond the list keep their earlier values.
					Rotate3DTouchListener.cacheConfessions[i] = listConfession.get(i);
			}
			// Empties the list the controller returned, so that list object holds nothing once
			// this method ends.
			listConfession.clear();
		} else {
			return;
		}
	}
}
