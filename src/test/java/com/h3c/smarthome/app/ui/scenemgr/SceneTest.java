/*
 * Drives the scene screens as a user would and checks each result against the gateway, read or
 * written through the SDK's centrum service. Each test starts from the main screen and, in a
 * finally block, restores what it changed: device states written back, or the scene it made
 * deleted by id. The make helper creates a scene on the gateway outside the app, which is why such
 * tests pull the scene list to refresh before looking for it. The delete helper ignores an id of
 * 0, so a test can leave id at 0 until a scene exists, or reset it after deleting the scene
 * itself.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.app.shome.sdk.entity.scene.DeleteSceneEntity;
import com.h3c.app.shome.sdk.entity.scene.DeviceWorkListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneChangeEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The scene tab, creating and editing a scene, its start condition, deleting scenes. */
public class SceneTest extends AppHost {

    /** A manual scene runs on the gateway; a timer scene is disabled and enabled again. */
    @Test
    public void sceneTabRunsAManualSceneAndSwitchesATimer() {
        MainActivity main = toMain();
        // These snapshots are taken before anything changes, so the finally block can send them
        // back unchanged with setDeviceCommand.
        DeviceEntity<?> lights = device(2), curtain = device(4);
        try {
            // A separate read of the curtain is changed to closed, so the snapshot in curtain
            // keeps the original state for the restore.
            DeviceEntity<?> closed = device(4);
            ((CurtainEntity) closed.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex());
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(closed, cb)); // so that the run shows
            click(R.id.main_rbtn_sencepage);
            // The run is started from the row's opt area, and the scene_apply_complete toast is
            // the only sign awaited that it finished.
            row(main, R.id.scenemanual_lv_sencelist, "Back home").findViewById(R.id.scenelist_rl_opt).performClick();
            await(() -> main.getString(R.string.scene_apply_complete).equals(toast()));
            // The lights are read again after the run, and each of keys 0, 1 and 2 must report
            // OPEN.
            DeviceEntity<?> on = device(2);
            for (int key = 0; key < 3; key++) {
                assertEquals(ISwitchEntity.StatusEnum.OPEN.getIndex(), ((ISwitchEntity) on.getAttributeStatus()).getSwitchStatusbyIndex(key));
            }
            // The curtain, closed beforehand, must now report an open ratio of 100.
            assertEquals(100, ((CurtainEntity) device(4).getAttributeStatus()).getOpenRatio());

            click(R.id.scene_rbtn_timer);
            // On the timer tab the opt icon's selected state mirrors the timer: selected goes with
            // a gateway status of 2, unselected with 1.
            View wakeUp = row(main, R.id.scenetime_lv_sencelist, "Wake up").findViewById(R.id.scenelist_iv_opt);
            assertTrue(wakeUp.isSelected());
            wakeUp.performClick();
            // The await polls the gateway until the toggle has reached it; the icon is only
            // checked after that.
            await(() -> scene(2).getSceneStatus() == 1);
            assertFalse(wakeUp.isSelected());
            wakeUp.performClick();
            await(() -> scene(2).getSceneStatus() == 2);
        } finally { // the lights and the curtain as they were
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(lights, cb));
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(curtain, cb));
        }
    }

    /**
     * A new scene with a picture, a name (none is refused) and its devices' work (the
     * ceiling light on, the curtain closed); then it is opened again and renamed.
     */
    @Test
    public void createASceneWithItsDevicesThenRenameIt() {
        MainActivity main = toMain();
        // The id stays 0 until the scene is found on the gateway, so a failure before that deletes
        // nothing in finally.
        int id = 0;
        try {
            click(R.id.main_rbtn_sencepage);
            menu(R.id.scene_rl_more, 0);
            SceneCreateActivity create = await(SceneCreateActivity.class);
            click(R.id.scenecreate_rl_pic);
            ListView pictures = await(ScenePictureActivity.class).findViewById(R.id.scenepicture_iv_list);
            await(() -> pictures.getChildCount() > 5);
            pictures.getChildAt(5).performClick(); // the light picture
            await(SceneCreateActivity.class);
            assertEquals("灯光", create.mEtName.getText().toString()); // the picture's name, until one is typed
            // Saving now, with no name typed in the input, must be refused with the name-not-null
            // toast; a name is typed after that.
            click(R.id.scenecreate_iv_nameinput);
            click(R.id.topbar_rl_right);
            assertEquals(create.getString(R.string.scenecreate_name_notnull), toast());
            type(R.id.scenecreate_et_nameinput, "Reading");

            click(R.id.scenecreate_rl_device_block);
            ListView all = await(SceneDeviceWorkActivity.class).findViewById(R.id.scenedeviceadd_lv_device);
            // Tapping a row adds that device to the scene's choice; back returns to the create
            // screen, which lists the chosen devices.
            row(all, "Ceiling light").performClick();
            row(all, "Living room curtain").performClick();
            back();
            ListView work = await(SceneCreateActivity.class).findViewById(R.id.scenecreate_lv_device);
            // The step lets the list lay out its new rows before they are searched.
            step();
            View light = row(work, "Ceiling light").findViewById(R.id.sdevicelist_iv_opt);
            // The switch is clicked only when it is not already on, since a click on a selected
            // switch would turn the light off.
            if (!light.isSelected()) {
                light.performClick();
            }
            SeekBar ratio = row(work, "Living room curtain").findViewById(R.id.sdevicelist_sb_cursb);
            ratio.setProgress(0);
            // setProgress alone does not reach the stop-tracking callback, so it is called by
            // hand, as lifting a finger would.
            shadowOf(ratio).getOnSeekBarChangeListener().onStopTrackingTouch(ratio);
            click(R.id.topbar_rl_right);
            await(() -> top() == main);
            assertEquals(main.getString(R.string.scene_cfg_success), toast());

            SceneSummaryEntity made = named("Reading");
            // The id is stored before the remaining checks, so finally deletes the scene even if
            // one of them fails.
            id = made.getSceneId();
            assertTrue(id >= 5);
            assertEquals("scene_light_icon", made.getPictureName());
            DeviceWorkListEntity devices = (DeviceWorkListEntity) sdk(cb -> ServiceFactory.getCentrumService()
                    .getSceneDeviceWork(made.getSceneId(), 1, 20, cb));
            // Exactly the two chosen devices must have been saved with the scene.
            assertEquals(2, devices.getDeviceList().size());
            for (DeviceEntity<?> d : devices.getDeviceList()) {
                if (d.getPortNum() == 2) { // the ceiling light alone: its key's bit
                    assertEquals(1, ((ISwitchEntity) d.getAttributeStatus()).getCurSetNum());
                    assertEquals(ISwitchEntity.StatusEnum.OPEN.getIndex(), ((ISwitchEntity) d.getAttributeStatus()).getSwitchStatusbyIndex(0));
                } else {
                    assertEquals(0, ((CurtainEntity) d.getAttributeStatus()).getOpenRatio());
                }
            }

            row(main, R.id.scenemanual_lv_sencelist, "Reading").performClick();
            ListView edited = await(SceneCreateActivity.class).findViewById(R.id.scenecreate_lv_device);
            // Reopening loads the devices from the gateway, so the test waits until both rows are
            // on screen before counting them.
            await(() -> shown(edited, "Ceiling light") != null && shown(edited, "Living room curtain") != null);
            assertEquals(2, edited.getCount());
            click(R.id.scenecreate_iv_nameinput);
            type(R.id.scenecreate_et_nameinput, "Reading room");
            click(R.id.topbar_rl_right);
            await(() -> top() == main);
            assertEquals("Reading room", scene(id).getSceneName());
        } finally {
            delete(id);
        }
    }

    /**
     * A scene made by hand gets a timer, Monday and Wednesday at 06:30, and the timer tab
     * lists it with them; a device condition is answered as not supported.
     */
    @Test
    public void giveASceneATimer() {
        MainActivity main = toMain();
        int id = make("Morning");
        try {
            click(R.id.main_rbtn_sencepage);
            ((PullToRefreshListView) main.findViewById(R.id.scenemanual_lv_sencelist)).doPullRefreshing(false, 0); // made meanwhile
            row(main, R.id.scenemanual_lv_sencelist, "Morning").performClick();
            await(SceneCreateActivity.class);
            click(R.id.scenecreate_rl_engine);
            SceneEngineActivity engine = await(SceneEngineActivity.class);
            assertEquals(4, scene(id).getStartCondition()); // by hand, as the screen has also read by now
            step();
            // The device-status condition is not supported, and the screen answers with a toast.
            click(R.id.sceneengine_iv_status_iswitch);
            assertEquals(engine.getString(R.string.scenecond_not_support), toast());
            click(R.id.sceneengine_iv_time_iswitch);
            // With the time switch on but no weekday chosen, back is refused with a toast and the
            // engine screen stays on top.
            back(); // no weekday yet
            assertEquals(engine.getString(R.string.scenecond_write_correct_time), toast());
            assertEquals(engine, top());
            GridView week = engine.findViewById(R.id.sceneengine_gv_time_week);
            await(() -> week.getChildCount() == 7);
            // Grid positions 1 and 3 are Monday and Wednesday; position p adds bit 1 << p to the
            // week mask, so 2 and 8.
            week.performItemClick(week.getChildAt(1), 1, 0);
            week.performItemClick(week.getChildAt(3), 3, 0);
            click(R.id.sceneengine_ll_timeset);
            // The time dialog opened by the timeset row is the latest dialog; its picker is set to
            // 06:30 and confirmed.
            AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
            TimePicker picker = time.findViewById(R.id.time_picker);
            picker.setCurrentHour(6);
            picker.setCurrentMinute(30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            back();
            SceneCreateActivity edit = await(SceneCreateActivity.class);
            // Back on the create screen, the engine summary must read as a time condition before
            // the scene is saved.
            assertEquals(edit.getString(R.string.scenccreate_time_cond), edit.mTvEngineInfo.getText().toString());
            click(R.id.topbar_rl_right);
            await(() -> top() == main);

            click(R.id.scene_rbtn_timer);
            assertTrue(texts(row(main, R.id.scenetime_lv_sencelist, "Morning"), new ArrayList<>()).containsAll(List.of("06:30", "周一、周三")));
            SceneTimeConditionEntity timer = (SceneTimeConditionEntity) sdk(cb -> ServiceFactory.getCentrumService().getSceneTimeCondition(id, cb));
            // Hour 6, minute 30, and the week as a bit mask: Monday 2 plus Wednesday 8 gives 10.
            assertEquals(List.of(6, 30, 2 + 8), List.of(timer.getHour(), timer.getMinute(), timer.getWeek()));
        } finally {
            delete(id);
        }
    }

    /** A scene without devices, opened, its device choice left empty and saved: the screen closes. */
    @Test
    public void savingAnEmptyDeviceChoiceClosesTheScene() {
        MainActivity main = toMain();
        int id = make("Quiet");
        // The scene is made with no devices; opening its device choice and going straight back
        // leaves that choice empty.
        try {
            devicesOf(main, "Quiet");
            back();
            await(SceneCreateActivity.class);
            // Saving with the empty choice still succeeds and closes the scene back to the main
            // screen.
            click(R.id.topbar_rl_right);
            await(() -> top() == main);
            assertEquals(main.getString(R.string.scene_cfg_success), toast());
        } finally {
            delete(id);
        }
    }

    /** A siren added to a scene shows its alarm push on, as the siren has it; switched off, the scene keeps it off. */
    @Test
    public void aSirensAlarmPushShowsAsItIs() {
        MainActivity main = toMain();
        int id = make("Alert");
        try {
            // Tapping the siren's row adds it to the scene with its alarm push as the siren holds
            // it.
            row(devicesOf(main, "Alert"), "Siren").performClick();
            back();
            ListView work = await(SceneCreateActivity.class).findViewById(R.id.scenecreate_lv_device);
            step();
            View push = row(work, "Siren").findViewById(R.id.sdevicelist_iv_opt);
            assertTrue(push.isSelected()); // needAlarm 2: pushed
            push.performClick();
            assertFalse(push.isSelected());
            click(R.id.topbar_rl_right);
            await(() -> top() == main);
            DeviceWorkListEntity devices = (DeviceWorkListEntity) sdk(cb -> ServiceFactory.getCentrumService()
                    .getSceneDeviceWork(id, 1, 20, cb));
            // Switched off on the screen, the siren is saved with needAlarm 1, against the 2 it
            // showed as pushed.
            assertEquals(1, ((WirelessSLAlarm) devices.getDeviceList().get(0).getAttributeStatus()).getNeedAlarm());
        } finally {
            delete(id);
        }
    }

    /** The tab's menu leads to the deletion, which offers a scene made by hand but not the fixed ones. */
    @Test
    public void deleteAScene() {
        MainActivity main = toMain();
        int id = make("Party");
        try {
            click(R.id.main_rbtn_sencepage);
            ((PullToRefreshListView) main.findViewById(R.id.scenemanual_lv_sencelist)).doPullRefreshing(false, 0); // made meanwhile
            // The lookup waits until the refreshed list shows the new scene before the delete
            // screen is opened from the menu.
            row(main, R.id.scenemanual_lv_sencelist, "Party");
            menu(R.id.scene_rl_more, 1);
            ListView list = await(SceneDeleteActivity.class).findViewById(R.id.delete_lv_gw);
            // Deleting with nothing selected is refused with a toast.
            click(R.id.bottombar_rl_right);
            assertEquals(main.getString(R.string.select_scene_before_del), toast());
            // The fixed scene Back home must not be offered for deletion.
            assertEquals(null, shown(list, "Back home"));
            row(list, "Party").performClick();
            click(R.id.bottombar_rl_right);
            await(() -> top() == main);
            assertEquals(main.getString(R.string.scenedelete_success), toast());
            SceneSummaryListEntity all = (SceneSummaryListEntity) sdk(cb -> ServiceFactory.getCentrumService().getAllSceneSummary(cb));
            for (SceneSummaryEntity s : all.getSceneList()) {
                assertNotEquals(id, s.getSceneId());
            }
            // The scene is already gone, so id is reset to 0 and finally does not delete it a
            // second time.
            id = 0;
        } finally {
            delete(id);
        }
    }

    /** The device choice of the scene made by hand with that name, opened from the scene tab. */
    private ListView devicesOf(MainActivity main, String name) {
        click(R.id.main_rbtn_sencepage);
        ((PullToRefreshListView) main.findViewById(R.id.scenemanual_lv_sencelist)).doPullRefreshing(false, 0); // made meanwhile
        row(main, R.id.scenemanual_lv_sencelist, name).performClick();
        await(SceneCreateActivity.class);
        click(R.id.scenecreate_rl_device_block);
        return await(SceneDeviceWorkActivity.class).findViewById(R.id.scenedeviceadd_lv_device);
    }

    /** The scene as the gateway holds it. */
    private SceneSummaryEntity scene(int id) {
        return (SceneSummaryEntity) sdk(cb -> ServiceFactory.getCentrumService().getSceneSummeryById(id, cb));
    }

    /** The gateway's scene of that name. */
    @SuppressWarnings("unchecked")
    private SceneSummaryEntity named(String name) {
        // The first scene whose name matches exactly is returned; with none, the lookup fails the
        // test.
        SceneSummaryListEntity all = (SceneSummaryListEntity) sdk(cb -> ServiceFactory.getCentrumService().getAllSceneSummary(cb));
        for (SceneSummaryEntity s : all.getSceneList()) {
            if (name.equals(s.getSceneName())) {
                return s;
            }
        }
        throw new AssertionError("no scene " + name);
    }

    /** A scene made on the gateway as another phone would, for the screens to act on. */
    private int make(String name) {
        // The scene is added through the SDK with a fixed picture name, so the screens find it
        // only after a refresh.
        SceneChangeEntity made = (SceneChangeEntity) sdk(cb -> ServiceFactory.getCentrumService()
                .addScene(new SceneSummaryEntity(name, "scene_music_1"), cb));
        return made.getSceneId();
    }

    /** Deletes the scene a test made from the gateway, when there is one. */
    private void delete(int id) {
        // An id of 0 or less means there is no scene to delete.
        if (id > 0) {
            List<DeleteSceneEntity.SceneTemp> one = new ArrayList<>();
            one.add(new DeleteSceneEntity.SceneTemp(id));
            sdk(cb -> ServiceFactory.getCentrumService().deleteScene(new DeleteSceneEntity(1, one), cb));
        }
    }

    /** The row of a list of the scene tab that shows the text, once the list has it. */
    private View row(MainActivity main, int list, String text) {
        // The tab's list is a pull-to-refresh wrapper; its inner ListView is the one searched.
        return row(((PullToRefreshListView) main.findViewById(list)).getRefreshableView(), text);
    }

    /**
     * Only the rows attached as children are searched, and the text must equal one of a row's
     * texts exactly; null means no row shows it, which tests use to assert that a scene is not
     * offered.
     */
    private static View shown(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
