/*
 * Records a new gesture password, which the user must draw twice. ContentView is built in setting
 * mode (third argument true) with any existing password from the "passwd" extra, and its callback
 * drives a two-step flow kept in gesturePwd. When both drawings match, the gesture is saved as a
 * single GesturePwdEntity database row, an isSet result is returned and the screen closes. The
 * checkedSuccess path instead closes this screen and opens SecurityPwdActivity.
 */
package com.h3c.smarthome.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.ContentView;
import com.h3c.smarthome.app.common.Drawl;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * @类功能说明：手势密码设置界面
 */
public class GesturePwdSetActivity extends AsyncActivity
{

    @BindView(id = R.id.gestureset_rl_context)
    private RelativeLayout mRlContext;

    @BindView(id = R.id.gestureset_iv_title)
    private TextView mtvTitle;

    @BindView(id = R.id.gestureset_fl_point)
    private FrameLayout mFlGesture;

    /**
     * 标题栏
     */
    @BindView(id = R.id.gestureset_tb_topbar)
    RelativeLayout mRlTopbar;

    /**
     * Holds the first accepted drawing. It stays null until a gesture of length 4 or more arrives,
     * and the second drawing is compared against it.
     */
    private String gesturePwd;
    private ContentView gestureView;

    private String pwdcur;

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_gestureset);
    }

    @Override
    public void initData()
    {
        super.initData();
        Bundle data = getIntent().getExtras();
        if (data != null)
        {
            pwdcur = data.getString("passwd");
        }
    }

    @Override
    public void initWidget()
    {
        super.initWidget();
        initTopbar();
        mtvTitle.setText(getString(R.string.msg_gesture_title));
        gestureView = new ContentView(this, pwdcur, true, new Drawl.GestureCallBack()
        {

            @Override
            public void setGesture(String pwd)
            {
                // A null or empty result only clears the drawing and keeps the current step.
                if (pwd == null || pwd.equals(""))
                {
                    gestureView.resetDrawl();
                    return;
                }
                // A result shorter than 4 characters gets a toast and does not move the flow
                // forward, whether it comes at the first or the second step.
                if (pwd.length() >= 4)
                {
                    if (gesturePwd != null && !"".equals(gesturePwd))
                    {
                        // Example: a first drawing "1235" is stored. A second "1235" saves and
                        // returns, while a second "1236" shows the mismatch text but keeps "1235",
                        // so later tries must still match the first drawing.
                        if (gesturePwd.equals(pwd))
                        {
                            // 保存手势密码到数据库
                            mtvTitle.setText(getString(R.string.msg_gesture_setsuc));
                            saveGesturePwd(pwd);
                            Intent intent = new Intent();
                            intent.putExtra("isSet", true);
                            // Result code 0 with the extra isSet = true tells the caller that a
                            // pattern was saved.
                            setResult(0, intent);
                            finish();
                        }
                        else
                        {
                            mtvTitle.setText(getString(R.string.msg_gesture_pwd_notsame));
                            gestureView.resetDrawl();
                        }

                    }
                    else
                    {
                        gesturePwd = pwd;
                        mtvTitle.setText(getString(R.string.msg_gesture_title_again));
                        gestureView.resetDrawl();
                    }
                }
                else
                {

                    ViewInject.toast(getString(R.string.msg_gesture_pwd_fourpoint));
                    gestureView.resetDrawl();
                }

            }

            @Override
            public void checkedSuccess()
            {
                gestureView.resetDrawl();
                finish();
                // finish() comes before startActivity, but both run, so SecurityPwdActivity opens
                // as this screen closes.
                Intent intent =
                        new Intent(getApplicationContext(), SecurityPwdActivity.class);
                startActivity(intent);

            }

            @Override
            public void checkedFail()
            {
                ViewInject.toast(getString(R.string.msg_gesture_wrong));
                gestureView.resetDrawl();
            }
        });
        gestureView.setParentView(mFlGesture);

    }

    private void initTopbar()
    {
        int layoutId = R.id.gestureset_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String title = getResources().getString(R.string.msg_gesture_set);

        View.OnClickListener listener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

    }

    /**
     * Keeps one stored row. If any GesturePwdEntity exists, the first one is updated; otherwise a
     * new one is inserted. Any further rows are left unchanged.
     */
    public void saveGesturePwd(String pwd)
    {
        AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
        List<GesturePwdEntity> pwdList = kgdbAdapter.findAll(GesturePwdEntity.class);
        if (pwdList == null || pwdList.size() == 0)
        {
            GesturePwdEntity pwdEn = new GesturePwdEntity();
            pwdEn.setGestureString(pwd);
            kgdbAdapter.save(pwdEn);
        }
        else
        {
            GesturePwdEntity pwdEn = pwdList.get(0);
            pwdEn.setGestureString(pwd);
            kgdbAdapter.update(pwdEn);
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
