/*
 * Drives the video screens through the UI helpers of AppHost. accounts() opens the settings tab's
 * video row and waits for the camera tree, and liveView() builds on it to open one camera. The
 * intercom tests also start from accounts(), while the copy test starts its screen from an intent.
 * IDpsdkCore's static calls ring the door station and report camera positions, call states and
 * door opens, so each test acts through the screens and then checks those values. The account test
 * sets the platform password and the gateway's account list back at its end.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.DpsdkCore.IDpsdkCore;
import com.h3c.app.shome.sdk.entity.DhAccountEntity;
import com.h3c.app.shome.sdk.entity.DhInfoEntity;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.data.entity.DpsdkRetCodeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Video accounts, live view, the visitor intercom and configuration copy, on the SDK stand-in. */
public class VideoTest extends AppHost {

    /** The settings tab's video row: the accounts screen, once the camera tree of the account logged in shows. */
    private void accounts(String device) {
        // Waiting for the device's row, and not only for the screen, matters because the tree
        // fills in after the account logs in, and callers click rows at once.
        toMain();
        click(R.id.main_rbtn_settingpage);
        click(R.id.setting_ll_autovt);
        await(DhAccountSettingActivity.class);
        await(() -> row(device) != null);
    }

    /** A camera's live view, opened from its device's rows in the tree; it asks whether to play. */
    private RealPlayActivity liveView(String device, String camera) {
        accounts(device);
        // The first click expands the device, and step() lets the list lay out the camera rows
        // beneath it before row(camera) looks for them.
        row(device).performClick();
        step();
        row(camera).performClick();
        // The screen returned still shows its ask-to-play dialog, which the caller answers.
        return await(RealPlayActivity.class);
    }

    /** The camera tree's row showing the text, or null. */
    private View row(String text) {
        // Only the child views the list has laid out are searched, not the adapter's items, so a
        // row scrolled out of view is not found and null comes back. Matching is on the whole
        // text: "Garden dome" does not match "Garden".
        ListView list = ((PullToRefreshListView) top().findViewById(R.id.accountsetting_devlist)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.grouplist_tv_text);
            if (tv != null && text.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String account() {
        return ((TextView) top().findViewById(R.id.accountsetting_tv_cur_account)).getText().toString();
    }

    /** Taps a button as a user does: only one that takes taps reacts. */
    private void tap(int id) {
        // The assertion makes a form that has not enabled its button fail here, before click() is
        // called.
        assertTrue(top().findViewById(id).isClickable());
        click(id);
    }

    /** Add a video account (a wrong password refused), switch to it and change its password. */
    @Test
    public void addSwitchAndModifyAVideoAccount() {
        accounts("Garden dome");
        // Before any change the current account is admin, and switchTo later returns to it
        // expecting Garden dome.
        assertEquals("admin", account());
        click(R.id.topbar_rl_right);
        // menu(0) takes the first entry of the popup that the top-bar button opens, which leads to
        // the add screen.
        menu(0);
        await(DhAccountAddActivity.class);
        type(R.id.accountadd_et_username, "guard");
        type(R.id.accountadd_et_userpwd, "guard999");
        tap(R.id.accountadd_btn_ok);
        // The platform refuses guard999, and the toast carries the SDK's message for an invalid
        // password. The password field can then be typed again on the same screen.
        await(() -> DpsdkRetCodeEnum.SERVER_RET_CMS_ERR_PASSWORD_INVALID.getErrMsg().equals(toast()));
        type(R.id.accountadd_et_userpwd, "guard123");
        tap(R.id.accountadd_btn_ok);
        await(DhAccountSettingActivity.class);
        // Entry 1, after the account the gateway already held, is the new one, stored with the
        // password that was accepted.
        assertEquals("guard guard123", gatewayAccounts().get(1));
        // Switching to admin and back to guard checks both directions. Each switch waits until the
        // label and that account's own tree are shown: Garden dome for admin, Gate dome for guard.
        switchTo("admin", "Garden dome");
        switchTo("guard", "Gate dome");

        click(R.id.topbar_rl_right);
        menu(1);
        // menu(1), the popup's second entry, opens the modify screen for the current account, so
        // its username field comes filled with guard.
        DhAccountModifyActivity modify = await(DhAccountModifyActivity.class);
        assertEquals("guard", ((TextView) modify.findViewById(R.id.accountmodify_et_username_new)).getText().toString());
        type(R.id.accountmodify_et_userpwd_old, "guard000");
        // With only the old password typed, the modify button stays disabled; it takes taps once
        // the new password is typed too.
        assertFalse(modify.findViewById(R.id.accountmodify_btn_modify).isClickable());
        type(R.id.accountmodify_et_userpwd_new, "guard456");
        tap(R.id.accountmodify_btn_modify);
        // A wrong old password is refused with the app's own string, not an SDK message, and the
        // screen stays open for another try.
        await(() -> modify.getString(R.string.dpaccount_old_pwd_wrong).equals(toast()));
        type(R.id.accountmodify_et_userpwd_old, "guard123");
        tap(R.id.accountmodify_btn_modify);
        await(DhAccountSettingActivity.class);
        assertEquals(modify.getString(R.string.dp_account_modify_success), toast());
        assertEquals("guard guard456", gatewayAccounts().get(1));

        // put the platform and the gateway back
        sdk(cb -> DpsdkService.getInstance().changeUserPassword("guard123", "guard456", cb));
        // Only the username and the command type are set on the entity passed to setDhAccount.
        DhAccountEntity remove = new DhAccountEntity();
        remove.setUsername("guard");
        remove.setCommandType(3);
        sdk(cb -> ServiceFactory.getCentrumService().setDhAccount(remove, cb));
    }

    /** A camera of the tree opens live view; the pad and zoom move it, a snapshot shows in the picture pager. */
    @Test
    public void liveViewMovesTheCameraAndTakesASnapshot() {
        String camera = "1000002$1$0$0";
        RealPlayActivity live = liveView("Garden dome", "Garden camera");
        // Cancel leaves the video closed, which is why the first snapshot fails with the not-open
        // message.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_cancel).performClick();
        click(R.id.realplay_rl_catch);
        assertEquals(live.getString(R.string.dp_captutr_photo_fail_video_not_open), toast());
        // The switch button starts playback, and the progress view turning visible is the sign
        // that it began.
        click(R.id.realplay_rl_switch);
        await(() -> live.findViewById(R.id.realplay_iv_progress).getVisibility() == View.VISIBLE);

        // The position is read before any gesture, so the checks compare against it rather than
        // against fixed values, whatever earlier runs left.
        int[] before = IDpsdkCore.ptz(camera);
        View pad = live.findViewById(R.id.realplay_cv_dirbtn);
        // On a pad laid out 200 pixels square, the touch lands at (100, 30): centred across and
        // 15% of the height down.
        touch(pad, pad.getWidth() / 2f, pad.getHeight() * 0.15f); // the pad's top sector
        touch(live.findViewById(R.id.realplay_rl_zoom_up), 1, 1);
        // The moves are polled for rather than read at once, and both must show together; entry 0
        // is then compared with its value from before the gestures.
        await(() -> IDpsdkCore.ptz(camera)[1] == before[1] + 4 && IDpsdkCore.ptz(camera)[2] == before[2] + 4);
        assertEquals(before[0], IDpsdkCore.ptz(camera)[0]);

        // With playback on, the same button now saves a snapshot, and the picture grid gains it.
        click(R.id.realplay_rl_catch);
        assertEquals(live.getString(R.string.dp_captutr_photo_success), toast());
        GridView images = live.findViewById(R.id.realplay_gl_images);
        // step() lets the grid lay out the new picture before its first child is clicked.
        step();
        images.performItemClick(images.getChildAt(0), 0, 0);
        ImagePagerActivity pager = await(ImagePagerActivity.class);
        ViewPager pages = pager.findViewById(R.id.image_hp_pager);
        View page = pages.getChildAt(0);
        assertTrue(((TextView) page.findViewById(R.id.imagedetail_tv_name)).getText().toString().endsWith(".jpg"));
        assertTrue(((ImageView) page.findViewById(R.id.imagedetail_iv_imgage)).getDrawable() instanceof BitmapDrawable);
    }

    /** A camera of an offline device gives no picture: the live view says so. */
    @Test
    public void anOfflineCameraDoesNotOpen() {
        RealPlayActivity live = liveView("Garage camera", "Garage");
        // Yes asks to play, and because the device is offline the open fails with a toast and the
        // progress view is left gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_yes).performClick();
        await(() -> live.getString(R.string.dp_openrealplay_fail).equals(toast()));
        assertEquals(View.GONE, live.findViewById(R.id.realplay_iv_progress).getVisibility());
    }

    /** A visitor's call opens the intercom, which answers, opens the door and hangs up. */
    @Test
    public void answerAVisitorAndOpenTheDoor() {
        String door = "1000001$1$0$0";
        accounts("Front door station");
        // The ring comes after accounts(), so the login and camera tree are in place before the
        // call arrives. ring returns the call's id, which callState and the later checks use.
        int call = IDpsdkCore.ring(door, "Visitor");
        step();
        // The intercom opens on the incoming call with no tap and shows the caller name that was
        // given to ring.
        AutoVtActivity vt = await(AutoVtActivity.class);
        assertEquals("Visitor", ((TextView) vt.findViewById(R.id.autovt_tv_name)).getText().toString());
        click(R.id.autovt_iv_pickup);
        await(() -> "answered".equals(IDpsdkCore.callState(call)));
        assertEquals(View.VISIBLE, vt.findViewById(R.id.autovt_ll_opendoor).getVisibility());
        // The door count is read before the tap, so the check is relative: one tap adds exactly
        // one open.
        int opened = IDpsdkCore.doorOpens(door);
        click(R.id.autovt_iv_open);
        // The confirm view showing marks the open as done before the count is compared.
        await(() -> vt.findViewById(R.id.autovt_intercom_confirm).getVisibility() == View.VISIBLE);
        assertEquals(opened + 1, IDpsdkCore.doorOpens(door));
        click(R.id.autovt_iv_offcall);
        // Hanging up closes the intercom and returns to the accounts screen, and the call then
        // reads ended in the SDK.
        await(DhAccountSettingActivity.class);
        assertEquals("ended", IDpsdkCore.callState(call));
    }

    /** A call refused while it rings is rejected on the platform, and the intercom closes. */
    @Test
    public void refuseAVisitor() {
        accounts("Front door station");
        // The refusal comes while the call is still ringing, before any pickup, and the SDK
        // records rejected rather than ended.
        int call = IDpsdkCore.ring("1000001$1$0$0", "Courier");
        step();
        await(AutoVtActivity.class);
        click(R.id.autovt_iv_refuse);
        await(DhAccountSettingActivity.class);
        assertEquals("rejected", IDpsdkCore.callState(call));
    }

    /** Configuration copy shows the gateways it is given; a row asks to copy from that one. */
    @Test
    public void configurationCopyListsTheGatewaysGiven() {
        // Two gateways are listed: the home's own first, with GW_SN and GW_IP, and a second named
        // Cottage with no address. The rows follow this order.
        ArrayList<Gateway> gateways = new ArrayList<>(List.of(new Gateway(GW_SN, "MyHome", true, GW_IP, "MC1A0-V100R004"),
            new Gateway("219801A0TY0000000002", "Cottage", false, null, "MC1A0-V100R004")));
        // Starting an activity from the application context, not from an activity, needs
        // FLAG_ACTIVITY_NEW_TASK; the list goes in the gwList extra.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
            GwConfigurationCopyActivity.class).putExtra("gwList", gateways).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        step();
        ListView list = await(GwConfigurationCopyActivity.class).findViewById(R.id.configurationcopy_lv_gw);
        // Row 1 is the second gateway, Cottage. Tapping it brings up the ask dialog rather than
        // copying at once, with msg_configuration_copy filled in with that name.
        assertEquals("Cottage", ((TextView) list.getChildAt(1).findViewById(R.id.configcopy_tv_name)).getText().toString());
        list.getChildAt(1).performClick();
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_tv_content);
        assertEquals(top().getString(R.string.msg_configuration_copy, "Cottage"), ask.getText().toString());
    }

    /** Presses the view at (x, y) and lets go. */
    private void touch(View v, float x, float y) {
        // Both events share t as their down time, and the up event comes 100 ms later at the same
        // point, so the view sees a short press, not a drag. step() then runs what the touch
        // posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** Switches to the account in the dialog the current account's row opens; its cameras show. */
    private void switchTo(String name, String device) {
        // The current account's row opens a dialog listing the accounts. The row whose name
        // matches is clicked to select it, and then the change button applies it.
        click(R.id.accountsetting_rl_cur_acc);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.dialogaccount_lv_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.singlelist_tv_name)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        d.findViewById(R.id.dialogaccount_tv_change).performClick();
        // The wait ends only when the label shows the new name and that account's tree has the
        // expected device, so callers can use the tree at once.
        await(() -> name.equals(account()) && row(device) != null);
        assertEquals(top().getString(R.string.dp_change_account_success), toast());
    }

    /** The video accounts the gateway stand-in holds: name and password. */
    private List<String> gatewayAccounts() {
        List<String> out = new ArrayList<>();
        // Each entry reads as name, a space, then password, for example "guard guard123", in the
        // order the gateway returns them.
        for (DhInfoEntity.Account a : ((DhInfoEntity) sdk(cb -> ServiceFactory.getCentrumService().getDhAccount(cb))).getAccountList()) {
            out.add(a.getUsername() + " " + a.getPassword());
        }
        return out;
    }

    private void menu(int position) {
        // The popup taken is the latest one the app showed, so this must follow the click that
        // opens it. step() lets the chosen screen start.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.more_popup_rightlist)).performItemClick(null, position, 0);
        step();
    }
}
