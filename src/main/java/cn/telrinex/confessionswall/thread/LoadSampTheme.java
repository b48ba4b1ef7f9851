/*
 * Fills in missing daily themes in the background. It counts the stored rows, moves from
 * START_CALENDAR to the first date not yet covered, and if the requested date is on or after it,
 * asks the server for themes from that date and stores what comes back. The number of stored
 * themes is returned, and the handler hears COMMAND_LoadTheme only when it is above zero.
 */
package cn.telrinex.confessionswall.thread;

import android.os.AsyncTask;
import android.os.Handler;

import cn.telrinex.confessionswall.bean.DayContentBean;
import cn.telrinex.confessionswall.bean.What;
import cn.telrinex.confessionswall.controller.DayContentController;
import cn.telrinex.confessionswall.json.DayContentParser;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.HTTPUtil;
import cn.telrinex.confessionswall.util.MessageUtil;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 数据库中缺少某天的主题时在后台补齐：从起始日期 + 已存行数那天起到今天的主题（GetTheme）存入
 * DayContent，有新主题存入时向 handler 发送 What.COMMAND_LoadTheme。
 * 参数为缺少主题的日期 yyyy-MM-dd
 *
 */
public class LoadSampTheme extends AsyncTask<String, Integer, Integer> {
	private Handler handler;

	public LoadSampTheme(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		DayContentController dayContentController = DayContentController
				.initDayContentControl(ConfessionApplication.context);
		// getMaxID is treated as the number of stored days. With START_CALENDAR on the 1st and max
		// 10, calendar lands on the 11th, the first day without a theme.
		int max = dayContentController.getMaxID();
		// Cloned so that moving the calendar does not shift the shared start date.
		Calendar calendar = (Calendar) ViewpagerUtil.START_CALENDAR.clone();
		calendar.add(Calendar.DAY_OF_YEAR, max);
		// 请求的日期已经有主题（或在起始日期之前）时不再请求
		Calendar wanted = Calendar.getInstance();
		wanted.setTime(DateUtil.parse2Date(params[0], "yyyy-MM-dd"));
		// Example: with calendar on the 11th, a request for the 9th gives -2 and returns at once,
		// while a request for the 11th gives 0 and goes on to fetch.
		if (DateUtil.getDiffDays(calendar, wanted) < 0) {
			return 0;
		}
		// The request starts at the first missing date, not at the requested one, so any gap
		// before it is filled too.
		String result = HTTPUtil.HttpJson("GetTheme", DateUtil.getDateString(calendar));
		try {
			Map<String, Object> map = new DayContentParser().parseJSON(result);
			@SuppressWarnings("unchecked")
			List<DayContentBean> list = (List<DayContentBean>) map.get("r3");
			if (list != null) {
				dayContentController.addBeanList(list);
				return list.size();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer count) {
		// 没有新主题时不发消息：收到消息的一方会再次读取主题，读不到又会启动本任务
		if (count > 0) {
			MessageUtil.sendMessage(handler, What.COMMAND_LoadTheme);
		}
	}
}
