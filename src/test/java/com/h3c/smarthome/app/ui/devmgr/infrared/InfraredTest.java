/*
 * Drives the infrared remotes' screens under Robolectric and checks the results at the gateway.
 * connected waits for the push connection, then tapRow or addScreen reach a remote from the device
 * tab. confirmLearning, learn and send walk the app through its learn-then-send dialogs and
 * toasts. Afterwards state and lastSent read the device back through the SDK to see which key
 * index went out or which settings were stored. ShadowToast.reset runs before each awaited toast
 * so an older, identical toast cannot end the wait. The test that adds remotes deletes them in a
 * finally block, so the other tests see the home as seeded.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.infrared.CustomAirConKeyInfo;
import com.h3c.app.shome.sdk.entity.infrared.InfraredKnownCodeAcEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.service.LocalPushService;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.entity.InfraredDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.route.RouterSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The infrared remotes, opened from the device tab, on the gateway stand-in's transponder. */
public class InfraredTest extends AppHost {
    /**
     * Port of the transponder that new remotes join; MemoryDataManager is queried by it.
     */
    private static final int TRANSPONDER = 14;

    /** The home gateway's main screen, once the gateway's pushes reach the app. */
    private MainActivity connected() {
        MainActivity main = toMain();
        // The service's static instance is checked for null first, and the wait lasts until it
        // reports its push connection as up.
        await(() -> LocalPushService.lPServiceInstance != null && LocalPushService.lPServiceInstance.isPushConnected());
        return main;
    }

    /** The remote's screen as a user finds it: open, and its own query of the device answered. */
    private <T extends Activity> T remote(Class<T> screen) {
        T s = await(screen);
        // Waits half a second of wall time after the screen appears, giving the screen's own query
        // of the device time to be answered before the test acts.
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 500);
        return s;
    }

    /** Device tab: taps the row of the device with this name (its screen opens when its type has one). */
    private void tapRow(MainActivity main, String name) {
        click(R.id.main_rbtn_devicepage);
        ExpandableListView list = deviceList(main);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Walks every group's children by building each child view from the adapter and matching
        // the name exactly, so no group has to be expanded and no row has to be on screen.
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.devgrp_tv_name)).getText().toString())) {
                    // The click goes to a view built outside the list; when the type has no screen
                    // nothing opens, which setTopBoxScreenOpensByItsAction relies on.
                    row.performClick();
                    step();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Device tab: the top bar's menu, its infrared entry. */
    private InfraredDeviceAddActivity addScreen(MainActivity main) {
        click(R.id.main_rbtn_devicepage);
        main.findViewById(R.id.devicefragment_tb_topbar).findViewById(R.id.topbar_rl_right).performClick();
        // The top bar's button shows a popup window, and the third item of its list, position 2,
        // is the infrared entry.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.more_popup_rightlist)).performItemClick(null, 2, 2);
        step();
        return await(InfraredDeviceAddActivity.class);
    }

    /** Picks an item of the list dialog in front. */
    private void pick(int position) {
        // The list dialog is the latest one shown, and the same value is passed as position and
        // id.
        ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.alert_lv_content);
        l.performItemClick(null, position, position);
        step();
    }

    /** Says yes to the question in front (learn this key?); the transponder then hears the remote. */
    private void confirmLearning() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the question's text, so a different dialog can never be confirmed by mistake.
        assertEquals(top().getString(R.string.infrared_dev_isneed_learn), ((TextView) d.findViewById(R.id.alert_noinput_tv_content)).getText().toString());
        // Clears toasts before saying yes, so the learned toast awaited next has to be a new one.
        ShadowToast.reset();
        d.findViewById(R.id.alert_noinput_btn_yes).performClick();
        step();
    }

    /** Learns the key asked about; the app says so and its screen then shows the key learned. */
    private void learn(BooleanSupplier shown) {
        confirmLearning();
        // Waits for the learned toast first and then for the screen to show it, for example a
        // key's icon going from alpha 0.3 to 1.
        awaitToast(R.string.infrared_dev_opt_learned);
        await(shown);
    }

    private void awaitToast(int text) {
        // Compares with the string resource resolved by the activity on top.
        await(() -> top().getString(text).equals(toast()));
    }

    /** Taps the key (a view, or a list or grid item) and waits until the screen says it was sent. */
    private void send(Runnable tap) {
        // Clears toasts first, so a success toast left over from an earlier send cannot end the
        // wait at once.
        ShadowToast.reset();
        tap.run();
        step();
        awaitToast(R.string.infrared_dev_control_success);
    }

    @SuppressWarnings("unchecked")
    private <T> T state(int port) {
        // Fetches the device at this port through the SDK and casts its attribute status to
        // whatever type the caller asks for; a wrong type only fails at the caller's assignment,
        // as the cast is unchecked.
        return (T) ((DeviceEntity<?>) sdk(cb -> ServiceFactory.getCentrumService().getDeviceByPortNum(port, 0, cb))).getAttributeStatus();
    }

    /** The key the transponder last sent for this remote (the gateway's opKeyType 1 is a send). */
    private int lastSent(int port) {
        InfraredSmartDevEntity st = state(port);
        // opKeyType must be 1 before opKeyIndex is used, so a learn left as the last operation
        // fails here instead of yielding its key.
        assertEquals(1, st.getOpKeyType());
        return st.getOpKeyIndex();
    }

    private static int devId(DeviceEntity<?> d) {
        // Known-code air conditioners keep devid on their own entity type; every other device is
        // read as a smart device entity.
        return d.getAttributeStatus() instanceof InfraredKnownCodeAcEntity ? ((InfraredKnownCodeAcEntity) d.getAttributeStatus()).getDevid()
                : ((InfraredSmartDevEntity) d.getAttributeStatus()).getDevid();
    }

    /** From the device tab's menu, a remote of each kind joins the transponder under a new id. */
    @Test
    public void addEachKindOfRemoteToTheTransponder() {
        MainActivity main = connected();
        List<DeviceEntity> added = new ArrayList<>();
        try {
            // One pass per kind, using the kind's ordinal as its row in the add screen's list,
            // which the name check confirms.
            for (InfraredDevTypeEnum kind : InfraredDevTypeEnum.values()) {
                ListView kinds = addScreen(main).findViewById(R.id.infrareddev_lv_list);
                int row = kind.ordinal();
                View v = kinds.getAdapter().getView(row, null, kinds);
                assertEquals(kind.getDevType().getName(), ((TextView) v.findViewById(R.id.scenepicture_tv_name)).getText().toString());
                // Counts the transponder's remotes and finds their highest devid before adding, so
                // the new remote can be told apart and its id checked.
                int before = MemoryDataManager.getInfraredDevicesByTranPortnum(TRANSPONDER).size(), lastId = 0;
                for (DeviceEntity d : MemoryDataManager.getInfraredDevicesByTranPortnum(TRANSPONDER)) {
                    lastId = Math.max(lastId, devId(d));
                }
                ShadowToast.reset();
                v.performClick();
                step();
                pick(0); // the home's one transponder
                await(MainActivity.class);
                assertEquals(main.getString(R.string.infrared_dev_add_success), toast());
                // The memory store updates after the add screen closes, so the wait is for one
                // more device under the transponder.
                await(() -> MemoryDataManager.getInfraredDevicesByTranPortnum(TRANSPONDER).size() == before + 1);
                DeviceEntity dev = null;
                // Takes the device with the largest port number as the one just added, and records
                // it before further asserts so that the finally block removes it even when they
                // fail.
                for (DeviceEntity d : MemoryDataManager.getInfraredDevicesByTranPortnum(TRANSPONDER)) {
                    dev = dev == null || d.getPortNum() > dev.getPortNum() ? d : dev;
                }
                added.add(dev);
                // Reads the new device at the gateway: its element type must be the kind's type
                // index, and its devid one above the previous highest, for example 3 when 1 and 2
                // were taken.
                DeviceEntity<?> atGateway = (DeviceEntity<?>) sdk(cb -> ServiceFactory.getCentrumService().getDeviceByPortNum(added.get(added.size() - 1).getPortNum(), 0, cb));
                assertEquals(kind.getDevType().getIndex(), atGateway.getEleType());
                assertEquals("devid " + kind, lastId + 1, devId(atGateway)); // the next free one
            }
        } finally { // the home as seeded, for the other tests
            // Deletes each recorded device through the SDK; the list holds only devices whose add
            // went through.
            for (DeviceEntity d : added) {
                sdk(cb -> ServiceFactory.getCentrumService().delOutlineDevice(d, cb));
            }
        }
    }

    /** From the home gateway's main screen, through the router tile's gateway switch, to the cottage's gateway. */
    private MainActivity toCottage() {
        MainActivity home = connected();
        ArrayList<View> tile = new ArrayList<>();
        // Finds the router tile by its content description, since that is what
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches.
        home.getWindow().getDecorView().findViewsWithText(tile, "routeManage", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tile.get(0).performClick();
        await(RouterSettingActivity.class);
        click(R.id.routersetting_rl_changerouter);
        ListView gws = ((PullToRefreshListView) ShadowDialog.getLatestDialog().findViewById(R.id.gwswitchdg_ptrlv_gw)).getRefreshableView();
        // A one-element array lets the lambda below hand out the dialog it finds, because a lambda
        // cannot assign a local variable.
        Dialog[] pwd = { null };
        // Each poll looks for the Cottage row among the gateway list's laid-out children, clicks
        // it, and keeps the newest dialog only if it is showing and has the password field;
        // otherwise it steps and tries again while the list fills.
        await(() -> {
            for (int i = 0; i < gws.getChildCount() && pwd[0] == null; i++) {
                TextView name = gws.getChildAt(i).findViewById(R.id.itemgwlist_tv_name);
                if (name != null && "Cottage".equals(name.getText().toString())) {
                    gws.getChildAt(i).performClick();
                    Dialog d = ShadowDialog.getLatestDialog();
                    pwd[0] = d.isShowing() && d.findViewById(R.id.inputgwpwd_et_ctrlpwd) != null ? d : null;
                }
            }
            step();
            return pwd[0] != null;
        });
        ((TextView) pwd[0].findViewById(R.id.inputgwpwd_et_ctrlpwd)).setText("cottage1");
        pwd[0].findViewById(R.id.inputgwpwd_btn_yes).performClick();
        await(() -> top() instanceof MainActivity && top() != home);
        return (MainActivity) top();
    }

    /** Adding in a home whose gateway has no transponder asks for one first, and nothing is sent. */
    @Test
    public void addingWithNoTransponderAsksForOne() {
        InfraredDeviceAddActivity add = addScreen(toCottage());
        ListView kinds = add.findViewById(R.id.infrareddev_lv_list);
        Dialog before = ShadowDialog.getLatestDialog();
        // Clicks row 1 of the kinds list, built from the adapter; with no transponder the screen
        // answers with a toast asking for one.
        kinds.getAdapter().getView(1, null, kinds).performClick();
        step();
        assertEquals(add.getString(R.string.infrared_transponder_add), toast());
        // Either no dialog opened since the click, or the latest one is closed, so no transponder
        // choice was offered.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top() == add);
    }

    /** The TV learns its channel key and a digit of its digit pad, then sends them. */
    @Test
    public void televisionLearnsThenSendsKeys() {
        tapRow(connected(), "Television");
        InfraredTelevisionActivity tv = remote(InfraredTelevisionActivity.class);
        ImageView channelUp = tv.findViewById(R.id.tvfragment_iv_channelup);
        assertEquals(0.3f, channelUp.getAlpha(), 0.01f); // not learned yet
        click(R.id.tvfragment_rl_channelup);
        learn(() -> channelUp.getAlpha() == 1f);
        send(() -> click(R.id.tvfragment_rl_channelup));
        // The gateway's record for the television's port must show key index 3 as the last send.
        assertEquals(3, lastSent(15));

        click(R.id.tvfragment_iv_up);
        // The up image opens the digit pad as the latest popup window, read straight from the
        // shadow application.
        TelevisionFigurePopwin pad = (TelevisionFigurePopwin) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        pad.getFigureView().performItemClick(null, 4, 4); // 5
        // A learned digit is marked by st 1 in the pad's key infos, and its send then records
        // index 21 at the gateway.
        learn(() -> pad.getKeyInfos().get(4).getSt() == 1);
        send(() -> pad.getFigureView().performItemClick(null, 4, 4));
        assertEquals(21, lastSent(15));
    }

    /** No row opens the unfinished set-top box screen; its device action does, and its keys only answer on screen. */
    @Test
    public void setTopBoxScreenOpensByItsAction() {
        MainActivity main = connected();
        tapRow(main, "Set-top box");
        // tapRow finds the row, but the main screen stays on top, so the row opens nothing.
        assertTrue(top() == main);
        DeviceEntity stb = MemoryDataManager.getDeviceByPortNum(27);
        // Starts the screen with the action the app builds from the device's type, passing the
        // port as an extra.
        main.startActivity(new Intent("com.h3c.smarthome.app.action." + DeviceComUtils.genAppType(stb)).putExtra("portNum", 27));
        step();
        InfraredSTBActivity box = await(InfraredSTBActivity.class);
        assertEquals(6, ((GridView) box.findViewById(R.id.stbfragment_gv_topopt)).getAdapter().getCount());
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.stbfragment_rl_channelup);
        // The key only answers with a toast naming it, and the latest dialog is still the one from
        // before.
        assertEquals("频道+(6)", toast());
        assertTrue(ShadowDialog.getLatestDialog() == before); // no learning asked, nothing sent
    }

    /** The amplifier learns its volume up key, then sends it. */
    @Test
    public void amplifierLearnsThenSendsVolumeUp() {
        tapRow(connected(), "Amplifier");
        InfraredAmplifierActivity amp = remote(InfraredAmplifierActivity.class);
        ImageView up = amp.findViewById(R.id.amplifierfragment_iv_volumeins);
        // Clicking the unlearned key asks to learn it first; learn then waits for the icon to turn
        // fully opaque.
        click(R.id.amplifierfragment_rl_volumeins);
        learn(() -> up.getAlpha() == 1f);
        send(() -> click(R.id.amplifierfragment_rl_volumeins));
        assertEquals(14, lastSent(28));

        amp.findViewById(R.id.amplifierfragment_rl_volumedes).performLongClick(); // not learned: learning is offered, declined
        step();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_cancel).performClick();
        send(() -> click(R.id.amplifierfragment_rl_volumeins)); // a tap still sends
    }

    /** An other device's named key is learned from its long-press menu, then sent by a tap. */
    @Test
    public void otherDeviceLearnsAKeyFromItsMenuThenSendsIt() {
        tapRow(connected(), "Fan");
        InfraredCommonDevActivity fan = remote(InfraredCommonDevActivity.class);
        View key = fan.findViewById(R.id.infraredCommondev_btn_one);
        // The first custom button shows the key's name; an unlearned key is not selected, and
        // learning selects it.
        assertEquals("Key6", ((TextView) key).getText().toString());
        assertFalse(key.isSelected());
        // A long press opens a list dialog whose first item is learning.
        key.performLongClick();
        step();
        pick(0); // learn
        learn(key::isSelected);
        send(() -> click(R.id.infraredCommondev_btn_one));
        assertEquals(5, lastSent(29));
    }

    /** The known-code air conditioner sends power, temperature, mode and wind speed as the gateway's state. */
    @Test
    public void knownCodeAirConditionerSendsItsSettings() {
        tapRow(connected(), "Bedroom air conditioner");
        InfraredCodeAirConActivity ac = remote(InfraredCodeAirConActivity.class);
        // Reads the gateway's state first, so the screen's temperature and the later changes are
        // compared with it; the air conditioner must start closed.
        InfraredKnownCodeAcEntity.AirCondition was = this.<InfraredKnownCodeAcEntity>state(16).getAirCondition();
        assertEquals(was.getSetTemp() + "℃", ((TextView) ac.findViewById(R.id.infraredcode_aircon_tv_temp)).getText().toString());
        assertEquals(InfraredKnownCodeAcEntity.WorkStatusEnum.CLOSE.getIndex(), was.getWorkStatus());
        // Each of the four sends changes one setting by one step; afterwards the gateway must show
        // the power on and temperature, mode and wind speed each one higher, for example 24 to 25
        // degrees.
        send(() -> click(R.id.infraredcode_aircon_iv_powerswitch));
        send(() -> click(R.id.infraredcode_aircon_rl_increase_temp));
        send(() -> click(R.id.infraredcode_aircon_rl_changemode));
        send(() -> click(R.id.infraredcode_aircon_rl_increase_speed));
        InfraredKnownCodeAcEntity.AirCondition now = this.<InfraredKnownCodeAcEntity>state(16).getAirCondition();
        assertEquals(InfraredKnownCodeAcEntity.WorkStatusEnum.OPEN.getIndex(), now.getWorkStatus());
        assertEquals(was.getSetTemp() + 1, now.getSetTemp());
        assertEquals(was.getWorkMode() + 1, now.getWorkMode());
        assertEquals(was.getWindSpeed() + 1, now.getWindSpeed());
        send(() -> click(R.id.infraredcode_aircon_iv_powerswitch)); // off again
    }

    /**
     * The custom air conditioner learns its power key and sends it; a new setting key is
     * learned, set up (mode, wind speed, temperature) and saved at the gateway, then sent.
     */
    @Test
    public void customAirConditionerLearnsAndSetsUpItsKeys() {
        tapRow(connected(), "Study air conditioner");
        InfraredCustomAirconActivity ac = remote(InfraredCustomAirconActivity.class);
        View power = ac.findViewById(R.id.infrared_new_aircon_iv_powerswitch);
        click(R.id.infrared_new_aircon_iv_powerswitch);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_yes).performClick(); // learn the power key?
        step();
        learn(power::isSelected);
        send(() -> click(R.id.infrared_new_aircon_iv_powerswitch));
        // The power key goes out as index 0 at the gateway.
        assertEquals(0, lastSent(30));

        // Adding a setting key first asks whether to learn it, then opens the setup screen.
        click(R.id.infrared_new_aircon_tv_add);
        confirmLearning();
        CustomAirConConfigActivity setup = await(CustomAirConConfigActivity.class);
        TextView mode = setup.findViewById(R.id.custom_aircon_config_tv_mode);
        await(() -> mode.getText().length() > 0); // the key as the gateway has it
        click(R.id.custom_aircon_config_ll_mode);
        pick(1); // cooling
        click(R.id.custom_aircon_config_ll_blowrate);
        pick(4); // high
        click(R.id.custom_aircon_config_ll_temperature);
        pick(6); // 22
        assertEquals("22 ℃", ((TextView) setup.findViewById(R.id.custom_aircon_config_tv_temperature)).getText().toString());
        ShadowToast.reset();
        // Saving returns to the remote, which shows the learned toast; the gateway then holds the
        // new key at index 1 of the parsed config.
        click(R.id.topbar_rl_right); // save
        await(InfraredCustomAirconActivity.class);
        awaitToast(R.string.infrared_dev_opt_learned);
        CustomAirConKeyInfo key = DeviceUtils.getAirconConfigFromDev(this.<InfraredSmartDevEntity>state(30).getKeyinfos()).get(1);
        // The stored values are st 1, learned, then mode, wind speed and temperature; the picked
        // positions 1 and 4 come back as 2 and 5, one above each position.
        assertEquals(List.of(1, 2, 5, 22), List.of(key.getSt(), key.getWorkmode(), key.getBlowRate(), key.getTemperature()));

        ListView keys = ac.findViewById(R.id.infrared_new_aircon_lv_list);
        // The list holds only the key just added, and tapping it sends index 1.
        assertEquals(1, keys.getAdapter().getCount());
        send(() -> keys.performItemClick(null, 0, 0));
        assertEquals(1, lastSent(30));
    }
}
