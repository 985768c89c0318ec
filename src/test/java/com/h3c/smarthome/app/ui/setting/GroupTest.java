/*
 * Drives the group screens under Robolectric against the gateway that AppHost sets up, and checks
 * both what the screens show and what the gateway then holds. Each test starts with groups(),
 * which walks from the main screen's settings tab to GroupManageActivity and returns its inner
 * ListView. The gateway is read and changed directly through the centrum service in group, make
 * and delete, as another phone would do it. Every group a test creates is deleted by name in
 * finally, so a failed check leaves nothing behind, and delete skips a name the gateway does not
 * have.
 */
package com.h3c.smarthome.app.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceGroupListEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The device groups, a group's devices, deleting groups. */
public class GroupTest extends AppHost {

    /** The groups are listed; one is added (an empty or existing name refused), then renamed. */
    @Test
    public void addAndRenameAGroup() {
        ListView list = groups();
        // Living room and Bedroom are groups the gateway already has; Bedroom is used again below
        // as the name that already exists.
        row(list, "Living room");
        row(list, "Bedroom");
        try {
            GroupManageActivity groups = (GroupManageActivity) top();
            // The first entry of the top bar's right menu opens the name dialog that name() fills
            // in and confirms.
            menu(R.id.topbar_rl_right, 0);
            name("");
            // An empty name is refused with the app's own message and is checked at once; the
            // refusals and successes below come from the gateway, so the test waits for them.
            assertEquals(groups.getString(R.string.msg_group_name_notnull), toast());
            name("Bedroom");
            await(() -> RetCodeEnum.RET_GROUP_EXIST.getMsg().equals(toast()));
            menu(R.id.topbar_rl_right, 0);
            name("Kitchen");
            await(() -> groups.getString(R.string.group_create_success).equals(toast()));
            // The row's picture, not its body, opens the rename dialog, already filled in with the
            // current name.
            row(list, "Kitchen").findViewById(R.id.itemgplist_im_pic).performClick();
            assertEquals("Kitchen", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.groupinput_et_name)).getText().toString());
            // name() types over that text, so this renames Kitchen to Study.
            name("Study");
            await(() -> groups.getString(R.string.group_mod_success).equals(toast()));
            row(list, "Study");
            // The gateway itself must no longer have a group named Kitchen; this is read through
            // group(), not the list.
            assertEquals(null, group("Kitchen"));
        } finally {
            // Both names are deleted because the test may stop before or after the rename.
            delete("Kitchen");
            delete("Study");
        }
    }

    /** A group gets a device that was in none. */
    @Test
    public void putADeviceInAGroup() {
        ListView list = groups(); // and the gateway is logged in
        // The group is made on the gateway while the screen is open, so Hall only shows in the
        // list after the pull refresh that follows.
        DeviceGroup hall = make("Hall");
        try {
            ((PullToRefreshListView) top().findViewById(R.id.groupmanage_ptrlv_group)).doPullRefreshing(false, 0);
            // The row's body, unlike its picture, opens the group's device setup, where Water
            // valve is picked.
            row(list, "Hall").findViewById(R.id.itemgplist_ll).performClick();
            ListView devices = await(GroupConfigActivity.class).findViewById(R.id.groupcfg_lv_device);
            row(devices, "Water valve").performClick();
            click(R.id.groupcfg_rl_right);
            await(GroupManageActivity.class);
            assertEquals(top().getString(R.string.group_device_mod_success), toast());
            // The valve is fetched afresh from the gateway and must carry the id that Hall got
            // when make read it back.
            DeviceEntity<?> valve = (DeviceEntity<?>) sdk(cb -> ServiceFactory.getCentrumService().getDeviceByPortNum(26, 0, cb));
            assertEquals(hall.getGroupId(), valve.getGroupId());
        } finally {
            delete("Hall"); // and the valve is in no group again
        }
    }

    /** The manager's menu leads to the deletion of the ticked groups (none ticked is refused). */
    @Test
    public void deleteAGroup() {
        ListView manage = groups();
        make("Garage");
        try {
            ((PullToRefreshListView) top().findViewById(R.id.groupmanage_ptrlv_group)).doPullRefreshing(false, 0);
            row(manage, "Garage"); // the refresh has brought it
            menu(R.id.topbar_rl_right, 1);
            ListView list = await(GroupDeleteActivity.class).findViewById(R.id.grpdel_lv_gp);
            // Confirming with no group ticked is refused with a toast, which is checked at once.
            click(R.id.grpdel_rl_right);
            assertEquals(top().getString(R.string.msg_null_groups_delete), toast());
            row(list, "Garage").performClick();
            click(R.id.grpdel_rl_right);
            await(GroupManageActivity.class);
            await(() -> top().getString(R.string.group_delete_success).equals(toast()));
            assertEquals(null, group("Garage"));
            // The list is looked up again on the manager that is now on top.
            ListView groups = ((PullToRefreshListView) top().findViewById(R.id.groupmanage_ptrlv_group)).getRefreshableView();
            // Bedroom must still be there, so a list that is empty or not yet filled cannot pass
            // for Garage being removed.
            await(() -> !texts(groups, new ArrayList<>()).contains("Garage") && texts(groups, new ArrayList<>()).contains("Bedroom"));
        } finally {
            delete("Garage");
        }
    }

    /** The main screen's settings tab opens the group manager: its list. */
    private ListView groups() {
        toMain();
        click(R.id.main_rbtn_settingpage);
        click(R.id.setting_ll_group);
        // getRefreshableView gives the ListView inside the pull-to-refresh widget.
        return ((PullToRefreshListView) await(GroupManageActivity.class).findViewById(R.id.groupmanage_ptrlv_group)).getRefreshableView();
    }

    /** Types the name into the group dialog and confirms it. */
    private void name(String name) {
        // The latest dialog is the one that the menu entry or the row's picture just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.groupinput_et_name)).setText(name);
        d.findViewById(R.id.groupinput_btn_yes).performClick();
        step();
    }

    /** The gateway's group of that name, or null. */
    private DeviceGroup group(String name) {
        // The groups are read from the gateway on every call, and the first group whose name
        // matches exactly is returned.
        DeviceGroupListEntity all = (DeviceGroupListEntity) sdk(cb -> ServiceFactory.getCentrumService().getGroups(cb));
        for (DeviceGroup g : all.getGroupList()) {
            if (name.equals(g.getGroupName())) {
                return g;
            }
        }
        return null;
    }

    /** A group made on the gateway as another phone would. */
    private DeviceGroup make(String name) {
        // The new group is read back by name to get the id the gateway gave it; the result is null
        // when no group of that name is found.
        sdk(cb -> ServiceFactory.getCentrumService().addGroup(new DeviceGroup(0, name), cb));
        return group(name);
    }

    /** Deletes the group of that name from the gateway, when there is one. */
    private void delete(String name) {
        DeviceGroup g = group(name);
        if (g != null) {
            // g is not null here, which List.of requires.
            List<DeviceGroup> one = List.of(g);
            sdk(cb -> ServiceFactory.getCentrumService().deleteGroup(one, cb));
        }
    }
}
