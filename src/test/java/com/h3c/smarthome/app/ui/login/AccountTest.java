/*
 * Walks a first launch through the start screens. passGuide() launches, moves the guide to its
 * last page and reaches login, and each test then registers, logs in or resets a password through
 * the forms. Auth codes are read from the cloud held by AppHost, so a test can type the code it
 * was sent. The test that changes the seeded user's password sets it back in a finally block.
 */
package com.h3c.smarthome.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Start, guide pages, register, log in, forgotten password. */
public class AccountTest extends AppHost {
    /** First launch of the version: the guide pages, whose last button leads on through the splash. */
    private void passGuide() {
        // The cast fails unless this launch shows the guide, so every test must start from a
        // launch that has not yet passed it.
        GuidePageActivity guide = (GuidePageActivity) launch();
        ((ViewPager) guide.findViewById(R.id.guidepg_vp_content)).setCurrentItem(3, false);
        // setCurrentItem(3, false) jumps straight to page 3 without the scroll animation, and
        // step() lays it out before the button's visibility is checked.
        step();
        assertTrue(guide.findViewById(R.id.guidepg_btn_login).isShown()); // on the last page only
        click(R.id.guidepg_btn_login);
        await(LoginActivity.class);
    }

    private void logIn(String user, String pwd) {
        type(R.id.login_et_username, user);
        type(R.id.login_et_userpwd, pwd);
        click(R.id.login_btn_login);
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** Sends the auth code and waits for the cloud to have "texted" it. */
    private String getCode(int button, String user) {
        // The code sent before, if any, is kept so that an old code is not mistaken for the new
        // one; the await holds only once a different code is recorded.
        String before = home.cloud.lastAuthCode(user);
        click(button);
        await(() -> home.cloud.lastAuthCode(user) != null && !home.cloud.lastAuthCode(user).equals(before));
        long sent = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - sent > 500); // the reply reaches the app too
        return home.cloud.lastAuthCode(user);
    }

    @Test
    public void guidePagesOnlyOnFirstLaunchOfVersion() {
        passGuide();
        // A later launch goes straight on to the splash, which finds no stored user.
        assertFalse(launch() instanceof GuidePageActivity);
        await(LoginActivity.class);
    }

    @Test
    public void logInThenLaterStartsLogInByThemselves() {
        passGuide();
        // A wrong password keeps the login screen and shows the SDK's password-error message.
        logIn(USER, "wrong99");
        await(() -> toast() != null);
        assertEquals(RetCodeEnum.RET_PWD_ERROR.getMsg(), toast());
        assertTrue(top() instanceof LoginActivity);
        logIn(USER, USER_PWD);
        await(GwManagerActivity.class);
        // The app's screens are closed and it is started again: with no gateway logged in yet, the
        // splash logs the stored user in and opens the gateway manager (a failed login would open
        // the login screen).
        while (top() != null) {
            top().finish();
            step();
        }
        launch();
        await(GwManagerActivity.class);
        // The user logs in to the home's gateway MyHome, giving its control password once ...
        ListView list = ((PullToRefreshListView) top().findViewById(R.id.gwlist_ptrlv_gw)).getRefreshableView();
        Dialog[] pwd = { null };
        // The row is clicked again on every poll until the password dialog is showing, since the
        // list may still be filling when the wait starts. The one-slot array lets the lambda hand
        // the dialog out.
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.itemgwlist_tv_name);
                if ("MyHome".equals(name.getText().toString())) {
                    list.getChildAt(i).performClick();
                }
            }
            pwd[0] = ShadowDialog.getLatestDialog();
            return pwd[0] != null && pwd[0].isShowing() && pwd[0].findViewById(R.id.inputgwpwd_et_ctrlpwd) != null;
        });
        ((TextView) pwd[0].findViewById(R.id.inputgwpwd_et_ctrlpwd)).setText(GW_PWD);
        pwd[0].findViewById(R.id.inputgwpwd_btn_yes).performClick();
        await(MainActivity.class);
        // ... and leaves the app (Back twice): the next start logs in to both and opens the main screen.
        back();
        back();
        await(() -> top() == null);
        launch();
        await(MainActivity.class);
    }

    @Test
    public void registerWithSmsCode() {
        String user = "13700000003";
        passGuide();
        click(R.id.login_btn_register);
        await(RegisterActivity.class);
        type(R.id.userregister_et_username, user);
        String code = getCode(R.id.userregister_btn_authcode, user);
        type(R.id.userregister_et_userpwd, "newpass1");
        // The wrong code is any six digits other than the one sent: 000000, unless that was the
        // code, in which case 000001.
        type(R.id.userregister_et_authcode, code.equals("000000") ? "000001" : "000000");
        click(R.id.userregister_btn_ok);
        assertEquals("The code is wrong", toast());
        type(R.id.userregister_et_authcode, code);
        click(R.id.userregister_btn_ok);
        await(GwManagerActivity.class);
        assertEquals("Registered", toast());
    }

    @Test
    public void forgottenPasswordThenLogInWithTheNewOne() {
        String user = USER;
        passGuide();
        click(R.id.login_tv_forgetpwd);
        await(ForgetPwdActivity.class);
        type(R.id.forgetpwd_et_username, user);
        String code = getCode(R.id.forgetpwd_btn_authcode, user);
        type(R.id.forgetpwd_et_authcode, code);
        click(R.id.forgetpwd_btn_ok);
        // A correct code leads to the new-password screen, which shows the username carried over
        // from the form.
        await(SetNewPwdActivity.class);
        assertEquals(user, text(R.id.setnewpwd_tv_username));
        type(R.id.setnewpwd_et_usernewpwd, "fresh123");
        click(R.id.setnewpwd_btn_ok);
        await(LoginActivity.class);
        assertEquals("New password set", toast());
        try {
            logIn(user, "fresh123");
            await(GwManagerActivity.class);
        } finally {
            // The other tests log in with the seeded password.
            sdk(cb -> ServiceFactory.getUserService().resetPassword(user, USER_PWD, cb));
        }
    }
}
