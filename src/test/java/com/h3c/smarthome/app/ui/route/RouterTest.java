/*
 * Checks the router screen. router() opens it from the home tab's tile, and tile() opens one of
 * its tiles and waits out the first reads. Each test types into that screen, saves, and then reads
 * the result both from the gateway through standIn() and from the screen after reopening it.
 * saved() waits for the router's success toast, so the gateway is read only after the write is
 * confirmed. The dual-band test puts the gateway's capability and SSID back in a finally block.
 */
package com.h3c.smarthome.app.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterAccessControlEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterLedTimerEntity;
import com.h3c.app.shome.sdk.entity.RouterLightEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiSSIDEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSignalEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiTimerEntity;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.fragment.ManagerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The router screen's tiles and the settings they save on the gateway. */
public class RouterTest extends AppHost {
    /** The router screen, from the home tab's router tile. */
    private RouterSettingActivity router() {
        MainActivity main = toMain();
        ArrayList<View> block = new ArrayList<>();
        // The tile is found by its content description, routeManage, anywhere in the main window,
        // and the first match is clicked.
        main.getWindow().getDecorView().findViewsWithText(block, "routeManage", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        block.get(0).performClick();
        return await(RouterSettingActivity.class);
    }

    /** Taps the router screen's tile; the screen it opens, once the replies to its first reads are in. */
    private <T extends Activity> T tile(int position, Class<T> screen) {
        GridView grid = top().findViewById(R.id.routersetting_gl_setting);
        // The grid itself is passed as the clicked view, and the position doubles as the item id.
        grid.performItemClick(grid, position, position);
        T opened = await(screen);
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 500); // each reply fills the page again, over what is typed
        return opened;
    }

    /** The gateway stand-in's router setting of that kind. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends DeviceEntity> T standIn(RouterTypeEnum type) {
        // The raw cast lets the caller choose T by the variable it assigns to, for example
        // RouterWifiSSIDEntity for SSID_SETTING. A wrong pairing fails only at that assignment,
        // with a ClassCastException.
        return ((DeviceEntity<T>) sdk(cb -> ServiceFactory.getCentrumService().getRouteConfiguration(type, cb))).getAttributeStatus();
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** Runs the taps, then the app until the router has confirmed the setting. */
    private void saved(Runnable taps) {
        // Toasts are cleared first, so a success toast left by an earlier save cannot end the wait
        // before these taps are answered.
        ShadowToast.reset();
        taps.run();
        await(() -> top().getString(R.string.msg_route_cmd_successed).equals(toast()));
    }

    /** Taps the button of the dialog in front. */
    private void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        step();
    }

    /** Taps the time row and picks the time in its dialog. */
    private void pick(int row, int hour, int minute) {
        click(row);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = d.findViewById(R.id.time_picker);
        // setHour and setMinute take 24-hour values, for example 21 and 30; the positive button
        // then hands the time to the screen.
        picker.setHour(hour);
        picker.setMinute(minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
    }

    /** Each tile of the router screen opens its screen; the web tile asks for the gateway's page. */
    @Test
    public void tilesOpenTheirScreens() {
        router();
        // The order follows the grid positions 0 to 4, and back() after each tile returns to the
        // router screen before the next one is opened.
        Class<?>[] screens = {WifiSettingActivity.class, InternetSettingActivity.class, TimeSettingActivity.class,
            AccessUserActivity.class, ApLightActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tile(i, screens[i].asSubclass(Activity.class));
            back();
            await(RouterSettingActivity.class);
        }
        GridView grid = top().findViewById(R.id.routersetting_gl_setting);
        grid.performItemClick(grid, 5, 5);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://" + GW_IP, web.getDataString());
    }

    /** The manager page works when an activity hosts it; its web tile loads the gateway's page. */
    @Test
    public void hostedManagerPageOpensTheGatewayPage() {
        // toMain() comes first, so the app is logged in to the gateway that the page shows.
        toMain();
        // A bare FragmentActivity hosts the page, so the fragment must work without MainActivity
        // around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            ManagerFragment page = new ManagerFragment();
            // commitNow() adds the page at once, so its view exists for the checks that follow;
            // step() then lets its first reads come back.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            step();
            assertEquals("MyHome", ((TextView) page.getView().findViewById(R.id.routersetting_tv_route_name)).getText().toString());
            GridView grid = page.getView().findViewById(R.id.routersetting_gl_setting);
            // Hosted this way, the web tile opens RouterMgrWv, the app's own web view, which loads
            // the gateway's page.
            grid.performItemClick(grid, 5, 5);
            RouterMgrWv web = await(RouterMgrWv.class);
            assertEquals("http://" + GW_IP, shadowOf((WebView) web.findViewById(R.id.routermgr_context)).getLastLoadedUrl());
        } finally {
            // The host is paused, stopped and destroyed even when a check fails.
            host.pause().stop().destroy();
        }
    }

    /** The Wi-Fi name and password and the signal strength are saved and read back. */
    @Test
    public void wifiNameAndSignalSavedAndReadBack() {
        router();
        tile(0, WifiSettingActivity.class);
        // Waiting for a non-empty name keeps the typing after the page already shows its read-back
        // values.
        await(() -> !text(R.id.ssidsetting_et_wifiname).isEmpty());
        type(R.id.ssidsetting_et_wifiname, "Garden-WiFi");
        // short12 has 7 characters and is refused with msg_wifi_pwdless right after the click;
        // garden123, with 9, passes.
        type(R.id.ssidsetting_et_wifipwd, "short12");
        click(R.id.ssidsetting_btn_save_shome);
        assertEquals(top().getString(R.string.msg_wifi_pwdless), toast());
        type(R.id.ssidsetting_et_wifipwd, "garden123");
        // Saving asks for confirmation first, and saved() waits past the yes for the router's
        // answer.
        saved(() -> {
            click(R.id.ssidsetting_btn_save_shome);
            confirm(R.id.alert_noinput_btn_yes);
        });
        click(R.id.wifisetting_rbtn_advan);
        click(R.id.advancedsetting_rl_wifidegree);
        ListView degrees = ShadowDialog.getLatestDialog().findViewById(R.id.alert_lv_content);
        // The first strength row's view is made from the dialog's adapter, so the click does not
        // depend on the list having laid out its rows.
        degrees.performItemClick(degrees.getAdapter().getView(0, null, degrees), 0, 0);
        step();
        saved(() -> {
            click(R.id.advancedsetting_btn_save_shome);
            confirm(R.id.alert_noinput_btn_yes);
        });
        RouterWifiSSIDEntity ssid = standIn(RouterTypeEnum.SSID_SETTING);
        assertEquals("Garden-WiFi garden123", ssid.getAdmin().getWifiName() + " " + ssid.getAdmin().getWifiNewPassword());
        // The first strength item is stored as 4 and, on reopening, reads back as signal_level1.
        assertEquals(4, ((RouterWifiSignalEntity) standIn(RouterTypeEnum.SIGNALR_EGULATED)).getRadioCtrl());
        back();
        // Reopening the tile shows what the screen reads back from the router, not what was typed.
        tile(0, WifiSettingActivity.class);
        await(() -> text(R.id.ssidsetting_et_wifiname).equals("Garden-WiFi"));
        assertEquals("garden123", text(R.id.ssidsetting_et_wifipwd));
        click(R.id.wifisetting_rbtn_advan);
        assertEquals(top().getString(R.string.signal_level1), text(R.id.advancedsetting_tv_wifidegree));
    }

    /**
     * On a dual-band router: saved with dual band on (one name for both bands), then off
     * with a 5 GHz name and password of its own; a 7-character password is refused.
     */
    @Test
    public void dualBandWifiSavedAndReadBack() {
        // The capability is set before router() is called, so the Wi-Fi screen builds its
        // dual-band form.
        home.gateway().capability.addProperty("ssid5G", 1);
        // A one-slot array, because the finally block and the lambda need a final reference. It
        // stays null if the first read fails, and then no SSID is written back.
        DeviceEntity<?>[] before = { null };
        try {
            router();
            before[0] = (DeviceEntity<?>) sdk(cb -> ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.SSID_SETTING, cb));
            tile(0, WifiSettingActivity.class);
            await(() -> !text(R.id.ssidsetting_et_24wifiname).isEmpty());
            type(R.id.ssidsetting_et_24wifiname, "Loft-Dual");
            // Lavend7 has 7 characters and is refused like the single-band short password;
            // Lavender99 passes.
            type(R.id.ssidsetting_et_24wifipwd, "Lavend7");
            click(R.id.ssidsetting_btn_save_magicb1);
            assertEquals(top().getString(R.string.msg_wifi_pwdless), toast());
            type(R.id.ssidsetting_et_24wifipwd, "Lavender99");
            saved(() -> {
                click(R.id.ssidsetting_btn_save_magicb1);
                confirm(R.id.alert_noinput_btn_yes);
            });
            RouterWifiSSIDEntity ssid = standIn(RouterTypeEnum.SSID_SETTING);
            // With dual band on, the flag is 2 and the 5 GHz name and password copy the 2.4 GHz
            // ones.
            assertEquals("2 Loft-Dual Lavender99 Loft-Dual Lavender99", ssid.getDualBandFlag() + " " + ssid.getAdmin().getWifiName() + " "
                    + ssid.getAdmin().getWifiNewPassword() + " " + ssid.getAdmin().getWifiName5G() + " " + ssid.getAdmin().getWifiNewPassword5G());

            click(R.id.ssidsetting_iv_erheyi_switch); // dual band off: the 5 GHz fields show
            type(R.id.ssidsetting_et_5gwifiname, "Loft-5G");
            // The password switch is tapped only when the 5 GHz password row is hidden, so the
            // test works from either state.
            if (top().findViewById(R.id.ssidsetting_rl_5gwifipwd).getVisibility() != View.VISIBLE) {
                click(R.id.ssidsetting_iv_switch); // its own password
            }
            type(R.id.ssidsetting_et_5gwifipwd, "Violet5555");
            saved(() -> {
                click(R.id.ssidsetting_btn_save_magicb1);
                confirm(R.id.alert_noinput_btn_yes);
            });
            ssid = standIn(RouterTypeEnum.SSID_SETTING);
            // With dual band off, the flag is 1: the 2.4 GHz pair is kept while the 5 GHz pair
            // takes the new values.
            assertEquals("1 Loft-Dual Lavender99 Loft-5G Violet5555", ssid.getDualBandFlag() + " " + ssid.getAdmin().getWifiName() + " "
                    + ssid.getAdmin().getWifiNewPassword() + " " + ssid.getAdmin().getWifiName5G() + " " + ssid.getAdmin().getWifiNewPassword5G());
            back();
            tile(0, WifiSettingActivity.class);
            await(() -> text(R.id.ssidsetting_et_5gwifiname).equals("Loft-5G"));
            assertEquals("Loft-Dual Violet5555", text(R.id.ssidsetting_et_24wifiname) + " " + text(R.id.ssidsetting_et_5gwifipwd));
        } finally { // the single-band router as seeded
            home.gateway().capability.addProperty("ssid5G", 0);
            if (before[0] != null) {
                sdk(cb -> ServiceFactory.getCentrumService().setRouteConfiguration(before[0], cb));
            }
        }
    }

    /** Taps the internet screen's tab; runs the app until the router reports the mode's link. */
    private void tab(String description) {
        ArrayList<View> found = new ArrayList<>();
        // The tab is looked up by content description inside the tab widget alone, and step() lets
        // the chosen page show.
        top().findViewById(R.id.internetsetting_tw_table).findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        step();
    }

    private void linked(String mode) {
        // The info line must read the connect text followed by the mode in brackets, for example
        // that text then "(DHCP)".
        await(() -> text(R.id.wifirepeater_tv_info).equals(top().getString(R.string.wifirepeater_connect_info) + "(" + mode + ")"));
    }

    /** The PPPoE account, a static address and DHCP are saved on the router in turn. */
    @Test
    public void internetPppoeStaticAndDhcpSaved() {
        router();
        tile(1, InternetSettingActivity.class);
        await(() -> top().findViewById(R.id.internetsetting_view_onpager).getVisibility() == View.GONE);
        tab("pppoeSettings");
        type(R.id.pppoe_et_pppoename, "home@isp");
        type(R.id.pppoe_et_pppoepwd, "isp12345");
        click(R.id.pppoe_btn_save_pppoe);
        linked("PPPOE");
        tab("staticLinkSettings");
        type(R.id.wifirepeaterice_et_ipaddress, "10.0.0.20");
        type(R.id.wifirepeaterice_et_static_mask, "255.255.255.0");
        type(R.id.wifirepeaterice_et_static_gateway, "10.0.0.1");
        type(R.id.wifirepeaterice_et_static_dns1, "10.0.0.1");
        type(R.id.wifirepeaterice_et_static_dns2, "");
        click(R.id.wifirepeater_btn_save_staticip);
        // Unlike the PPPOE and DHCP labels, the static mode's label in the info line is 静态IP.
        linked("静态IP");
        RouterInternetEntity net = standIn(RouterTypeEnum.INTERNET_SETTING);
        assertEquals("home@isp isp12345", net.getPppoeInfo().getBroadBandId() + " " + net.getPppoeInfo().getBroadBandPsd());
        assertEquals("10.0.0.20 255.255.255.0 10.0.0.1 10.0.0.1 0.0.0.0", net.getStaticInfo().getIpAdress() + " " + net.getStaticInfo().getMask()
            + " " + net.getStaticInfo().getGateway() + " " + net.getStaticInfo().getDns1() + " " + net.getStaticInfo().getDns2());
        tab("dhcpSettings");
        click(R.id.wifirepeater_btn_save_dhcp);
        linked("DHCP");
        assertEquals(RouterInternetEntity.NetPlayModeEnum.DHCP.getIndex(),
            ((RouterInternetEntity) standIn(RouterTypeEnum.INTERNET_SETTING)).getNetPlayMode());
    }

    /** A malformed address, mask or gateway, or a gateway off the address's subnet, is refused. */
    @Test
    public void malformedStaticAddressRefused() {
        router();
        tile(1, InternetSettingActivity.class);
        await(() -> top().findViewById(R.id.internetsetting_view_onpager).getVisibility() == View.GONE);
        tab("staticLinkSettings");
        String[][] cases = {{"10.0.0", "255.255.255.0", "10.0.0.1"}, {"10.0.0.20", "255.0.255.0", "10.0.0.1"},
            {"10.0.0.20", "255.255.255.0", "10.0.0.255"}, {"10.0.0.20", "255.255.255.0", "10.0.1.1"}};
        int[] messages = {R.string.wifirepeater_static_ipinval, R.string.wifirepeater_static_maskinval,
            R.string.wifirepeater_static_gwinval, R.string.wifirepeater_static_notsamesegment};
        for (int i = 0; i < cases.length; i++) {
            type(R.id.wifirepeaterice_et_ipaddress, cases[i][0]);
            type(R.id.wifirepeaterice_et_static_mask, cases[i][1]);
            type(R.id.wifirepeaterice_et_static_gateway, cases[i][2]);
            click(R.id.wifirepeater_btn_save_staticip);
            // The toast is read straight after the click, and each case overwrites all three
            // fields, so no earlier value carries over.
            assertEquals(top().getString(messages[i]), toast());
        }
    }

    /** Access control lists the router's users, this phone first and not blockable, and blocks another. */
    @Test
    public void accessControlListsUsersAndBlocksOne() {
        router();
        DhcpInfo dhcp = new DhcpInfo();
        // The DHCP info is set before the tile opens, so the access screen has the phone's own
        // address to match among the router's users.
        dhcp.gateway = 0x017CA8C0;
        dhcp.ipAddress = 0x0A7CA8C0; // 192.168.124.10, the stand-in's "Phone"
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AccessUserActivity screen = tile(3, AccessUserActivity.class);
        ListView users = screen.findViewById(R.id.userconnect_lv_show);
        await(() -> users.getChildCount() == 2);
        assertEquals("Phone", ((TextView) users.getChildAt(0).findViewById(R.id.userconnect_tv_devname)).getText().toString());
        assertEquals("Laptop", ((TextView) users.getChildAt(1).findViewById(R.id.userconnect_tv_devname)).getText().toString());
        // userconnect_count is a format string filled with the number of users, here 2.
        assertEquals(String.format(screen.getString(R.string.userconnect_count), 2), text(R.id.userconnect_tv_notes));
        users.getChildAt(0).findViewById(R.id.userconnect_iv_opt).performClick();
        // This phone's own row cannot be blocked: its button answers with msg_access_can_set_self.
        assertEquals(screen.getString(R.string.msg_access_can_set_self), toast());
        saved(() -> users.getChildAt(1).findViewById(R.id.userconnect_iv_opt).performClick());
        RouterAccessControlEntity access = standIn(RouterTypeEnum.ACCESS_CONTROL);
        for (RouterAccessControlEntity.AccessUser u : access.getUserList()) {
            // Laptop alone moves to access mode 1, and every other user, this phone included,
            // stays at 2. The user's name is the assertion's message.
            assertEquals(u.getName(), u.getName().equals("Laptop") ? 1 : 2, u.getAccessCtrl());
        }
    }

    /** The indicator light and its timer are saved with their times and read back. */
    @Test
    public void indicatorLightAndTimerSavedAndReadBack() {
        router();
        // The light's mode is read first, so the test works whichever state earlier runs left; the
        // switch shows as selected when the mode is 2.
        int led = ((RouterLightEntity) standIn(RouterTypeEnum.LED_SWITCH)).getLedMode();
        tile(4, ApLightActivity.class);
        await(() -> !text(R.id.indicator_tv_starttime).isEmpty() && top().findViewById(R.id.indicator_iv_setting).isSelected() == (led == 2));
        saved(() -> click(R.id.indicator_iv_setting));
        // The toggle swaps modes 1 and 2, so 3 - led is the other one: 2 becomes 1, and 1 becomes
        // 2.
        assertEquals(3 - led, ((RouterLightEntity) standIn(RouterTypeEnum.LED_SWITCH)).getLedMode());
        // The timer switch is clicked only when it is off, since a click on it while on would turn
        // it off.
        if (!top().findViewById(R.id.indicator_iv_timesetting).isSelected()) {
            click(R.id.indicator_iv_timesetting);
        }
        pick(R.id.indicator_rl_starttime, 21, 30);
        pick(R.id.indicator_rl_finishtime, 6, 45);
        saved(() -> click(R.id.aplight_btn_save));
        RouterLedTimerEntity timer = standIn(RouterTypeEnum.LED_TIME);
        // Times are stored as plain numbers, so 6:45 reads as 6 and 45 here, while the screen
        // shows 06:45 after reopening.
        assertEquals("2 21:30-6:45", timer.getCtrlMode() + " " + timer.getStartHour() + ":" + timer.getStartMin() + "-"
            + timer.getEndHour() + ":" + timer.getEndMin());
        back();
        tile(4, ApLightActivity.class);
        await(() -> text(R.id.indicator_tv_starttime).equals("21:30"));
        assertEquals("06:45", text(R.id.indicator_tv_finishtime));
        assertTrue(top().findViewById(R.id.indicator_iv_timesetting).isSelected());
    }

    /** The Wi-Fi timer is saved with its times (not with equal ones) and read back. */
    @Test
    public void wifiTimerSavedAndReadBack() {
        router();
        tile(2, TimeSettingActivity.class);
        await(() -> !text(R.id.timesetting_tv_starttime).isEmpty());
        if (!top().findViewById(R.id.timesetting_iv_setting).isSelected()) {
            click(R.id.timesetting_iv_setting);
        }
        pick(R.id.timersetting_rl_starttime, 22, 15);
        // Equal start and finish times, 22:15 both, are refused with a toast right after apply.
        pick(R.id.timersetting_rl_finishtime, 22, 15);
        click(R.id.timesetting_iv_apply);
        assertEquals(top().getString(R.string.msg_timesetting_start_and_end_issame), toast());
        // Only the finish time is changed; the start keeps 22:15 from the first pick.
        pick(R.id.timersetting_rl_finishtime, 5, 45);
        saved(() -> click(R.id.timesetting_iv_apply));
        RouterWifiTimerEntity timer = standIn(RouterTypeEnum.WIFI_TIME);
        assertEquals("2 22:15-5:45", timer.getCtrlMode() + " " + timer.getStartHour() + ":" + timer.getStartMin() + "-"
            + timer.getEndHour() + ":" + timer.getEndMin());
        back();
        tile(2, TimeSettingActivity.class);
        await(() -> text(R.id.timesetting_tv_starttime).equals("22:15"));
        assertEquals("05:45", text(R.id.timesetting_tv_finishtime));
        assertTrue(top().findViewById(R.id.timesetting_iv_setting).isSelected());
    }
}
