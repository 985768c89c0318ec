/*
 * Drives the app's alarm screens end to end against simulated gateways and a cloud, through the
 * shared helpers of AppHost. Each test pushes alarms from a gateway's device ports, or taps the
 * alarm settings, and then checks what the user sees (notifications, the home tile's counter, list
 * rows, dialogs, toasts) and what the gateway or cloud now holds. Every test that changes shared
 * gateway or cloud state restores it in a finally block, because the other tests expect the seeded
 * state. The order of steps matters: each screen is reached by tapping through the UI, and the
 * test awaits it before touching its views.
 */
package com.h3c.smarthome.app.ui.alarmmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AlarmMsgFromCloud;
import com.h3c.app.shome.sdk.entity.AlarmPostEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.setting.AlarmSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The alarm list and the alarm settings. */
public class AlarmTest extends AppHost {

    /**
     * Alarms the gateway pushes are listed from the home tab's alarm tile, filtered by
     * device, and deleting all empties the list and the cloud's.
     */
    @Test
    public void pushedAlarmsAreListedFilteredAndDeleted() {
        MainActivity main = toMain();
        try {
            home.gateway().alarm(18);
            home.gateway().alarm(21);
            ArrayList<View> tile = new ArrayList<>();
            // The tile's counter is found by its content description rather than an id; the first
            // match is a container, and its first child is the clickable counter that shows the
            // count.
            main.findViewById(R.id.fraghome_cbll_alarm).findViewsWithText(tile, "alertCounter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            View counter = ((ViewGroup) tile.get(0)).getChildAt(0);
            // Two alarms were pushed (ports 18 and 21), so the counter must reach "2" before the
            // list is opened; polling covers the time the pushes take to arrive.
            await(() -> texts(counter, new ArrayList<>()).contains("2"));
            counter.performClick();
            AlarmActivity alarms = await(AlarmActivity.class);
            ListView list = ((PullToRefreshListView) alarms.findViewById(R.id.alarmmsg_ptrlv_list)).getRefreshableView();
            // Both pushed alarms must be listed before filtering, or the filter check below could
            // pass only because a row had not arrived yet.
            await(() -> texts(list, new ArrayList<>()).containsAll(List.of("Door sensor发生告警", "Water leak sensor发生告警")));

            // Opens the filter popup; Robolectric's latest popup window is the one just shown, and
            // its grid has one cell per device.
            click(R.id.alarmmsg_ll_filtrate);
            View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            GridView devices = filter.findViewById(R.id.alarmmsg_gv_dev);
            View door = row(devices, "Door sensor");
            // A real item click needs the cell's adapter position, so it is taken from the visible
            // cell's view; step lets the grid's selection settle before the confirm button is
            // pressed.
            devices.performItemClick(door, devices.getPositionForView(door), 0);
            step();
            filter.findViewById(R.id.alarmmsg_btn_yes).performClick();
            step();
            // With only the door sensor selected, the door row stays and the water leak row is
            // gone, which shows the filter is applied and not just displayed.
            List<String> shown = texts(list, new ArrayList<>());
            assertTrue(shown.contains("Door sensor发生告警"));
            assertFalse(shown.contains("Water leak sensor发生告警"));
            home.cloud.alert(GW_SN, 18, "Door sensor alarm"); // one the cloud has: pulling the filtered list down lists it
            ((PullToRefreshListView) alarms.findViewById(R.id.alarmmsg_ptrlv_list)).doPullRefreshing(false, 0);
            await(() -> texts(list, new ArrayList<>()).contains("Door sensor alarm"));
            assertFalse(texts(list, new ArrayList<>()).contains("Water leak sensor alarm"));

            // The top bar's right button asks to delete every alarm, and the dialog's yes button
            // confirms it; after one step the list is already empty on screen.
            click(R.id.topbar_rl_right);
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_yes).performClick();
            step();
            assertEquals(0, list.getCount());
            // The cloud is polled until it reports no old alerts; a null response or a null list
            // counts as empty as well.
            await(() -> {
                AlarmMsgFromCloud cloud = (AlarmMsgFromCloud) sdk(cb -> ServiceFactory.getCentrumService().getAlert(-1, 2, cb));
                return cloud == null || cloud.getOldAlerts() == null || cloud.getOldAlerts().isEmpty();
            });
        } finally { // the sensors quiet again and the cloud's alerts as seeded
            for (int port : new int[] {18, 21}) {
                // Clearing each sensor's alarm at the gateway keeps the home tile's count from
                // carrying over into later tests.
                DeviceEntity<?> sensor = device(port);
                ((AlarmPostEntity) sensor.getAttributeStatus()).setAlarm(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex());
                sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(sensor, cb));
            }
            home.cloud.alert(GW_SN, 17, "Motion sensor alarm");
            home.cloud.alert(GW_SN, 18, "Door sensor alarm");
        }
    }

    /** A siren's pushed alarm gives its notification and its row in the alarm list. */
    @Test
    public void pushedSirenAlarmIsNotifiedAndListed() {
        // Port 22 is the siren; its alarm must produce a notification whose text is exactly the
        // string compared below, checked through notified().
        MainActivity main = toMain();
        try {
            home.gateway().alarm(22);
            await(() -> "MyHome:Siren告警".equals(notified()));
            // The tile is found by its "alertCounter" description as in the first test, and its
            // first child is clicked to open the alarm list.
            View tile = find(main.findViewById(R.id.fraghome_cbll_alarm), "alertCounter");
            ((ViewGroup) tile).getChildAt(0).performClick();
            ListView list = ((PullToRefreshListView) await(AlarmActivity.class).findViewById(R.id.alarmmsg_ptrlv_list)).getRefreshableView();
            // row() is used only as a check here: it looks up the siren's row in the alarm list.
            row(list, "Siren告警");
        } finally { // the siren quiet again
            // The siren's status type differs from the sensors' (WirelessSLAlarm), so its alarm is
            // cleared through that type before the command is sent back to the gateway.
            DeviceEntity<?> siren = device(22);
            ((WirelessSLAlarm) siren.getAttributeStatus()).setAlarm(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex());
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(siren, cb));
        }
    }

    /**
     * Another gateway: on MyHome through the cloud (away from home), an alarm at the
     * cottage is notified and offered; "go" switches to the cottage and opens its alarm list.
     */
    @Test
    public void anotherGatewaysAlarmLeadsToItsAlarmList() {
        // Registers a second gateway with the app so that an alarm from it can be recognised as
        // belonging to another home.
        AppUtil.updateGwInfo(new GatewayEntity("219801A0TY0000000002", "Cottage", null, "MC1A0-V100R004", "cottage1"));
        // toMainAway enters the app through the cloud, which the assertion below confirms as
        // remote control mode; the cottage's alarm must reach the phone in that mode.
        MainActivity main = toMainAway();
        assertEquals(CentrumCtrlModeEnum.CTRL_MODEL_REMOTE, ServiceFactory.getCentrumService().getCentrumCtrlMode());
        home.gateways.get("219801A0TY0000000002").alarm(3);
        // The notification and the dialog carry the same text, the gateway's name followed by the
        // device's alarm, so both are checked against one string.
        await(() -> "Cottage:Cottage door发生告警".equals(notified()));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Cottage:Cottage door发生告警", ((TextView) offer.findViewById(R.id.alert_noinput_tv_content)).getText().toString());
        // Pressing yes must open the alarm list of the cottage, not of the current home; the
        // cottage door row proves which list was opened.
        offer.findViewById(R.id.alert_noinput_btn_yes).performClick();
        AlarmActivity alarms = await(AlarmActivity.class);
        row(((PullToRefreshListView) alarms.findViewById(R.id.alarmmsg_ptrlv_list)).getRefreshableView(), "Cottage door发生告警");
        // Going back from the cottage's alarm list starts a new main screen for the cottage, so it
        // must be a different instance whose title shows the cottage's name.
        back();
        MainActivity cottage = await(MainActivity.class);
        assertTrue(cottage != main);
        assertEquals("Cottage", ((TextView) cottage.findViewById(R.id.home_tv_gwname)).getText().toString());
    }

    /**
     * Returns the text of the first notification that was posted, or null when none was; polling
     * callers compare it until the expected text appears.
     */
    private static String notified() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // String.valueOf turns the CharSequence content text into a String for equals()
        // comparisons.
        return all.isEmpty() ? null : String.valueOf(shadowOf(all.get(0)).getContentText());
    }

    /**
     * An alarm device's switch turns its alarm off on the gateway, and the screen shows it
     * off when opened again; all alarms go off and on; the silent sound is chosen.
     */
    @Test
    public void switchAnAlarmDeviceAndReadItBack() {
        // Starting from the settings tab, the test reaches the alarm settings and changes the
        // motion sensor's alarm switch, then checks the gateway and a fresh copy of the screen.
        toMain();
        try {
            click(R.id.main_rbtn_settingpage);
            click(R.id.setting_ll_alarmsetting);
            ListView list = await(AlarmSettingActivity.class).findViewById(R.id.alarmsetting_lv_show);
            // The option icon's selected state mirrors whether the device raises alarms; it starts
            // selected because the seeded motion sensor has its alarm on.
            View motion = row(list, "Motion sensor").findViewById(R.id.alarmlist_iv_opt);
            assertTrue(motion.isSelected());
            motion.performClick();
            // The tap must reach the gateway: the port 17 device's needAlarm flag is polled until
            // it reads off.
            await(() -> needAlarm(17) == AlarmPostEntity.NeedAarmEnum.NEED_ALARM_OFF.getIndex());
            back();
            click(R.id.setting_ll_alarmsetting);
            // The screen is opened again and read from scratch, so the unselected icon shows state
            // reloaded from the gateway, not the old screen's local toggle.
            ListView again = await(AlarmSettingActivity.class).findViewById(R.id.alarmsetting_lv_show);
            await(() -> !row(again, "Motion sensor").findViewById(R.id.alarmlist_iv_opt).isSelected());

            // Close all and open all are checked only through their success toasts, in this order,
            // so every alarm ends switched on again.
            click(R.id.alarmsetting_btn_close);
            await(() -> top().getString(R.string.alarmsetting_all_close_success).equals(toast()));
            click(R.id.alarmsetting_btn_open);
            await(() -> top().getString(R.string.alarmsetting_all_open_success).equals(toast()));

            click(R.id.alarmsetting_rl_setvoice);
            ListView sounds = ShadowDialog.getLatestDialog().findViewById(R.id.dialogalarm_lv_content);
            // The sound dialog's row is found by its visible label, and its check box is ticked
            // before saving.
            row(sounds, "静音").findViewById(R.id.singlelist_cb_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogalarm_tv_save).performClick();
            // Saving writes the choice straight to the "alarmtag" preferences, so it is read back
            // without waiting.
            assertEquals("slient", top().getSharedPreferences("alarmtag", 0).getString("alarmtag", null));
        } finally { // the sensor's alarm and all alarms on, as seeded
            DeviceEntity<?> sensor = device(17);
            ((AlarmPostEntity) sensor.getAttributeStatus()).setNeedAlarm(AlarmPostEntity.NeedAarmEnum.NEED_ALARM_ON.getIndex());
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(sensor, cb));
            sdk(cb -> ServiceFactory.getCentrumService().setNeedAlarm(AlarmPostEntity.NeedAarmEnum.NEED_ALARM_ON.getIndex(), cb));
        }
    }

    /**
     * Reads the gateway's current needAlarm flag for the device on the port; it assumes the port
     * holds an AlarmPostEntity.
     */
    private int needAlarm(int port) {
        return ((AlarmPostEntity) device(port).getAttributeStatus()).getNeedAlarm();
    }
}
