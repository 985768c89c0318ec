/*
 * Walks the settings tab under Robolectric: the password change, logout, the gesture lock, home
 * page devices and help, the About screen's update, and its hidden server dialog. settings() is
 * the shared entry point; it waits until the tab knows the user is logged in before any row is
 * clicked. text, title, awaitToast and draw always work on whichever activity is on top, so each
 * is called only after the await for the expected screen. The tests that change the password or
 * the gesture put them back in finally, because the other tests log in with the seeded password
 * and expect no gesture.
 */
package com.h3c.smarthome.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.doorlock.VersionMD5Entity;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

/** Account, password, gesture lock, more settings and help, about. */
public class SettingsTest extends AppHost {
    /**
     * This is the password the change test moves to and then logs in with; finally resets the
     * account to USER_PWD.
     */
    private static final String NEW_PWD = "fresh567";

    /** The settings tab of the main screen, once it knows the user is logged in. */
    private MainActivity settings() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_settingpage);
        TextView account = main.findViewById(R.id.setting_tv_usermgr);
        // Waits until the account row shows R.string.usermanage, so that no test clicks a row
        // before the logged-in state has arrived.
        await(() -> main.getString(R.string.usermanage).equals(account.getText().toString()));
        return main;
    }

    private String text(int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private String title() {
        return ((TextView) top().findViewById(R.id.topbar_tv_title)).getText().toString();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** Draws through the pad's nodes (1 to 9, row by row) in the frame the screen puts the pad in. */
    private void draw(int frame, int... nodes) {
        // The pad is the first child of the given frame, and its last child is the view that takes
        // the touches.
        ViewGroup pad = (ViewGroup) ((ViewGroup) top().findViewById(frame)).getChildAt(0);
        View drawl = pad.getChildAt(pad.getChildCount() - 1);
        // The pad is taken as three equal columns across the screen width. For example, a width of
        // 480 gives a cell of 160, and node 6 (index 5) lands at x = 5 % 3 * 160 + 80 = 400 and y
        // = 5 / 3 * 160 + 80 = 240.
        int cell = top().getResources().getDisplayMetrics().widthPixels / 3;
        // Every event of the stroke uses the same down time and event time.
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int k = 0; k < nodes.length; k++) {
            x = (nodes[k] - 1) % 3 * cell + cell / 2f;
            y = (nodes[k] - 1) / 3 * cell + cell / 2f;
            // The first node presses down and each further node moves the touch there, drawing one
            // unbroken stroke.
            drawl.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The touch is lifted at the last node; if no nodes are given, there is only an UP at (0,
        // 0) with no DOWN before it.
        drawl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** The old password must be right and the new one differ; then the app logs in with the new one. */
    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        settings();
        click(R.id.setting_ll_usermgr);
        await(UserManageActivity.class);
        click(R.id.usermanager_ll_modpwd);
        ModifyPwdActivity mod = await(ModifyPwdActivity.class);
        // The change screen shows the logged-in user, USER from AppHost.
        assertEquals(USER, text(R.id.modifypwd_tv_username));
        type(R.id.modifypwd_et_useroldpwd, "wrong99");
        type(R.id.modifypwd_et_usernewpwd, NEW_PWD);
        click(R.id.modifypwd_btn_ok);
        // The server rejects a wrong old password; its return code's message arrives later, so the
        // test waits for it.
        awaitToast(RetCodeEnum.RET_OLDPWD_ERROR.getMsg());
        type(R.id.modifypwd_et_useroldpwd, USER_PWD);
        type(R.id.modifypwd_et_usernewpwd, USER_PWD);
        // A new password equal to the old one is refused on the screen at once, and the new field
        // is cleared, as the next two checks show.
        click(R.id.modifypwd_btn_ok);
        assertEquals(mod.getString(R.string.msg_mod_pwd_same), toast());
        assertEquals("", text(R.id.modifypwd_et_usernewpwd));
        try {
            type(R.id.modifypwd_et_usernewpwd, NEW_PWD);
            click(R.id.modifypwd_btn_ok);
            // Success returns the app to MainActivity with RemoteModeHttp.userPwd already holding
            // the new password; the test waits for both.
            await(() -> top() instanceof MainActivity && NEW_PWD.equals(RemoteModeHttp.userPwd));
            assertEquals(mod.getString(R.string.msg_modifypwd_suc), toast());
            // A separate login through the user service also uses the new password.
            sdk(cb -> ServiceFactory.getUserService().userLogin(USER, NEW_PWD, cb));
        } finally {
            // The other tests log in with the seeded password.
            sdk(cb -> ServiceFactory.getUserService().resetPassword(USER, USER_PWD, cb));
        }
    }

    /** The account shows the user; logging out (once cancelled) leads to the login, also on the next start. */
    @Test
    public void logOutToTheLoginScreen() {
        settings();
        click(R.id.setting_ll_usermgr);
        await(UserManageActivity.class);
        assertEquals(USER, text(R.id.usermanage_tv_username));
        click(R.id.usermanager_tv_logout);
        // Logging out first asks for confirmation in a dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(top().getString(R.string.are_you_sure_logout),
                ((TextView) ask.findViewById(R.id.alert_noinput_tv_content)).getText().toString());
        ask.findViewById(R.id.alert_noinput_btn_cancel).performClick();
        step();
        // Cancel closes the dialog and leaves the account screen on top.
        assertFalse(ask.isShowing());
        assertTrue(top() instanceof UserManageActivity);
        click(R.id.usermanager_tv_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_yes).performClick();
        await(LoginActivity.class);
        // After a fresh start, the app again opens the login screen, so the logout lasts beyond
        // the process.
        restart();
        launch();
        await(LoginActivity.class);
    }

    /**
     * A gesture drawn twice alike is set; back from the background it must be drawn again;
     * the security screen behind more settings then asks for it before it can be deleted.
     */
    @Test
    public void gestureLockAfterTheBackground() {
        MainActivity main = settings();
        try {
            main.findViewById(R.id.setting_ll_moreset).performClick(); // the row the tab hides
            step();
            await(MoreSettingActivity.class);
            click(R.id.moresetting_ll_security);
            await(SecurityPwdActivity.class);
            // With no gesture set, the security screen shows the warning title and hides the
            // delete row.
            assertEquals(top().getString(R.string.title_gesture_warn), text(R.id.securitypwd_iv_title));
            assertEquals(View.GONE, top().findViewById(R.id.securitypwd_ll_delgesture).getVisibility());
            click(R.id.securitypwd_ll_gestureset);
            GesturePwdSetActivity set = await(GesturePwdSetActivity.class);
            // The first drawing is the top row and then the middle of the right column.
            draw(R.id.gestureset_fl_point, 1, 2, 3, 6);
            assertEquals(set.getString(R.string.msg_gesture_title_again), text(R.id.gestureset_iv_title));
            // A second drawing that differs in its last node is refused with the mismatch title.
            draw(R.id.gestureset_fl_point, 1, 2, 3, 5);
            assertEquals(set.getString(R.string.msg_gesture_pwd_notsame), text(R.id.gestureset_iv_title));
            // Repeating the first drawing completes the setting, so the first drawing is kept
            // through a mismatch.
            draw(R.id.gestureset_fl_point, 1, 2, 3, 6);
            await(SecurityPwdActivity.class);
            // Once a gesture exists, the delete row shows and the set row offers to modify it.
            assertEquals(View.VISIBLE, top().findViewById(R.id.securitypwd_ll_delgesture).getVisibility());
            assertEquals(top().getString(R.string.title_gesture_mod), text(R.id.securitypwd_tv_setpwd));

            // Coming back from the background opens the check screen, and back() must not get past
            // it.
            backgroundAndBack();
            GesturePwdActivity check = await(GesturePwdActivity.class);
            back(); // no way round it
            draw(R.id.gesture_fl_point, 1, 2, 3, 5);
            assertEquals(check.getString(R.string.msg_gesture_wrong), text(R.id.gesture_iv_title));
            // A wrong drawing keeps the check screen on top with the wrong-gesture title.
            assertTrue(top() == check);
            draw(R.id.gesture_fl_point, 1, 2, 3, 6);
            await(SecurityPwdActivity.class);

            back();
            await(MoreSettingActivity.class);
            // With a gesture set, the security row first opens the setting screen to verify the
            // gesture rather than going straight to the security screen.
            click(R.id.moresetting_ll_security);
            await(GesturePwdSetActivity.class);
            draw(R.id.gestureset_fl_point, 1, 2, 3, 5);
            // Here a wrong drawing is reported as a toast, with the same string the check screen
            // uses as its title.
            assertEquals(check.getString(R.string.msg_gesture_wrong), toast());
            draw(R.id.gestureset_fl_point, 1, 2, 3, 6);
            await(SecurityPwdActivity.class);
            // Deleting the gesture returns to more settings and leaves no stored gesture.
            click(R.id.securitypwd_ll_delgesture);
            await(MoreSettingActivity.class);
            assertNull(AppUtil.getGestureEntity());
        } finally {
            AppUtil.DelGesturePwd(); // for the other tests
        }
    }

    /** The home page devices tick and untick, and the help opens with its texts. */
    @Test
    public void homeDevicesAndHelp() {
        settings();
        click(R.id.setting_ll_dev4home);
        Dev4HomeActivity dev4home = await(Dev4HomeActivity.class);
        ListView switches = dev4home.findViewById(R.id.dev4home_lv_iswitch);
        View wallLamp = null;
        // Each visible row is searched for the text Wall lamp; the last match wins, and with no
        // match the click below throws a NullPointerException.
        for (int i = 0; i < switches.getChildCount(); i++) {
            if (texts(switches.getChildAt(i), new ArrayList<>()).contains("Wall lamp")) {
                wallLamp = switches.getChildAt(i);
            }
        }
        wallLamp.performClick();
        // Ticking stores a true value in homePrefer, and unticking removes the entry rather than
        // storing false, since the preferences are then empty.
        assertTrue(dev4home.getSharedPreferences("homePrefer", 0).getAll().containsValue(true));
        wallLamp.performClick();
        assertTrue(dev4home.getSharedPreferences("homePrefer", 0).getAll().isEmpty());

        // Starting an activity from the Application context, not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK on Android.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MoreHelpActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); // nothing in the app opens it
        step();
        MoreHelpActivity help = await(MoreHelpActivity.class);
        assertEquals(help.getString(R.string.msg_morehelp_title), title());
        // texts gathers every text in the window, so the remote-help heading only needs to be
        // somewhere in it.
        assertTrue(texts(help.getWindow().getDecorView(), new ArrayList<>())
                .contains(help.getString(R.string.msg_morehelp_remotetitle)));
    }

    /** About shows the version, offers the newer one with its notes, downloads it and starts the installer. */
    @Test
    public void aboutFindsAndDownloadsTheNewerVersion() throws Exception {
        settings();
        AppContext.hasAppNewVer = false; // out since the main screen asked
        click(R.id.setting_ll_aboutapp);
        AboutAppActivity about = await(AboutAppActivity.class);
        // Before any check, the version and the check button show their fixed texts.
        assertEquals(about.getString(R.string.aboutapp_version), text(R.id.aboutapp_tv_version));
        assertEquals(about.getString(R.string.aboutapp_check_version), text(R.id.aboutapp_btn_update));
        click(R.id.aboutapp_btn_update);
        // The check finds a newer version and says so in a toast.
        awaitToast(about.getString(R.string.aboutapp_has_new_version));
        long found = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - found > 1000); // a tap sooner counts as a double tap
        // The newest version, 1.1, is appended to the label, and the button now leads to its
        // details.
        assertEquals(about.getString(R.string.aboutapp_newset_version) + "1.1", text(R.id.aboutapp_tv_versionmsg));
        assertEquals(about.getString(R.string.aboutapp_newversion_detail), text(R.id.aboutapp_btn_update));
        click(R.id.aboutapp_btn_update);
        Dialog notes = ShadowDialog.getLatestDialog();
        // The notes dialog shows the release notes as given, one per line.
        assertEquals("Faster start\nFixes", ((TextView) notes.findViewById(R.id.updatenote_tv_notes)).getText().toString());
        File apk = new File(AppContext.appDirPath, "SmartHome-1.1-release.apk");
        // Any earlier download is removed so that the file checked below is the one this download
        // wrote; a missing file is simply not deleted.
        apk.delete();
        notes.findViewById(R.id.updatenotes_btn_yes).performClick();
        // The test waits until outside holds an intent and takes the first one as the installer's.
        await(() -> !outside.isEmpty());
        Intent install = outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is pointed at the downloaded file itself.
        assertEquals(apk.getPath(), install.getData().getPath());
        VersionMD5Entity md5 = (VersionMD5Entity) sdk(cb -> ServiceFactory.getUserService().getAppVersionMd5(apk.getName(), cb));
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
        // The server's MD5 for the file name must equal the hash of the downloaded bytes; %032x
        // keeps leading zeros that BigInteger drops, so a digest starting with byte 0x0a prints
        // 0a… and not a….
        assertEquals(md5.getMd5(), String.format("%032x", new BigInteger(1, digest)));
    }

    /**
     * Tapping the logo, then the version, five times each opens the server dialog behind
     * the developer password; the address typed there is the cloud the app logs in to, also on
     * the next start.
     */
    @Test
    public void serverAddressDialogPointsTheAppAtTheTypedAddress() {
        Dialog server = serverDialog();
        assertEquals("127.0.0.1", ((TextView) server.findViewById(R.id.dialogalarm_et_serveraddr)).getHint().toString());
        ((TextView) server.findViewById(R.id.dialogalarm_et_serveraddr)).setText("localhost");
        // Confirming sends the app to the login screen, and the login that follows goes to the
        // typed address.
        server.findViewById(R.id.dialogalarm_tv_yes).performClick();
        await(LoginActivity.class);
        type(R.id.login_et_username, USER);
        type(R.id.login_et_userpwd, USER_PWD);
        click(R.id.login_btn_login);
        await(GwManagerActivity.class);
        assertEquals("localhost", RemoteModeHttp.CLOUD_ADDRESS);

        RemoteModeHttp.HTTP_PORT = RemoteModeHttp.HTTPS_PORT = ""; // as a new process has them
        restart();
        launch(); // the splash logs the user in again
        await(GwManagerActivity.class);
        assertEquals("localhost", RemoteModeHttp.CLOUD_ADDRESS);
        // The start refills the HTTPS port from the cloud that AppHost runs, together with the
        // saved address.
        assertEquals(String.valueOf(home.cloud.httpsPort), RemoteModeHttp.HTTPS_PORT);

        ListView presets = serverDialog().findViewById(R.id.dialogalarm_lv_content); // a preset server
        // On this second opening, both the message and the preset list are laid out with a height.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialogalarm_tv_othermsg).getHeight() > 0);
        assertTrue(presets.getHeight() > 0);
        row(presets, "cloud-test.example").findViewById(R.id.singlelist_cb_btn).performClick();
        // After a preset is ticked, save, not yes, applies it and returns to the login screen with
        // that address.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogalarm_tv_save).performClick();
        await(LoginActivity.class);
        assertEquals("cloud-test.example", RemoteModeHttp.CLOUD_ADDRESS);
    }

    /** The server dialog: the logo, then the version, tapped five times each on About, and the developer password. */
    private Dialog serverDialog() {
        settings();
        click(R.id.setting_ll_aboutapp);
        await(AboutAppActivity.class);
        // The logo is tapped five times first, then the version five times; the dialog that
        // follows asks for the developer password.
        for (int id : new int[] {R.id.aboutapp_iv_logo, R.id.aboutapp_tv_version}) {
            for (int i = 0; i < 5; i++) {
                click(id);
            }
        }
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((TextView) pwd.findViewById(R.id.dialog_editText)).setText("soho");
        pwd.findViewById(R.id.dialog_btn_yes).performClick();
        step();
        // The latest dialog is now the server dialog that confirming the password opened.
        return ShadowDialog.getLatestDialog();
    }
}
