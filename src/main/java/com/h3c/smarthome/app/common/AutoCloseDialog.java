/*
 * Shows a dialog once after a delay: show schedules a task on a single-thread scheduler, and that
 * task posts a message to a handler on the main looper, which calls the dialog's show there.
 * dismiss stops the scheduler and clears both the dialog and the executor, so a later show builds
 * a new executor. The dialog must be set again with setDialog first, or the handler holds null and
 * its exception is swallowed.
 */
package com.h3c.smarthome.app.common;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 延时显示对话框
 */
public class AutoCloseDialog {
    /**
     * 队列
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Dialog dialog;

    public AutoCloseDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show(long delay) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // The executor thread has no looper, so the message is handled on the main looper.
                Looper looper = Looper.getMainLooper();
                MyHandler handler = new MyHandler(dialog, looper);
                handler.sendMessage(new Message());
            }

        };

        // 延时delay毫秒后执行一次
        if (executor == null || (executor.isShutdown() && executor.isTerminated())) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        executor.schedule(runner, delay, TimeUnit.MILLISECONDS);

    }

    /**
     * 取消
     */
    public void dismiss() {
        if (executor != null) {
            executor.shutdownNow();
            this.dialog = null;
            this.executor = null;
        }

    }

    public void setDialog(Dialog dg) {
        this.dialog = dg;
    }

    private static class MyHandler extends Handler {
        private Dialog dg;

        public MyHandler(Dialog dg, Looper looper) {
            super(looper);
            this.dg = dg;
        }

        public void handleMessage(Message msg) {
            try {
                dg.show();
                // 可能出错，所以catch一下
            } catch (Exception e) {
            }
        }

    }
}
