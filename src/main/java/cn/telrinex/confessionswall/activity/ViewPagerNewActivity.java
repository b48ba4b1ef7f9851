/*
 * Drives the main date screen: a ViewPager of ten inflated day pages, each showing a date, a day
 * sentence, a theme color and image, and a set of confession cards reached by 3D flips. onCreate
 * reads the day count, fills the ten pages from stored day content through addPageTheme, and opens
 * the pager on the latest day it can reach. Selecting a page rebinds the activity's view fields to
 * that page, loads its image and flips it back to the date face. Touches on the pager, the scroll
 * views and the home icon also feed one GestureDetector, whose vertical flings open the publish or
 * menu screens and whose long press saves a screenshot. Confessions come from local data or from a
 * loading dialog whose return re-enters through onActivityResult, each shown card reads its like
 * state from the Umeng social service, and a shake listener is registered in onResume and removed
 * in onPause.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.adapter.MyViewPagerAdapter;
import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.bean.DayContentBean;
import cn.telrinex.confessionswall.controller.DayContentController;
import cn.telrinex.confessionswall.controller.NewConfessionController;
import cn.telrinex.confessionswall.thread.LoadImageThemeTask;
import cn.telrinex.confessionswall.util.AnimationUtil;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.ImagerManager;
import cn.telrinex.confessionswall.util.ScreenShot;
import cn.telrinex.confessionswall.util.ToastUtil;
import cn.telrinex.confessionswall.util.ViewpagerUtil;
import cn.telrinex.confessionswall.util.VolleyUtil;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.UMSensor.WhitchButton;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * As the main interface, this class implements paging and solve slide events.
 */
public class ViewPagerNewActivity extends Activity implements OnPageChangeListener,
        OnTouchListener, OnGestureListener {

    /**
     * Serves the ten page views in list; it is built once, in initViewPager.
     */
    private MyViewPagerAdapter adapter;

    private GestureDetector detector;

    private ViewPager viewPager;

    /**
     * Like the other view fields below, this points at the views of the page most recently passed
     * to initView. After onPageSelected it targets the selected page; before that it targets the
     * last page bound by addPageTheme.
     */
    private ImageView imgTransPoint;

    private ScrollView svMain;

    private RelativeLayout rlContentLayout;

    private RelativeLayout rlMainLayout;

    private ImageView imgHome;

    private ImageView imgTheme;

    private TextView tvYear;

    private TextView tvMonth;

    private TextView tvDay;

    private TextView tvWeek;

    private TextView tvSentenceCN;

    private TextView tvSentenceEN;

    private RelativeLayout rlParentView;

    private RelativeLayout rlOneLayout;

    private RelativeLayout rlTwoLayout;

    private TextView tv_One;

    private TextView tv_Two;

    private View viewSentenceUser;

    private View viewSentenceMain;

    private TextView tvRName;

    private TextView tvPName;

    private ImageView imgZan;

    private ImageView imgShare;

    private TextView tvLikeCount;

    private ImageView imgToCalendar;

    private RelativeLayout rlVisableView;

    /**
     * Time in milliseconds of the last back press. It stays 0 until the first press, so that press
     * only shows the exit hint.
     */
    private long previousDate;

    /**
     * The ten pager pages, inflated once in initData and reused for every window of days.
     */
    private List<View> list = new ArrayList<View>();

    /**
     * Stored day content, indexed by day from 0; initTheme and loadImage skip days past its end.
     */
    private List<DayContentBean> listDayContentBeans = new ArrayList<DayContentBean>();

    /**
     * Day count from ViewpagerUtil.getCurrpager. Day dayCount - 1 is treated as the current day by
     * onTouch and Rotate3DTouchListener.
     */
    private int dayCount = 0;

    /**
     * Number of pager pages, and the width of each window of days that addPageTheme writes into
     * them.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Day content whose image loadImage looked up last; onActivityResult reads its path again when
     * the request 1 dialog returns.
     */
    private DayContentBean dcBean;

    /**
     * Count of windows addPageTheme has filled; each call moves the window ten days further back.
     */
    private int currPageNumber = 0;

    /**
     * Absolute day index of the selected page, set in onPageSelected. It keys the date string for
     * confession lookups and the Umeng like and comment ids.
     */
    private int currPageIndex = 0;

    /**
     * Position within the selected day's confessions; -1 means the date face is showing. load
     * steps it by one in either direction.
     */
    private int currConfessIndex = -1;

    private Handler handler = new Handler();

    /**
     * Id of the confession last shown by initPageContent; joined with currPageIndex into the like
     * and comment service keys.
     */
    private int CURR_ID = 0;

    /**
     * Controller for the confession data that load reads; loadGaoBaiData obtains its own instance
     * the same way.
     */
    private NewConfessionController newConfessionController = NewConfessionController
            .initDayContentControl(this);

    /**
     * Confession count for the shown day. Each load call refreshes it and uses it as the upper
     * bound of the index.
     */
    private int confessionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewpager);
        // Published for onLongPress, which takes the screenshot and starts the viewer through this
        // reference.
        ConfessionApplication.context = this;
        // Read before initData, because addPageTheme derives its window of days from it.
        dayCount = ViewpagerUtil.getCurrpager();
        // initData fills list before initViewPager hands it to the adapter.
        initData();
        initViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViewPager() {
        detector = new GestureDetector(this, this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(this);
        viewPager.setOnPageChangeListener(this);
        // Aims at the latest day. ViewPager clamps a position past its last slot, so with dayCount
        // at or above 10 this lands on slot 9.
        viewPager.setCurrentItem(dayCount);
    }

    /**
     * Points the activity's view fields at the views of one page and wires that page's touch and
     * click listeners, so later reads and writes of those fields go to this page until the next
     * call. Each call also reloads both fonts from assets and sets the arrow animation again.
     */
    private void initView(View mainView) {
        svMain = (ScrollView) mainView.findViewById(R.id.sv_main);
        imgTheme = (ImageView) mainView.findViewById(R.id.theme_layout);
        tvYear = (TextView) mainView.findViewById(R.id.year);
        tvMonth = (TextView) mainView.findViewById(R.id.month);
        tvDay = (TextView) mainView.findViewById(R.id.day);
        tvWeek = (TextView) mainView.findViewById(R.id.week);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/yuehei.otf");
        tvMonth.setTypeface(typeface);
        tvWeek.setTypeface(typeface);
        tvYear.setTypeface(typeface);
        typeface = Typeface.createFromAsset(getAssets(), "font/bt.TTF");
        tvDay.setTypeface(typeface);
        imgHome = (ImageView) mainView.findViewById(R.id.imgHome);
        rlContentLayout = (RelativeLayout) mainView.findViewById(R.id.content_layout);
        imgTransPoint = (ImageView) mainView.findViewById(R.id.right_anrrow);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_yuan);
        imgTransPoint.setAnimation(animation);
        rlParentView = (RelativeLayout) mainView.findViewById(R.id.main_date_layout);
        // Same view as rlContentLayout; this is the date face that backCalendar rotates back to.
        rlMainLayout = (RelativeLayout) mainView.findViewById(R.id.content_layout);
        // The two confession card faces. load alternates between them so that each flip reveals a
        // freshly filled card.
        rlOneLayout = (RelativeLayout) mainView.findViewById(R.id.gb_layout);
        rlTwoLayout = (RelativeLayout) mainView.findViewById(R.id.gb_next_layout);
        tv_One = (TextView) mainView.findViewById(R.id.gb_tv);
        tv_Two = (TextView) mainView.findViewById(R.id.gb_next_tv);

        tvPName = (TextView) mainView.findViewById(R.id.to_tv);
        tvRName = (TextView) mainView.findViewById(R.id.from_tv);
        imgZan = (ImageView) mainView.findViewById(R.id.imgZan);
        imgZan.setImageResource(R.drawable.zan2);
        tvLikeCount = (TextView) mainView.findViewById(R.id.likeCount);
        imgShare = (ImageView) mainView.findViewById(R.id.imgShare);
        // Clicking imgZan opens the comment screen, while touching imgShare toggles the like
        // through LikeListener.
        imgZan.setOnClickListener(new clickCommandAndShare());
        imgShare.setOnTouchListener(new LikeListener());
        imgToCalendar = (ImageView) mainView.findViewById(R.id.calader);
        tvSentenceCN = (TextView) mainView.findViewById(R.id.sentence_tv);
        tvSentenceEN = (TextView) mainView.findViewById(R.id.english_sentence);
        viewSentenceMain = mainView.findViewById(R.id.middle_sentence_1);
        viewSentenceUser = mainView.findViewById(R.id.middle_setence_2);

        // Replaces the detector built in initViewPager each time a page is bound; both use this
        // activity as listener.
        detector = new GestureDetector(this, this);
        svMain.setOnTouchListener(this);
        imgHome.setOnTouchListener(this);
        imgTransPoint.setOnTouchListener(new Rotate3DTouchListener());
        rlOneLayout.setOnTouchListener(new Rotate3DTouchListener());
        rlTwoLayout.setOnTouchListener(new Rotate3DTouchListener());

    }

    /**
     * Loads every stored day, inflates the ten pages, then fills them with the latest window of
     * days. The arrow animation set here is set again when initView binds each page.
     */
    private void initData() {
        DayContentController dayContentController = DayContentController.initDayContentControl(this);
        listDayContentBeans = dayContentController.getAllBeans();
        for (int i = 0; i < PAGE_SIZE; i++) {
            View v = getLayoutInflater().inflate(R.layout.main_face, null);
            imgTransPoint = (ImageView) v.findViewById(R.id.right_anrrow);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_yuan);
            imgTransPoint.setAnimation(animation);
            list.add(v);
        }
        addPageTheme();
    }

    /**
     * Writes one window of ten consecutive days into the ten pages, binding each page with
     * initView before setting its date and theme. Each call moves the window ten days back and
     * rewrites the same views, so only the last window written stays visible.
     */
    private void addPageTheme() {
        int start;
        // Stops once the window would start past day 0. With dayCount 25, 25 / 10 is 2, so the
        // calls for currPageNumber 0, 1 and 2 run and the fourth call returns.
        if (currPageNumber > dayCount / PAGE_SIZE) {
            return;
        }

        start = dayCount - currPageNumber * PAGE_SIZE;
        // The start is dayCount minus ten days per window, clamped at day 0. dayCount 25 gives
        // days 15 to 24, then 5 to 14, then 0 to 9; dayCount 7 gives days 0 to 9 at once.
        if (dayCount - (currPageNumber + 1) * PAGE_SIZE < 0) {
            start = 0;
        } else {
            start = dayCount - (currPageNumber + 1) * PAGE_SIZE;
        }
        for (int i = 0; i < PAGE_SIZE; i++) {
            // initView must come first, so that initCalendar and initTheme write into page i.
            initView(list.get(i));
            initCalendar(start + i);
            initTheme(start + i);
        }
        currPageNumber++;
    }

    private void initCalendar(int index) {
        // Day indexes are 0-based here, but ViewpagerUtil receives 1-based day numbers, so day 0
        // is passed as 1.
        int dayNumber = index + 1;
        tvYear.setText(ViewpagerUtil.getYear(dayNumber));
        tvMonth.setText(ViewpagerUtil.getMonth(dayNumber));
        tvDay.setText(ViewpagerUtil.getDay(dayNumber));
        tvWeek.setText(ViewpagerUtil.getWeek(dayNumber));
    }

    /**
     * Sets the day's Chinese and English sentences and paints the date face and both card faces in
     * the day's color. A day past the end of the list, or a null entry, leaves the page as
     * inflated; Color.parseColor throws on a string it cannot parse.
     */
    private void initTheme(int index) {
        if (index > listDayContentBeans.size() - 1) {
            return;
        }
        if (listDayContentBeans.get(index) == null) {
            return;
        }

        DayContentBean bean = listDayContentBeans.get(index);
        tvSentenceCN.setText(bean.getFlogWordCN());
        tvSentenceEN.setText(bean.getFlogWordUS());
        rlMainLayout.setBackgroundColor(Color.parseColor(bean.getColor()));
        rlOneLayout.setBackgroundColor(Color.parseColor(bean.getColor()));
        rlTwoLayout.setBackgroundColor(Color.parseColor(bean.getColor()));
    }

    private void loadImage(int index) {
        // As in initTheme, a day past the end of the stored content keeps the layout's image.
        if (index > listDayContentBeans.size() - 1) {
            return;
        }

        // Kept in dcBean because onActivityResult for request 1 reads the same path again.
        dcBean = listDayContentBeans.get(index);
        String imagePathString = dcBean.getImagePath();
        // load image from local path
        Drawable drawable = ViewpagerUtil.getImageByLocalPath(imagePathString);
        if (drawable == null) {
            // not available locally: show loading dialog and load it in the background
            Intent loadIntent = new Intent();
            loadIntent.setClass(this, LoadingDialogActivity.class);
            // Request code 1 routes the dialog's return to the branch of onActivityResult that
            // retries the local lookup; the task runs while the dialog is open.
            this.startActivityForResult(loadIntent, 1);
            LoadImageThemeTask task = new LoadImageThemeTask(this);
            task.execute(new String[] {
                imagePathString
            });
        } else {
            imgTheme.setImageDrawable(drawable);
        }
    }

    /**
     * Shared by the pager and by each page's scroll view and home icon. The home icon opens
     * LoginActivity when the current day is already selected and otherwise jumps back to the
     * latest day; every touch then also goes to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.imgHome) {
            // Example: with dayCount 25, the home icon opens login only while day 24 is selected.
            if (currPageIndex == dayCount - 1) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else {
                viewPager.setCurrentItem(dayCount);
            }
        }

        // A false result lets the touched view handle the event itself, so the pager still pages
        // and the scroll view still scrolls unless onFling consumed a vertical fling.
        return detector.onTouchEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs on each state change of a swipe, so scrollUp can run several times per page turn,
        // on whichever page initView bound last.
        ViewpagerUtil.scrollUp(svMain);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Map the pager slot to an absolute day index: with dayCount 25 and slot 9 this gives 24,
        // the last day. The pager holds the first window of addPageTheme, which starts at day 0
        // when dayCount is under PAGE_SIZE.
        currPageIndex = Math.max(dayCount - PAGE_SIZE, 0) + index;
        // Rebinds the view fields to the selected page before loadImage and backCalendar write to
        // them.
        initView(list.get(index));
        loadImage(currPageIndex);
        backCalendar(true);
        // A newly selected day starts on its date face, so the next forward load shows confession
        // 0.
        currConfessIndex = -1;
    }

    /**
     * Posts addPageTheme to the main handler when index equals a trigger five days into the last
     * window written. With dayCount 25 and currPageNumber 1, the trigger is 25 - 0 - 5 = 20.
     * Posting defers the rebind until the current call returns.
     */
    private void isLoadViewPage(int index) {
        int activeIndex = dayCount - (currPageNumber - 1) * PAGE_SIZE - 5;
        if (index == activeIndex) {
            handler.post(new Runnable() {
                public void run() {
                    addPageTheme();
                }
            });
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        ViewpagerUtil.scrollUp(svMain);
        // Returning false means a down event alone is not reported as handled.
        return false;
    }

    /**
     * Turns a mostly vertical fling of more than 100 pixels into navigation: a downward swipe
     * opens PublishActivtiy and an upward one opens MenuActivity, each with a matching slide
     * animation.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // Slope of the swipe, dy / dx. A purely vertical swipe gives an infinite slope, up or down,
        // and counts as vertical.
        float k = (e1.getY() - e2.getY()) / (e1.getX() - e2.getX());
        // Example: a fling from (100, 500) to (130, 300) gives k = 200 / -30, about -6.7, which
        // passes; its dy of 200 then opens MenuActivity. A zero move gives NaN, which also passes
        // this test but matches neither distance check.
        if (Math.abs(k) < 2) { // judge slide direction from the absolute value
                               // of the slope
            return false;
        }
        if (e1.getY() - e2.getY() < -100) { // up->down
            Intent intent = new Intent(this, PublishActivtiy.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            return true;
        } else if (e1.getY() - e2.getY() > 100) { // down->up
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            return true;
        }
        return false;
    }

    /**
     * Captures the activity held in ConfessionApplication.context and stores it as a PNG through
     * ImagerManager under the name Camera. On success it starts the activity for the screenshot
     * action with the external DCIM/Camera path; a failed store shows a failure toast, and a null
     * capture does nothing.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Bitmap bitmap = ScreenShot.takeScreenShot((Activity) ConfessionApplication.context);
        if (bitmap != null) {
            // A random name keeps repeated screenshots from overwriting one another.
            String fileName = UUID.randomUUID() + ".png";
            boolean result = ImagerManager.storeImage(ConfessionApplication.context, bitmap,
                    "Camera", fileName);
            if (result) {
                Intent intent = new Intent();
                intent.setAction("cn.telrinex.confessionswall.screenshot");
                intent.putExtra("imgPath", Environment.getExternalStorageDirectory().toString()
                        + "/DCIM/Camera/" + fileName);
                ConfessionApplication.context.startActivity(intent);
                ((Activity) ConfessionApplication.context).overridePendingTransition(
                        R.anim.screenshot_in, android.R.anim.fade_out);
            } else {
                ToastUtil.showToast("截屏失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    /*
     * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.
     * view.MotionEvent)
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    /*
     * @see
     * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view
     * .MotionEvent)
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        System.out.println("***onSingleTapUp****");
        return false;
    }

    /**
     * Back must be pressed twice within 1500 ms to exit. Presses at t and t + 800 finish the
     * activity and end the process; a second press at t + 2000 only shows the hint again. Every
     * key, back included, is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = new Date().getTime();
            long result = currentTime - previousDate;
            if (result > 0 && result <= 1500) {
                finish();
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次将退出告白墙", Toast.LENGTH_SHORT).show();
            }
            // Updated on every back press, so each press restarts the interval.
            previousDate = currentTime;
        }
        return false;
    }

    /**
     * Dispatches on the request codes started in this activity: 1 from loadImage, 2 from
     * loadGaoBaiData and 4 from loadCurrGaoBaiData. resultCode and data are not read, so each
     * branch runs whenever its dialog returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // dcBean still holds the day loadImage asked for; a null lookup leaves the image
            // unchanged.
            String imagePathString = dcBean.getImagePath();
            Drawable drawable = ViewpagerUtil.getImageByLocalPath(imagePathString);
            if (drawable != null) {
                imgTheme.setImageDrawable(drawable);
            }

        } else if (requestCode == 2) {
            viewSentenceMain.setVisibility(View.GONE);
            viewSentenceUser.setVisibility(View.VISIBLE);
            // Passing rlTwoLayout makes load fill and rotate to rlOneLayout, or turn back to the
            // date face when the day has no confessions.
            load(rlTwoLayout, false);
        } else if (requestCode == 4) {
            viewSentenceMain.setVisibility(View.GONE);
            viewSentenceUser.setVisibility(View.VISIBLE);
            load(rlTwoLayout, false);
        }
    }

    /**
     * Opens the selected day's confessions. If the controller already has that date, the first
     * card is shown at once through load. Otherwise the loading dialog opens with request code 2
     * while VolleyUtil fetches the date, and onActivityResult shows the first card when the dialog
     * returns.
     */
    public void loadGaoBaiData(View v) {
        NewConfessionController newConfessionController = NewConfessionController
                .initDayContentControl(this);
        String dateStr = ViewpagerUtil.getCurrCalendarStr(currPageIndex);
        boolean isLoadLocal = newConfessionController.isExists(dateStr);
        if (isLoadLocal) {
            viewSentenceMain.setVisibility(View.GONE);
            viewSentenceUser.setVisibility(View.VISIBLE);
            // currConfessIndex is -1 after onPageSelected, so this forward step shows confession
            // 0. v is the arrow here, so load fills tv_One.
            load(v, false);
            // Rotates to rlOneLayout again after load's own rotation.
            AnimationUtil.applyRotation(true, rlParentView, rlOneLayout, false, rlMainLayout,
                    rlOneLayout, rlTwoLayout);

        } else {
            Intent loadIntent = new Intent();
            loadIntent.setClass(this, LoadingDialogActivity.class);
            this.startActivityForResult(loadIntent, 2);
            VolleyUtil.getConfessionByDate(dateStr);

        }
    }

    /**
     * Used for the current day instead of loadGaoBaiData. It skips the local check, opens the
     * dialog with request code 4 and fetches by the current date through VolleyUtil.
     */
    public void loadCurrGaoBaiData() {
        Intent loadIntent = new Intent();
        loadIntent.setClass(this, LoadingDialogActivity.class);
        this.startActivityForResult(loadIntent, 4);
        VolleyUtil.getConfessionByCurrDate();
    }

    /**
     * Steps currConfessIndex back by one when flag is true and forward by one when false, then
     * shows that confession on the card face not currently touched. An index outside 0 to count -
     * 1 flips back to the date face and resets the index to -1; with 3 confessions, a forward step
     * from 2 gives 3 and returns to the date. After a card is shown, like refreshes the like state
     * for its id.
     */
    private void load(View v, boolean flag) {
        if (flag) { // click forward
            currConfessIndex = currConfessIndex - 1;
        } else { // click back
            currConfessIndex = currConfessIndex + 1;
        }
        // Both the bean and the count are read for the selected day's date string before the range
        // check.
        String dateStr = ViewpagerUtil.getCurrCalendarStr(currPageIndex);
        ConfessionBean bean = newConfessionController.getBeforeConfession(currConfessIndex, dateStr);
        confessionCount = newConfessionController.getConfessionCount(dateStr);
        if (currConfessIndex < 0 || currConfessIndex > confessionCount - 1) {
            backCalendar(flag);
            currConfessIndex = -1;
            return;
        }

        // Any other view, card two or the arrow, fills and shows card one, so successive flips
        // alternate faces; !flag sets the rotation direction.
        if (v.getId() == R.id.gb_layout) { // if click one this will show two
                                           // next content
            initPageContent(tv_Two, bean);
            AnimationUtil.applyRotation(!flag, rlParentView, rlTwoLayout, flag, rlMainLayout,
                    rlOneLayout, rlTwoLayout);
        } else {
            initPageContent(tv_One, bean);
            AnimationUtil.applyRotation(!flag, rlParentView, rlOneLayout, flag, rlMainLayout,
                    rlOneLayout, rlTwoLayout);
        }
        like();
    }

    /**
     * Asks the Umeng social service for the like state of the shown confession and updates the
     * like icon and count when it answers. The key joins currPageIndex and CURR_ID and matches the
     * one LikeListener uses; for day 24 and confession 7 it is com.umeng.like.24.7.
     */
    private void like() {
        final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.like."
                + currPageIndex + "." + CURR_ID, RequestType.SOCIAL);
        controller.initEntity(this, new SocializeClientListener() {
            public void onStart() {
            }

            public void onComplete(int status, SocializeEntity entity) {
                if (entity != null) {
                    LIKESTATUS likeStatus = entity.getLikeStatus();
                    if (likeStatus.equals(LIKESTATUS.LIKE)) {
                        imgShare.setImageResource(R.drawable.like2);
                    } else {
                        imgShare.setImageResource(R.drawable.like1);
                    }
                    tvLikeCount.setText(entity.getLikeCount() + "");
                }

            }
        });
    }

    /**
     * Shows the day sentence in place of the user sentence and rotates the page to the date face;
     * flag chooses the direction, as in load.
     */
    @SuppressWarnings("deprecation")
    private void backCalendar(boolean flag) {
        viewSentenceMain.setVisibility(View.VISIBLE);
        viewSentenceUser.setVisibility(View.GONE);
        AnimationUtil.applyRotation(!flag, rlParentView, rlMainLayout, flag, rlMainLayout,
                rlOneLayout, rlTwoLayout);
    }

    /**
     * Sets CURR_ID along with the texts, so like and the like and comment listeners then address
     * this confession.
     */
    private void initPageContent(TextView tv, ConfessionBean bean) {
        String rName = bean.getReceiveUserName();
        String pName = bean.getPublishUserName();
        String content = bean.getConfessionContent();
        tvRName.setText(rName);
        tvPName.setText(pName);
        CURR_ID = bean.getConfessionId();
        tv.setText(content);
    }

    /**
     * Handles touches on the arrow and on both card faces. It acts on each event it receives
     * without checking the action, and returns false.
     */
    private class Rotate3DTouchListener implements OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            boolean leftHalf = false;
            float touchX = event.getX();
            // A touch on the left half of the screen gives leftHalf = true, so load decrements the
            // confession index; the right half increments it.
            if (touchX < ViewpagerUtil.getDisplayWidth() / 2)
                leftHalf = true;
            switch (view.getId()) {
                // On the current day, dayCount - 1, the arrow goes through loadCurrGaoBaiData; on
                // other days it goes through loadGaoBaiData.
                case R.id.right_anrrow:
                    if (currPageIndex == dayCount - 1) {
                        loadCurrGaoBaiData();
                    } else {
                        loadGaoBaiData(view);
                    }
                    break;
                default:
                    // Passing the touched card lets load pick the other face for the next card.
                    load(view, leftHalf);
                    break;
            }

            return false;
        }
    }

    /**
     * Toggles the like for the shown confession through likeChange, with the same key as like, and
     * updates the icon and count from the answer, showing a toast when the like is removed. Like
     * Rotate3DTouchListener, it runs on each touch event it receives and returns false.
     */
    private class LikeListener implements OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.like."
                    + currPageIndex + "." + CURR_ID, RequestType.SOCIAL);
            controller.likeChange(ViewPagerNewActivity.this, new SocializeClientListener() {

                public void onStart() {

                }

                public void onComplete(int status, SocializeEntity entity) {
                    if (entity != null) {
                        LIKESTATUS likeStatus = entity.getLikeStatus();
                        if (likeStatus.equals(LIKESTATUS.LIKE)) {
                            imgShare.setImageResource(R.drawable.like2);
                        } else {
                            imgShare.setImageResource(R.drawable.like1);
                            ToastUtil.showToast("取消赞", Toast.LENGTH_SHORT);
                        }
                        tvLikeCount.setText(entity.getLikeCount() + "");
                    }

                }
            });
            return false;
        }
    }

    /**
     * When imgZan is clicked, opens the Umeng comment screen for the shown confession, keyed by
     * the comment prefix plus the day and the confession id.
     */
    class clickCommandAndShare implements OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgZan:
                    UMSocialService controller = UMServiceFactory.getUMSocialService(
                            "com.umeng.comment." + currPageIndex + "." + CURR_ID, RequestType.SOCIAL);
                    controller.openComment(ViewPagerNewActivity.this, false);
                    break;
            }
        }
    }

    /**
     * Registers the shake listener on every resume, with a screenshot adapter for this activity,
     * six share platforms and fixed share text. onPause unregisters it, so registration matches
     * the time the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UMAppAdapter appAdapter = new UMAppAdapter(this); 
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(); //自定义分享平台
        platforms.add(SHARE_MEDIA.QZONE);
        platforms.add(SHARE_MEDIA.SINA);
        platforms.add(SHARE_MEDIA.QQ);
        platforms.add(SHARE_MEDIA.RENREN);
        platforms.add(SHARE_MEDIA.WEIXIN);
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        mShakeController.setShareContent("爱分享-来自告白墙"); //设置分享的内容
        mShakeController.registerShakeListender(ViewPagerNewActivity.this, appAdapter, platforms, mSensorListener); //注册摇一摇监听
    }

    /**
     * Created when the activity is constructed, so it exists before onResume first uses it.
     */
    UMShakeService mShakeController = UMShakeServiceFactory.getShakeService("ViewPagerActivityController");  //初始化UMShakeService对象，后面我们将使用此对象来做一些操作
    private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {  //创建监听对象，当在某个具体页面时，来捕获SDK的动作，比如什么时候摇一摇了啊，然后此时我们可以做自己的动作啊等等
        public void onStart() { }; //当摇一摇服务启动时调用
        public void onActionComplete(SensorEvent event) {
            Toast.makeText(ViewPagerNewActivity.this, "用户摇一摇", Toast.LENGTH_SHORT).show();
        };    
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            Toast.makeText(ViewPagerNewActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
        };
        // Only the cancel button shows a toast; other buttons are ignored.
        public void onButtonClick(WhitchButton btn) {
            if (btn == WhitchButton.BUTTON_CANCEL) {
                Toast.makeText(ViewPagerNewActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            }
        } 
    };

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, undoing the registration made in onResume.
        mShakeController.unregisterShakeListener(this);
        super.onPause();
    }
}
