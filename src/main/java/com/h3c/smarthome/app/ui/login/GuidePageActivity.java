/*
 * Decides at launch whether to show a four-page intro or go straight to login, and runs that
 * intro. onCreate first deletes the file named after the first stored NewVersionEntity. It then
 * compares the installed version code with the one saved under "versionCode" in the preferences;
 * only a newer install shows the pager. Page changes call setCurDot, which highlights one of four
 * dots and, on the last page, swaps the dots for the login image. Tapping that image saves the
 * current version code and calls login.
 */
package com.h3c.smarthome.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.NewVersionEntity;
import com.h3c.smarthome.app.ui.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

public class GuidePageActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private RelativeLayout mRlMain;
    private ViewPager viewPager; // android-support-v4中的滑动组件
    private ViewPagerAdapter vpAdapter; // 滑动页面的适配器
    private ArrayList<View> views; // 存放滑动页面
    private View view1, view2, view3, view4;
    private ImageView mIbLogin;
    private int picNewWidth = 0;
    private int picNewHeight = 0;
    // 页面指示小圆点
    private ImageView[] mTips = null;
    private LinearLayout mViewGroup = null;
    // 当前页卡编号
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system has brought an existing task to the front, this instance finishes at
        // once and does nothing else.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            //删除已下载的安装包
            List<NewVersionEntity> newVersionlist = AbsSmartHomeDB.getInstance().findAll(NewVersionEntity.class);
            if(null!=newVersionlist && newVersionlist.size()>0){
                // The path is appDirPath, a slash and getAppBestVer of the first row. The delete
                // result is ignored and any exception is swallowed.
                String path = AppContext.appDirPath + "/"+ newVersionlist.get(0).getAppBestVer();
                KJLoger.debug("---------------path="+path);
                try {
                    File file = new File(path);
                    file.delete();
                }catch (Exception e){
                }
            }

            SharedPreferences versionCodePref = AppContext.applicationContext.getSharedPreferences("versionCode",
                    Context.MODE_PRIVATE);
            // On a first run the stored value is 0, so any positive version code shows the guide.
            // The value is written only by the login image click, so leaving the guide any other
            // way shows it again on the next launch.
            int versionOld = versionCodePref.getInt("versionCode", 0);
            int versionNew = AppUtil.getAPPVersionCode(AppContext.applicationContext);
            KJLoger.debug("----versionOld="+versionOld+"----versionNew="+versionNew);
            if (versionNew > versionOld) {
                setContentView(R.layout.aty_guide_page);
                initView();
                initData();
            } else {
                login();
            }
        }
    }

    /**
     * The four inflated pages, the four dots and the 0..3 bounds in setCurView and setCurDot must
     * stay in step if a page is added.
     */
    private void initView() {
        mRlMain = (RelativeLayout) findViewById(R.id.guidepg_rl_main);
        // 初始化页面
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.guide_page1, null);
        view2 = inflater.inflate(R.layout.guide_page2, null);
        view3 = inflater.inflate(R.layout.guide_page3, null);
        view4 = inflater.inflate(R.layout.guide_page4, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        // 创建ViewPager对象
        viewPager = (ViewPager) findViewById(R.id.guidepg_vp_content);
        // 初始化适配器
        vpAdapter = new ViewPagerAdapter(views);
        mTips = new ImageView[4];
        mViewGroup = (LinearLayout) findViewById(R.id.guidepg_ll_tips);
        for (int i = 0; i < mTips.length; i++) {
            ImageView iv = new ImageView(GuidePageActivity.this);
            // getDimension returns pixels for length_8 and the cast truncates them; the margins of
            // 5 below are raw pixels.
            iv.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.length_8), (int)getResources()
                    .getDimension(R.dimen.length_8)));
            mTips[i] = iv;
            if (i == 0) {
                // 默认启动时，选中第一个dot
                iv.setBackgroundResource(R.drawable.select_icon);

            } else {
                iv.setBackgroundResource(R.drawable.selected_icon);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    (int)getResources().getDimension(R.dimen.length_8),
                    (int)getResources().getDimension(R.dimen.length_8)));
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            // 将小圆点layout添加到容器中
            mViewGroup.addView(iv, lp);
        }

        mIbLogin = (ImageView) findViewById(R.id.guidepg_btn_login);
        mIbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the installed version code with commit before leaving is what stops the
                // guide on later launches of the same version.
                SharedPreferences versionCodePref = AppContext.applicationContext.getSharedPreferences("versionCode", Context.MODE_PRIVATE);
                int versionNew = AppUtil.getAPPVersionCode(AppContext.applicationContext);
                SharedPreferences.Editor editor = versionCodePref.edit();
                editor.putInt("versionCode", versionNew);
                editor.commit();
                login();
            }
        });
    }

    private void login(){
        // Starts the activity registered for the action SmartHome_HomeLogo in a new task and
        // finishes this one, so Back does not return to the guide.
        Intent intent = new Intent("SmartHome_HomeLogo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        GuidePageActivity.this.finish();
    }

    /**
     * Fits the 1242x2208 artwork (ratio about 1.778) into the screen: a relatively taller screen
     * keeps the full width, any other keeps the full height. For example, 1080x2340 (ratio 2.17)
     * gives 1080x1920, and 1536x2048 (ratio 1.33) gives 1152x2048.
     */
    private void initData() {
        float picwidth = 1242f;
        float picheight = 2208f;
        float picPercent = picheight / picwidth;// 图片
        float screenPercent = (float) AppContext.screenHeight / (float) AppContext.screenWidth;
        if (screenPercent > picPercent) {
            picNewWidth = AppContext.screenWidth;
            picNewHeight = (int) (AppContext.screenWidth * picPercent);
        } else {
            picNewHeight = AppContext.screenHeight;
            picNewWidth = (int) (AppContext.screenHeight / picPercent);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The adapter and page listener are attached only here, so the pager works only on the
        // path that shows the guide.
        viewPager.setAdapter(vpAdapter);
        // 绑定回调
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer tag holding a page index; setCurView ignores
        // indexes outside 0..3.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    /**
     * 设置当前页面的位置
     */
    private void setCurView(int position) {
        if (position < 0 || position >= 4) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int positon) {
        // 遍历小圆点，当前的小圆点选择状态改变，其他的变暗
        for (int i = 0; i < mTips.length; i++) {
            if (positon == i) {
                mTips[i].setBackgroundResource(R.drawable.select_icon);
            } else {
                mTips[i].setBackgroundResource(R.drawable.selected_icon);
            }
        }
        // The dots are repainted on every call, but the login/dots swap is skipped for an
        // out-of-range or unchanged index. currentIndex starts at 0, so selecting page 0 changes
        // nothing.
        if (positon < 0 || positon > 3 || currentIndex == positon) {
            return;
        }
        // 最后一页时显示登录按钮，否则显示小圆点
        if (positon == 3) {
            mIbLogin.setVisibility(View.VISIBLE);
            mViewGroup.setVisibility(View.GONE);
        } else {
            mIbLogin.setVisibility(View.GONE);
            mViewGroup.setVisibility(View.VISIBLE);
        }
        currentIndex = positon;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the prebuilt views: instantiateItem adds the page view to the pager and returns that
     * same view as the page key, and destroyItem removes it by position from the same list.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return null != views ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }
    }
}
