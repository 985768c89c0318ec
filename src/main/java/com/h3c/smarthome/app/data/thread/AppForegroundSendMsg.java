/*
 * Polls every ten seconds on its own thread whether AppUtil reports the app in the background, and
 * sends status 2 through SmartHomeManager when that value turns false or stays false for five
 * minutes after the last send.
 */
package com.h3c.smarthome.app.data.thread;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.ui.AppContext;

import java.util.concurrent.TimeUnit;

public class AppForegroundSendMsg extends Thread
{
    public boolean running = true;

    private static final int SEND_INV_TIME = 5 * 60 * 1000;
    /**
     * 是否在前台
     */
    boolean isAppForegroud = true;
    /**
     * 前台和后台是否改变
     */
    boolean isChanged = false;

    /**
     * 上次发送消息时间
     */
    long lastSendTime;

    @Override
    public void run()
    {
        while (running)
        {
            try
            {
                // 判断app是否与之前保存的状态一致
                if (isAppForegroud != AppUtil.isBackground(AppContext.applicationContext))
                {
                    isChanged = true;
                }

                isAppForegroud = AppUtil.isBackground(AppContext.applicationContext);
                // Reduces to: value false and either just changed or five minutes since the last
                // send; because lastSendTime starts at 0, the first false reading always sends.
                if ((!isAppForegroud && isChanged)
                        || (!isAppForegroud && !isChanged && (System.currentTimeMillis() - lastSendTime) >= SEND_INV_TIME))
                {
                    SmartHomeManager.sendAppStatus(2);
                    lastSendTime = System.currentTimeMillis();
                }
                isChanged = false;

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // An interrupt here is caught and the loop goes on, so only stopThread ends
                    // it, after the current sleep.
                    TimeUnit.SECONDS.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止线程
     */
    public void stopThread()
    {
        running = false;
    }
}
