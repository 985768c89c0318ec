/*
 * A router's Wi-Fi settings screen with two pages: an SSID fragment and an advanced-settings
 * fragment, held in a ViewPager and switched by a radio group in the header. onCreate first
 * compares a process id stored in shared preferences with the current one; on a mismatch it opens
 * the home entry and finishes without building the screen. Otherwise it builds the views,
 * fragments and adapter, then sends three router configuration requests. Their callbacks store the
 * results in MemoryDataManager and refresh whichever page is visible. onResume and onStop share
 * the static MemoryDataManager.isActive flag so the gesture password screen opens when the app
 * returns from the background.
 */
package com.h3c.smarthome.app.ui.route;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSSIDEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSignalEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.LengthLimitInputFilter;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.fragment.SsidSettingFragment;
import com.h3c.smarthome.app.ui.fragment.WifiAdvancedSettingFragment;
import com.h3c.smarthome.app.ui.setting.GesturePwdActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.I_KJActivity;

public class WifiSettingActivity extends FragmentActivity implements I_KJActivity {
    private ViewPager mViewPager = null;
    private PagerAdapter mPagerAdapter;
    private RadioGroup mRgTitle;
    private RadioButton mRbtnSsid, mRbtnAdvan;
    private LinearLayout mLlFrame;
    /**
     * The list order fixes the page index, 0 for SSID and 1 for advanced, which the adapter, the
     * page listener and the radio handler all rely on.
     */
    List<Fragment> mFragments = new ArrayList<Fragment>();// 页卡集合
    /**
     * Typed references kept apart from the list so the page listener and SDK callbacks can cast
     * each page to its own class and call refresh.
     */
    private Fragment ssidFragment, advancedFragment;

    /**
     * The I_KJActivity hooks are left empty; all setup happens in onCreate.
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
    public void widgetClick(View arg0) {
    }

    private void initTopBar() {
        RelativeLayout mRlTopbar = (RelativeLayout) findViewById(R.id.wifisetting_tb_topbar);
        String Title = getResources().getString(R.string.msg_wifisetting_title);
        TextView mTvTitle = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_title);
        // Caps the title text to half the screen width, e.g. 540 px on a 1080 px wide screen.
        mTvTitle.setFilters(new InputFilter[] { new LengthLimitInputFilter(mTvTitle,
                AppContext.screenWidth / 2) });
        mTvTitle.setText(Title);
        RelativeLayout mRlLeft = (RelativeLayout) mRlTopbar.findViewById(R.id.topbar_rl_left);
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only attached to the left area, so only its id finishes the
                // activity.
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        ImageView mIvLeft = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = AppContext.applicationContext.getSharedPreferences(
                "appPid", Context.MODE_PRIVATE);
        // A stored value of 0 means no process id has been recorded. Any other value that differs
        // from this process's pid sends the user to the home entry instead of showing this screen.
        if (sharedPreferences.getLong("appPid", 0) != 0
                && sharedPreferences.getLong("appPid", 0) != android.os.Process.myPid()) {
            // super.onCreate runs in both branches so the activity is properly created even when
            // it finishes at once.
            super.onCreate(savedInstanceState);
            Intent intent = new Intent("SmartHome_HomeLogo");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.aty_wifisetting);
            initTopBar();

            mLlFrame = (LinearLayout) findViewById(R.id.wifisetting_ll_frame);
            // The background set here is recycled in onDestroy.
            BitmapUtil.setBgDrawable(mLlFrame, R.drawable.routersetting_bg_blue);

            mRgTitle = (RadioGroup) findViewById(R.id.wifisetting_rg_group);
            mRbtnSsid = (RadioButton) findViewById(R.id.wifisetting_rbtn_ssid);
            mRbtnSsid.setContentDescription("basicSettings");
            mRbtnAdvan = (RadioButton) findViewById(R.id.wifisetting_rbtn_advan);
            mRbtnAdvan.setContentDescription("advancedSettings");

            // Must run before the adapter is set, because getCount reads the fragment list size.
            initFragment();

            mViewPager = (ViewPager) this.findViewById(R.id.wifisetting_viewpager);
            mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(mPageChangeListener);

            // Three independent asynchronous requests, each with its own callback. Their replies
            // may arrive in any order, and each one refreshes the visible page on arrival.
            ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.SSID_SETTING,
                    new WifiSetSdkCallBack());
            ServiceFactory.getCentrumService().getRouteConfiguration(
                    RouterTypeEnum.SIGNALR_EGULATED, new WifiSetSdkCallBack());
            ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_STATE,
                    new WifiSetSdkCallBack());
            // The starting colours mark the SSID tab as current, matching page 0 shown first.
            mRbtnSsid.setTextColor(getResources().getColor(R.color.color_main_top_blue));
            mRbtnAdvan.setTextColor(getResources().getColor(R.color.forget_pwd_txtcolor));
            mRgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Moves the pager only when the newly checked button differs from the current
                    // page. When a swipe has already set the page and checked the matching button,
                    // nothing happens here.
                    if (mViewPager.getCurrentItem() == 0) {
                        if (checkedId != mRbtnSsid.getId()) {
                            if (checkedId == mRbtnAdvan.getId())
                                mViewPager.setCurrentItem(1);
                        }
                    } else if (mViewPager.getCurrentItem() == 1) {
                        if (checkedId != mRbtnAdvan.getId()) {
                            if (checkedId == mRbtnSsid.getId())
                                mViewPager.setCurrentItem(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds an indicator drawable one quarter of the screen wide and length_2 tall, e.g. 270 px
     * wide on a 1080 px screen.
     */
    private Drawable getSelecDrawable() {
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.shap_nav_indicator);
        int width = AppContext.screenWidth / 4;
        selectedDrawable.setBounds(0, 0, width, (int) getResources().getDimension(R.dimen.length_2));
        return selectedDrawable;
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Runs for both swipes and radio clicks. It refreshes the newly shown fragment from
            // stored data and checks the matching button so the header follows swipes. It then
            // swaps the highlight colour between the two buttons.
            if (arg0 == 0) {
                ((SsidSettingFragment) ssidFragment).refresh();
                mRbtnSsid.setChecked(true);
                mRbtnSsid.setTextColor(getResources().getColor(R.color.color_main_top_blue));
                mRbtnAdvan.setTextColor(getResources().getColor(R.color.forget_pwd_txtcolor));
            } else if (arg0 == 1) {
                ((WifiAdvancedSettingFragment) advancedFragment).refresh();
                mRbtnAdvan.setChecked(true);
                mRbtnAdvan.setTextColor(getResources().getColor(R.color.color_main_top_blue));
                mRbtnSsid.setTextColor(getResources().getColor(R.color.forget_pwd_txtcolor));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private class MyPagerAdapter extends FragmentPagerAdapter {
        // 给Fragment添加适配器
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 获取在指定位置的Fragment
        @Override
        public Fragment getItem(int arg0) {
            // Indexes outside the fragment list return null rather than throwing.
            if ((arg0 < mFragments.size()) && (arg0 >= 0))
                return mFragments.get(arg0);
            else
                return null;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    /**
     * Creates both pages once per activity and adds them in page-index order.
     */
    private void initFragment() {
        ssidFragment = new SsidSettingFragment();
        advancedFragment = new WifiAdvancedSettingFragment();
        mFragments.add(ssidFragment);
        mFragments.add(advancedFragment);
    }

    private class WifiSetSdkCallBack extends CommonSdkCallBack {

        public WifiSetSdkCallBack() {
            super(WifiSettingActivity.this);
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            // Router Wi-Fi config, SSID and signal results are all stored the same way in
            // MemoryDataManager. Any other result type is ignored, but the visible page is still
            // refreshed below.
            if (crEny != null && crEny instanceof DeviceEntity) {

                DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                if (devTemp != null && devTemp.getAttributeStatus() instanceof RouterWifiConfigEntity) {
                    MemoryDataManager.updateRouteStatusToMap(devTemp);

                } else if (devTemp != null
                        && devTemp.getAttributeStatus() instanceof RouterWifiSSIDEntity) {

                    MemoryDataManager.updateRouteStatusToMap(devTemp);

                } else if (devTemp != null
                        && devTemp.getAttributeStatus() instanceof RouterWifiSignalEntity) {

                    MemoryDataManager.updateRouteStatusToMap(devTemp);
                }
            }

            // Only the visible page is refreshed. The other page picks up the stored data through
            // onPageSelected when it is shown.
            if (mViewPager.getCurrentItem() == 0 && ssidFragment != null) {
                ((IRefresh) ssidFragment).refresh();
            }
            if (mViewPager.getCurrentItem() == 1 && advancedFragment != null) {
                ((IRefresh) advancedFragment).refresh();
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // On failure the user sees a toast, and the visible page is still refreshed so it
            // shows whatever data is already stored.
            ViewInject.toast(WifiSettingActivity.this
                    .getString(R.string.msg_route_get_failed));
            if (mViewPager.getCurrentItem() == 0 && ssidFragment != null) {
                ((IRefresh) ssidFragment).refresh();
            }
            if (mViewPager.getCurrentItem() == 1 && advancedFragment != null) {
                ((IRefresh) advancedFragment).refresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop clears this flag when the app goes to the background. The first resume afterwards
        // sets it again and opens the gesture lock screen, but only when a non-empty gesture
        // string is saved; that string is passed as the "passwd" extra.
        if (!MemoryDataManager.isActive) {
            MemoryDataManager.isActive = true;
            GesturePwdEntity pwdEn = AppUtil.getGestureEntity();
            if (pwdEn != null && pwdEn.getGestureString() != null
                    && !"".equals(pwdEn.getGestureString())) {
                Intent intent = new Intent(this, GesturePwdActivity.class);
                intent.putExtra("passwd", pwdEn.getGestureString());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when the whole app is in the background, not when another
        // screen of the app covers this one.
        if (AppUtil.isBackground(getApplicationContext())) {
            MemoryDataManager.isActive = false;
        }
    }

    @Override
    public void initDataFromThread() {

    }

    @Override
    protected void onDestroy() {
        // Frees the background drawable set in onCreate before the base class tears the activity
        // down.
        BitmapUtil.bgDrawableRecycle(mLlFrame);
        super.onDestroy();
    }

}
