/*
 * Shows one month as a 6-by-7 grid of day cells and returns the number of days between a tapped
 * date and now. showMonth is the only state. The arrow buttons move it by one month and redraw the
 * grid through showDays. A tap on a numbered cell passes a copy of showMonth, set to that day,
 * with the current time to DateUtil.getDiffDays. A non-negative result goes back to the caller as
 * the "diffDay" extra with RESULT_OK; a negative one is refused with a toast.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.util.Calendar;

/**
 * 日历：按月显示，选中今天或以前的某天后返回与今天相隔的天数（"diffDay"）
 */
public class CalendarActivity extends Activity implements View.OnClickListener {
	/** 6行7列的日期格，每行从周日开始 */
	private static final int[] DAY_IDS = {
			R.id.day11, R.id.day12, R.id.day13, R.id.day14, R.id.day15, R.id.day16, R.id.day17,
			R.id.day21, R.id.day22, R.id.day23, R.id.day24, R.id.day25, R.id.day26, R.id.day27,
			R.id.day31, R.id.day32, R.id.day33, R.id.day34, R.id.day35, R.id.day36, R.id.day37,
			R.id.day41, R.id.day42, R.id.day43, R.id.day44, R.id.day45, R.id.day46, R.id.day47,
			R.id.day51, R.id.day52, R.id.day53, R.id.day54, R.id.day55, R.id.day56, R.id.day57,
			R.id.day58, R.id.day59, R.id.day60, R.id.day61, R.id.day62, R.id.day63, R.id.day64
	};
	private TextView[] days = new TextView[DAY_IDS.length];
	private Button btnLeft;
	private Button btnRight;
	private TextView textMonth;
	/** 当前显示月份的1号 */
	private Calendar showMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		// Keeping day 1 lets showDays read the weekday of the month's first day straight from
		// DAY_OF_WEEK.
		showMonth = Calendar.getInstance();
		showMonth.set(Calendar.DAY_OF_MONTH, 1);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		textMonth = (TextView) findViewById(R.id.textMonth);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		for (int i = 0; i < DAY_IDS.length; i++) {
			days[i] = (TextView) findViewById(DAY_IDS[i]);
			days[i].setOnClickListener(this);
		}
		showDays();
	}

	/**
	 * 填写当前月份的日期格，不属于本月的格子为空
	 */
	private void showDays() {
		textMonth.setText(showMonth.get(Calendar.YEAR) + "年" + (showMonth.get(Calendar.MONTH) + 1) + "月");
		// This is the number of blank cells before day 1. If the 1st is a Wednesday, DAY_OF_WEEK
		// is 4, so first is 3 and cell 3 shows 1; in a 30-day month cell 32 shows 30 and cells 33
		// to 41 stay empty.
		int first = showMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = showMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days.length; i++) {
			int d = i - first + 1;
			if (d >= 1 && d <= count) {
				days[i].setText(String.valueOf(d));
			} else {
				days[i].setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnLeft) {
			showMonth.add(Calendar.MONTH, -1);
			showDays();
		} else if (v == btnRight) {
			showMonth.add(Calendar.MONTH, 1);
			showDays();
		} else {
			String text = ((TextView) v).getText().toString();
			// Blank cells lie outside the shown month, so a tap on one does nothing.
			if (text.equals("")) {
				return;
			}
			// The copy keeps showMonth on day 1 when the picked day is set.
			Calendar picked = (Calendar) showMonth.clone();
			picked.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
			int diffDay = DateUtil.getDiffDays(picked, Calendar.getInstance());
			if (diffDay < 0) {
				ToastUtil.showToast("不能选择今天以后的日期", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("diffDay", diffDay);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
