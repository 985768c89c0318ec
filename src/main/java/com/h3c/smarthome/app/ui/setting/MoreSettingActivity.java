/*
 * A settings menu with one entry, security. Tapping it checks whether a non-empty gesture password
 * is stored. If so, it opens GesturePwdSetActivity with that gesture in the "passwd" extra;
 * otherwise it opens SecurityPwdActivity. The blue top bar's left icon closes the screen.
 */
package com.h3c.smarthome.app.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 更多 设置
 */

public class MoreSettingActivity extends AsyncActivity {

    @BindView(id = R.id.moresetting_ll_security, click = true)
    LinearLayout mLlSecurity;
    @BindView(id = R.id.moreset_tb_topbar)
    RelativeLayout mRlTopbar;

    List<String> list;


    @Override
    public void setRootView() {
        setContentView(R.layout.aty_moresetting);
    }

    @Override
    public void initWidget() {
        initTopbar();
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // A null entity, a null gesture string and an empty string all count as no gesture,
            // and each leads to the security screen.
            case R.id.moresetting_ll_security:
                Intent intent = new Intent();
                GesturePwdEntity pwdEn = AppUtil.getGestureEntity();
                if (pwdEn != null && pwdEn.getGestureString() != null && !"".equals(pwdEn.getGestureString())) {
                    intent.setClass(this, GesturePwdSetActivity.class);
                    intent.putExtra("passwd", pwdEn.getGestureString());
                    startActivity(intent);
                } else {
                    intent.setClass(this, SecurityPwdActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // The base class's click handling runs after the switch, for every click including the
        // security row.
        super.widgetClick(v);
    }


    /**
     * Uses the bound mRlTopbar field and the left-icon-only mode, whose tap finishes the activity.
     */
    private void initTopbar() {
        int layoutId = R.id.moreset_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String title = getResources().getString(R.string.msg_moreset_title);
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
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

    }


}
