/*
 * Gives the app's screens a shared top bar, progress dialog and app-lock check. onStop marks the
 * app inactive when the whole app has left the foreground; the next onResume of any screen sees
 * that shared flag, sets it back and opens the gesture password screen if a password is stored.
 * Each screen reuses one dialog object for every request, set up afresh on each show.
 */
package com.h3c.smarthome.app.ui;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.LengthLimitInputFilter;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.setting.GesturePwdActivity;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Base of the app's screens that wait on SDK calls: the shared top bar, one progress dialog while
 * a request runs, and the gesture lock when the app comes back from the background.
 */
public abstract class AsyncActivity extends KJActivity {

    /** The progress dialog of this screen; a screen may build its own kind in its overrides. */
    protected CustomProgressDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
        onResumeself();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopSelf();
    }

    /**
     * Back from the background (onStopSelf cleared MemoryDataManager.isActive), a stored gesture
     * password is asked for before the screen can be used.
     */
    protected void onResumeself() {
        // The flag is shared through MemoryDataManager, so only the first screen to resume after
        // the app was in the background asks; it is set before the lock screen starts so a resume
        // that follows does not ask again.
        if (!MemoryDataManager.isActive) {
            MemoryDataManager.isActive = true;
            GesturePwdEntity pwdEn = AppUtil.getGestureEntity();
            // A missing or empty gesture string means no lock is set, and nothing is shown.
            if (pwdEn != null && pwdEn.getGestureString() != null
                    && !"".equals(pwdEn.getGestureString())) {
                Intent intent = new Intent(this, GesturePwdActivity.class);
                // The stored gesture goes to the lock screen to check the input against.
                intent.putExtra("passwd", pwdEn.getGestureString());
                startActivity(intent);
            }
        }
    }

    /** Marks the app inactive once the whole app, not just this screen, has gone to the background. */
    protected void onStopSelf() {
        // Checking the whole app means that moving between screens, which also stops the screen
        // left, keeps the app active.
        if (AppUtil.isBackground(getApplicationContext())) {
            MemoryDataManager.isActive = false;
        }
    }

    /**
     * Fills the top bar included as layoutId: the title (cut to half the screen width), the click
     * listener on the left and right areas, and the parts that visi shows.
     */
    protected void setTopBar(int layoutId, String title, View.OnClickListener listener, TopBarVisiEnum visi) {
        View topBar = findViewById(layoutId);
        TextView mTvTitle = (TextView) topBar.findViewById(R.id.topbar_tv_title);
        // Replaces any filters on the title; the limit uses screenWidth as read at launch.
        mTvTitle.setFilters(new InputFilter[] { new LengthLimitInputFilter(mTvTitle,
                AppContext.screenWidth / 2) });
        mTvTitle.setText(title);
        topBar.findViewById(R.id.topbar_rl_left).setOnClickListener(listener);
        topBar.findViewById(R.id.topbar_rl_right).setOnClickListener(listener);
        ImageView mIvLeft = (ImageView) topBar.findViewById(R.id.topbar_iv_left);
        TextView mTvRight = (TextView) topBar.findViewById(R.id.topbar_tv_right);
        mIvLeft.setVisibility(View.VISIBLE);
        // The left icon is always shown; the right text only for LEFT_IV_RIGHT_TV_VISIBILITY, and
        // any other value, null included, hides it with GONE.
        mTvRight.setVisibility(visi == TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY ? View.VISIBLE : View.GONE);
    }

    /** Shows the progress dialog, which Back can close and which closes itself after 15 s. */
    protected void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    protected void showProgressDialog(String content, boolean iscancel) {
        showProgressDialog(content, iscancel, 15000L);
    }

    /**
     * @param iscancel      whether Back closes the dialog
     * @param autoCloseTime ms after which the dialog closes itself; 0 keeps it until hidden
     */
    protected void showProgressDialog(String content, boolean iscancel, long autoCloseTime) {
        // Made once and reused, so a call while the dialog is showing only updates its time,
        // message and settings.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
        }
        dialog.setAutoCloseTime(autoCloseTime);
        dialog.setMessage(content);
        dialog.setCancelable(iscancel);
        // A touch outside never closes the dialog, whatever iscancel says.
        dialog.setCanceledOnTouchOutside(false);
        // show() throws when the window cannot be attached; that is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            KJLoger.debug("showdialog exception:", e);
        }
    }

    protected void hideProgressDialog() {
        // Does nothing when no dialog was made yet or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
