package com.h3c.smarthome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.h3c.app.shome.sdk.service.AbsPushService;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshExpandListView;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.login.GuidePageActivity;

import org.junit.After;
import org.junit.Before;

import org.junit.runner.RunWith;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Home;

/**
 * Runs the app as Android would on a phone beside the gateway and cloud stand-ins: the app's own
 * Application with its cloud setting pointing at this machine, the screens it starts (explicitly or
 * by action), the services it asks for, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.TestApp.class, shadows = {AppHost.PhoneCamera.class, AppHost.PhoneService.class})
public abstract class AppHost {
    public static final String USER = "13800000000", USER_PWD = "home1234";
    public static final String GW_SN = "219801A0TY0000000001", GW_PWD = "admin123", GW_IP = "127.0.0.2";
    public static Home home;

    /** The app's Application, started after its cloud setting (shomeConfig.txt) is written. */
    public static class TestApp extends AppContext {
        @Override
        public void onCreate() {
            try {
                if (home == null) {
                    home = Home.start("127.0.0.1", GW_IP);
                }
                // The LAN gateway search goes to this machine, never out as a broadcast.
                System.setProperty("shome.search.address", "127.0.0.1");
                File dir = new File(Environment.getExternalStorageDirectory(), AppContext.appDirName);
                dir.mkdirs();
                File config = new File(dir, "shomeConfig.txt");
                if (!config.exists()) { // not on a later start (restart()), which reads what the app left
                    try (FileWriter w = new FileWriter(config)) {
                        w.write("server_addr=127.0.0.1\nserver_http_port=" + home.cloud.httpPort
                                + "\nserver_https_port=" + home.cloud.httpsPort + "\n");
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // A push service an earlier test left running stops taking the pushes meant for this one.
            if (AbsPushService.pushServiceMonitor != null) {
                AbsPushService.pushServiceMonitor.stopPushDealThread();
            }
            super.onCreate();
        }
    }

    /** The phone's back camera (Robolectric's), which remembers the camera the app opened last. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }
    }

    /**
     * A service that stops itself ends at the main looper's next turn, as on Android, and not only
     * at the host's next step (a screen's start runs the looper on its own).
     */
    @Implements(Service.class)
    public static class PhoneService extends ShadowService {
        static Map<Class<?>, ServiceController<? extends Service>> running;

        @Implementation
        protected void stopSelf() {
            super.stopSelf();
            Map<Class<?>, ServiceController<? extends Service>> services = running;
            new Handler(Looper.getMainLooper()).post(() -> endStopped(services));
        }
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** What the app asked other apps to show, oldest first. */
    protected final List<Intent> outside = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private long now = System.currentTimeMillis();

    /**
     * A fresh install (the app's database outlives a test's Application; the app targets an SDK
     * level at which installing grants the permissions its manifest declares) on a phone with an
     * IMEI (it signs auth code requests), its storage card mounted, a back camera and a Wi-Fi whose
     * DHCP names no gateway.
     */
    @Before
    public void install() throws Exception {
        AppUtil.clearUserAndGwAll();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866000000000004");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        PhoneService.running = services;
        step(); // the push service the app started replaces an earlier test's before the SDK's first reply
    }

    /** Leaves as the app does on exit (the SDK's state outlives a test's Application), and uninstalls. */
    @After
    public void exit() throws InterruptedException {
        AppUtil.clearUserAndGwAll();
        AppUtil.logoutClear();
        KJActivityStack.create().finishAllActivity();
        step();
        // The app's own workers that end by themselves, within 20 s (a device or gateway refresh
        // waits for its answers, then reports what it found to the main screen): a later test
        // starts without them.
        for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> WORKERS.contains(t.getClass().getSimpleName())); ) {
            step();
            Thread.sleep(10);
        }
    }

    private static final Set<String> WORKERS = Set.of("GetDevsData", "GetSearchGwData");

    /** Taps the launcher icon. */
    protected Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(intent);
        step();
        return top();
    }

    /**
     * A phone on the home Wi-Fi whose user and gateway the app logged in before (the SDK keeps
     * them, the app keeps the gateway): launched, the splash logs in again by itself.
     */
    protected MainActivity toMain() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x017CA8C0; // 192.168.124.1
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        return toMainAway();
    }

    /** The same phone away from home (its network names no gateway): the splash logs in through the cloud. */
    protected MainActivity toMainAway() {
        step(); // the SDK's push service starts first: a login keeps the user in its preferences
        sdk(cb -> ServiceFactory.getUserService().userLogin(USER, USER_PWD, cb));
        sdk(cb -> ServiceFactory.getCentrumService().centrumLogin(GW_SN, GW_PWD, GW_IP, cb));
        AppUtil.updateGwInfo(new GatewayEntity(GW_SN, "MyHome", GW_IP, "MC1A0-V100R004", GW_PWD));
        launch();
        if (top() instanceof GuidePageActivity) {
            click(R.id.guidepg_btn_login);
        }
        return await(MainActivity.class);
    }

    /**
     * The app's process ends and a later one starts: the screens close, then the Application is
     * created again over the files and settings the app left (static state stays as it was).
     */
    protected void restart() {
        while (top() != null) {
            top().finish();
            step();
        }
        RuntimeEnvironment.getApplication().onCreate();
        step();
    }

    /** The screen in front, or null when all have finished. */
    protected Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the app until the screen in front is of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T await(Class<T> screen) {
        await(() -> screen.isInstance(top()));
        return (T) top();
    }

    /** Runs the app (looper, started screens and services) until the condition holds. */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; in front: " + top() + ", last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The non-empty texts of the view and its children, hidden ones included. */
    protected static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The row of the list that shows the text (scrolled into view), once the list has it. */
    protected View row(AbsListView list, String text) {
        View[] found = { null };
        int[] next = { 0 };
        await(() -> {
            for (int i = 0; found[0] == null && i < list.getChildCount(); i++) {
                found[0] = texts(list.getChildAt(i), new ArrayList<>()).contains(text) ? list.getChildAt(i) : null;
            }
            if (found[0] == null && list.getCount() > 0) {
                list.setSelection(next[0]++ % list.getCount());
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the item of the menu that the button pops up. */
    protected void menu(int button, int item) {
        click(button);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.more_popup_rightlist)).performItemClick(null, item, 0);
        step();
    }

    protected void click(int id) {
        View v = top().findViewById(id);
        v.performClick();
        step();
    }

    protected void type(int id, String text) {
        TextView v = (TextView) top().findViewById(id);
        v.requestFocus();
        v.setText(text);
        step();
    }

    /** The Home key, then the app's icon again: the app goes to the background and comes back to the screen in front. */
    protected void backgroundAndBack() {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        ShadowActivityManager am = shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        am.setProcesses(List.of(app));
        ActivityController<? extends Activity> front = screens.get(screens.size() - 1);
        front.pause().stop();
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        front.restart().start().resume();
        step();
    }

    /** The phone turns: the system makes the screen in front again from its saved state. */
    protected void rotate() {
        ActivityController<? extends Activity> front = screens.get(screens.size() - 1);
        Integer requestCode = requestCodes.remove(front.get());
        front.recreate();
        requestCodes.put(front.get(), requestCode);
        step();
    }

    protected void back() {
        top().onBackPressed();
        step();
    }

    /** Runs an SDK call of the app to its end; its result. */
    protected Object sdk(Consumer<ISDKCallBack> call) {
        Object[] r = new Object[2];
        call.accept(new ISDKCallBack() {
            public void success(CallResultEntity e) { r[0] = e; r[1] = true; }
            public void failed(RetCodeEnum rc, String msg) { r[1] = rc; }
        });
        await(() -> r[1] != null);
        assertEquals(true, r[1]);
        return r[0];
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The gateway's copy of the device at the port. */
    protected DeviceEntity<?> device(int port) {
        return (DeviceEntity<?>) sdk(cb -> ServiceFactory.getCentrumService().getDeviceByPortNum(port, 0, cb));
    }

    /** Asks the gateway again until the condition holds (a command may still be on its way). */
    protected void awaitStandIn(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertNotEquals("the gateway did not change", 50, i);
            step();
        }
    }

    /** The view under v with the content description. */
    protected static View find(View v, String description) {
        ArrayList<View> out = new ArrayList<>();
        v.findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.get(0);
    }

    /** The device tab's list of devices by group. */
    protected static ExpandableListView deviceList(MainActivity main) {
        return ((PullToRefreshExpandListView) main.findViewById(R.id.devicefragment_pulllist)).getRefreshableView();
    }

    /** The list's row showing a text that starts so, scrolled into view. */
    protected View row(ExpandableListView list, String text) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = -1; c < (list.isGroupExpanded(g) ? a.getChildrenCount(g) : 0); c++) {
                View v = c < 0 ? a.getGroupView(g, false, null, list) : a.getChildView(g, c, false, null, list);
                if (texts(v, new ArrayList<>()).stream().anyMatch(t -> t.startsWith(text))) {
                    list.setSelectionFromTop(list.getFlatListPosition(c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                        : ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    step();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (texts(list.getChildAt(i), new ArrayList<>()).stream().anyMatch(t -> t.startsWith(text))) {
                            return list.getChildAt(i);
                        }
                    }
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Holds a QR code of the text before the camera the app has open: a preview frame (NV21, of
     * the camera's preview size) showing the code, dark on white, reaches the app's preview callback.
     */
    protected void showToCamera(String text) throws WriterException {
        Camera.Size size = PhoneCamera.opened.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128); // no colour
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && y >= top && x < left + qr.getWidth() && y < top + qr.getHeight() && qr.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        shadowOf(PhoneCamera.opened).invokePreviewCallback(frame);
        step();
    }

    /**
     * One turn: the main looper, its clock moved on as far as real time did (so work the app
     * delays comes due), then screens and services started or stopped meanwhile.
     */
    protected void step() {
        Application app = RuntimeEnvironment.getApplication();
        long was = now;
        now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - was));
        for (int turn = 0; turn < 50; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = runServices(services);
            Intent intent;
            for (int i = screens.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = screens.get(i);
                if (c.get().isFinishing()) {
                    boolean front = i == screens.size() - 1;
                    screens.remove(i);
                    if (front) {
                        c.pause();
                    }
                    c.stop().destroy();
                    int requestCode = requestCodes.remove(c.get());
                    if (front && !screens.isEmpty()) {
                        ActivityController<? extends Activity> below = screens.get(screens.size() - 1).restart().start();
                        if (requestCode >= 0) {
                            shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(c.get()).getResultCode(),
                                    shadowOf(c.get()).getResultIntent());
                        }
                        below.resume();
                    }
                    changed = true;
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    private void open(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null && intent.getData() != null) {
                outside.add(intent); // another app's screen (the package installer, a browser)
                return;
            }
            if (ri == null) {
                throw new AssertionError("no screen for " + intent);
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent.setComponent(cn);
        }
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        // The request code it was started for (-1 for none): the screen below gets its result.
        IntentForResult started = null;
        while (below != null && (started = shadowOf(below.get()).getNextStartedActivityForResult()) != null
                && started.intent != intent) {
            // an earlier start, taken already
        }
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
            requestCodes.put(c.get(), started == null ? -1 : started.requestCode);
            screens.add(c);
            c.setup();
            createSurfaces(c.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** The screen shows: the system creates the surfaces of its SurfaceViews. */
    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Does what Android does with the services the app asks for: ends those that stopped
     * themselves (first, so a start asked for since reaches a new instance), then creates and
     * starts the ones asked for. Whether any start was asked for.
     */
    public static boolean runServices(Map<Class<?>, ServiceController<? extends Service>> services) {
        endStopped(services);
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> c = services.get(cls);
                // One that stopped itself while this ran (controllers run the looper) ends first.
                if (c != null && shadowOf(c.get()).isStoppedBySelf()) {
                    services.remove(cls);
                    c.destroy();
                    c = null;
                }
                if (c == null) {
                    c = Robolectric.buildService(cls, intent).create();
                    services.put(cls, c);
                }
                c.withIntent(intent).startCommand(0, 1);
                started = true;
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return started;
    }

    /** Ends the services that stopped themselves. */
    private static void endStopped(Map<Class<?>, ServiceController<? extends Service>> services) {
        List<ServiceController<? extends Service>> ended = new ArrayList<>();
        if (services != null) { // out of the map first: ending one runs the looper, which may end others
            services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && ended.add(c));
        }
        ended.forEach(ServiceController::destroy);
    }
}
