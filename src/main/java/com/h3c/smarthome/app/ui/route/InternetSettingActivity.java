/*
 * Router internet-connection settings screen with three tabs (PPPoE, DHCP and static). Each tab is
 * a fragment in a ViewPager, and the click and page-change listeners keep the tab buttons and
 * pages in step. onCreate builds the tabs and pages, shows a progress dialog and asks the centrum
 * service for the internet configuration. InternetSetSdkCallBack stores each reply, turns to the
 * page for the router's current mode on the first reply, and writes the link status text.
 * MyHandler messages 4 to 6 start a ConnectRunable thread that counts down, posts the seconds left
 * as messages 1 to 3 and re-queries the router every fourth pass; a later reply whose link value
 * is not 2 stops it. The progress dialog and the status text are static, so every instance shares
 * them.
 */
package com.h3c.smarthome.app.ui.route;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.LengthLimitInputFilter;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.fragment.DhcpFragment;
import com.h3c.smarthome.app.ui.fragment.PppoeFragment;
import com.h3c.smarthome.app.ui.fragment.StaticFragment;
import com.h3c.smarthome.app.ui.setting.GesturePwdActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.I_KJActivity;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 类描述：上网设置
 */
public class InternetSettingActivity extends FragmentActivity implements I_KJActivity {

    /**
     * Shared by every instance. showProgressDialog creates it lazily and onDestroy clears it, so
     * the next instance builds one with its own context.
     */
    public static CustomProgressDialog dialog;
    /**
     * Set true when a countdown thread starts its loop, and false when it reaches its limit or
     * stopThread is called.
     */
    public static boolean isthreadRunning = false;
    /**
     * Last link status text built by initConnectInfo. MyHandler's message 7 writes it back into
     * the info view, which is why it must outlive a single call.
     */
    public static String info = "";
    private Context context;
    public MyHandler ws_handler;
    private LinearLayout mLlFrame;
    private DeviceEntity<RouterInternetEntity> interEntity;
    /**
     * Tab labels in page order: index 0 is PPPoE, 1 is DHCP and 2 is static. mBtnTabs uses the
     * same indexes.
     */
    private String[] addresses = { "PPPOE拨号", "DHCP", "静态连接" };
    private Button[] mBtnTabs = new Button[addresses.length];
    private EditText[] mEtTabs = new EditText[addresses.length];

    /**
     * Pages in the order PPPoE, DHCP, static. setOtherTabsColor indexes mBtnTabs by position in
     * this list, so both must keep the same order and length.
     */
    List<Fragment> mFragments = new ArrayList<Fragment>();

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabWidget mTabWidget;
    /**
     * Cover view made visible in onCreate. initPage hides it after the first successful reply, and
     * subFailed hides it after the first failure.
     */
    private View mCoverPager;
    private boolean hasDhcp = false;
    private boolean hasStatic = false;
    private boolean hasPppoe = false;

    /**
     * True until the first successful reply. That reply runs initPage; later replies only react to
     * the link value.
     */
    public boolean isFirst = true;

    private PppoeFragment pppoeFragment;
    private DhcpFragment dhcpFragment;
    private StaticFragment staticFragment;
    private TextView mTvInfo;
    /**
     * Limits the failure toast, and the lifting of the cover, to one time per activity instance.
     */
    private boolean hasToast = false;

    /**
     * Holds the MyHandler built in onCreate. onBackPressed sets it to null, after which
     * ConnectRunable skips posting countdown messages.
     */
    public Handler mHandler;

    /**
     * Countdown that runs on its own thread. Each pass posts the seconds left under the message
     * code equal to mode (1 PPPoE, 2 DHCP, 3 static), then sleeps one second. Example with time
     * 13: it posts 12, 11 and so on down to 0 when i reaches 13, and queries the router at i = 4,
     * 8 and 12.
     */
    public class ConnectRunable implements Runnable {
        boolean running = true;

        /**
         * Number of passes before the countdown ends. MyHandler uses 35 for PPPoE and 13 for DHCP
         * and static.
         */
        final int waittingTime;

        int mode;

        public ConnectRunable(int time, int mode) {
            this.waittingTime = time;
            this.mode = mode;
        }

        /**
         * The post comes before the fourth-pass check and the sleep, so the first value,
         * waittingTime - 1, appears as soon as the thread starts.
         */
        @Override
        public void run() {
            int i = 0;
            isthreadRunning = true;
            while (running) {
                i++;
                // mHandler is read again on each pass, so setting it to null silences the updates
                // while the loop itself keeps counting.
                if (mHandler != null) {

                    if (mode == 1) {
                        Message msg = new Message();
                        msg.obj = waittingTime - i;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else if (mode == 2) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = waittingTime - i;
                        mHandler.sendMessage(msg);
                    }

                    if (mode == 3) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = waittingTime - i;
                        mHandler.sendMessage(msg);
                    }
                }
                // The reply goes to a new InternetSetSdkCallBack. Its link check can stop this
                // thread before the count runs out.
                if (i % 4 == 0) {
                    // 每4秒请求一次路由器信息
                    ServiceFactory.getCentrumService().getRouteConfiguration(
                        RouterTypeEnum.INTERNET_SETTING, new InternetSetSdkCallBack());
                }
                // On this pass the value just posted was waittingTime - i = 0, which makes
                // MyHandler show the failure text for the mode.
                if (i >= waittingTime) {
                    running = false;
                    isthreadRunning = false;
                    break;
                }
                // An interrupt only cuts this sleep short. The loop carries on until running is
                // false or the limit is reached.
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (i > waittingTime) {
                if (mode == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = 0;
                    mHandler.sendMessage(msg);
                } else if (mode == 2) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = 0;
                    mHandler.sendMessage(msg);
                }
                if (mode == 3) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = 0;
                    mHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Only clears the flags. The thread sees running at its next loop check, after its current
         * sleep ends, so one pass may still complete.
         */
        public void stopThread() {
            running = false;
            isthreadRunning = false;
        }
    }

    /**
     * Static, so it reaches the activity only through the reference passed in. Created in
     * onCreate, it handles messages on the main thread, which lets it touch views directly.
     */
    private static class MyHandler extends Handler {

        InternetSettingActivity internetSetaty;

        /**
         * The countdown currently in progress. It is replaced each time message 4, 5 or 6 passes
         * the login check.
         */
        ConnectRunable connection;

        TextView infoTv;

        public MyHandler(InternetSettingActivity isa, TextView infoTv) {
            this.internetSetaty = isa;
            this.infoTv = infoTv;
        }

        /**
         * Codes 1 to 3 carry an Integer count in obj and update the info view. Codes 4 to 6 start
         * a countdown, and code 7 ends it and shows the stored status.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// pppoe方式
                {
                    // A positive count fills the wait string with the seconds left. Zero means the
                    // countdown ran out, so the PPPoE failure text is shown instead.
                    if (((Integer) msg.obj).intValue() > 0) {
                        String str = internetSetaty.getString(R.string.internetset_pppoe_wait);
                        infoTv.setText(String.format(str, (Integer) msg.obj));
                    } else {
                        infoTv.setText(internetSetaty.getString(R.string.internetset_pppoe_failed));
                    }
                    break;
                }

                case 2: // dhcp方式
                {
                    if (((Integer) msg.obj).intValue() > 0) {
                        String str = internetSetaty.getString(R.string.internetset_connect_wait);
                        infoTv.setText(String.format(str, (Integer) msg.obj));
                    } else {
                        infoTv.setText(internetSetaty.getString(R.string.internetset_dhcp_failed));
                    }
                    break;
                }

                case 3: // static方式
                {
                    if (((Integer) msg.obj).intValue() > 0) {
                        String str = internetSetaty.getString(R.string.internetset_connect_wait);
                        infoTv.setText(String.format(str, (Integer) msg.obj));
                    } else {
                        infoTv.setText(internetSetaty.getString(R.string.internetset_staticip_failed));
                    }
                    break;
                }

                // pppoe方式，开始等待连接
                case 4: {
                    // Starts a countdown only while logged in to the centrum in local control
                    // mode; otherwise the message does nothing. Any older countdown is flagged to
                    // stop before a new 35-pass one starts, so two threads never post under the
                    // same field.
                    if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                        && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION) {
                        internetSetaty.showProgressDialog(internetSetaty
                            .getString(R.string.wifirepeater_send_msg));
                        if (connection == null) {
                            connection = internetSetaty.new ConnectRunable(35, 1);
                            new Thread(connection).start();
                        } else {
                            connection.stopThread();
                            connection = internetSetaty.new ConnectRunable(35, 1);
                            new Thread(connection).start();
                        }
                    }
                    break;
                }
                case 5:// dhcp方式
                {
                    // Same as case 4, but for DHCP: a 13-pass countdown that posts code 2.
                    if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                        && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION) {
                        internetSetaty.showProgressDialog(internetSetaty
                            .getString(R.string.wifirepeater_send_msg));
                        if (connection == null) {
                            connection = internetSetaty.new ConnectRunable(13, 2);
                            new Thread(connection).start();
                        } else {
                            connection.stopThread();
                            connection = internetSetaty.new ConnectRunable(13, 2);
                            new Thread(connection).start();
                        }
                    }
                    break;
                }
                case 6:// 静态方式
                {

                    // Same as case 4, but for static addressing: a 13-pass countdown that posts
                    // code 3.
                    if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                        && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION) {
                        internetSetaty.showProgressDialog(internetSetaty
                            .getString(R.string.wifirepeater_send_msg));
                        if (connection == null) {
                            connection = internetSetaty.new ConnectRunable(13, 3);
                            new Thread(connection).start();
                        } else {
                            connection.stopThread();
                            connection = internetSetaty.new ConnectRunable(13, 3);
                            new Thread(connection).start();
                        }
                    }
                    break;
                }
                // Ends any countdown, closes the dialog and shows the status text last built by
                // initConnectInfo.
                case 7: {
                    if (connection != null) {
                        connection.stopThread();
                    }
                    hideProgressDialog();
                    infoTv.setText(info);
                }
                    break;
                default:
                    break;
            }
        }

        public void stopConnection() {
            if (connection != null) {
                connection.stopThread();
            }
        }
    }

    /**
     * The cast assumes mHandler holds the MyHandler set in onCreate. The null check covers the
     * time after onBackPressed.
     */
    public void stopConnection() {
        if (mHandler != null) {
            ((MyHandler) mHandler).stopConnection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 存储的appPid不为空且不等于当前进程的pid时，回到首页并结束当前页面
        SharedPreferences pref = AppContext.applicationContext.getSharedPreferences("appPid",
            Context.MODE_PRIVATE);
        // A non-zero stored pid that differs from this process's pid sends the user to the home
        // action and ends this screen. Zero means no pid is stored. super.onCreate runs first in
        // both branches, as the platform requires.
        if (pref.getLong("appPid", 0) != 0 && pref.getLong("appPid", 0) != android.os.Process.myPid()) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent("SmartHome_HomeLogo");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.aty_internetsetting);
            context = this;

            // /------------初始化控件-----------///
            mTvInfo = (TextView) findViewById(R.id.wifirepeater_tv_info);
            mLlFrame = (LinearLayout) findViewById(R.id.internetsetting_ll_frame);
            BitmapUtil.setBgDrawable(mLlFrame, R.drawable.routersetting_bg_blue);

            // 初始化顶部栏
            initTopBar();

            // Built after the info view is found, because MyHandler keeps that view for its text
            // updates.
            mHandler = new MyHandler(this, mTvInfo);

            // 初始化Tabs
            hasDhcp = true;
            // All three modes are enabled, so the tab buttons and the fragments both come out in
            // index order 0, 1, 2.
            hasPppoe = true;
            hasStatic = true;
            mCoverPager = (View) findViewById(R.id.internetsetting_view_onpager);
            mCoverPager.setVisibility(View.VISIBLE);

            mTabWidget = (TabWidget) findViewById(R.id.internetsetting_tw_table);
            mTabWidget.setStripEnabled(false);
            // The PPPoE tab starts blue as the selected one; the other two start gray until
            // initTableBar restyles them.
            if (hasPppoe) {
                mBtnTabs[0] = new Button(this);
                mBtnTabs[0].setFocusable(true);
                mBtnTabs[0].setContentDescription("pppoeSettings");
                mBtnTabs[0].setText(addresses[0]);
                mBtnTabs[0].setSingleLine(true);
                mBtnTabs[0]
                    .setTextColor(getResources().getColor(R.color.routersetting_widget_title_blue));
                mBtnTabs[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.length_12));
                mTabWidget.addView(mBtnTabs[0]);
                mBtnTabs[0].setOnClickListener(mTabClickListener);
                mBtnTabs[0].setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (hasDhcp) {
                mBtnTabs[1] = new Button(this);
                mBtnTabs[1].setFocusable(true);
                mBtnTabs[1].setText(addresses[1]);
                mBtnTabs[1].setSingleLine(true);
                mBtnTabs[1].setContentDescription("dhcpSettings");
                mBtnTabs[1].setTextColor(
                    getResources().getColor(R.color.routersetting_widget_title_gray));
                mBtnTabs[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.length_12));
                mTabWidget.addView(mBtnTabs[1]);
                mBtnTabs[1].setOnClickListener(mTabClickListener);
                mBtnTabs[1].setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (hasStatic) {
                mBtnTabs[2] = new Button(this);
                mBtnTabs[2].setFocusable(true);
                mBtnTabs[2].setText(addresses[2]);
                mBtnTabs[2].setSingleLine(true);
                mBtnTabs[2].setContentDescription("staticLinkSettings");
                mBtnTabs[2].setTextColor(
                    getResources().getColor(R.color.routersetting_widget_title_gray));
                mBtnTabs[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.length_12));
                mTabWidget.addView(mBtnTabs[2]);
                mBtnTabs[2].setOnClickListener(mTabClickListener);
                mBtnTabs[2].setBackgroundColor(getResources().getColor(R.color.white));
            }

            // 设置ViewPager
            mViewPager = (ViewPager) findViewById(R.id.internetsetting_viewpager);

            // 初始化ViewPager
            initFragment();

            // The adapter reads mFragments, so initFragment must have filled the list before this
            // point.
            mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(mPageChangeListener);
            // The dialog stays up until subSuccess or subFailed of the callback hides it.
            showProgressDialog(getString(R.string.wifirepeater_msg));
            ServiceFactory.getCentrumService().getRouteConfiguration(
                RouterTypeEnum.INTERNET_SETTING, new InternetSetSdkCallBack());
        }
    }

    /**
     * A tab click moves the pager and restyles the tabs. Page swipes reach the same initTableBar
     * through mPageChangeListener.
     */
    private OnClickListener mTabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBtnTabs[0]) {
                mViewPager.setCurrentItem(0);
                initTableBar(0);
            } else if (v == mBtnTabs[1]) {
                mViewPager.setCurrentItem(1);
                initTableBar(1);
            } else if (v == mBtnTabs[2]) {
                mViewPager.setCurrentItem(2);
                initTableBar(2);
            }
        }
    };
    /**
     * Keeps the TabWidget selection and the tab styling in step when the user swipes between
     * pages.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            mTabWidget.setCurrentTab(arg0);
            initTableBar(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Each fragment receives this activity through setIsAty before being added, so the fragments
     * can reach its handler and state.
     */
    private void initFragment() {
        if (hasPppoe) {
            pppoeFragment = new PppoeFragment();
            pppoeFragment.setIsAty(this);
            mFragments.add(pppoeFragment);
        }
        if (hasDhcp) {
            dhcpFragment = new DhcpFragment();
            dhcpFragment.setIsAty(this);
            mFragments.add(dhcpFragment);
        }
        if (hasStatic) {
            staticFragment = new StaticFragment();
            staticFragment.setIsAty(this);
            mFragments.add(staticFragment);
        }
    }

    /**
     * 获取滑动条的Drawable
     * 
     * @return 获取滑动条的Drawable
     * 
     */
    private Drawable getSelectDrawable() {
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.shap_nav_indicator);
        // The indicator width is half of one tab's share of the screen. For example, a 1080 pixel
        // screen with three pages gives 1080 / 3 / 2 = 180 pixels; integer division drops any
        // remainder.
        int widths = AppContext.screenWidth / mFragments.size() / 2;
        selectedDrawable.setBounds(0, 0, widths,
            (int) getResources().getDimension(R.dimen.length_2));
        return selectedDrawable;
    }

    /**
     * Serves pages straight from mFragments. Positions outside the list give null.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position >= mFragments.size() || position < 0) {
                return null;
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * 方法描述：设置其他TAB的文字颜色和背景色
     * 
     * @param me
     * @see InternetSettingActivity
     */
    private void setOtherTabsColor(int me) {

        // Resets every tab except index me to gray text on white. The indexes run over mFragments,
        // so mBtnTabs must have at least as many slots.
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (me != i && mBtnTabs[i] != null) {
                    mBtnTabs[i].setTextColor(
                        getResources().getColor(R.color.routersetting_widget_title_gray));
                    mBtnTabs[i].setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * 方法描述：初始化分类条
     * 
     * @param cur
     * @see InternetSettingActivity
     */
    private void initTableBar(int cur) {

        // A cur outside 0 to count - 1 leaves the tabs untouched.
        int count = mPagerAdapter.getCount();
        if (count > 0 && count > cur) {
            // The button is chosen by the page's fragment type rather than by cur. That fragment
            // is then refreshed and the other tabs are reset.
            Fragment fragment = ((FragmentStatePagerAdapter) mPagerAdapter).getItem(cur);
            if (fragment instanceof PppoeFragment) {
                if (null != mBtnTabs[0]) {
                    mBtnTabs[0].setTextColor(getResources().getColor(
                        R.color.routersetting_widget_title_blue));
                    mBtnTabs[0].setBackgroundResource(R.drawable.radiobutton_bg_selected);
                    pppoeFragment.refresh();
                    setOtherTabsColor(0);
                }
            }
            else if (fragment instanceof DhcpFragment) {
                if (null != mBtnTabs[1]) {
                    mBtnTabs[1].setTextColor(getResources().getColor(
                        R.color.routersetting_widget_title_blue));
                    mBtnTabs[1].setBackgroundResource(R.drawable.radiobutton_bg_selected);
                    dhcpFragment.refresh();
                    setOtherTabsColor(1);
                }
            }
            else if (fragment instanceof StaticFragment) {
                if (null != mBtnTabs[2]) {
                    mBtnTabs[2].setTextColor(getResources().getColor(
                        R.color.routersetting_widget_title_blue));
                    mBtnTabs[2].setBackgroundResource(R.drawable.radiobutton_bg_selected);
                    staticFragment.refresh();
                    setOtherTabsColor(2);
                }
            }
        }
    }

    /**
     * Returns the position of frag in mFragments, compared by equals. Returns -1 when the list is
     * empty, frag is null or frag is not in the list.
     */
    private int getFragItem(Fragment frag) {
        if (mFragments != null && mFragments.size() > 0 && frag != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i).equals(frag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs on the first successful reply. It shows the link status, then turns to the page that
     * matches the router's current mode.
     */
    private void initPage() {
        int cur = -1;

        if (interEntity != null) {
            // The mode number is compared with each NetPlayModeEnum index. A mode that matches
            // none leaves cur at -1, so the pager stays where it is.
            initConnectInfo(interEntity.getAttributeStatus().getNetPlayLink());
            if (interEntity.getAttributeStatus().getNetPlayMode() == RouterInternetEntity.NetPlayModeEnum.DHCP
                .getIndex()) {
                if (dhcpFragment != null) {
                    cur = getFragItem(dhcpFragment);
                }
            }
            else if (interEntity.getAttributeStatus().getNetPlayMode() == RouterInternetEntity.NetPlayModeEnum.PPPOE
                .getIndex()) {
                if (pppoeFragment != null) {
                    cur = getFragItem(pppoeFragment);
                }
            }
            else if (interEntity.getAttributeStatus().getNetPlayMode() == RouterInternetEntity.NetPlayModeEnum.STATICIP
                .getIndex()) {
                if (staticFragment != null) {
                    cur = getFragItem(staticFragment);
                }
            }
            if (cur > -1) {
                mViewPager.setCurrentItem(cur, true);
                initTableBar(cur);
            }
        }
        else {
            // With no configuration stored, the info view gets the still-fetching string instead.
            mTvInfo.setText(getString(R.string.wifirepeater_connect_info_getting));
        }
        // The cover is removed in both branches, so the pages become usable either way.
        mCoverPager.setVisibility(View.GONE);
    }

    /**
     * Returns the fragment on the current page as an IRefresh. Returns null when the current index
     * is past the end of the list or the page is of none of the three types.
     */
    private IRefresh getRefresh() {
        if (mFragments != null && mFragments.size() > mViewPager.getCurrentItem()) {
            Fragment fragment = ((FragmentStatePagerAdapter) mPagerAdapter).getItem(mViewPager
                .getCurrentItem());
            if (fragment instanceof PppoeFragment) {
                return pppoeFragment;
            }
            else if (fragment instanceof DhcpFragment) {
                return dhcpFragment;
            }
            else if (fragment instanceof StaticFragment) {
                return staticFragment;
            }
        }
        return null;
    }

    /**
     * Receives every internet-configuration reply, both the one requested in onCreate and those
     * from the countdown's fourth-pass queries.
     */
    private class InternetSetSdkCallBack extends CommonSdkCallBack {
        public InternetSetSdkCallBack() {
            super(InternetSettingActivity.this);
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            if (crEny != null && crEny instanceof DeviceEntity<?>) {
                DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                if (devTemp != null
                    && devTemp.getAttributeStatus() instanceof RouterInternetEntity) {
                    // Stores a clone of the reply and pushes it into the shared memory map before
                    // any page or status work uses it.
                    interEntity = (DeviceEntity<RouterInternetEntity>) devTemp.clone();
                    //update 路由器基本信息到内存
                    MemoryDataManager.updateRouteStatusToMap(interEntity);
                    // The first reply selects the page; later replies only react to the link
                    // value.
                    if (isFirst) {
                        isFirst = false;
                        initPage();
                    }
                    else {
                        // initConnectInfo maps link 2 to the disconnected text, so the countdown
                        // keeps going while the router still reports 2. Any other value ends the
                        // countdown and updates the status. Example: a PPPoE reply of 1 from the
                        // query at pass 8 stops the count near 27 seconds left and shows the
                        // connected text with the mode name.
                        if (interEntity.getAttributeStatus().getNetPlayLink() != 2) {
                            KJLoger.debug("NetPlayLink = "+interEntity.getAttributeStatus().getNetPlayLink());
                            stopConnection();
                            initConnectInfo(interEntity.getAttributeStatus().getNetPlayLink());
                        }

                    }
                }
            }
            // Runs for every successful callback, whether or not the reply held internet settings,
            // so the dialog closes and the visible page redraws.
            hideProgressDialog();
            if (getRefresh() != null)
                getRefresh().refresh();
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            hideProgressDialog();
            // Only the first failure toasts and lifts the cover. Later failures, such as failed
            // countdown queries, just close the dialog and refresh the page.
            if (!hasToast) {
                hasToast = true;
                ViewInject.toast(getString(R.string.get_routeinfo_failed));
                mCoverPager.setVisibility(View.GONE);
            }
            if (getRefresh() != null)
                getRefresh().refresh();
        }
    }

    /**
     * Builds the status text from link: 1 means connected, 2 disconnected and 3 disconnected by
     * the user, each followed by the mode name in parentheses when switchIndex knows the mode
     * number. For example, link 1 with a known mode gives the connected string plus "(name)". Link
     * 4 gives the connected string alone, and link 5 gives the repeater string.
     */
    private void initConnectInfo(int link) {
        switch (link) {
            case 1: {
                info = getString(R.string.wifirepeater_connect_info);
                if (RouterInternetEntity.NetPlayModeEnum.switchIndex(interEntity
                    .getAttributeStatus().getNetPlayMode()) != null) {
                    info = getString(R.string.wifirepeater_connect_info)
                        + "("
                        + RouterInternetEntity.NetPlayModeEnum.switchIndex(
                            interEntity.getAttributeStatus().getNetPlayMode()).getName() + ")";
                }
                break;
            }
            case 2: {
                info = getString(R.string.wifirepeater_disconnect_info);
                if (RouterInternetEntity.NetPlayModeEnum.switchIndex(interEntity
                    .getAttributeStatus().getNetPlayMode()) != null) {
                    info = getString(R.string.wifirepeater_disconnect_info)
                        + "("
                        + RouterInternetEntity.NetPlayModeEnum.switchIndex(
                            interEntity.getAttributeStatus().getNetPlayMode()).getName() + ")";
                }
                break;
            }
            case 3: {
                info = getString(R.string.wifirepeater_disconnect_info_user);
                if (RouterInternetEntity.NetPlayModeEnum.switchIndex(interEntity
                    .getAttributeStatus().getNetPlayMode()) != null) {
                    info = getString(R.string.wifirepeater_disconnect_info_user)
                        + "("
                        + RouterInternetEntity.NetPlayModeEnum.switchIndex(
                            interEntity.getAttributeStatus().getNetPlayMode()).getName() + ")";
                }
                break;
            }
            case 4:
                info = getString(R.string.wifirepeater_connect_info);
                break;

            case 5:
                info = getString(R.string.wifirepeater_connect_info_repeater);
                break;

            // Any other link value keeps the previous info text, which is still written to the
            // view below.
            default:
                break;
        }
        // info is static, so this text is also what MyHandler's message 7 shows later.
        mTvInfo.setText(info);
    }

    /**
     * onResume 初始化动作
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 应用从后台回到前台时，需要手势密码则进入手势密码界面
        if (!MemoryDataManager.isActive) {
            // isActive is shared app state that onStop clears when the app goes to the background.
            // The first resume after that sets it again and asks for the gesture password if one
            // is stored.
            MemoryDataManager.isActive = true;
            // 判断是否需要手势密码，需要，则进入手势密码界面
            GesturePwdEntity pwdEn = AppUtil.getGestureEntity();
            // A null or empty gesture string means no password is set, so no prompt is shown.
            if (pwdEn != null && pwdEn.getGestureString() != null
                && !"".equals(pwdEn.getGestureString())) {
                Intent intent = new Intent(this, GesturePwdActivity.class);
                intent.putExtra("passwd", pwdEn.getGestureString());
                startActivity(intent);
            }
        }
    }

    /**
     * 当activity的onStop()方法被调用的时候被执行
     */
    @Override
    protected void onStop() {
        // Clears the flag only when AppUtil reports the app as in the background, so the next
        // onResume prompts for the gesture password.
        super.onStop();
        // 程序已切到后台时，标记为非活动状态
        if (AppUtil.isBackground(getApplicationContext())) {
            MemoryDataManager.isActive = false;
        }
    }

    private void initTopBar() {
        // 初始化头部视图
        RelativeLayout mRlTopbar = (RelativeLayout) findViewById(R.id.internetsetting_tb_topbar);
        String Title = getResources().getString(R.string.msg_rmanager_title);
        TextView mTvTitle = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_title);
        // 防止标题太长
        mTvTitle.setFilters(new InputFilter[] { new LengthLimitInputFilter(mTvTitle,
            AppContext.screenWidth / 2) });
        mTvTitle.setText(Title);

        // The left area stops the countdown before finishing, so the thread ends after its current
        // sleep instead of running out its count.
        RelativeLayout mRlLeft = (RelativeLayout) mRlTopbar.findViewById(R.id.topbar_rl_left);
        mRlLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left: {
                        stopConnection();// 释放线程资源
                        finish();
                        break;
                    }

                    default:
                        break;
                }

            }
        });
        ImageView mIvLeft = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideProgressDialog();
        stopConnection();// 释放线程资源
        // Setting mHandler to null makes a countdown that is still running skip its messages.
        // finish() follows super.onBackPressed, which itself normally finishes the activity.
        mHandler = null;
        finish();
    }

    protected void showProgressDialog(String content) {
        // Reuses the static dialog if one exists. It is created with the context of the instance
        // that first needed it.
        if (dialog == null) {
            dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog, false);
        }
        KJLoger.debug("@@@@showProgressDialog");
        dialog.setMessage(content);
        dialog.setCancelable(false);
        // Failures from show() are logged and otherwise ignored, so a dialog that cannot be shown
        // does not end the screen.
        try {

            dialog.show();
        }
        catch (Exception e) {
            KJLoger.debug("showdialog exception:", e);
        }
    }

    /**
     * Static so that MyHandler can call it. It does nothing when there is no dialog or the dialog
     * is not showing.
     */
    protected static void hideProgressDialog() {

        if ((dialog != null) && (dialog.isShowing())) {
            try {
                dialog.dismiss();
            }
            catch (Exception e) {
                KJLoger.debug("dismissdialog exception:", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        BitmapUtil.bgDrawableRecycle(mLlFrame);
        super.onDestroy();
        // Clearing the shared dialog makes the next instance build a fresh one with its own
        // context.
        dialog = null;
    }

    /**
     * The I_KJActivity callbacks are left empty; all setup happens in onCreate.
     */
    @Override
    public void setRootView() {

    }

    @Override
    public void initWidget() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initDataFromThread() {

    }
}
