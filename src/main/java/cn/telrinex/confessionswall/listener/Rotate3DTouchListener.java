/*
 * Drives one day page. Touching the arrow fetches that day's confessions, and touching either card
 * steps through them, flipping between the date panel and two alternating cards with
 * AnimationUtil. Fetches come either from the local table or from the server. Server fetches run
 * on one shared background looper and fill the static cacheConfessions array. Each fetch then
 * posts COMMAND_UNCLOCK to the main-thread handRotate, which swaps loadingList into confessions
 * and shows the first item. currIndex is the position in confessions and is -1 while the date
 * panel is showing.
 */
package cn.telrinex.confessionswall.listener;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.activity.LoginActivity;
import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.bean.What;
import cn.telrinex.confessionswall.controller.DBMyConfessionController;
import cn.telrinex.confessionswall.controller.LoginController;
import cn.telrinex.confessionswall.handler.LoadConfession;
import cn.telrinex.confessionswall.task.LoadMyGaoBaiAsyncTask;
import cn.telrinex.confessionswall.util.AnimationUtil;
import cn.telrinex.confessionswall.util.MessageUtil;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一页（main_face）上箭头和两张告白卡片的触摸监听：点箭头取出当天的表白并翻到第一张，
 * 点卡片左半边看上一条、右半边看下一条，超出范围时翻回主日期面板
 *
 */
public class Rotate3DTouchListener implements View.OnTouchListener {
	/**
	 * Size of the shared cache array; the collecting loop stops at the first null slot or after
	 * this many entries.
	 */
	private static final int CACHE_SIZE = 100;
	/**
	 * Page number passed both to the LoadConfession constructor and as arg1 of its message; only
	 * this one page is requested.
	 */
	private static final int PAGE = 0;
	/**
	 * 从服务器取到的当天表白，由 handler.LoadConfession 按下标填入
	 */
	public static Confession[] cacheConfessions = new Confession[CACHE_SIZE];
	/**
	 * LoadConfession 在 handleMessage 中请求网络，所以把它放在这个后台线程的 Looper 上
	 */
	private static Handler loadHandler;

	private View page;
	private String date;
	private ImageView optionPoint;
	private View mainDateLayout;// 翻转的面板
	private View contentLayout;// 主日期面
	private View gbLayout;// 告白卡片一
	private View gbNextLayout;// 告白卡片二
	private TextView fromTv;
	private TextView toTv;
	private TextView gbTv;
	private TextView gbNextTv;
	private TextView txtZanNumber;
	private ImageView imgShare;
	private ImageView imgHome;
	private View middleSentence1;
	private View middleSentence2;
	/** 正在显示的表白 */
	private List<Confession> confessions = new ArrayList<Confession>();
	/** 正在加载的表白，加载完成（消息 What.COMMAND_UNCLOCK）后换为正在显示的 */
	private List<Confession> loadingList = new ArrayList<Confession>();
	/**
	 * -1 means no card is shown. load changes the index before reading it, so the first forward
	 * step lands on index 0.
	 */
	private int currIndex = -1;

	/**
	 * Bound to the main looper, so showConfessions touches views on the UI thread whichever thread
	 * sent the message.
	 */
	private Handler handRotate = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == What.COMMAND_UNCLOCK) {
				showConfessions();
			}
		}
	};

	/**
	 * Looks up every view once. Later methods use these fields without null checks, so every id
	 * must exist in page.
	 */
	public Rotate3DTouchListener(View page, String date, ImageView optionPoint) {
		this.page = page;
		this.date = date;
		this.optionPoint = optionPoint;
		mainDateLayout = page.findViewById(R.id.main_date_layout);
		contentLayout = page.findViewById(R.id.content_layout);
		gbLayout = page.findViewById(R.id.gb_layout);
		gbNextLayout = page.findViewById(R.id.gb_next_layout);
		fromTv = (TextView) page.findViewById(R.id.from_tv);
		toTv = (TextView) page.findViewById(R.id.to_tv);
		gbTv = (TextView) page.findViewById(R.id.gb_tv);
		gbNextTv = (TextView) page.findViewById(R.id.gb_next_tv);
		txtZanNumber = (TextView) page.findViewById(R.id.txtZanNumber);
		imgShare = (ImageView) page.findViewById(R.id.imgShare);
		imgHome = (ImageView) page.findViewById(R.id.imgHome);
		middleSentence1 = page.findViewById(R.id.middle_sentence_1);
		middleSentence2 = page.findViewById(R.id.middle_setence_2);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 只处理按下，一次点击只走一步
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// 点在左半边为 true，看上一条；右半边看下一条
		boolean back = event.getX() < ViewpagerUtil.getDisplayWidth() / 2;
		switch (view.getId()) {
		case R.id.right_anrrow:
			loadConfessions();
			break;
		default:
			load(view, back);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	/**
	 * 取出当天的表白：我的告白墙（LoginActivity.GBQ_STATE）从本地 MyGBQ 表，没有时从服务器（MVC）；
	 * 否则从服务器（VC）。取完后发送 What.COMMAND_UNCLOCK
	 */
	private void loadConfessions() {
		final Context context = page.getContext();
		final List<Confession> list = new ArrayList<Confession>();
		// Each fetch fills its own list. showConfessions swaps in whichever list loadingList
		// points to when a COMMAND_UNCLOCK arrives.
		loadingList = list;
		if (LoginActivity.GBQ_STATE) {
			// Local rows for the date come first; the network task runs only when there are none.
			list.addAll(new DBMyConfessionController(context).getConfessionsWithDay(date));
			if (list.isEmpty()) {
				String phone = LoginController.initDayContentControl(context).getPhone();
				// The task gets the same list object and handRotate, the list and handler that
				// showConfessions reads from.
				new LoadMyGaoBaiAsyncTask(handRotate).execute(list, date, phone);
			} else {
				// This goes through handRotate like the other branches, so showConfessions runs on
				// the main looper in every case.
				MessageUtil.sendMessage(handRotate, What.COMMAND_UNCLOCK);
			}
		} else {
			// The server fetch is queued on the shared background looper, so fetches from
			// different pages run one after another while they share cacheConfessions.
			postLoad(new Runnable() {
				@Override
				public void run() {
					// LoadConfession 只覆盖它取到的下标，先清掉上一次的结果
					Arrays.fill(cacheConfessions, null);
					// 在后台线程上创建，Handler 绑定到这个线程的 Looper
					LoadConfession loadConfession = new LoadConfession(date, PAGE) {
						@Override
						public void handleMessage(Message msg) {
							// super.handleMessage does the request that fills cacheConfessions, so
							// the copy below must come after it.
							super.handleMessage(msg);
							// Copies only the leading run of filled slots: the loop stops at the
							// first null.
							for (Confession confession : cacheConfessions) {
								if (confession == null) {
									break;
								}
								list.add(confession);
							}
							// Sent even when nothing was copied; showConfessions then leaves the
							// page on the date panel.
							MessageUtil.sendMessage(handRotate, What.COMMAND_UNCLOCK);
						}
					};
					// arg1 carries the same page number that was given to the constructor.
					Message msg = loadConfession.obtainMessage();
					msg.arg1 = PAGE;
					loadConfession.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Static and synchronized because every listener instance shares the one looper thread; the
	 * lock stops two callers from each starting a thread.
	 */
	private static synchronized void postLoad(Runnable runnable) {
		// post 返回 false 说明线程已退出，重新开一个
		if (loadHandler == null || !loadHandler.post(runnable)) {
			HandlerThread thread = new HandlerThread("LoadConfession");
			thread.start();
			loadHandler = new Handler(thread.getLooper());
			// getLooper waits until the new thread's looper is prepared, so this post goes to a
			// running looper.
			loadHandler.post(runnable);
		}
	}

	/**
	 * 加载完成：有表白时换上中间的用户句子、搜索按钮，翻到第一条
	 */
	private void showConfessions() {
		// Adopts the list the latest fetch filled and restarts at -1, so the next step shows index
		// 0.
		confessions = loadingList;
		currIndex = -1;
		// With no confessions, the page stays on the date panel and the home button keeps its
		// current image and listener.
		if (confessions.isEmpty()) {
			return;
		}
		middleSentence1.setVisibility(View.GONE);
		middleSentence2.setVisibility(View.VISIBLE);
		// 主日期面板的指示点只在主日期面板上显示
		optionPoint.setVisibility(View.GONE);
		// 看表白时右上角的按钮是搜索（在下次设置这一页的日期前一直是搜索）
		imgHome.setImageResource(R.drawable.search_01);
		imgHome.setOnTouchListener(new SearchConfessionTouchListener(page.getContext(), date));
		// 传入卡片二，填充并翻到卡片一
		load(gbNextLayout, false);
	}

	/**
	 * back 为 true 看上一条，否则看下一条；超出范围时翻回主日期面板，下标重置为 -1
	 */
	private void load(View v, boolean back) {
		if (back) {
			currIndex = currIndex - 1;
		} else {
			currIndex = currIndex + 1;
		}
		// Example: with 3 confessions and currIndex at 2, a forward touch makes it 3, past size -
		// 1 = 2, so the page flips back to the date panel. A back touch at index 0 does the same
		// by reaching -1.
		if (currIndex < 0 || currIndex > confessions.size() - 1) {
			backCalendar(back);
			// The reset comes after the flip, so the next forward touch starts at 0 whichever end
			// left the range.
			currIndex = -1;
			return;
		}
		Confession confession = confessions.get(currIndex);
		// 两张卡片交替：点一张就填充另一张并翻过去
		if (v.getId() == R.id.gb_layout) {
			initPageContent(gbNextTv, confession);
			// Passing !back and back sets the direction of both halves, so forward steps turn one
			// way and back steps the other.
			AnimationUtil.applyRotation(!back, mainDateLayout, gbNextLayout, back,
					contentLayout, gbLayout, gbNextLayout);
		} else {
			initPageContent(gbTv, confession);
			AnimationUtil.applyRotation(!back, mainDateLayout, gbLayout, back,
					contentLayout, gbLayout, gbNextLayout);
		}
	}

	/**
	 * 翻回主日期面板
	 */
	private void backCalendar(boolean back) {
		// Restores the date-panel state that showConfessions hid; imgHome keeps the search
		// listener.
		middleSentence1.setVisibility(View.VISIBLE);
		middleSentence2.setVisibility(View.GONE);
		optionPoint.setVisibility(View.VISIBLE);
		AnimationUtil.applyRotation(!back, mainDateLayout, contentLayout, back,
				contentLayout, gbLayout, gbNextLayout);
	}

	/**
	 * fromTv, toTv and the like counter are shared by both cards, so each step overwrites them.
	 * Only the content text goes to the card being shown.
	 */
	private void initPageContent(TextView tv, Confession confession) {
		// 与 ViewPagerNewActivity 相同：from_tv 显示被表白人，to_tv 显示表白人
		fromTv.setText(confession.getReceiveUserName());
		toTv.setText(confession.getPublishUserName());
		tv.setText(confession.getConfessionContent());
		// A null count shows as "0", which also hides the number below.
		String zan = confession.getPraiseCount() == null ? "0" : confession.getPraiseCount();
		txtZanNumber.setText(zan);
		// 没有赞时不显示数字，点赞后 ZanTouchListener 把它显示出来
		txtZanNumber.setVisibility(zan.equals("0") ? View.GONE : View.VISIBLE);
		imgShare.setImageResource(R.drawable.like1);
		// A new ZanTouchListener per step binds the like button to the current confession's id.
		imgShare.setOnTouchListener(new ZanTouchListener(page.getContext(), confession
				.getConfessionId(), txtZanNumber));
	}
}
