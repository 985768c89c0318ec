/*
 * The security screen for the gesture password. On setup it reads the stored gesture. With no
 * gesture it shows the warning and hides the delete row; otherwise it shows the modify label and
 * the delete row. The set row launches GesturePwdSetActivity for a result, and onActivityResult
 * redraws the same two states from the returned isSet extra. The delete row removes the gesture
 * through AppUtil and closes the screen.
 */
package com.h3c.smarthome.app.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 安全设置的Activity
 */

public class SecurityPwdActivity extends AsyncActivity {

    @BindView(id = R.id.securitypwd_ll_warn, click = true)
    LinearLayout mLlWarnTitle;
    @BindView(id = R.id.securitypwd_iv_title)
    TextView mTvtitle;
    @BindView(id = R.id.securitypwd_ll_gestureset, click = true)
    LinearLayout mLlGestureset;
    @BindView(id = R.id.securitypwd_tv_setpwd)
    TextView mTvSetGesture;
    @BindView(id = R.id.securitypwd_ll_delgesture, click = true)
    LinearLayout mLlDelGesture;
    @BindView(id = R.id.securitypwd_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.securitypwd_ll_context)
    LinearLayout mLlContext;

    /**
     * Request code matched in onActivityResult to recognize the result of gesture setting.
     */
    private int GESTURESET = 115;

    List<String> list;


    @Override
    public void setRootView() {
        setContentView(R.layout.aty_securitypwd);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        GesturePwdEntity pwdEn = AppUtil.getGestureEntity();
        // The no-gesture branch leaves the set row's label as the layout defines it. Only
        // onActivityResult writes title_gesture_set explicitly.
        if (pwdEn != null && pwdEn.getGestureString() != null && !"".equals(pwdEn.getGestureString())) {
            mLlWarnTitle.setVisibility(View.GONE);
            mTvSetGesture.setText(getString(R.string.title_gesture_mod));
            mLlDelGesture.setVisibility(View.VISIBLE);
        } else {
            mLlWarnTitle.setVisibility(View.VISIBLE);
            mTvtitle.setText(getString(R.string.title_gesture_warn));
            mLlDelGesture.setVisibility(View.GONE);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.securitypwd_ll_gestureset:

                Intent intent = new Intent(getApplicationContext(),
                        GesturePwdSetActivity.class);
                // Started for a result so this screen can update its rows without re-reading the
                // stored gesture.
                startActivityForResult(intent, GESTURESET);
                break;

            case R.id.securitypwd_ll_delgesture:
                // Deletes the gesture and then finishes without redrawing. The next visit re-reads
                // the stored state in initWidget.
                AppUtil.DelGesturePwd();
                this.finish();
                break;
        }
        super.widgetClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // resultCode is not checked; only a non-null intent with isSet true selects the
        // gesture-present state. No data, or isSet false, falls through to the warning state,
        // which hides the delete row whatever was stored before.
        if (requestCode == GESTURESET) {
            if (data != null) {
                boolean isSet = data.getBooleanExtra("isSet", false);
                if (isSet) {
                    mLlWarnTitle.setVisibility(View.GONE);
                    mTvSetGesture.setText(getString(R.string.title_gesture_mod));
                    mLlDelGesture.setVisibility(View.VISIBLE);
                    return;
                }
            }
            mLlWarnTitle.setVisibility(View.VISIBLE);
            mTvtitle.setText(getString(R.string.title_gesture_warn));
            mTvSetGesture.setText(getString(R.string.title_gesture_set));
            mLlDelGesture.setVisibility(View.GONE);
        }

    }

    /**
     * Colors the bound top bar blue and installs a listener whose left icon tap finishes the
     * activity.
     */
    private void initTopbar() {
        int layoutId = R.id.securitypwd_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String Title = getResources().getString(R.string.msg_security_title);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    default:
                        break;
                }

            }
        };
        setTopBar(layoutId, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

    }

    /**
     * Both overrides only delegate to the base class and add no behavior.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
