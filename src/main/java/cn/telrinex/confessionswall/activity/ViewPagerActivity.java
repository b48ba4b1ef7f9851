/*
 * Shows one page per calendar day, from What.START_CALENDAR up to today, in a ViewPager that
 * cycles three inflated views by position % 3. Selecting a page shifts the shared currDate,
 * beforePage and MyCurrIndex and picks the two neighbouring views. When scrolling settles,
 * loadThemeDate fills the current view and then both neighbours with date, sentence, colour and
 * image. loadThemeDate rebinds the widget fields through initView, so setCalendar and setThemeText
 * always write into whichever page was bound last. In GBQ_STATE, dates come from the days that
 * have stored confessions, indexed by MyCurrIndex % SIZE, instead of from calendar days.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.AppTheme;
import cn.telrinex.confessionswall.bean.What;
import cn.telrinex.confessionswall.controller.DBMyConfessionController;
import cn.telrinex.confessionswall.controller.ThemeController;
import cn.telrinex.confessionswall.listener.Rotate3DTouchListener;
import cn.telrinex.confessionswall.listener.ToCalendarClickListener;
import cn.telrinex.confessionswall.listener.ToPublishGestureListener;
import cn.telrinex.confessionswall.listener.ZanTouchListener;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.MessageUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewPagerActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener{
	private TextView day;
	private TextView month;
	private TextView year;
	private TextView week;
	private ImageView rightArrow;
    /**
     * Time in milliseconds of the last Back press; onKeyDown compares the next press against it.
     */
    long   previousDate;
    private RelativeLayout mainDateLayout;    //主日期面板
    private RelativeLayout gbLayout;
    private RelativeLayout gbNextLayout;
    private ImageView imgHome;
    private ImageView imgJumpDate;
    private RelativeLayout contentLayout;
    private ImageView themeLayout;
    private SharedPreferences prefs;
    private ImageView imgHelp;
    private View middleSentence1;
    private View middleSentence2;
    private TextView sentence; //中间面板的中文句子
    /**
     * Replaced with a new controller on every initView call.
     */
    public static DBMyConfessionController mConfessionContrl;     //数据库中动态检索表控制类
    public List<Calendar> calendars_list = new ArrayList<Calendar>();    //有动态发布的日期列表
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Number of confession days. In GBQ_STATE it is the divisor of MyCurrIndex, so those paths
     * need SIZE > 0.
     */
    public static int SIZE = 0;
    /**
     * Starts at -1. onPageSelected moves it opposite to the page, so going back one day adds 1.
     */
    public static int MyCurrIndex = -1;
    private ImageView optionPoint;    //功能选项视图指示
    private TextView englishSentence;
    private RelativeLayout visableView; //可见与不可见视图--用于告白的视图里
    public static final int CALENDAR_OK = 0;
    public static final int CALENDAR_CANCEL = -1;
    public static final int SEARCH = 2;
    private DisplayMetrics dm;
    public static int WIDTH_PIXELS = 0; // 屏幕的宽度
    /**
     * Set by setStartDate. Because page i is i days after START_CALENDAR, PAGE is today's
     * position.
     */
    private int PAGE = 0;      //与起始日期相隔的天数，即今天所在的页号
    /**
     * Three views are enough: ViewPager keeps the current page and one on each side by default,
     * and p-1, p and p+1 always give different values of p % 3.
     */
    private List<View> list = new ArrayList<View>();
    /**
     * View of the selected page. It is null until onPageSelected first runs.
     */
    private View currView = null;
    /**
     * Views of the pages before and after the selected page, set in onPageSelected.
     */
    private View[] views;    //当前拖动中得两个模块
    /**
     * Set on selection and cleared once the scroll is idle, so each settled swipe loads themes
     * only once.
     */
    private boolean hasSelected;            //是否有选择
    /**
     * Date shown on the selected page. It starts at now and moves by whole days as pages change.
     */
    private Calendar currDate = Calendar.getInstance();
    /**
     * Previously selected page. This initialiser sees PAGE as 0, so setStartDate sets it again.
     */
    private int beforePage = PAGE;	
    private int currPage = PAGE;
    UMShakeService mShakeController = UMShakeServiceFactory.getShakeService("ViewPagerActivityController");
    private Rotate3DTouchListener rotateListener = null;
    ThemeController themeController = new ThemeController();
    
    private Handler homeHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// COMMAND_BackMain returns to today's page, COMMAND_LOGIN opens LoginActivity, and
			// COMMAND_SEARCH opens SearchActivity with the SEARCH request code so its result
			// reaches onActivityResult.
			if(msg.what == What.COMMAND_BackMain){
				// Page PAGE is today, because positions count days from START_CALENDAR.
				viewPager.setCurrentItem(PAGE);    	
			} else if(msg.what == What.COMMAND_LOGIN){
				Intent intent = new Intent(ViewPagerActivity.this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else if (msg.what == What.COMMAND_SEARCH) {
				Intent intent = new Intent(ViewPagerActivity.this,SearchActivity.class);
				startActivityForResult(intent,SEARCH);
				overridePendingTransition(R.anim.scale_translate_right, R.anim.push_down_out);
			}
			super.handleMessage(msg);
		}
    }; 
    /**
     * Working copies used by loadThemeDate: the views being filled and the date being shifted for
     * them.
     */
    private View[] selectViews;
    private Calendar calendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, so this order is required.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);   	
    	setContentView(R.layout.viewpager);
    	// setStartDate must come before initViewPager, because getCount and the initial
    	// setCurrentItem read PAGE. initData must also come first, because the adapter reads the
    	// list of views.
    	setStartDate();    //设置程序启动的层页号以及页命名
    	initData();
    	initViewPager();
    	// SSO handlers are registered so onActivityResult can look one up by request code and
    	// forward the login result.
    	mController.getConfig().setSsoHandler(new QZoneSsoHandler(ViewPagerActivity.this));  
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Runs on every return to the activity and refreshes the current page first, then its
    	// neighbours.
    	loadThemeDate(new View[]{list.get(currPage%3)},(Calendar)currDate.clone());
    	loadThemeDate(views,currDate);
    }

    /**
     * 数据初始化
     */
    void initData() {
    	dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// Screen width in pixels, kept in the static WIDTH_PIXELS.
    	WIDTH_PIXELS = dm.widthPixels;    	
    	// initView later reads this context for preferences and the database controller.
    	ConfessionApplication.context = ViewPagerActivity.this;
    	for(int i = 0; i < 3; i++) {
    		list.add(loadView());
    	}
    }
    
    private ViewPager viewPager; //分页布局
    
    void initViewPager() {
    	//手势组件
    	detector = new GestureDetector(this,new ToPublishGestureListener(this)); 
    	viewPager = (ViewPager)findViewById(R.id.viewPager);
    	// 三个视图轮流作页：第 position 页是 list.get(position % 3)；页数到今天的后一页为止，
    	// 翻到那一页时 onPageSelected 翻回今天
    	viewPager.setAdapter(new PagerAdapter() {
    		@Override
    		public int getCount() {
    			// Pages 0 through PAGE + 1. For example, PAGE 800 gives 802 pages, and the extra
    			// page 801 is the one onPageSelected sends back to today.
    			return PAGE + 2;
    		}
    		@Override
    		public boolean isViewFromObject(View view, Object object) {
    			return view == object;
    		}
    		@Override
    		public Object instantiateItem(ViewGroup container, int position) {
    			// For example, position 800 reuses list.get(2). A view can have only one parent,
    			// so it is detached before being added again.
    			View view = list.get(position % list.size());
    			if (view.getParent() != null) {
    				((ViewGroup) view.getParent()).removeView(view);
    			}
    			container.addView(view);
    			return view;
    		}
    		@Override
    		public void destroyItem(ViewGroup container, int position, Object object) {
    			// 视图留在容器里：它可能已被 instantiateItem 移作另一页，不能在这里移除
    		}
    	});
    	// Touches on the pager go to onTouch, which passes them to the gesture detector.
    	viewPager.setOnTouchListener(this);
    	viewPager.setOnPageChangeListener(this);
    	viewPager.setCurrentItem(PAGE); 
    }
     
    private GestureDetector detector; 
    //加载视图
    private View loadView(){  
    	View mainView = getLayoutInflater().inflate(R.layout.main_face, null); 
    	TextView year = (TextView) mainView.findViewById(R.id.year);
    	TextView month = (TextView) mainView.findViewById(R.id.month);
    	TextView day = (TextView) mainView.findViewById(R.id.day);
    	TextView week = (TextView) mainView.findViewById(R.id.week);  
    	// The year, month and week use one asset font and the day number uses another.
    	Typeface typeface = Typeface.createFromAsset(getAssets(),"font/yuehei.otf");//创建字体   
    	month.setTypeface(typeface); 
    	week.setTypeface(typeface);
    	year.setTypeface(typeface);   	  
    	typeface = Typeface.createFromAsset(getAssets(),"font/bt.TTF");//创建字体
    	day.setTypeface(typeface);
    	ImageView rightArrow = (ImageView)mainView.findViewById(R.id.right_anrrow);    
    	//加在动画
    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_yuan);	 
    	rightArrow.setAnimation(animation);
    	// 页面（ScrollView）收下触摸，也交给手势组件，上下滑动才能到达 ToPublishGestureListener
    	mainView.setOnTouchListener(this);
    	return mainView; 	
    }  
    
    private void initView(View selectView) {
    	// Rebinds every widget field to views inside selectView, so the setters that follow change
    	// only this page.
    	prefs = PreferenceManager.getDefaultSharedPreferences(ConfessionApplication.context);
    	// 主日期面板
    	year = (TextView) selectView.findViewById(R.id.year);
    	month = (TextView) selectView.findViewById(R.id.month);
    	day = (TextView) selectView.findViewById(R.id.day);
    	week = (TextView) selectView.findViewById(R.id.week);
    	imgHome = (ImageView) selectView.findViewById(R.id.imgHome);  
    	themeLayout = (ImageView) selectView.findViewById(R.id.theme_layout);	
    	contentLayout = (RelativeLayout) selectView.findViewById(R.id.content_layout);	    	  	   
    	rightArrow = (ImageView)selectView.findViewById(R.id.right_anrrow);
    	mainDateLayout = (RelativeLayout) selectView.findViewById(R.id.main_date_layout);
    	gbLayout = (RelativeLayout) selectView.findViewById(R.id.gb_layout);
    	gbNextLayout = (RelativeLayout) selectView.findViewById(R.id.gb_next_layout);
    	imgJumpDate = (ImageView) selectView.findViewById(R.id.calader);		
    	sentence = (TextView)selectView.findViewById(R.id.sentence_tv);
    	middleSentence1 = selectView.findViewById(R.id.middle_sentence_1);
    	middleSentence2 = selectView.findViewById(R.id.middle_setence_2);
    	imgHelp = (ImageView) selectView.findViewById(R.id.help_id);
    	optionPoint = (ImageView) selectView.findViewById(R.id.option_point);
    	englishSentence = (TextView)selectView.findViewById(R.id.english_sentence);
    	visableView = (RelativeLayout)selectView.findViewById(R.id.nextView);
    	// Each call also raises the stored count, so the help button appears only on the first
    	// initView ever.
    	isHelpView();
    	//数据库
    	mConfessionContrl = new DBMyConfessionController(ConfessionApplication.context);   	
		//取出数据库表中所有的动态记录
		calendars_list = new ArrayList<Calendar>();
		// Each stored confession day is a "yyyy-MM-dd" string, turned into a Calendar.
		for (String d : mConfessionContrl.getConfessionDays()) {
			Calendar calTemp =Calendar.getInstance();
			calTemp.setTime(DateUtil.parse2Date(d, "yyyy-MM-dd"));
			calendars_list.add(calTemp);
		}
		SIZE = calendars_list.size();
    }
    public Handler loadViewHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == What.COMMAND_LoadTheme) {
				// COMMAND_LoadTheme is handled here when theme data arrives later; the page on
				// screen is set up again, so its theme text and image are applied.
				loadThemeDate(new View[]{currView}, currDate);
			}
		}
	};
	
	/**
	 * 加载主题面板的数据
	 */

    public void loadThemeDate(View[] views,Calendar currDate) {
    	System.out.println("------开启缓冲线程-------");
    	selectViews = views;
    	// 邻页按日加减的是副本，传入的日期不变
    	calendar = (Calendar) currDate.clone();
    	for (int i = 0; i < selectViews.length; i++) {
    		
    		initView(selectViews[i]);
    		
    		// In GBQ_STATE the listener gets a confession day from the list; otherwise it gets the
    		// working calendar's date.
    		if(LoginActivity.GBQ_STATE) { rotateListener = new Rotate3DTouchListener(selectViews[i],
    				DateUtil.formate2Str(calendars_list.get(MyCurrIndex%SIZE).getTime(), "yyyy-MM-dd"),optionPoint);
    		} else {
    			rotateListener = new Rotate3DTouchListener(selectViews[i],DateUtil.formate2Str(calendar.getTime(),"yyyy-MM-dd"),optionPoint);
    		}
    		// A one-view call fills the current page and then leaves the loop through break.
    		if (selectViews.length == 1) {
    			AppTheme appTheme = null;
					if(LoginActivity.GBQ_STATE) {
						setCalendar(calendars_list.get(MyCurrIndex%SIZE));
						appTheme = themeController.getSampThemeByDate(calendars_list.get(MyCurrIndex%SIZE), loadViewHandle);
					} else {
						setCalendar(calendar);
							appTheme = themeController.getSampThemeByDate(
									calendar, loadViewHandle);
					}
				// 没有主题图片时显示默认图片，不保留回收页面上另一天的图片
				themeLayout.setImageResource(R.drawable.defalutimage);
				if (appTheme != null) {
					setThemeText(appTheme);
					BitmapDrawable themeDrawable = themeController.getBitmapDrawable(
							appTheme, loadViewHandle);
					if(themeDrawable != null){
						themeLayout.setImageDrawable(themeDrawable);
					}

				}
				rightArrow.setOnTouchListener(rotateListener);
				gbLayout.setOnTouchListener(rotateListener);
				gbNextLayout.setOnTouchListener(rotateListener);
				break;
			} else {
				// Two-view calls fill the previous-day view first (i == 0), then the next-day
				// view. Outside GBQ_STATE the date moves -1 and then +2: from March 10 the views
				// get March 9 and March 11. In GBQ_STATE the first view uses MyCurrIndex + 1 and
				// the second uses MyCurrIndex - 1, stopping at 0.
				int index = MyCurrIndex;
				if (i == 0) {
					if(LoginActivity.GBQ_STATE) {
						index+=1;
					} else {
						calendar.add(Calendar.DAY_OF_YEAR, -1);
						// Outside GBQ_STATE, each two-view pass also raises the shared MyCurrIndex
						// by one.
						MyCurrIndex+=1;						
					}
				} else {
					if(LoginActivity.GBQ_STATE) {
						if (index > 0) {
							index--;
						}
					} else {
						calendar.add(Calendar.DAY_OF_YEAR, 2);													
					}
					
				}
				AppTheme theme = null;
					if(LoginActivity.GBQ_STATE) {
						setCalendar(calendars_list.get(index%SIZE));
						themeLayout.setImageResource(R.drawable.defalutimage);
							theme = themeController.getSampThemeByDate(
									calendars_list.get(index%SIZE), loadViewHandle);			
					} else {
					setCalendar(calendar);
					themeLayout.setImageResource(R.drawable.defalutimage);
					theme = themeController.getSampThemeByDate(
							calendar, loadViewHandle);	
				}
				if (theme != null) {
					setThemeText(theme);
					
					BitmapDrawable themeDrawable = themeController.getBitmapDrawable(
							theme, loadViewHandle);						
					if(themeDrawable != null){
						themeLayout
								.setImageDrawable(themeController
										.getBitmapDrawable(theme,
												loadViewHandle));
					}else{
						// When no image is available, the default image replaces any picture left
						// from another day on this recycled view.
						themeLayout.setImageResource(R.drawable.defalutimage);
					}
				}	

				// The same listener handles the arrow and both confession panels of this page.
				rightArrow.setOnTouchListener(rotateListener);
				gbLayout.setOnTouchListener(rotateListener);
				gbNextLayout.setOnTouchListener(rotateListener);
			}
		}
	}

    /**
     * 设置当前的主日期面板
     * param calendar
     */
    void setCalendar(Calendar calendar) {
    	// Writes into the widgets bound by the last initView call.
    	year.setText(DateUtil.getYear(calendar));
    	month.setText(DateUtil.getMonth(calendar));
    	day.setText(DateUtil.getDay(calendar));
    	week.setText(DateUtil.getWeek(calendar));
    	// The comparison is in milliseconds against now, so the page after today hides the
    	// confession view, and today and earlier days show it.
    	if (calendar.after(Calendar.getInstance())) {			
			visableView.setVisibility(View.GONE);    		
    	} else {
    		visableView.setVisibility(View.VISIBLE);
    	}
    	// On today's page, or in GBQ_STATE, the home icon opens the settings login page. On other
    	// days it sends COMMAND_BackMain, which jumps the pager back to today.
    	if (calendar.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) 
    			&& calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) || LoginActivity.GBQ_STATE) {
    		// setAlpha takes 0–255: the arrow is fully shown on today's page and fully transparent
    		// on other days.
    		rightArrow.setAlpha(255);
    		imgHome.setImageResource(R.drawable.about);	
    		imgHome.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {   
					MessageUtil.sendMessage(homeHandle, What.COMMAND_LOGIN); //个人设置面板   
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});
    	} else {
  			rightArrow.setAlpha(0);
    		imgHome.setImageResource(R.drawable.home_icon);  
    	  	imgHome.setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {   
    				MessageUtil.sendMessage(homeHandle, What.COMMAND_BackMain); //回到今天的面板
    				return false;
    			}
    		});
    	}
    	setJumpDate();
    	// A recycled page may have been left flipped, so it is reset to its date side.
    	reRotateStart();
    }
    
    //恢复到正常状态
    private void reRotateStart() {
		// Date side: the first sentence and the date panel are visible, and both confession panels
		// are hidden.
		middleSentence1.setVisibility(View.VISIBLE);
    	middleSentence2.setVisibility(View.GONE);
    	mainDateLayout.setVisibility(View.VISIBLE);
    	gbLayout.setVisibility(View.GONE);
    	gbNextLayout.setVisibility(View.GONE);
	}
    
    /**
     * 主日期视图的快速跳转日期
     */
	public void setJumpDate() {
		// 主日期界面
		if(!LoginActivity.GBQ_STATE){
			ToCalendarClickListener toCalendarClickListener = new ToCalendarClickListener();
	    	imgJumpDate.setOnClickListener(toCalendarClickListener);
		} 
	}
	
	 /**
     * 是否显示帮助按钮
     */
    private void isHelpView() {
    	if(prefs == null) {
			imgHelp.setVisibility(View.GONE);
    	} else {
    		int count = prefs.getInt("count", 0);//括号内的字段必须与写数据库时的一致；
        	if(count==0) {//第一次启动显示帮助按钮
    			imgHelp.setVisibility(View.VISIBLE);
    			imgHelp.setOnTouchListener(new View.OnTouchListener() {
    				@Override
    				public boolean onTouch(View v, MotionEvent event) {   
    					imgHelp.setVisibility(View.GONE);
    					return false;
    				}
    			});
    		} else {//不是第一次启动则隐藏帮助按钮
    			imgHelp.setVisibility(View.GONE);
    		}
        	
			// The count is written on every call, not only on the first launch.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("count", ++count);
			editor.commit();
    	}
    }
    
    //设置程序启动的时候，显示的层面板编号
    private void setStartDate(){ 
    	// Whole days from START_CALENDAR to now; integer division drops the remainder. For
    	// example, 800 days and 5 hours gives 800.
    	PAGE = (int) ((Calendar.getInstance().getTime().getTime() - What.START_CALENDAR.getTime().getTime()) / (24 * 60 * 60 * 1000));
    	beforePage=PAGE;
    	currPage=PAGE;
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// Request code 0 carries diffDay, the number of days back from today. PAGE 800 with
    	// diffDay 3 opens page 797.
    	if(requestCode == CALENDAR_OK) {
    		if (data != null) {
    			int diffDay = data.getIntExtra("diffDay", 0);
    			viewPager.setCurrentItem(PAGE - diffDay); 
    		}
    	} else if (requestCode ==SEARCH){
    		// Writes the chosen search result into the selected page, so currView must already be
    		// set. The home icon is shown again even when no data came back.
    		ImageView imgHome = (ImageView) currView.findViewById(R.id.imgHome);
			imgHome.setVisibility(View.VISIBLE);
    		if (data == null) {
				return;
			}
			String toUserId = data.getStringExtra("toUserId");
			String fromUserId = data.getStringExtra("fromUserId");
			String gaoBai = data.getStringExtra("GaoBai");
			String zan = data.getStringExtra("zan");

			TextView toTxt = (TextView) currView.findViewById(R.id.from_tv);
			TextView fromTxt = (TextView) currView.findViewById(R.id.to_tv);
			TextView txtZan = (TextView) currView.findViewById(R.id.txtZanNumber);
			txtZan.setText(zan);
			// 赞绑定到搜索选中的表白，与 Rotate3DTouchListener.initPageContent 相同
			ImageView imgShare = (ImageView) currView.findViewById(R.id.imgShare);
			imgShare.setImageResource(R.drawable.like1);
			// Likes are bound to the confessionId returned by the search.
			imgShare.setOnTouchListener(new ZanTouchListener(this, data.getStringExtra("confessionId"), txtZan));
			toTxt.setText(toUserId);
			fromTxt.setText(fromUserId);
			TextView gbTv = (TextView) currView.findViewById(R.id.gb_tv);
			TextView gbNextTv = (TextView) currView.findViewById(R.id.gb_next_tv);

			gbTv.setText(gaoBai);
			gbNextTv.setText(gaoBai);
			}
    	// Runs for every request code after the branches above, so SSO login results are still
    	// forwarded.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = new Date().getTime();
			// The first press compares against 0, so the difference is large and only the toast
			// shows. A second press within 1000 ms finishes the activity.
			long result = currentTime - previousDate;
			if (result > 0
					&& result <= 1000) {
				this.finish();
			} else {
				Toast.makeText(this, "再按一次将退出告白墙", Toast.LENGTH_SHORT).show();
			}
			previousDate = currentTime;

		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether the touch is consumed.
		return detector.onTouchEvent(event);
	}  
    @Override
	public void onPageScrollStateChanged(int state) {
		// Fills the current view first, then both neighbours; currDate is cloned inside, so it
		// stays the same across the two calls.
		if (state == ViewPager.SCROLL_STATE_IDLE && hasSelected) {
			loadThemeDate(new View[]{currView},currDate);
			loadThemeDate(views,currDate);
			hasSelected = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		hasSelected = true;
		currPage = index;		
		currView = list.get(index % list.size());		
		// Page 0 has no previous neighbour: in Java, -1 % 3 is -1, which is not a valid list
		// index.
		if(index<1) return;
		
		//不允许翻到今天之后的页面
		if (index>PAGE) {
			// This selection re-enters onPageSelected with today's page.
			viewPager.setCurrentItem(index-1);
			return;
		}
			View beforeSelectView=list.get((index - 1) % list.size());
			View afterSelectView=list.get((index + 1) % list.size());
			views = new View[]{beforeSelectView,afterSelectView};
			// For example, going from page 800 to 798 moves currDate back 2 days and raises
			// MyCurrIndex by 2.
			currDate.add(Calendar.DAY_OF_YEAR, index-beforePage);
			int diff=(beforePage-index);
			MyCurrIndex += diff;
			beforePage=index;
	}
	/*
	 * 设置第一页中部的句子
	 * param theme
	 */
	public void setThemeText(AppTheme theme) {
		sentence.setText(theme == null ? "" : theme.getDailyContext());
		englishSentence.setText(theme == null ? "" : theme.getDailyEngContext());
		// theme.getColor() must be a format Color.parseColor accepts, such as "#RRGGBB"; otherwise
		// it throws IllegalArgumentException.
		contentLayout.setBackgroundColor(Color.parseColor(theme.getColor()));
		gbLayout.setBackgroundColor(Color.parseColor(theme.getColor()));
		gbNextLayout.setBackgroundColor(Color.parseColor(theme.getColor()));
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so shake detection runs only while the
		// activity is in the foreground.
		mShakeController.unregisterShakeListener(ViewPagerActivity.this);
		MobclickAgent.onPause(ViewPagerActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers shake-to-share for QZone, Sina Weibo and WeChat each time the activity
		// resumes.
		UMAppAdapter appAdapter = new UMAppAdapter(ViewPagerActivity.this);
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		platforms.add(SHARE_MEDIA.QZONE); // 添加qq空间分享平台
		platforms.add(SHARE_MEDIA.SINA); // 添加新浪微博分享平台
		platforms.add(SHARE_MEDIA.WEIXIN); // 添加微信分享平台
		mShakeController
				.setShareContent("美好瞬间，摇摇分享——来自友盟社会化组件摇一摇分享");
		mShakeController.registerShakeListender(ViewPagerActivity.this,
				appAdapter, platforms, mSensorListener); // 注册摇一摇
		// Umeng analytics needs onResume and onPause to be paired to measure sessions.
		MobclickAgent.onResume(ViewPagerActivity.this);
	}
	
	/**
	 * Callbacks from shake-to-share; each one only shows a toast.
	 */
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			Toast.makeText(ViewPagerActivity.this, "分享完成", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onActionComplete(SensorEvent event) {
			Toast.makeText(ViewPagerActivity.this, "用户摇一摇，可在这暂停游戏",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton button) {
			if (button == UMSensor.WhitchButton.BUTTON_CANCEL) {
				Toast.makeText(ViewPagerActivity.this, "取消分享,游戏重新开始",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
