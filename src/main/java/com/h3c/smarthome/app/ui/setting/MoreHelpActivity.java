/*
 * Shows the help page. It loads the help layout and sets up a blue top bar whose left area closes
 * the screen, and initData does nothing.
 */
package com.h3c.smarthome.app.ui.setting;

import android.view.View;
import android.widget.RelativeLayout;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.ui.AsyncActivity;

public class MoreHelpActivity extends AsyncActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_morehelp);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
    }

    /**
     * Looks up the top bar by id rather than through a bound field. It shows only the left element
     * (ONLY_LEFT_VISIBILITY), and a tap on it finishes the activity.
     */
    private void initTopbar() {
        int layoutId = R.id.morehelp_tb_topbar;
        RelativeLayout mRlTopbar = (RelativeLayout) findViewById(layoutId);
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String title = getResources().getString(R.string.msg_morehelp_title);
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
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_VISIBILITY);

    }

}
