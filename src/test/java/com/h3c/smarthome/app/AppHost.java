package com.h3c.smarthome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.h3c.app.shome.sdk.service.AbsPushService;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.common.AppUtil;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Home;

/**
 * Runs the app as Android would on a phone beside the gateway and cloud stand-ins: the app's own
 * Application with its cloud setting pointing at this machine, the screens it starts (explicitly or
 * by action), the services it asks for, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.TestApp.class)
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
                try (FileWriter w = new FileWriter(new File(dir, "shomeConfig.txt"))) {
                    w.write("server_addr=127.0.0.1\nserver_http_port=" + home.cloud.httpPort
                            + "\nserver_https_port=" + home.cloud.httpsPort + "\n");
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

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Screens started for a result: the screen that asked, and its request code. */
    private final Map<Activity, Map.Entry<Activity, Integer>> forResult = new HashMap<>();
    private long now = System.currentTimeMillis();

    /**
     * A fresh install (the app's database outlives a test's Application) on a phone with an IMEI
     * (it signs auth code requests) and a Wi-Fi whose DHCP names no gateway.
     */
    @Before
    public void install() {
        AppUtil.clearUserAndGwAll();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866000000000004");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    /** Leaves as the app does on exit (the SDK's state outlives a test's Application), and uninstalls. */
    @After
    public void exit() {
        AppUtil.clearUserAndGwAll();
        AppUtil.logoutClear();
        KJActivityStack.create().finishAllActivity();
        step();
    }

    /** Taps the launcher icon. */
    protected Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(intent);
        step();
        return top();
    }

    /**
     * A phone on the home Wi-Fi whose user and the given gateway the app logged in before (the SDK
     * keeps them, the app keeps the gateway; no LAN IP: reached through the cloud): launched, the
     * splash logs in again by itself and leads to the main screen.
     */
    protected MainActivity loggedIn(String gwSn, String gwName, String gwIp, String gwPwd) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x017CA8C0; // 192.168.124.1
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        step(); // the services the app started come up (the SDK keeps the login in their preferences)
        sdk(cb -> ServiceFactory.getUserService().userLogin(USER, USER_PWD, cb));
        sdk(cb -> ServiceFactory.getCentrumService().centrumLogin(gwSn, gwPwd, gwIp, cb));
        AppUtil.updateGwInfo(new GatewayEntity(gwSn, gwName, gwIp, "MC1A0-V100R004", gwPwd));
        launch();
        if (top() instanceof GuidePageActivity) {
            click(R.id.guidepg_btn_login);
        }
        return await(MainActivity.class);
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
                    Map.Entry<Activity, Integer> asked = forResult.remove(c.get());
                    if (asked != null && !asked.getKey().isFinishing()) { // the result reaches the screen that asked for it
                        shadowOf(asked.getKey()).callOnActivityResult(asked.getValue(), shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    }
                    if (front && !screens.isEmpty()) {
                        screens.get(screens.size() - 1).restart().start().resume();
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
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
            screens.add(c);
            ShadowActivity.IntentForResult r = below == null ? null : shadowOf(below.get()).getNextStartedActivityForResult();
            if (r != null && r.intent == intent && r.requestCode >= 0) {
                forResult.put(c.get(), Map.entry(below.get(), r.requestCode));
            }
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /**
     * Does what Android does with the services the app asks for: ends those that stopped
     * themselves (first, so a start asked for since reaches a new instance), then creates and
     * starts the ones asked for. Whether any start was asked for.
     */
    public static boolean runServices(Map<Class<?>, ServiceController<? extends Service>> services) {
        services.values().removeIf(c -> {
            boolean stopped = shadowOf(c.get()).isStoppedBySelf();
            if (stopped) {
                c.destroy();
            }
            return stopped;
        });
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> c = services.get(cls);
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
}
