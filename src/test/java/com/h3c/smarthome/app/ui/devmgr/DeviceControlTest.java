/*
 * Opens each kind of device's control screen from the home or device tab and drives its controls
 * by taps and drags, then waits until the gateway holds the matching state. open() walks the
 * device tab to a row, look() lets the screen load its live state first, and dial(), at() and
 * touch() turn a position on a ring into a real touch sequence sent through the view tree. Each
 * test records the device it changes in the touched list before changing it, and putBack() sends
 * those saved copies to the gateway after every test. elsewhere() simulates a change from another
 * phone so the screen's handling of pushed updates can be checked.
 */
package com.h3c.smarthome.app.ui.devmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.FreshAirEntity;
import com.h3c.app.shome.sdk.entity.LedColorLightEntity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.entity.SceneSwitchEntity;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CircleImageView;
import com.h3c.smarthome.app.common.SeekCircle;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshExpandListView;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Each device's own screen, opened from the home or device tab, against the gateway stand-in. */
public class DeviceControlTest extends AppHost {
    /** The devices a test changes, as they were before; the gateway gets them back after it. */
    private final List<DeviceEntity<?>> touched = new ArrayList<>();

    /**
     * Runs after every test, including failed ones, so the next test finds the devices in the
     * state they had before.
     */
    @After
    public void putBack() {
        for (DeviceEntity<?> d : touched) {
            // Each saved copy is sent back as a full device command; a test that touched nothing
            // leaves the list empty and sends nothing.
            sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(d, cb));
        }
    }

    /** Air conditioner: heat, a temperature on the dial, high wind, off; a change made elsewhere shows. */
    @Test
    public void airConditionerFromTheHomeTab() {
        MainActivity main = toMain();
        // The device is saved before anything is tapped, so putBack can restore the original
        // state.
        touched.add(device(6));
        find(main.findViewById(R.id.fraghome_cbll_aircon), "aircondition_2").performClick();
        look(AirConActivity.class);
        click(R.id.aircon_iv_modelsun);
        awaitGateway(6, (AirConEntity a) -> a.getWorkMode() == AirConEntity.WorkModeEnum.WARM.getIndex());
        // The dial's progress counts temperatures from 16 as step 1, so 26 degrees is step 26 - 16
        // + 1 = 11; the gateway is then checked for 26.
        dial(R.id.aircon_sc_temp, 26 - 16 + 1);
        awaitGateway(6, (AirConEntity a) -> a.getSetTemp() == 26);
        click(R.id.aircon_iv_big);
        awaitGateway(6, (AirConEntity a) -> a.getWindSpeMode() == AirConEntity.WindSpeModeEnum.GALE.getIndex());
        click(R.id.aircon_iv_switch);
        awaitGateway(6, (AirConEntity a) -> a.getWorkStatus() == AirConEntity.WorkStatusEnum.CLOSE.getIndex());
        // The change comes from another phone while the screen is open, so the screen must pick up
        // the pushed state, here 18 degrees and switched on.
        elsewhere(6, (AirConEntity a) -> {
            a.setWorkStatus(AirConEntity.WorkStatusEnum.OPEN.getIndex());
            a.setSetTemp(18);
        });
        await(() -> "18".equals(text(R.id.aircon_tv_settemp)) && top().findViewById(R.id.aircon_iv_switch).isSelected());
    }

    /** Floor heating: on, a temperature on the dial; it has no wind speed to choose. */
    @Test
    public void floorHeatingFromItsRow() {
        // Floor heating uses the air conditioner's layout and ids, but its wind speed button only
        // shows a toast and sends nothing.
        open("Floor heating", 7, FloorHeatingActivity.class);
        click(R.id.aircon_iv_switch);
        awaitGateway(7, (AirConEntity a) -> a.getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN.getIndex());
        // 25 degrees is step 25 - 16 + 1 = 10 on the dial; the label must show the value once the
        // gateway has it.
        dial(R.id.aircon_sc_temp, 25 - 16 + 1);
        awaitGateway(7, (AirConEntity a) -> a.getSetTemp() == 25);
        assertEquals("25", text(R.id.aircon_tv_settemp));
        click(R.id.aircon_iv_big);
        assertEquals(top().getString(R.string.floorheating_not_windspeed), toast());
    }

    /** Fresh air on an air conditioner port: on, high wind; it has no work mode to choose. */
    @Test
    public void freshAirPanelFromItsRow() {
        // The fresh air panel also uses the air conditioner's layout, but its work mode button is
        // refused with a toast.
        open("Fresh air panel", 8, FreshAirActivity.class);
        click(R.id.aircon_iv_switch);
        awaitGateway(8, (AirConEntity a) -> a.getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN.getIndex());
        click(R.id.aircon_iv_big);
        awaitGateway(8, (AirConEntity a) -> a.getWindSpeMode() == AirConEntity.WindSpeModeEnum.GALE.getIndex());
        click(R.id.aircon_iv_modelsun);
        assertEquals(top().getString(R.string.freshair_not_workmode), toast());
    }

    /** A fresh air unit: its CO2 reading; on, medium wind. */
    @Test
    public void freshAirUnitFromItsRow() {
        open("Fresh air unit", 9, FreshAirNewActivity.class);
        // The CO2 reading comes from the device's state on the gateway, so "650" checks that the
        // screen shows that state once loaded.
        assertEquals("650", text(R.id.freshairnew_tv_co2));
        click(R.id.freshairnew_iv_switch);
        awaitGateway(9, (FreshAirEntity f) -> f.getWorkStatus() == FreshAirEntity.WorkStatusEnum.OPEN.getIndex());
        click(R.id.freshairnew_iv_mid);
        // The medium wind button is expected to set the frequency field to the STROKE value.
        awaitGateway(9, (FreshAirEntity f) -> f.getSetFreq() == FreshAirEntity.WindSpeModeEnum.STROKE.getIndex());
    }

    /** Central air conditioner: on, heat, a temperature within its heating range, the fifth speed. */
    @Test
    public void centralAirConditionerFromItsRow() {
        open("Central air conditioner", 10, RLAirconActivity.class);
        click(R.id.centralaircon_iv_switch);
        awaitGateway(10, (RLAirconEntity r) -> r.getRunStatus() == RLAirconEntity.RunStatusEnum.OPEN.getIndex());
        click(R.id.centralaircon_iv_modelsun);
        awaitGateway(10, (RLAirconEntity r) -> r.getAirConditionMode() == RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex());
        // 28 degrees is step 28 - 16 + 1 = 13 on this screen's dial, which lies within the heating
        // range once heat mode is set.
        dial(R.id.centralaircon_sc_temp, 28 - 16 + 1);
        awaitGateway(10, (RLAirconEntity r) -> r.getSetTemp() == 28);
        click(R.id.centralaircon_iv_speed5);
        // The fifth speed button maps to the BLOWRATE_HHIGH value, and the button stays selected
        // after the gateway confirms it.
        awaitGateway(10, (RLAirconEntity r) -> r.getBlowRateType() == RLAirconEntity.BlowRateEnum.BLOWRATE_HHIGH.getIndex());
        assertTrue(top().findViewById(R.id.centralaircon_iv_speed5).isSelected());
    }

    /** A central air conditioner whose capability the gateway could not read (no cooling range) does not open. */
    @Test
    public void centralAirConditionerWithoutCapabilityCloses() {
        MainActivity main = toMain();
        // Saved before the change so putBack undoes the unreadable capability for the later tests.
        touched.add(device(10));
        // A minimum cooling temperature of 40 is what this test uses to make the capability
        // unreadable, set at the gateway as if by another phone.
        elsewhere(10, (RLAirconEntity r) -> r.getCapability().setMinColdTemperate(40));
        click(R.id.main_rbtn_devicepage);
        ((PullToRefreshExpandListView) main.findViewById(R.id.devicefragment_pulllist)).doPullRefreshing(false, 0);
        await(() -> {
            DeviceEntity<?> d = MemoryDataManager.getCapDeviceByPortNum(10);
            return d != null && ((RLAirconEntity) d.getAttributeStatus()).getCapability().getMinColdTemperate() == 40;
        });
        // Groups are collapsed at first, so they are expanded to lay out the device's row before
        // it is tapped.
        expandAll(main);
        row(deviceList(main), "Central air conditioner").performClick();
        // The screen refuses to stay open: the main screen is on top again and a toast explains
        // why.
        await(() -> top() == main);
        assertEquals(main.getString(R.string.capability_get_failed), toast());
    }

    /** LED light: a colour on the ring, the brightness arc, the colour cycle's time, off. */
    @Test
    public void ledLightFromItsRow() {
        open("Colour light", 11, LedColorLightActivity.class);
        View picker = top().findViewById(R.id.ledlight_colorp_view);
        // Distances on the colour ring are given in dp and turned into pixels with the screen
        // density, so the touches land on the same ring on any display.
        float dp = picker.getResources().getDisplayMetrics().density;
        // A down and an up at the same point make a tap; at 120 degrees and 75 dp this point picks
        // pure green, checked as the gateway's colours 0, 255, 0.
        touch(picker, at(picker, 120, 75 * dp), at(picker, 120, 75 * dp));
        awaitGateway(11, (LedColorLightEntity l) -> l.getColors().get(0).getColor() == 0
            && l.getColors().get(1).getColor() == 255 && l.getColors().get(2).getColor() == 0);
        assertEquals(Color.GREEN, ((CircleImageView) top().findViewById(R.id.ledlight_iv_singal_mode)).getBorderColor());
        // A drag along the outer arc from -19.7 to -29.5 degrees at 114 dp moves the brightness to
        // a dimmer value of 170 at the gateway.
        touch(picker, at(picker, -19.7, 114 * dp), at(picker, -29.5, 114 * dp), at(picker, -29.5, 114 * dp));
        awaitGateway(11, (LedColorLightEntity l) -> l.getDimmer() == 170);
        // Only the cycling colour mode shows the time arc, so the mode is switched before the
        // arc's visibility is checked.
        click(R.id.ledlight_iv_various_mode);
        awaitGateway(11, (LedColorLightEntity l) -> l.getColorMode() == LedColorLightEntity.ColorModeEnum.SPLENDID.getIndex());
        View arc = top().findViewById(R.id.ledlight_arcpb_timeadjust);
        assertEquals(View.VISIBLE, arc.getVisibility());
        // step 24 of 119 on the 270 degree arc that starts at 135 degrees
        touch(arc, at(arc, 135 + 24 * 270.0 / 119, 100 * dp), at(arc, 135 + 24 * 270.0 / 119, 100 * dp));
        // A tap at step 24 gives a cycle time of 12000 on the gateway.
        awaitGateway(11, (LedColorLightEntity l) -> l.getTime() == 12000);
        click(R.id.ledlight_iv_switch);
        awaitGateway(11, (LedColorLightEntity l) -> l.getWorkStatus() == LedColorLightEntity.WorkStatusEnum.CLOSE.getIndex());
    }

    /** Scene switch: bind a scene to the third key, rename the fourth (an empty name refused); the list shows both. */
    @Test
    public void sceneSwitchFromItsRow() {
        open("Scene switch", 12, SceneSwitchDevActivity.class);
        // Key 3 is the third key, index 2 in the device's status, which is the index checked after
        // the binding is saved.
        key("Key 3").findViewById(R.id.scene_bind_rl).performClick();
        step();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView scenes = d.findViewById(R.id.dialogalarm_lv_content);
        // The scene dialog's rows are scanned by their shown name and the matching row is clicked,
        // so the test does not depend on row order.
        for (int i = 0; i < scenes.getChildCount(); i++) {
            if ("Good night".equals(((TextView) scenes.getChildAt(i).findViewById(R.id.singlelist_tv_name)).getText().toString())) {
                scenes.getChildAt(i).performClick();
            }
        }
        d.findViewById(R.id.dialogalarm_scene_save).performClick();
        await(() -> "Good night".equals(((TextView) key("Key 3").findViewById(R.id.scene_bind_name)).getText().toString()));
        // The gateway must hold the scene bound to the third key, not only the label on screen.
        assertEquals(4, ((SceneSwitchEntity) device(12).getAttributeStatus()).getSceneIdByIndex(2));

        key("Key 4").findViewById(R.id.scene_btn_name).performClick();
        step();
        d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.dialog_editText)).setText("");
        d.findViewById(R.id.dialog_btn_yes).performClick();
        assertEquals(top().getString(R.string.button_name_notnull), toast());
        ((TextView) d.findViewById(R.id.dialog_editText)).setText("Porch");
        d.findViewById(R.id.dialog_btn_yes).performClick();
        // key() returns null until a row shows the new name, which makes it usable as the await
        // condition.
        await(() -> key("Porch") != null);
        // Key 4 is index 3 in the device's switch names.
        assertEquals("Porch", ((SceneSwitchEntity) device(12).getAttributeStatus()).getSwitchNamebyIndex(3));
    }

    /** The device's own screen, opened from its row on the device tab; the device is put back after the test. */
    private void open(String name, int port, Class<? extends Activity> screen) {
        // Each call restarts at the main screen and saves the device on the port before any
        // change.
        MainActivity main = toMain();
        touched.add(device(port));
        click(R.id.main_rbtn_devicepage);
        expandAll(main);
        row(deviceList(main), name).performClick();
        look(screen);
    }

    /**
     * The user looks at the screen a moment before touching it: meanwhile it has the device's live
     * state from the gateway (taps before that could be undone by the answer).
     */
    private void look(Class<? extends Activity> screen) {
        // Once the screen is up, this waits half a second of wall clock time; taps sent before the
        // screen has the gateway's answer could be overwritten by it.
        await(screen);
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Opens every group of the device tab's list and steps once so the rows exist before a test
     * searches them.
     */
    private void expandAll(MainActivity main) {
        ExpandableListView list = deviceList(main);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        step();
    }

    /** Runs the app until the gateway holds the device in the state (the screen's command may be on its way). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends DeviceEntity> void awaitGateway(int port, Predicate<T> state) {
        // The check reads the device from the gateway each time, so it passes only once the
        // command has been applied there.
        awaitStandIn(() -> state.test((T) device(port).getAttributeStatus()));
    }

    /** Another phone changes the device at the gateway, which takes it on and pushes it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends DeviceEntity> void elsewhere(int port, Consumer<T> change) {
        // The cast lets the caller's lambda change the device's typed status object in place
        // before the whole device is sent to the gateway.
        DeviceEntity<T> d = (DeviceEntity<T>) device(port);
        change.accept(d.getAttributeStatus());
        sdk(cb -> ServiceFactory.getCentrumService().setDeviceCommand(d, cb));
    }

    /**
     * Reads a TextView's text on whatever screen is on top now.
     */
    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** A tap on the dial's ring over the section of the progress. */
    private void dial(int id, int progress) {
        // Converts a progress step into an angle on the ring: the dial's start angle plus
        // (progress - 0.5) steps of maxAngle / max, which is the middle of that step's section, at
        // 40% of the dial's width from its centre.
        SeekCircle sc = top().findViewById(id);
        double[] p = at(sc, sc.getCurrPer() + (progress - 0.5) * sc.getmMaxCircleAngle() / sc.getMax(), sc.getWidth() * 0.4);
        touch(sc, p, p);
    }

    /** The point of the view at the angle (degrees clockwise from 3 o'clock) and distance (px) from its middle. */
    private static double[] at(View v, double angle, double r) {
        // Screen y grows downwards, so a positive angle runs clockwise: 90 degrees points straight
        // down from the middle and 0 points right.
        return new double[] {v.getWidth() / 2.0 + r * Math.cos(Math.toRadians(angle)),
            v.getHeight() / 2.0 + r * Math.sin(Math.toRadians(angle))};
    }

    /** A finger put down on the view at the first point, moved through the others and lifted at the last. */
    private void touch(View v, double[]... points) {
        // Points are given relative to the view, so the view's position in the window is added to
        // build window coordinates for the root view.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is the down event and the last is the up event, and all points
            // between are moves; two equal points therefore make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event gets the same down time and a time one millisecond later than the last,
            // so the touch forms one ordered gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, (float) (at[0] + points[i][0]), (float) (at[1] + points[i][1]), 0);
            // Sending through the root view lets the normal dispatch route the touch to whichever
            // child is under the point, as a real finger would.
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // One step after the gesture lets the view handle what the touch started before the caller
        // checks anything.
        step();
    }

    /** The scene switch's row of the key with the name. */
    private View key(String name) {
        // Only the rows laid out on screen are searched, since getChildAt covers visible children
        // only.
        ListView list = top().findViewById(R.id.scene_switch_bind_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.scene_btn_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
