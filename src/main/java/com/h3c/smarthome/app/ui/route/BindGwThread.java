/*
 * Binds gateways, by serial number, to the logged-in user and retries the binds that failed.
 * handBindGw tries the current gateway once, when the centrum is logged in, in local control mode
 * and the user is logged in. If that bind fails for any reason other than an existing mapping, it
 * queues the serial in the shared static notBindGwSnList. run loops until stopThread is called. On
 * each pass, if the last saved login user matches RemoteModeHttp.userName, it binds each queued
 * serial in turn and waits on obj for up to 10 seconds per reply. It then removes the serials that
 * succeeded or were already mapped, and sleeps 30 minutes between passes.
 */
package com.h3c.smarthome.app.ui.route;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.data.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 定期重试将未绑定的网关绑定到当前用户的线程
 */
public class BindGwThread extends Thread {
    // 绑定失败、待重试的网关SN列表
    public static List<String> notBindGwSnList = new Vector<String>();

    /**
     * Filled by the bind callbacks during a pass and cleared at the start of the next one. A
     * Vector is used because the replies may arrive on other threads.
     */
    public List<String> bindSucNeedDelList = new Vector<String>();
    UserEntity lastLoginUser;
    /**
     * The callbacks notify this monitor to wake run from its 10-second wait for the current bind.
     */
    public Object obj = new Object();

    /**
     * Checked only at the top of the loop, so stopping takes effect after the current pass and its
     * sleep.
     */
    boolean running = true;

    public static void handBindGw() {// 中心登录成功、本地控制模式且用户已登录时，绑定当前网关
        if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION
                && ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS
                && RemoteModeHttp.userName != null
                && !"".equals(RemoteModeHttp.userName)
                && AbsSmartHomeHttp.curGwInfo.getGwSn() != null) {
            ServiceFactory.getUserService().bindGateway(
                    RemoteModeHttp.userName,
                    AbsSmartHomeHttp.curGwInfo.getGwSn(),
                    new ISDKCallBack() {
                        @Override
                        public void success(CallResultEntity crEny) {
                        }

                        @Override
                        public void failed(RetCodeEnum rc, String msg) {
                            // A mapping that already exists counts as done, so only other failures
                            // are queued. The list accepts the same serial more than once.
                            if (RetCodeEnum.RET_MAPPING_EXIST != rc) {
                                notBindGwSnList
                                        .add(AbsSmartHomeHttp.curGwInfo
                                                .getGwSn());
                            }
                        }
                    });
        }
    }

    @Override
    public void run() {
        while (running) {
            lastLoginUser = AppUtil.getLastLoginUser();
            if (ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS// 先判断最后登录的用户是否为当前登录用户
                    && lastLoginUser != null
                    && lastLoginUser.getUserName() != null
                    && lastLoginUser.getUserName().equals(
                    RemoteModeHttp.userName)) {

                bindSucNeedDelList.clear();
                if (notBindGwSnList.size() != 0 && lastLoginUser != null
                        && lastLoginUser.getUserName() != null) {
                    // Iterates a snapshot, so handBindGw can add serials while a pass is running.
                    List<String> tempList = new ArrayList<String>(notBindGwSnList);

                    for (final String gwSn : tempList) {
                        ServiceFactory.getUserService().bindGateway(
                                lastLoginUser.getUserName(),
                                gwSn,
                                new CommonSdkCallBack() {
                                    @Override
                                    public void subSuccess(CallResultEntity crEny) {
                                        // A reply may come after the wait has ended, so the
                                        // reply's own gwSn is recorded.
                                        bindSucNeedDelList.add(gwSn);
                                        // Stores the serial on the saved user only when it is the
                                        // gateway in use and the user has both a name and a
                                        // password.
                                        if (gwSn != null
                                                && !""
                                                .equals(gwSn)
                                                && gwSn
                                                .equals(AbsSmartHomeHttp.curGwInfo
                                                        .getGwSn())
                                                && lastLoginUser != null
                                                && lastLoginUser
                                                .getUserName() != null
                                                && lastLoginUser
                                                .getUserPassword() != null) {
                                            lastLoginUser.setGwSn(gwSn);
                                        }
                                        synchronized (obj) {
                                            obj.notify();
                                        }
                                    }

                                    @Override
                                    public void subFailed(RetCodeEnum rc, String msg) {
                                        if (RetCodeEnum.RET_MAPPING_EXIST == rc) {
                                            bindSucNeedDelList.add(gwSn);
                                        }
                                        synchronized (obj) {
                                            obj.notify();
                                        }
                                    }
                                });

                        // 等待绑定结果，最多10秒
                        synchronized (obj) {
                            try {
                                // Binds run one at a time, so three queued serials can hold a pass
                                // for up to 30 seconds.
                                obj.wait(10 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // Removes the serials that succeeded. A bind whose reply comes after its wait
                    // is not in the list yet, so it stays queued for the next pass.
                    for (String gwSn : bindSucNeedDelList) {
                        if (notBindGwSnList.contains(gwSn)) {
                            notBindGwSnList.remove(gwSn);
                        }
                    }
                }

            }
            try {
                // 1 × 60 × 1000 × 30 = 1,800,000 ms, which is 30 minutes between passes. An
                // interrupt just ends the sleep early.
                Thread.sleep(1 * 60 * 1000 * 30);
            } catch (InterruptedException e) {
            }

        }
    }

    public void stopThread() {
        // Lets run leave its loop after the current sleep ends.
        running = false;
    }

}
