package com.h3c.smarthome.app.ui.devmgr.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.doorlock.DoorLockNewPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdListEntity;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.dpsdk.TimeUtils;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.pickerview.TimePickerDialog;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.MainScreenTest;
import com.umeng.socialize.UMShareListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The door lock's screens, from the lock's row in the device tab, against the gateway stand-in. */
public class DoorLockTest extends AppHost {
    private static final int LOCK = 13;

    /**
     * The lock's screen shows its name and model; an opening the gateway pushes raises the
     * unread openings (a red point) and a notification; seeing the open records clears them.
     */
    @Test
    public void pushedOpeningIsCountedAndNotified() {
        DoorLockDevActivity lock = openLock();
        assertEquals("Name: Front door lock", text(R.id.door_lock_name));
        assertEquals("Model: SL-1", text(R.id.door_lock_type));
        View point = lock.findViewById(R.id.door_lock_open_point);
        assertEquals(View.GONE, point.getVisibility());
        home.gateway().openLock(LOCK, 1, 1, 1);
        await(() -> point.getVisibility() == View.VISIBLE);
        NotificationManager nm = (NotificationManager) lock.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("门锁已打开", shadowOf(n).getContentTitle());
        assertEquals("Front door lock opened", shadowOf(n).getContentText());
        click(R.id.door_lock_open_ll);
        await(DoorLockOpenLogsActivity.class);
        back();
        await(DoorLockDevActivity.class);
        assertEquals(View.GONE, point.getVisibility());
    }

    /** The opening notice switched off stays off for the lock when its screen is opened again. */
    @Test
    public void openingNoticeSwitchIsKept() {
        openLock();
        click(R.id.door_lock_push_switch);
        assertFalse(top().findViewById(R.id.door_lock_push_switch).isSelected());
        back();
        PullToRefreshBase<?> ptr = await(MainActivity.class).findViewById(R.id.devicefragment_pulllist);
        tap(row((ListView) ptr.getRefreshableView(), "Front door lock"));
        assertFalse(await(DoorLockDevActivity.class).findViewById(R.id.door_lock_push_switch).isSelected());
    }

    /**
     * The open records list the gateway's newest first, thirty at a time (pulling up
     * brings the older ones), and a day picked in the time picker keeps those up to its end.
     */
    @Test
    public void openRecordsPageAndFilterByDay() {
        for (int i = 0; i < 30; i++) {
            home.gateway().openLock(LOCK, 2, 3, 3);
        }
        openLock();
        click(R.id.door_lock_open_ll);
        DoorLockOpenLogsActivity logs = await(DoorLockOpenLogsActivity.class);
        PullToRefreshBase<?> ptr = logs.findViewById(R.id.door_lock_open_ptrlv);
        ListView list = (ListView) ptr.getRefreshableView();
        await(() -> list.getAdapter().getCount() == 30);
        assertEquals("普通用户3-卡开锁", rowText(list, 0, R.id.openlog_tv_msg));
        list.setSelection(29);
        step();
        drag(ptr, 0, -ptr.getHeight() * 2 / 3f);
        await(() -> list.getAdapter().getCount() > 30);
        // the oldest of the seeded openings closes the list
        assertEquals("普通用户2-指纹开锁", rowText(list, list.getAdapter().getCount() - 1, R.id.openlog_tv_msg));

        click(R.id.topbar_rl_right);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        pick(logs, day);
        await(() -> TimeUtils.formatDateDay(day.getTimeInMillis()).equals(text(R.id.open_time_filter))
                && list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < 6);
        List<String> shown = rowTexts(list, R.id.openlog_tv_msg);
        assertTrue(shown.contains("普通用户2-指纹开锁"));
        assertFalse(shown.contains("普通用户3-卡开锁"));
        assertFalse(shown.contains("管理员用户1-指纹开锁"));
    }

    /** The alarms list the gateway's; pulling down brings one raised since. */
    @Test
    public void alarmRecordsRefreshByPullingDown() {
        openLock();
        click(R.id.door_lock_alarm_ll);
        DoorLockAlarmLogsActivity logs = await(DoorLockAlarmLogsActivity.class);
        PullToRefreshBase<?> ptr = logs.findViewById(R.id.door_lock_alarm_ptrlv);
        ListView list = (ListView) ptr.getRefreshableView();
        await(() -> list.getAdapter().getCount() >= 2);
        int before = list.getAdapter().getCount();
        assertTrue(rowTexts(list, R.id.alarmlog_tv_msg).containsAll(List.of("防撬", "电量低")));
        home.gateway().alarm(LOCK);
        drag(ptr, 0, ptr.getHeight() * 2 / 3f);
        await(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("防撬", rowText(list, 0, R.id.alarmlog_tv_msg));
    }

    /** A password swiped to the left and deleted leaves the list and the gateway. */
    @Test
    public void swipedPasswordIsDeleted() {
        openLock();
        long now = System.currentTimeMillis() / 1000;
        DoorLockNewPwdEntity made = (DoorLockNewPwdEntity) sdk(cb -> ServiceFactory.getCentrumService()
                .createDoorLockPwd(LOCK, now, now + 3600, "Plumber", cb));
        String id = "ID:" + made.getPasswdId();
        ListView list = passwords();
        await(() -> rowTexts(list, R.id.pwd_id_tv).contains(id));
        View row = row(list, id);
        drag(row, -row.getWidth() * 2 / 3f, 0);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        tap(delete.get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_yes).performClick();
        await(() -> !rowTexts(list, R.id.pwd_id_tv).contains(id));
        assertFalse(passwordIds().contains(made.getPasswdId()));

        // The confirm left open while the app is away, an earlier password deleted meanwhile by
        // another phone: back, the list is shorter, and the confirmed password is the one deleted.
        DoorLockNewPwdEntity earlier = (DoorLockNewPwdEntity) sdk(cb -> ServiceFactory.getCentrumService()
                .createDoorLockPwd(LOCK, now, now + 3600, "Painter", cb));
        DoorLockNewPwdEntity later = (DoorLockNewPwdEntity) sdk(cb -> ServiceFactory.getCentrumService()
                .createDoorLockPwd(LOCK, now, now + 3600, "Glazier", cb));
        String laterId = "ID:" + later.getPasswdId();
        backgroundAndBack();
        await(() -> rowTexts(list, R.id.pwd_id_tv).contains(laterId));
        View last = row(list, laterId);
        drag(last, -last.getWidth() * 2 / 3f, 0);
        delete.clear();
        last.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        tap(delete.get(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        deletePassword(earlier.getPasswdId());
        backgroundAndBack();
        await(() -> !rowTexts(list, R.id.pwd_id_tv).contains("ID:" + earlier.getPasswdId()));
        confirm.findViewById(R.id.alert_noinput_btn_yes).performClick();
        await(() -> !rowTexts(list, R.id.pwd_id_tv).contains(laterId));
        assertFalse(passwordIds().contains(later.getPasswdId()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A password valid for the next half hour is made and shown in its six digits. */
    @Test
    public void temporaryPasswordIsCreated() {
        openLock();
        List<Integer> before = passwordIds();
        passwords();
        click(R.id.lock_pwd_add_btn);
        await(DoorLockCreatPwdActivity.class);
        String start = text(R.id.tv_pwd_start_time), end = text(R.id.tv_pwd_end_time);
        type(R.id.tv_pwd_note_input, "Gardener");
        click(R.id.lock_pwd_creat_btn);
        await(DoorLockSharePwdActivity.class);
        assertTrue(text(R.id.door_lock_pwd_text).matches("\\d{6}"));
        assertEquals("有效时间：" + start + "~" + end, text(R.id.door_lock_name_text));
        assertEquals("Gardener", text(R.id.door_lock_pwd_note));
        List<Integer> added = passwordIds();
        added.removeAll(before);
        assertEquals(1, added.size());
        deletePassword(added.get(0));
    }

    /** The picker open as the phone turns closes; the code refuses a period whose end is not after its start. */
    @Test
    public void periodEndingBeforeItsStartIsRefused() {
        openLock();
        passwords();
        click(R.id.lock_pwd_add_btn);
        await(DoorLockCreatPwdActivity.class);
        click(R.id.tv_pwd_start_time);
        rotate(); // with the picker open: the screen comes back without it
        DoorLockCreatPwdActivity create = await(DoorLockCreatPwdActivity.class);
        assertTrue(create.getSupportFragmentManager().getFragments().isEmpty());
        click(R.id.tv_pwd_start_time);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(create, tomorrow);
        List<Integer> before = passwordIds();
        click(R.id.lock_pwd_creat_btn);
        assertEquals(create.getString(R.string.door_lock_start_end_time_des), toast());
        assertEquals(before, passwordIds());
    }

    /**
     * A password's share screen shows it decrypted; it goes out as a text message, or to
     * WeChat once that is installed, whose reply reaches the screen's share listener.
     */
    @Test
    public void passwordIsShared() {
        openLock();
        ListView list = passwords();
        await(() -> rowTexts(list, R.id.pwd_id_tv).contains("ID:1"));
        tap(row(list, "ID:1"));
        DoorLockSharePwdActivity share = await(DoorLockSharePwdActivity.class);
        assertEquals("135790", text(R.id.door_lock_pwd_text));
        assertEquals("Cleaner", text(R.id.door_lock_pwd_note));

        click(R.id.door_lock_share_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_type_msg_btn).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("135790"));

        click(R.id.door_lock_share_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_type_wechat_btn).performClick();
        assertEquals(share.getString(R.string.door_lock_share_wechat_uninstall), toast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(wechat);
        List<String> heard = new ArrayList<>();
        UMShareListener screens = ReflectionHelpers.getField(share, "shareListener");
        ReflectionHelpers.setField(share, "shareListener", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UMShareListener.class}, (p, m, args) -> {
                    heard.add(m.getName());
                    return m.invoke(screens, args);
                }));
        click(R.id.door_lock_share_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_type_wechat_btn).performClick();
        await(() -> heard.contains("onResult"));
        assertEquals(List.of("onStart", "onResult"), heard);
        assertTrue(top() instanceof DoorLockSharePwdActivity);
    }

    /** Device tab: the lock's row among the ungrouped devices, tapped. */
    private DoorLockDevActivity openLock() {
        MainActivity main = toMain();
        click(R.id.main_rbtn_devicepage);
        PullToRefreshBase<?> ptr = main.findViewById(R.id.devicefragment_pulllist);
        ExpandableListView list = (ExpandableListView) ptr.getRefreshableView();
        tap(row(list, "未分组("));
        await(() -> list.isGroupExpanded(0));
        tap(row(list, "Front door lock"));
        return await(DoorLockDevActivity.class);
    }

    /** From the lock's screen: its passwords. */
    private ListView passwords() {
        click(R.id.door_lock_pwd_ll);
        DoorLockPwdListActivity pwds = await(DoorLockPwdListActivity.class);
        return (ListView) ((PullToRefreshBase<?>) pwds.findViewById(R.id.door_lock_pwd_lv)).getRefreshableView();
    }

    /** In the time picker shown: the wheels turned to the day (the time of day left as it is), then OK. */
    private void pick(FragmentActivity screen, Calendar time) {
        await(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof TimePickerDialog && ((TimePickerDialog) f).getDialog() != null));
        Dialog d = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimePickerDialog).map(f -> ((TimePickerDialog) f).getDialog()).findFirst().get();
        turn(d.findViewById(R.id.year), time.get(Calendar.YEAR));
        turn(d.findViewById(R.id.month), time.get(Calendar.MONTH) + 1);
        turn(d.findViewById(R.id.day), time.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.tv_sure).performClick();
        step();
    }

    /** A wheel turned to the value, as a finger does. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private void tap(View v) {
        drag(v, 0, 0);
    }

    /** A finger on the view's middle (a list's row: through the list), moved by dx, dy, and lifted. */
    private void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        View target = v.getParent() instanceof ListView ? (View) v.getParent() : v;
        x += v == target ? 0 : v.getLeft();
        y += v == target ? 0 : v.getTop();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        step();
    }

    /** The list's row showing the text, scrolled into view. */
    private View row(ListView list, String text) {
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View v = list.getAdapter().getView(k, null, list);
            if (MainScreenTest.texts(v, new ArrayList<>()).stream().anyMatch(t -> t.startsWith(text))) {
                list.setSelection(k);
                step();
                return list.getChildAt(k - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + text);
    }

    private String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private List<String> rowTexts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            out.add(rowText(list, k, id));
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** The ids of the lock's passwords, as the gateway holds them. */
    private List<Integer> passwordIds() {
        List<Integer> ids = new ArrayList<>();
        DoorLockPwdListEntity list = (DoorLockPwdListEntity) sdk(cb -> ServiceFactory.getCentrumService().getDoorLockPwds(LOCK, cb));
        for (DoorLockPwdEntity p : list.getInfoList()) {
            ids.add(p.getPasswdId());
        }
        return ids;
    }

    private void deletePassword(int passwdId) {
        DoorLockPwdEntity p = new DoorLockPwdEntity();
        p.setPasswdId(passwdId);
        sdk(cb -> ServiceFactory.getCentrumService().deleteDoorLockPwd(LOCK, List.of(p), cb));
    }
}
