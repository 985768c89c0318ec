/*
 * Shows toasts through the application context, so no activity is needed. When called off the main
 * thread, the toast is posted to the main looper's handler and appears later, in posting order.
 */
package com.h3c.smarthome.app.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.smarthome.app.ui.AppContext;

/**
 * Toast messages of the app. They may be asked for from any thread and are shown on the main one.
 */
public class ViewInject {

    /**
     * Bound to the main looper when the class loads, so it posts to the main thread whichever
     * thread first uses the class.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void longToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /** Shows the message the SDK gives for the result code. */
    public static void toast(RetCodeEnum rc) {
        show(rc.getMsg(), Toast.LENGTH_SHORT);
    }

    private static void show(final String msg, final int duration) {
        // On the main thread the toast is shown at once; anywhere else it is queued, because
        // Toast.makeText needs a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.applicationContext, msg, duration).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.applicationContext, msg, duration).show();
                }
            });
        }
    }
}
