/*
 * Polls the centrum login status every ten seconds on its own thread and tells MainActivity of
 * transitions: loginException(1) when a status kept as CENTRUM_LOGIN_SUCCESS is now
 * CENTRUM_LOGIN_EXCEPTION, and loginException(0) on the reverse change.
 */
package com.h3c.smarthome.app.data.thread;

import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.ui.MainActivity;

import java.util.concurrent.TimeUnit;

public class AppStatusMonitor extends Thread
{
    public boolean running = true;
    /**
     * Starts as CENTRUM_NOT_LOGIN, so no call fires until a poll has stored success or exception.
     */
    private CentrumLoginStatusEnum lastLoginStatus = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;

    @Override
    public void run()
    {
        while (running)
        {
            try
            {
                // 登录状态是登录成功，判断Centrum的登录状态，如果是“异常退出”，则弹异常框
                if (lastLoginStatus == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                        && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION)
                {
                    MainActivity.loginException(1);
                }
                // 登录状态是异常退出，判断Centrum的登录状态，如果是“登录成功”，则关掉异常状态框
                if (lastLoginStatus == CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION
                        && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)
                {
                    MainActivity.loginException(0);
                }

                // Read again rather than reused from the checks above; whatever this read returns
                // is what the next poll compares against.
                lastLoginStatus = ServiceFactory.getCentrumService().getCentrumLoginStatus();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Exceptions and interrupts are only printed, so the loop ends only through
                    // stopThread, after up to ten seconds.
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
