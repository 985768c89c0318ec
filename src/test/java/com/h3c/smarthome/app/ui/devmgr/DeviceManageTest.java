/*
 * Adds, renames and deletes devices through the device tab and checks each result against the
 * gateway's device list. menu() opens the tab's popup menu item, the add screens are driven by
 * permit join or by feeding a code to the scanner, and devices(), newest() and delete() read and
 * clean up the gateway through the SDK. Every test that adds or renames a device restores it in
 * finally, since the other tests rely on the seeded device set and names. newest() relies on the
 * gateway listing the last joined device at the end.
 */
package com.h3c.smarthome.app.ui.devmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** From the device tab: adding devices (permit join, QR code), renaming, deleting. */
@SuppressWarnings("rawtypes")
public class DeviceManageTest extends AppHost {

    /** The add screen lets devices join; the one waiting beside the gateway joins and shows. */
    @Test
    public void permitJoinAddsTheDeviceNearby() {
        // The count is taken before joining so that exactly one new device can be checked for.
        MainActivity main = toMain();
        int before = devices().size();
        menu(main, 1);
        SearchDevicesView search = await(DeviceAddActivity.class).findViewById(R.id.adddevice_view_search);
        // The search view counts devices added while joining is permitted; the await ends when one
        // has joined.
        await(() -> search.getAddedDevNum() == 1);
        DeviceEntity joined = newest();
        try {
            assertEquals(before + 1, devices().size());
            click(R.id.topbar_rl_left);
            await(MainActivity.class);
            ExpandableListView list = expanded(main);
            // The row is looked up by the name that genAppDeviceList gives the device, so the
            // check uses the same naming as the tab.
            row(list, DeviceComUtils.genAppDeviceList(List.of(joined), 0).get(0).eleNameTemp); // as the tab names it
        } finally {
            delete(joined); // it waits to join again, for the other tests
        }
    }

    /** The scanner reads a device's QR code; the device joins under the name and group given. */
    @Test
    public void scannedDeviceCodeAddsThatDevice() throws Exception {
        MainActivity main = toMain();
        menu(main, 0);
        await(CaptureActivity.class);
        // The scanner is fed a code with a device serial number and a MAC address, as if a camera
        // had read it.
        showToCamera("SN:2100000013HS000001;MAC:00124B0001A2C002");
        DeviceAddByQRActivity add = await(DeviceAddByQRActivity.class);
        // The suggested name ends with the last four characters of the scanned MAC address.
        assertTrue(((TextView) add.findViewById(R.id.devadd_et_devicename)).getText().toString().endsWith("_C002"));
        ListView groups = ((PullToRefreshListView) add.findViewById(R.id.devadd_lv_grouplist)).getRefreshableView();
        await(() -> texts(groups, new ArrayList<>()).contains("Living room"));
        // The group list is searched by each row's text, and the Living room row is clicked to
        // choose the group.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (texts(groups.getChildAt(i), new ArrayList<>()).contains("Living room")) {
                groups.getChildAt(i).performClick();
            }
        }
        type(R.id.devadd_et_devicename, "Hall_socket");
        click(R.id.topbar_rl_right);
        await(MainActivity.class);
        // attic starts as null so finally deletes it only if the second scan got that far.
        DeviceEntity joined = newest(), attic = null;
        try {
            assertEquals(add.getString(R.string.devadd_qr_success), toast());
            assertEquals("Hall_socket", joined.getEleName());
            assertEquals("2100000013HS000001", joined.getDeviceSn());
            // Group id 1 is the Living room picked above.
            assertEquals(1, joined.getGroupId());

            menu(main, 0); // a new dimmer, which no device waits as: its key shows the name given
            await(CaptureActivity.class);
            showToCamera("SN:2100000024AT000001;MAC:00124B0001A2C009");
            await(DeviceAddByQRActivity.class);
            type(R.id.devadd_et_devicename, "Attic_dimmer");
            click(R.id.topbar_rl_right);
            await(MainActivity.class);
            attic = newest();
            // row() fails with an AssertionError while the row is missing, so that is counted as
            // not yet and polling goes on.
            await(() -> { // once the device tab has it
                try {
                    return row(expanded(main), "Attic_dimmer") != null;
                } catch (AssertionError notYet) {
                    return false;
                }
            });
        } finally {
            delete(joined);
            if (attic != null) {
                delete(attic);
            }
        }
    }

    /** A scanned code of no device the gateway takes opens nothing: an unknown device code, a gateway's label. */
    @Test
    public void scannedCodesOfNoDeviceAreRefused() throws Exception {
        MainActivity main = toMain();
        // Each case pairs a scanned code with the toast it must give: an unknown device code and
        // the gateway's own label.
        String[][] cases = {{"SN:2100000099XX000001;MAC:00124B0001A2C003", main.getString(R.string.devadd_qr_is_wrong)},
            {"SN:" + GW_SN + ";MAC:0012AB34C0DE", main.getString(R.string.devadd_qr_is_mc_router)}};
        for (String[] scanned : cases) {
            menu(main, 0);
            await(CaptureActivity.class);
            showToCamera(scanned[0]);
            await(() -> scanned[1].equals(toast()));
            // After the refusal the scanner closes and the main screen is on top again, with no
            // add screen opened.
            assertTrue(top() instanceof MainActivity);
        }
    }

    /** A row's icon opens the editor; an empty name is refused, a device and a key are renamed. */
    @Test
    public void renameADeviceAndAKey() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_devicepage);
        ExpandableListView list = expanded(main);
        try {
            // An empty name is refused with a toast and the editor stays open, so the same editor
            // then takes the real name.
            rename(list, "Siren", "");
            assertEquals(main.getString(R.string.msg_device_name_empty), toast());
            type(R.id.editdevice_et_upinput, "Hall_siren");
            click(R.id.topbar_rl_right);
            await(MainActivity.class);
            assertEquals("Hall_siren", device(22).getEleName());
            rename(list, "Porch light", "Garden_light");
            await(MainActivity.class);
            // The second rename changes a key of the switch on port 2, stored under switch index
            // 2, not the device's own name.
            assertEquals("Garden_light", ((ISwitchEntity) device(2).getAttributeStatus()).getSwitchNamebyIndex(2));
        } finally { // as seeded, for the other tests
            // The device's name and the key's name are restored separately, the key through a full
            // device command.
            sdk(cb -> ServiceFactory.getCentrumService().modifyDeviceName(22, "Siren", cb));
            DeviceEntity<?> sw = device(2);
            ((ISwitchEntity) sw.getAttributeStatus()).setSwitchNamebyAppType(2, "Porch light");
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(sw, cb));
        }
    }

    /** The ticked device is deleted and the gateway's list shrinks. */
    @Test
    public void deleteADevice() {
        MainActivity main = toMain();
        int before = devices().size();
        // One device waiting nearby is let join so the test deletes it rather than a seeded
        // device.
        sdk(cb -> ServiceFactory.getCentrumService().acceptDeviceJoin(1, cb)); // one to delete
        await(() -> devices().size() == before + 1);
        DeviceEntity joined = newest();
        try {
            menu(main, 3);
            ListView l = await(DeviceDeleteActivity.class).findViewById(R.id.delete_lv_gw);
            int at = 0;
            // Walks the adapter's rows until the one for the joined device's port, assuming that
            // row exists.
            while (((AdapterDeviceListView.DeviceTemp) l.getItemAtPosition(at)).elePortNumTemp != joined.getPortNum()) {
                at++;
            }
            // Scrolling to the row lays it out; its child index is its position minus the first
            // visible position, since only visible rows are children.
            l.setSelection(at);
            step();
            l.getChildAt(at - l.getFirstVisiblePosition()).performClick();
            click(R.id.bottombar_rl_right);
            await(MainActivity.class);
            assertEquals(before, devices().size());
        } finally {
            // delete() only sends the delete if the port is still listed, so it does nothing here
            // once the test has succeeded.
            delete(joined);
        }
    }

    /** Taps the item of the device tab's menu (0 QR code, 1 add, 2 infrared, 3 delete). */
    private void menu(MainActivity main, int item) {
        click(R.id.main_rbtn_devicepage);
        // The device tab's own top bar holds the menu button, so the search is limited to that
        // bar.
        main.findViewById(R.id.devicefragment_tb_topbar).findViewById(R.id.topbar_rl_right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.more_popup_rightlist)).performItemClick(null, item, 0);
        step();
    }

    /** The device tab's list with all its groups open. */
    private ExpandableListView expanded(MainActivity main) {
        // Opens every group and steps once so all device rows are laid out before a search.
        ExpandableListView list = deviceList(main);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        step();
        return list;
    }

    /** Taps the icon of the row showing the name, and saves it under the new name. */
    private void rename(ExpandableListView list, String name, String newName) {
        // The row's image opens the editor; the caller presses save or, after a refusal, types
        // again.
        row(list, name).findViewById(R.id.devgrp_iv_image).performClick();
        await(DeviceEditActivity.class);
        type(R.id.editdevice_et_upinput, newName);
        click(R.id.topbar_rl_right);
    }

    /** The gateway's devices (the SDK empties the list it hands over once its callback returns). */
    private List<DeviceEntity> devices() {
        List<DeviceEntity> all = new ArrayList<>();
        // The callback wraps cb, copying the appliances during success and then passing the result
        // on, so sdk() still completes as it would with cb alone.
        sdk(cb -> ServiceFactory.getCentrumService().getDeviceByType(DeviceTypeEnum.ALL, 0, new ISDKCallBack() {
            public void success(CallResultEntity e) {
                all.addAll(((DeviceListEntity) e).getAppliances());
                cb.success(e);
            }

            public void failed(RetCodeEnum rc, String msg) {
                cb.failed(rc, msg);
            }
        }));
        // The list is filled only if the call succeeded; otherwise it is returned empty.
        return all;
    }

    /** The device that joined the gateway last. */
    private DeviceEntity newest() {
        // Takes the last device listed; with no devices at all the lookup throws.
        List<DeviceEntity> all = devices();
        return all.get(all.size() - 1);
    }

    private void delete(DeviceEntity d) {
        // Deletes only if a device with that port is still on the gateway, so calling it twice
        // does no harm.
        if (devices().stream().anyMatch(one -> one.getPortNum() == d.getPortNum())) {
            // A new entity with only the port and type is sent, which is all this delete call is
            // given.
            sdk(cb -> ServiceFactory.getCentrumService().delOutlineDevice(new DeviceEntity<>(d.getPortNum(), d.getEleType()), cb));
        }
    }
}
