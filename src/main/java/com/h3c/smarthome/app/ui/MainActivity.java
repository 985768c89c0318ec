/*
 * Runs the app's main screen: four pages (home, scene, device and settings fragments) sit in a
 * ViewPager that is kept in step with a bottom RadioGroup, and the screen starts background
 * threads and the first SDK requests. onCreate first checks a process id stored in preferences. If
 * that id belongs to another process, the activity redirects and finishes; otherwise it builds the
 * pager, sizes the tab icons and sends version, router-configuration and alert queries whose
 * replies all go through MainCallBack. Those replies, like the device and group change callbacks,
 * refresh only the fragment on the visible page. The static loginException posts codes to
 * InternalHandler, and the static flags isLogin and isToHome are public for other classes to read
 * or set.
 */
package com.h3c.smarthome.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.AlarmMsgFromCloud;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.AppVersionUtils;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.colorblock.ColorBlockLinearLayout;
import com.h3c.smarthome.app.data.entity.AlarmEntity;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.data.entity.NewVersionEntity;
import com.h3c.smarthome.app.data.entity.RetMsgCodeEnum;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.data.thread.AppForegroundSendMsg;
import com.h3c.smarthome.app.data.thread.AppStatusMonitor;
import com.h3c.smarthome.app.ui.alarmmgr.AlarmActivity;
import com.h3c.smarthome.app.ui.devmgr.IDeviceChangeListener;
import com.h3c.smarthome.app.ui.devmgr.IGroupChangeListener;
import com.h3c.smarthome.app.ui.fragment.DeviceFragment;
import com.h3c.smarthome.app.ui.fragment.HomeFragment;
import com.h3c.smarthome.app.ui.fragment.SceneFragment;
import com.h3c.smarthome.app.ui.fragment.SettingFragment;
import com.h3c.smarthome.app.ui.route.BindGwThread;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;
import com.h3c.smarthome.app.ui.setting.AboutAppActivity;
import com.h3c.smarthome.app.ui.setting.GesturePwdActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.I_KJActivity;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Implements the device and group change listener interfaces, so those callbacks act on whichever
 * page the pager is showing when they arrive.
 */
public class MainActivity extends FragmentActivity implements I_KJActivity, IDeviceChangeListener, IGroupChangeListener {

    /**
     * Set to true on the normal onCreate path and in initData, and back to false in onDestroy; it
     * is static, so it can be read without an instance.
     */
    public  static boolean isLogin = false;
    /**
     * When this is true at onResume and the pager exists, the screen jumps to the home page,
     * clears the flag and asks for the router configuration again.
     */
    public static boolean isToHome = false;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;
    /**
     * Created in onCreate and set to null in onDestroy; loginException checks for null, so codes
     * sent after destroy are dropped.
     */
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored value of 0 means no process id has been recorded.
        SharedPreferences appPid = AppContext.applicationContext.getSharedPreferences("appPid",
                Context.MODE_PRIVATE);
        // A nonzero stored id that differs from this process's pid sends the user to the
        // "SmartHome_HomeLogo" action in a new task and finishes at once, without building the UI.
        // Example: stored 1234 and current pid 5678 lead to the redirect. super.onCreate is still
        // called on this path because Android requires it.
        if (appPid.getLong("appPid", 0) != 0 && appPid.getLong("appPid", 0) != android.os.Process.myPid()) {
            Intent newIntent = new Intent("SmartHome_HomeLogo");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.onCreate(savedInstanceState);
            startActivity(newIntent);
            MainActivity.this.finish();
        } else {
            // Registering in the activity stack is what lets loginException, InternalHandler and
            // onBackPressed's finishAllActivity find this instance.
            KJActivityStack.create().addActivity(this);
            ColorBlockLinearLayout.colorBlockMap.clear();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.aty_newmain);
            // With the window background removed, only the backgrounds drawn by the layout are
            // visible.
            getWindow().setBackgroundDrawable(null);

            // The handler gets only this activity, which InternalHandler keeps behind a weak
            // reference.
            handler = new InternalHandler(this);

            // pager must be assigned before initPager, because initPager calls setAdapter on it.
            pager = (ViewPager) findViewById(R.id.pager);
            isLogin = true;

            RelativeLayout mRlBottombar = (RelativeLayout) findViewById(R.id.main_rl_bottombar);
            mRgBottombar = (RadioGroup) findViewById(R.id.main_rg_bottombar);
            mRbtnHome = (RadioButton) findViewById(R.id.main_rbtn_homepage);
            mRbtnSence = (RadioButton) findViewById(R.id.main_rbtn_sencepage);
            mRbtnDevice = (RadioButton) findViewById(R.id.main_rbtn_devicepage);
            mRbtnSetting = (RadioButton) findViewById(R.id.main_rbtn_settingpage);
            // Measuring with an UNSPECIFIED spec gives the bottom bar's natural height before any
            // layout pass. That height, and the status-bar height plus 10, go to the home, device
            // and settings fragments; the scene fragment does not receive them.
            int wid = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mRlBottombar.measure(wid, height);
            int bottomHeight = mRlBottombar.getMeasuredHeight();

            int statusBarHeight = AppUtil.getStatusBarHeight() + 10;

            // initFragment must run before initPager, which hands the fragments list to the
            // adapter, and before the casts below, which read the fields it sets.
            initFragment();
            initPager();

            ((HomeFragment) firstFragment).setBottomHeight(bottomHeight);
            ((HomeFragment) firstFragment).setStatusBarHeight(statusBarHeight);
            ((DeviceFragment) deviceFragment).setBottomHeight(bottomHeight);
            ((DeviceFragment) deviceFragment).setStatusBarHeight(statusBarHeight);
            ((SettingFragment) settingFragment).setBottomHeight(bottomHeight);
            ((SettingFragment) settingFragment).setStatusBarHeight(statusBarHeight);
            // Only the three plain tabs are scaled here; the settings icon goes through
            // setSettingSelect, which picks its drawable from the current page and the new-version
            // state.
            changeRbtnDrawable(mRbtnHome);
            changeRbtnDrawable(mRbtnSence);
            changeRbtnDrawable(mRbtnDevice);
            setSettingSelect();

            // Maps a checked tab to a pager page.
            mRgBottombar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // isRidioBtnClick is false while the user drags the pager. This stops the
                    // setChecked calls made in onPageSelected during a swipe from turning back
                    // into setCurrentItem calls.
                    if (isRidioBtnClick) {
                        // A tab change checks again for a new app version, but only when none is
                        // known yet and AppUtil.OverOneHour returns true.
                        if (!AppContext.hasAppNewVer && AppUtil.OverOneHour()) {
                            AppVersionUtils.getNewVersion(RemoteModeHttp.userName, 0, getString(R.string.inner_version_name), new MainCallBack("getNewVersion"));
                        }
                        // For each current page, checking another tab moves the pager and checking
                        // the tab already shown does nothing. Example: on page 1, checking the
                        // device tab calls setCurrentItem(2).
                        if (pager.getCurrentItem() == 0) {
                            if (checkedId != mRbtnHome.getId()) {
                                if (checkedId == mRbtnSence.getId()) {
                                    pager.setCurrentItem(1);
                                } else if (checkedId == mRbtnDevice.getId()) {
                                    pager.setCurrentItem(2);
                                } else {
                                    // setSettingSelect runs after the move, because it reads
                                    // getCurrentItem to choose the selected settings icon.
                                    pager.setCurrentItem(3);
                                    setSettingSelect();
                                }
                            }
                        } else if (pager.getCurrentItem() == 1) {
                            if (checkedId != mRbtnSence.getId()) {
                                if (checkedId == mRbtnHome.getId()) {
                                    pager.setCurrentItem(0);
                                } else if (checkedId == mRbtnDevice.getId()) {
                                    pager.setCurrentItem(2);
                                } else {
                                    pager.setCurrentItem(3);
                                    setSettingSelect();
                                }
                            }
                        } else if (pager.getCurrentItem() == 2) {
                            if (checkedId != mRbtnDevice.getId()) {
                                if (checkedId == mRbtnHome.getId()) {
                                    pager.setCurrentItem(0);
                                } else if (checkedId == mRbtnSence.getId()) {
                                    pager.setCurrentItem(1);
                                } else {
                                    pager.setCurrentItem(3);
                                    setSettingSelect();
                                }
                            }
                        } else if (pager.getCurrentItem() == 3) {
                            // Leaving the settings page calls setSettingSelect after the move, so
                            // the settings icon goes back to its normal variant.
                            if (checkedId != mRbtnSetting.getId()) {
                                if (checkedId == mRbtnHome.getId()) {
                                    pager.setCurrentItem(0);
                                } else if (checkedId == mRbtnSence.getId()) {
                                    pager.setCurrentItem(1);
                                } else {
                                    pager.setCurrentItem(2);
                                }
                                setSettingSelect();
                            }
                        }
                    }
                }
            });

            // The three worker threads are field-initialised, started here and stopped in
            // onDestroy.
            bindGwTh.start();
            appForeSendMsgTh.start();
            appStatusMonitorTh.start();

            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

            // At startup the version query is skipped when a new app version is already recorded.
            boolean isHasNewVer = AppContext.hasAppNewVer;
            if (!isHasNewVer) {
                AppVersionUtils.getNewVersion(RemoteModeHttp.userName, 0, getString(R.string.inner_version_name), new MainCallBack("getNewVersion"));
            }
            // The reply is handled in the "getRouteConfiguration" branch of MainCallBack.
            ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ROUTE_VERSION, new MainCallBack("getRouteConfiguration"));

            // Alerts are requested only for a non-empty user name. The callback receives the
            // current gateway serial so that the saved alarms are tagged with it.
            if (RemoteModeHttp.userName != null && !"".equals(RemoteModeHttp.userName)) {
                ServiceFactory.getCentrumService().getAlert(-1, 1, new MainCallBack("getAlert", AbsSmartHomeHttp.curGwInfo.getGwSn()));
            }
        }
    }

    /**
     * True when there is no user name, or when a new app or gateway version is known; a true
     * result switches the settings icon to its red-tip drawables.
     */
    private boolean isSettingFragNew() {
        return RemoteModeHttp.userName == null || "".equals(RemoteModeHttp.userName) || AppContext.hasAppNewVer
                || AppContext.hasGwNewVer;
    }

    /**
     * Picks one of four drawables from two tests: whether page 3 is showing and the settings
     * fragment exists, and isSettingFragNew. Example: on page 3 with hasGwNewVer set, the result
     * is setting_selected_red_tips.
     */
    public void setSettingSelect() {
        if (pager != null && pager.getCurrentItem() == 3 && settingFragment != null) {
            if (isSettingFragNew()) {
                Drawable drawable = getResources().getDrawable(R.drawable.setting_selected_red_tips);
                setRbtnDrawable(mRbtnSetting, "setting_selected_red_tips", drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.setting_selected);
                setRbtnDrawable(mRbtnSetting, "setting_selected", drawable);
            }
        } else {
            if (isSettingFragNew()) {
                Drawable drawable = getResources().getDrawable(R.drawable.setting_normal_red_tips);
                setRbtnDrawable(mRbtnSetting, "setting_normal_red_tips", drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.setting_normal);
                setRbtnDrawable(mRbtnSetting, "setting_normal", drawable);
            }
        }
    }

    /**
     * Clears the static login flag and the handler, so later loginException calls do nothing. It
     * also drops the fragment references and asks each worker thread to stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLogin = false;
        handler = null;

        homeFragment = null;
        deviceFragment = null;
        sceneFragment = null;
        settingFragment = null;
        if (bindGwTh != null) {
            bindGwTh.stopThread();
        }
        if (appForeSendMsgTh != null) {
            appForeSendMsgTh.stopThread();
        }
        if (appStatusMonitorTh != null) {
            appStatusMonitorTh.stopThread();
        }
    }

    /**
     * Serves the fragments list by index; once initFragment has run, the count is the list size of
     * four.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            // An index outside 0 to size-1 yields null rather than an exception.
            if (index >= fragments.size() || index < 0) {
                return null;
            }
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private ViewPager pager = null;
    /**
     * List order is home, scene, device, settings, and every page index 0 to 3 used in this class
     * relies on that order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private PagerAdapter adapter = null;
    /**
     * One instance of each thread per activity. onCreate starts them and onDestroy stops them.
     */
    private BindGwThread bindGwTh = new BindGwThread();
    private AppForegroundSendMsg appForeSendMsgTh = new AppForegroundSendMsg();
    private AppStatusMonitor appStatusMonitorTh = new AppStatusMonitor();

    /**
     * homeFragment and firstFragment refer to the same HomeFragment. onDestroy nulls homeFragment,
     * but firstFragment keeps its reference.
     */
    private Fragment homeFragment;
    private Fragment deviceFragment;
    private Fragment sceneFragment;
    private Fragment settingFragment;

    private Fragment firstFragment;
    private RadioGroup mRgBottombar;
    private RadioButton mRbtnHome;
    private RadioButton mRbtnSence;
    private RadioButton mRbtnDevice;
    private RadioButton mRbtnSetting;

    /**
     * Keeps only the top compound drawable (index 1 of left, top, right, bottom) and bounds it to
     * two thirds of length_35 in each direction. The cast applies before the multiplication, so a
     * 30.7 px dimension becomes 30 and then 30*2/3 = 20 px.
     */
    private void changeRbtnDrawable(RadioButton rBtn) {
        Drawable[] drawable = rBtn.getCompoundDrawables();
        float width = getResources().getDimension(R.dimen.length_35);
        float height = getResources().getDimension(R.dimen.length_35);
        drawable[1].setBounds(0, 0, (int) width * 2 / 3, (int) height * 2 / 3);
        rBtn.setCompoundDrawables(null, drawable[1], null, null);
    }

    /**
     * Red-tip drawables take their width from length_38, which gives the badge room, while the
     * height stays at length_35. Both are scaled to two thirds with the same truncation as in
     * changeRbtnDrawable.
     */
    private void setRbtnDrawable(RadioButton rBtn, String drawableName, Drawable drawable) {
        float height = getResources().getDimension(R.dimen.length_35);
        float width;
        if (drawableName.contains("red_tips")) {
            width = getResources().getDimension(R.dimen.length_38);
        } else {
            width = getResources().getDimension(R.dimen.length_35);
        }
        drawable.setBounds(0, 0, (int) width * 2 / 3, (int) height * 2 / 3);
        rBtn.setCompoundDrawables(null, drawable, null, null);
    }

    public Fragment getHomeFragment() {
        return homeFragment;
    }

    public Fragment getDeviceFragment() {
        return deviceFragment;
    }

    public Fragment getSenceFragment() {
        return sceneFragment;
    }

    public Fragment getSettingFragment() {
        return settingFragment;
    }

    /**
     * Creates the four pages once. firstFragment is an alias of homeFragment, and the order of the
     * add calls fixes the page indexes.
     */
    private void initFragment() {
        homeFragment = new HomeFragment();
        sceneFragment = new SceneFragment();
        deviceFragment = new DeviceFragment();
        settingFragment = new SettingFragment();
        firstFragment = homeFragment;

        fragments.add(firstFragment);
        fragments.add(sceneFragment);
        fragments.add(deviceFragment);
        fragments.add(settingFragment);
    }

    /**
     * An offscreen limit of 4 covers the three pages other than the visible one, so the pager
     * keeps all four fragments attached while the user moves between them.
     */
    private void initPager() {
        adapter = new MyPagerAdapter(this.getSupportFragmentManager());
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checks the matching tab and then refreshes the page just shown. The scene page
                // is first switched to its manual view.
                if (position == 0) {
                    mRbtnHome.setChecked(true);
                    ((HomeFragment) firstFragment).refresh();
                } else if (position == 1) {
                    mRbtnSence.setChecked(true);
                    ((SceneFragment) sceneFragment).setManualFragment();
                    ((SceneFragment) sceneFragment).refresh();
                } else if (position == 2) {
                    mRbtnDevice.setChecked(true);
                    ((DeviceFragment) deviceFragment).refresh();
                } else {
                    mRbtnSetting.setChecked(true);
                    ((SettingFragment) settingFragment).refresh();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging turns off the tab-to-page mapping and returning to idle turns it back
                // on; the settling state leaves the flag as it is.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isRidioBtnClick = false;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isRidioBtnClick = true;
                }
            }
        });
    }

    /**
     * Shared between the RadioGroup listener and the pager's scroll-state callback; it starts true
     * so that tab taps work before any swipe.
     */
    private boolean isRidioBtnClick = true;

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        // Sets the same login flag as onCreate.
        isLogin = true;
    }

    @Override
    public void initDataFromThread() {
    }

    @Override
    public void setRootView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        KJLoger.debug("----ssssss resume");
        // MemoryDataManager.isActive is set to false in onStop only when the whole app is in the
        // background. So the gesture screen appears when the app returns from the background, or
        // on first resume while the flag is still false, and only if a non-empty gesture is
        // stored.
        if (!MemoryDataManager.isActive) {
            MemoryDataManager.isActive = true;
            GesturePwdEntity pwdEn = AppUtil.getGestureEntity();
            if (pwdEn != null && pwdEn.getGestureString() != null && !"".equals(pwdEn.getGestureString())) {
                Intent jumpToGesture = new Intent(this, GesturePwdActivity.class);
                jumpToGesture.putExtra("passwd", pwdEn.getGestureString());
                startActivity(jumpToGesture);
            }
        }

        // The home tab is checked before the page is set, so the tab and the pager agree even if
        // the listener guard is off.
        if (isToHome && pager != null) {
            isToHome = false;
            mRbtnHome.setChecked(true);
            pager.setCurrentItem(0);

            ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ROUTE_VERSION, new MainCallBack("getRouteConfiguration"));
        }
        // Opens the alarm screen if a gateway switch left a pending alert.
        showAlarmAty();
        // Makes the home fragment's mRlMsg clickable again whenever the screen resumes.
        if (firstFragment != null && firstFragment instanceof HomeFragment && ((HomeFragment) firstFragment).mRlMsg != null) {
            ((HomeFragment) firstFragment).mRlMsg.setClickable(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Moving to another of the app's own activities does not clear the flag, so the gesture
        // check is not triggered again by that.
        if (AppUtil.isBackground(getApplicationContext())) {
            MemoryDataManager.isActive = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the home page's swipe layout is refreshing, touch events are consumed and never
        // reach any view.
        boolean bScroll = false;
        if (((HomeFragment) homeFragment) != null && ((HomeFragment) homeFragment).mSwipeLayout != null && ((HomeFragment) homeFragment).mSwipeLayout.isRefreshing()) {
            bScroll = true;
        } else {
            if (pager.getCurrentItem() == 0 && ev.getAction() != MotionEvent.ACTION_DOWN
                    && ((HomeFragment) homeFragment).flag != 0 && ((HomeFragment) homeFragment).flag == 1 && ((HomeFragment) homeFragment).dealVertScroll) {
                // vertical scrolling on the home page is still passed on to the views
            }
        }
        return bScroll ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. Example: a press at 10000 ms shows the toast, a
        // press at 11500 ms (1500 later) exits, and a press at 12500 ms (2500 later) would show
        // the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ViewInject.toast(getString(R.string.back_exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            GatewayEntity gatewayEntity = AppUtil.getLastLoginGw();// 进入程序前的网关
            // The gateway, mode and user are captured before AppUtil.logoutClear runs and are
            // written to the gwinfo preferences after it.
            CentrumCtrlModeEnum centrumCtrlModeEnum = AppUtil.getLastLoginMode();
            UserEntity userEntity = AppUtil.getLastLoginUser();
            AppUtil.logoutClear();
            SharedPreferences pref = AppContext.applicationContext.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("lastGwSn", gatewayEntity.getGwSn());
            editor.putString("lastGwSnPwd", gatewayEntity.getCtrlPassword());
            editor.putString("lastGwIp", gatewayEntity.getGwLanIp());
            editor.putString("lastUserName", userEntity.getUserName());
            editor.putString("lastUserPwd", userEntity.getUserPassword());
            // loginMode is true only for the local control mode.
            editor.putBoolean("loginMode", CentrumCtrlModeEnum.CTRL_MODEL_LOCATION == centrumCtrlModeEnum ? true : false);
            // commit writes synchronously, so the values are stored before every activity is
            // finished.
            editor.commit();
            KJActivityStack.create().finishAllActivity();
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * Only the home page (0) and the device page (2) are refreshed here; the other pages refresh
     * when they are next selected.
     */
    @Override
    public void deviceAdd(List<DeviceEntity> devList) {
        if (pager.getCurrentItem() == 0) {
            ((HomeFragment) firstFragment).refresh();
        }
        if (pager.getCurrentItem() == 2) {
            ((DeviceFragment) deviceFragment).refresh();
            KJLoger.debug("mainActivity[deviceUpdate]:refresh!");
        }
    }

    @Override
    public void deviceDelete(List<DeviceEntity> devList) {
        if (pager.getCurrentItem() == 0) {
            ((HomeFragment) firstFragment).refresh();
        }
        if (pager.getCurrentItem() == 2) {
            ((DeviceFragment) deviceFragment).refresh();
            KJLoger.debug("mainActivity[deviceDelete]:refresh!");
        }
    }

    @Override
    public void deviceUpdate(List<DeviceEntity> devList) {
        if (pager.getCurrentItem() == 0) {
            ((HomeFragment) firstFragment).refresh();
        }
        if (pager.getCurrentItem() == 2) {
            ((DeviceFragment) deviceFragment).refresh();
        }
    }

    @Override
    public void groupUpdate(List<DeviceGroup> groupList) {
        // Group changes affect only the device page.
        if (pager.getCurrentItem() == 2) {
            ((DeviceFragment) deviceFragment).refresh();
        }
    }

    /**
     * Sends the given message code to the running main activity's handler.
     */
    public static void loginException(int what) {
        // Finds the instance through the activity stack and does nothing when no MainActivity is
        // registered or its handler was cleared in onDestroy.
        Activity mainAty = KJActivityStack.create().findActivity(MainActivity.class);
        if (mainAty != null && ((MainActivity) mainAty).handler != null) {
            // Message.obtain with the handler sets it as the target, so sendToTarget queues the
            // code on the looper where the handler was created in onCreate.
            Message msg = Message.obtain(((MainActivity) mainAty).handler);
            msg.what = what;
            msg.sendToTarget();
        }
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity alive.
     */
    @SuppressLint("HandlerLeak")
    private static class InternalHandler extends Handler {
        WeakReference<MainActivity> mainAty;

        public InternalHandler(MainActivity mainAty) {
            this.mainAty = new WeakReference<MainActivity>(mainAty);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Codes 0 and 1 both make mRlMsg clickable and refresh the home page. Code 2 also
                // makes mRlMsg visible and marks the centrum login status as
                // CENTRUM_LOGIN_EXCEPTION. Every code first checks that the activity is still in
                // the stack and still referenced.
                switch (msg.what) {
                    case 0:
                        if (KJActivityStack.create().findActivity(MainActivity.class) == null
                                || mainAty == null || mainAty.get() == null
                                || mainAty.get().firstFragment == null) {
                            break;
                        }
                        ((HomeFragment) mainAty.get().firstFragment).mRlMsg.setClickable(true);
                        ((IRefresh) mainAty.get().firstFragment).refresh();
                        break;
                    case 1:
                        if (KJActivityStack.create().findActivity(MainActivity.class) == null
                                || mainAty == null || mainAty.get() == null
                                || mainAty.get().firstFragment == null) {
                            break;
                        }
                        ((HomeFragment) mainAty.get().firstFragment).mRlMsg.setClickable(true);
                        ((IRefresh) mainAty.get().firstFragment).refresh();
                        break;
                    case 2:
                        if (KJActivityStack.create().findActivity(MainActivity.class) == null
                                || mainAty == null || mainAty.get() == null
                                || mainAty.get().firstFragment == null) {
                            break;
                        }
                        ((HomeFragment) mainAty.get().firstFragment).mRlMsg.setClickable(true);
                        ((HomeFragment) mainAty.get().firstFragment).mRlMsg.setVisibility(View.VISIBLE);
                        ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception during handling is logged and the message is dropped.
                KJLoger.debug(e.getMessage());
            }
        }
    }

    /**
     * One callback class serves three requests, and the type string chooses the branch. curGwSn is
     * set only through the two-argument constructor, which is used for getAlert.
     */
    private class MainCallBack extends CommonSdkCallBack {
        private String type = "";
        private String curGwSn;

        public MainCallBack(String type) {
            super(MainActivity.this);
            this.type = type;
        }

        public MainCallBack(String type, String curGwSn) {
            super(MainActivity.this);
            this.type = type;
            this.curGwSn = curGwSn;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            if ("getNewVersion".equals(type)) {
                // The time is stamped before the payload is checked, so even an unusable reply is
                // recorded as a check.
                AppContext.newVerTimeTemp = System.currentTimeMillis();
                if (crEny != null && crEny instanceof NewVersionEntity) {
                    NewVersionEntity versionMsg = (NewVersionEntity) crEny;
                    // Length limits apply: a version under 32 characters, a URL under 512 and
                    // release notes under 1024. Example: a 40-character version string returns
                    // here with hasAppNewVer unchanged and the settings icon not updated.
                    if (versionMsg.getAppBestVer() == null
                            || versionMsg.getAppBestVer().toCharArray().length >= 32) {
                        return;
                    }
                    // A new version is recorded only when AppUtil.isUpdateVersion returns true,
                    // the fields pass the limits, and the message code is the recommend or beta
                    // code. Only then is the package message saved; every other outcome clears
                    // hasAppNewVer.
                    if (AppUtil.isUpdateVersion(MainActivity.this, versionMsg.getAppBestVer())) {
                        if (versionMsg.getAppBestVer() != null
                                && versionMsg.getVerURL() != null
                                && versionMsg.getReleaseNotes() != null
                                && versionMsg.getAppBestVer().toCharArray().length < 32
                                && versionMsg.getVerURL().toCharArray().length < 512
                                && versionMsg.getReleaseNotes().toCharArray().length < 1024) {
                            if (versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_RECOMMEND_VERSION.getMsgCode()
                                    || versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_BETA_VERSION.getMsgCode()) {
                                AboutAppActivity.saveApkMessage(versionMsg);
                                AppContext.hasAppNewVer = true;
                            } else {
                                AppContext.hasAppNewVer = false;
                            }
                        } else {
                            AppContext.hasAppNewVer = false;
                        }
                    } else {
                        AppContext.hasAppNewVer = false;
                        KJLoger.debug(MainActivity.this.getString(R.string.version_newest));
                    }
                    // Redraws the settings icon to match the new hasAppNewVer.
                    setSettingSelect();
                }
            } else if ("getRouteConfiguration".equals(type)) {
                // Only payloads carrying a RouterVersionEntity reach judgeRouteVersion. The
                // settings fragment is refreshed on every router reply, even one without that
                // payload.
                if (crEny != null && crEny instanceof DeviceEntity) {
                    if (((DeviceEntity<?>) crEny).getAttributeStatus() instanceof RouterVersionEntity) {
                        DeviceEntity<RouterVersionEntity> routerVerTemp = (DeviceEntity<RouterVersionEntity>) crEny;
                        AppUtil.judgeRouteVersion(routerVerTemp);
                        setSettingSelect();
                    }
                }
                ((IRefresh) settingFragment).refresh();
            } else if ("getAlert".equals(type)) {
                if (crEny != null && crEny instanceof AlarmMsgFromCloud) {
                    AlarmMsgFromCloud alarmMsg = (AlarmMsgFromCloud) crEny;
                    // Each old alert is tagged with the gateway serial captured when the request
                    // was made, then the batch is saved in one call.
                    if (alarmMsg.getOldAlerts() != null && alarmMsg.getOldAlerts().size() > 0) {
                        List<AlarmEntity> list = new ArrayList<>();
                        for (AlarmMsgFromCloud.GwAlertInfoFromCloud ga : alarmMsg.getOldAlerts()) {
                            ga.setGwSN(curGwSn);
                            list.add(new AlarmEntity(ga.getAlertId(), ga.getGwSN(), ga.getAlertContent(), ga.getAlertTime(), ga.getPortNum()));
                        }
                        AppUtil.saveAlarmToDB(list);
                    }
                }
                showAlarmAty();
            }
            // After any branch, the visible page among 0 to 2 is refreshed; settings is excluded
            // here and refreshed only in the router branch.
            if (pager.getCurrentItem() == 0 && firstFragment != null) {
                ((IRefresh) firstFragment).refresh();
            }
            if (pager.getCurrentItem() == 1 && sceneFragment != null) {
                ((IRefresh) sceneFragment).refresh();
            }
            if (pager.getCurrentItem() == 2 && deviceFragment != null) {
                ((IRefresh) deviceFragment).refresh();
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // On failure the visible page is refreshed, settings included.
            if (pager.getCurrentItem() == 0 && firstFragment != null) {
                ((IRefresh) firstFragment).refresh();
            }
            if (pager.getCurrentItem() == 1 && sceneFragment != null) {
                ((IRefresh) sceneFragment).refresh();
            }
            if (pager.getCurrentItem() == 2 && deviceFragment != null) {
                ((IRefresh) deviceFragment).refresh();
            }
            if (pager.getCurrentItem() == 3 && settingFragment != null) {
                ((IRefresh) settingFragment).refresh();
            }
            // A failed alert query still runs showAlarmAty, so the pending-alert flag is used and
            // cleared either way.
            if ("getAlert".equals(type)) {
                showAlarmAty();
            }
        }

    }

    private void showAlarmAty() {
        // opens the alarm screen once if a pending alert belongs to the current gateway
        if (GwSwitchDeal.changeGwForAlertBool) {
            // The alarm screen opens only when the stored serial is non-empty and equals the
            // current gateway's serial. The flag and the serial are reset even when they do not
            // match; for example, an alert saved for gateway A while gateway B is current is
            // dropped without opening the screen.
            if (GwSwitchDeal.changeGwForAlertGwSn != null && !"".equals(GwSwitchDeal.changeGwForAlertGwSn)
                    && GwSwitchDeal.changeGwForAlertGwSn.equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {
                Intent toAlertIntent = new Intent(MainActivity.this, AlarmActivity.class);
                startActivity(toAlertIntent);
            }
            GwSwitchDeal.changeGwForAlertBool = false;
            GwSwitchDeal.changeGwForAlertGwSn = "";
        }
    }
}
