/*
 * Drives MainActivity through each bottom tab after toMain and checks what the views show against
 * what the gateway reports. It also checks that taps change the gateway's state. A test reads a
 * device status through switchKey or socketKey before tapping, then waits on an await or
 * awaitStandIn condition for the value to differ, rather than asserting right after the click.
 * Further tests cover a pushed alarm and its notification text, the reconnect bar, and the
 * preferences kept on exit.
 */
package com.h3c.smarthome.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.WallSocketEntity;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.dhsdk.DhAccountSettingActivity;
import com.h3c.smarthome.app.ui.setting.AboutAppActivity;
import com.h3c.smarthome.app.ui.setting.AlarmSettingActivity;
import com.h3c.smarthome.app.ui.setting.Dev4HomeActivity;
import com.h3c.smarthome.app.ui.setting.GroupManageActivity;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;
import com.h3c.smarthome.app.ui.setting.UserManageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The main screen after a gateway login, its tabs, and pushed updates, against the stand-ins. */
public class MainScreenTest extends AppHost {

    /** Home tab: the gateway's name, the colour blocks of its devices and scenes, a quick switch. */
    @Test
    public void homeTabShowsBlocksAndSwitchesALight() {
        MainActivity main = toMain();
        assertEquals("MyHome", ((TextView) main.findViewById(R.id.home_tv_gwname)).getText().toString());
        View iswitch = main.findViewById(R.id.fraghome_cbll_iswitch);
        assertTrue(texts(iswitch, new ArrayList<>()).containsAll(List.of("Ceiling light", "Wall lamp", "Porch light")));
        assertTrue(texts(main.findViewById(R.id.fraghome_cbll_aircon), new ArrayList<>()).contains("Air conditioner"));
        int before = switchKey(1); // the wall lamp: the switch's second key
        // Only the slot whose texts include "Wall lamp" is clicked, so the test does not depend on
        // which of the three slots the home block gave that lamp. If no slot matches, nothing is
        // clicked and the final wait is never satisfied.
        for (String slot : new String[] {"iSwitch_2", "iSwitch_3", "iSwitch_4"}) {
            if (texts(find(iswitch, slot), new ArrayList<>()).contains("Wall lamp")) {
                find(iswitch, slot).performClick();
            }
        }
        // The comparison is with the value read before the tap, so a change from on to off and a
        // change from off to on both pass.
        awaitStandIn(() -> switchKey(1) != before);
    }

    /** Device tab: the devices by group, and a socket's quick on/off reaches the gateway. */
    @Test
    public void deviceTabListsGroupsAndSwitchesASocket() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_devicepage);
        ExpandableListView list = deviceList(main);
        // The group header is found by its text prefix. The click goes through the list's own
        // item-click handling, and the living room group must end up at position 1 and expanded.
        View living = row(list, "Living room(");
        list.performItemClick(living, list.getPositionForView(living), 0);
        assertTrue(list.isGroupExpanded(1));
        int before = socketKey();
        // The tap goes to the row's option icon, not to the row itself.
        row(list, "TV socket").findViewById(R.id.devgrp_iv_opt).performClick();
        awaitStandIn(() -> socketKey() != before);
    }

    /** An alarm the gateway pushes redraws the sensor's row, counts on the home tab and notifies. */
    @Test
    public void pushedAlarmReachesTheScreens() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_devicepage);
        ExpandableListView list = deviceList(main);
        // The group is expanded directly rather than by a tap, and step() runs before the alarm is
        // pushed so that the expanded rows are in place when the row lookup searches for the
        // motion sensor.
        list.expandGroup(1);
        step();
        home.gateway().alarm(17);
        // The home alarm block and the notification are checked only after the sensor row shows
        // its alarm icon. get(0) assumes this alarm's notification is the first one posted.
        await(() -> row(list, "Motion sensor").findViewById(R.id.devgrp_iv_alarm).getVisibility() == View.VISIBLE);
        assertTrue(texts(main.findViewById(R.id.fraghome_cbll_alarm), new ArrayList<>()).contains("1"));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The expected text is the gateway name MyHome, a colon, the sensor's name and a fixed
        // suffix.
        assertEquals("MyHome:Motion sensor发生告警", shadowOf(n).getContentText());
    }

    /** Scene tab: the manual, timer and linkage lists show the gateway's scenes by how they start. */
    @Test
    public void sceneTabListsScenesByStart() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_sencepage);
        // "Smoke alarm" must be absent from the manual list and present in the status list. The
        // timer list must show "Wake up" together with its "07:00" time.
        List<String> manual = texts(main.findViewById(R.id.scenemanual_lv_sencelist), new ArrayList<>());
        assertTrue(manual.containsAll(List.of("Back home", "Good night")));
        assertFalse(manual.contains("Smoke alarm"));
        click(R.id.scene_rbtn_timer);
        assertTrue(texts(main.findViewById(R.id.scenetime_lv_sencelist), new ArrayList<>()).containsAll(List.of("Wake up", "07:00")));
        click(R.id.scene_rbtn_status);
        assertTrue(texts(main.findViewById(R.id.scenestatus_lv_sencelist), new ArrayList<>()).contains("Smoke alarm"));
    }

    /** Settings tab: each row opens its screen. */
    @Test
    public void settingsRowsOpenTheirScreens() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_settingpage);
        TextView account = main.findViewById(R.id.setting_tv_usermgr);
        await(() -> main.getString(R.string.usermanage).equals(account.getText().toString())); // the user is known
        // The three arrays are parallel: index i pairs a settings row with the activity it opens
        // and the title that activity shows in its top bar. Adding a row means adding an entry to
        // all three at the same index.
        int[] rows = {R.id.setting_ll_usermgr, R.id.setting_ll_gwmgr, R.id.setting_ll_group, R.id.setting_ll_alarmsetting,
            R.id.setting_ll_dev4home, R.id.setting_ll_autovt, R.id.setting_ll_aboutapp};
        Class<?>[] screens = {UserManageActivity.class, GwManagerActivity.class, GroupManageActivity.class,
            AlarmSettingActivity.class, Dev4HomeActivity.class, DhAccountSettingActivity.class, AboutAppActivity.class};
        int[] titles = {R.string.usermanage, R.string.gwmanager, R.string.device_group_mgr, R.string.alarm_setting,
            R.string.device_for_home, R.string.setting_autovt, R.string.about_app};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertTrue(screens[i].isInstance(top()));
            assertEquals(main.getString(titles[i]), ((TextView) top().findViewById(R.id.topbar_tv_title)).getText().toString());
            // Waiting until main is in front again makes sure the next click lands on the settings
            // tab and not on the screen opened before.
            back();
            await(() -> top() == main);
        }
        assertEquals(View.GONE, main.findViewById(R.id.setting_ll_moreset).getVisibility());
    }

    /** Every device row shows its icon, and the icon it would show offline exists. */
    @Test
    public void deviceRowsHaveTheirIcons() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_devicepage);
        ExpandableListView list = deviceList(main);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Rows are built straight from the adapter with no convertView, so collapsed
                // groups are checked as well as the rows on screen.
                View row = a.getChildView(g, c, false, null, list);
                String name = ((TextView) row.findViewById(R.id.devgrp_tv_name)).getText().toString();
                assertNotNull(name, ((ImageView) row.findViewById(R.id.devgrp_iv_image)).getDrawable());
            }
        }
        for (DeviceEntity<?> d : MemoryDataManager.getAllDevices()) {
            // The key is the app type plus "_offline_def", lower-cased with Locale.ENGLISH so the
            // default locale cannot change letters such as 'I'. An app type "Socket", for example,
            // gives "socket_offline_def". Both the map entry and the drawable it names must exist.
            String offline = (DeviceComUtils.genAppType(d) + "_offline_def").toLowerCase(Locale.ENGLISH);
            assertNotNull(offline, AppContext.devicePicMap.get(offline));
            assertNotNull(offline, main.getResources().getDrawable(AppContext.devicePicMap.get(offline)));
        }
    }

    /** The bar shown when the gateway is lost logs in again when tapped. */
    @Test
    public void lostGatewayBarLogsInAgain() {
        MainActivity main = toMain();
        // After the login exception is raised, step() lets the main screen react. The message bar
        // must then be visible and the centrum service must report CENTRUM_LOGIN_EXCEPTION.
        MainActivity.loginException(2);
        step();
        View bar = main.findViewById(R.id.home_rl_msg);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION, ServiceFactory.getCentrumService().getCentrumLoginStatus());
        bar.performClick();
        // Tapping the bar must log in again. Once the bar is hidden, the service status must be
        // back to CENTRUM_LOGIN_SUCCESS.
        await(() -> bar.getVisibility() == View.GONE);
        assertEquals(CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS, ServiceFactory.getCentrumService().getCentrumLoginStatus());
    }

    /** Back once warns; back again leaves the app and keeps the gateway for the next start. */
    @Test
    public void backTwiceExitsKeepingTheGateway() {
        MainActivity main = toMain();
        main.onBackPressed();
        // The first back only shows the back_exit_app toast, and main stays in front.
        assertEquals(main.getString(R.string.back_exit_app), toast());
        main.onBackPressed();
        step();
        assertNull(top());
        // The gwinfo preferences must still hold GW_SN as lastGwSn and hold loginMode as true. The
        // null and false defaults make a missing key fail the check.
        assertEquals(GW_SN, app().getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", 0).getString("lastGwSn", null));
        assertTrue(app().getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", 0).getBoolean("loginMode", false));
    }

    /**
     * The application object serves both the notification service lookup and the shared
     * preferences in these tests.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Status of the second key of the living room switch (port 2), as the gateway holds it. */
    private int switchKey(int key) {
        // The key index comes from the caller; with 1 it reads the key the home test toggles. The
        // status is cast to ISwitchEntity, so a device 2 of another type would throw
        // ClassCastException.
        return ((ISwitchEntity) device(2).getAttributeStatus()).getSwitchStatusbyIndex(key);
    }

    /** Status of the wall socket's (port 5) first socket, as the gateway holds it. */
    private int socketKey() {
        // The status is cast to WallSocketEntity before index 0 is read, so device 5 must be a
        // wall socket or the cast throws.
        return ((WallSocketEntity) device(5).getAttributeStatus()).getSocketStatusbyIndex(0);
    }
}
