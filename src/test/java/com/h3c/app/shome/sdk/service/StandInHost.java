/*
 * Base class for the SDK tests. Before each test it makes sure one Home runs, points
 * RemoteModeHttp at it and initialises the SDK with PushService. After each test it logs out and
 * destroys every service except the push service. ok, failure and call wrap the SDK's callback
 * style: each passes a fresh Result, then await steps services and the main looper until the
 * Result is done, failing after 20 s.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.os.Looper;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.PushDeviceListEntity;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.smarthome.app.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Home;

/**
 * Runs the SDK against the gateway and cloud stand-ins, and does for it what Android does: starts
 * the services it asks for, ends those that stop themselves, and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class StandInHost {
    static final String USER = "13800000000", GW_SN = "219801A0TY0000000001", GW_PWD = "admin123", GW_IP = "127.0.0.2";
    static Home home;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void startHome() throws Exception {
        // The Home starts once and is kept in the static field, so every later test in the same
        // JVM reuses it.
        if (home == null) {
            home = Home.start("127.0.0.1", GW_IP);
        }
        // Set again before every initSDK, so the SDK's cloud calls go to the Home's HTTP and HTTPS
        // ports on this machine.
        RemoteModeHttp.CLOUD_ADDRESS = "127.0.0.1";
        RemoteModeHttp.HTTP_PORT = String.valueOf(home.cloud.httpPort);
        RemoteModeHttp.HTTPS_PORT = String.valueOf(home.cloud.httpsPort);
        ok(cb -> SmartHomeManager.initSDK(RuntimeEnvironment.getApplication(), PushService.class, cb));
    }

    @After
    public void logout() {
        ok(SmartHomeManager::logout);
        // One more step ends any service that stopped itself during the logout, before the rest
        // are destroyed.
        step();
        for (ServiceController<? extends Service> c : services.values()) {
            // The push service is left alive across tests, and its static deal thread keeps adding
            // to PushService.received.
            if (!(c.get() instanceof AbsPushService)) {
                c.destroy();
            }
        }
    }

    static CentrumService cs() {
        return ServiceFactory.getCentrumService();
    }

    static UserService us() {
        return ServiceFactory.getUserService();
    }

    void localLogin() {
        ok(cb -> cs().centrumLogin(GW_SN, GW_PWD, GW_IP, cb));
    }

    /**
     * Fails the test with the RetCodeEnum when the call failed. The cast is unchecked, so a wrong
     * T only shows up where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    <T> T ok(Consumer<ISDKCallBack> call) {
        Result r = call(call);
        // code stays null unless failed ran, so null here means the call succeeded.
        assertEquals("failed with " + r.code, null, r.code);
        return (T) r.entity;
    }

    /**
     * Returns null when the call succeeded, which makes an assertEquals against an expected code
     * fail.
     */
    RetCodeEnum failure(Consumer<ISDKCallBack> call) {
        return call(call).code;
    }

    Result call(Consumer<ISDKCallBack> call) {
        Result r = new Result();
        call.accept(r);
        await(() -> r.done);
        return r;
    }

    /**
     * The condition is checked before each turn. A turn runs the services, lets the main looper
     * finish what is queued, then sleeps 10 ms so SDK threads can progress. The test fails once 20
     * s have passed.
     */
    void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            step();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void step() {
        AppHost.runServices(services);
    }

    static class Result implements ISDKCallBack {
        /**
         * The fields are volatile because success or failed may run on an SDK thread while await
         * polls them on the test thread.
         */
        volatile boolean done;
        volatile CallResultEntity entity;
        volatile RetCodeEnum code;

        @Override
        public void success(CallResultEntity crEny) {
            // the SDK empties a device list's list once success returns
            entity = crEny instanceof DeviceListEntity ? ((DeviceListEntity) crEny).clone() : crEny;
            done = true;
        }

        @Override
        public void failed(RetCodeEnum rc, String msg) {
            code = rc;
            done = true;
        }
    }

    /** The app's push service as the SDK needs it: keeps what the SDK hands on. */
    public static class PushService extends AbsPushService {
        /**
         * Static, so a test reads the pushes without holding the service instance that the SDK
         * starts.
         */
        static final List<PushDeviceListEntity> received = new CopyOnWriteArrayList<>();
        private static Thread deal;

        @Override
        public void startPushDealThread(BlockingQueue<PushDeviceListEntity> queue) {
            // Only one thread runs at a time. A second start while the thread is alive adds
            // nothing, and stopPushDealThread clears the field so a later start makes a new one.
            if (deal == null) {
                deal = new Thread(() -> {
                    try {
                        while (true) {
                            // take blocks until the SDK queues a push. An interrupt from
                            // stopPushDealThread ends the loop.
                            received.add(queue.take());
                        }
                    } catch (InterruptedException e) {
                        // stopped
                    }
                });
                // A daemon thread, so one left running does not keep the JVM alive after the
                // tests.
                deal.setDaemon(true);
                deal.start();
            }
        }

        @Override
        public void stopPushDealThread() {
            if (deal != null) {
                deal.interrupt();
                deal = null;
            }
        }
    }
}
