/*
 * Wraps the native IDpsdkCore SDK in one lazily created shared instance that holds the session
 * state every caller relies on. The SDK handle lives in mReValue.nReturnValue, supplied through
 * setmReValue, and login and logout use it directly; other commands go through getDpsdkHandle,
 * which returns it only after a login succeeded. A login comes either from a single Login_Info_t
 * in loginDpsdk or from LoginThread, which tries a list of accounts in turn. After login,
 * getGroupList builds a TreeNode tree of groups, devices and channels from rootNode and fills
 * MemoryDataManager.deviceExList. Status changes set through setnStatus are pushed to the top
 * activity when it implements LoginStatusListener.
 */
package com.h3c.smarthome.app.business.dpsdk.impl;

import android.util.Log;

import com.dh.DpsdkCore.Dep_Info_Ex_t;
import com.dh.DpsdkCore.Dep_Info_t;
import com.dh.DpsdkCore.Device_Info_Ex_t;
import com.dh.DpsdkCore.Enc_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_Dep_Count_Info_t;
import com.dh.DpsdkCore.Get_Dep_Info_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Login_Info_t;
import com.dh.DpsdkCore.Ptz_Direct_Info_t;
import com.dh.DpsdkCore.Ptz_Operation_Info_t;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.SetDoorCmd_Request_t;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DhInfoEntity;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.smarthome.app.common.dpsdk.ChannelInfoExt;
import com.h3c.smarthome.app.common.dpsdk.CommonTask;
import com.h3c.smarthome.app.common.dpsdk.DeviceInfo;
import com.h3c.smarthome.app.data.entity.DpsdkRetCodeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.dhsdk.IDpsdkCoreException;
import com.h3c.smarthome.app.ui.dhsdk.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 封装第三方DpsdkCore.jar包的接口，提供对外访问
 */
public class DpsdkService {

    /**
     * Failure message sent when the account list is null or empty, or when every listed account
     * had a blank username or password.
     */
    public static String NOTSET = "account_not_set";

    /**
     * Failure message sent when the login attempts only met already-logged-in or session-exists
     * replies.
     */
    public static String ACCOUNT_EXHAUST = "account_exhaust";

    /**
     * Failure message sent when the account address is null or empty, before any account is tried.
     */
    public static String DHADDR_ISNULL = "address_is_null";

    /**
     * 30-second wait used for login, logout, pan-tilt commands, group loading and password change.
     */
    private static final int DPSDK_CORE_DEFAULT_TIMEOUT = 30000;

    /**
     * 10-second wait used by setDoorCmd and by each single account attempt in LoginThread.
     */
    private static final int DPSDK_CORE_OPENDORE_TIMEOUT = 10000;

    public static final int NET_CONNECT = 1;

    public static final int NET_DISCONNECT = 2;

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static DpsdkService istance;

    /**
     * Static, so it belongs to the class rather than the instance: set true by a successful login,
     * cleared only by the two logout methods.
     */
    private static boolean isLoginUser = false;

    /** dh登录状态 **/
    private static int nStatus = 0;

    /**
     * Its nReturnValue is the SDK handle; every SDK call in this class reads it here, so
     * setmReValue must supply it before login.
     */
    private Return_Value_Info_t mReValue = new Return_Value_Info_t();

    /** 登录句柄,1表示登录成功 **/

    private int mLoginHandle = 0;

    /**
     * Replaced by loadDGroupInfoLayered on each group load and set to null by both logout methods;
     * getRootNode returns null until a load has run.
     */
    private TreeNode rootNode = null;

    /** user登录信息 */

    private Login_Info_t mUserInfo;

    /** 新接口的user登录信息 **/
    private DhInfoEntity dhInfo;

    /**
     * 单例模式
     * 
     * @return
     */
    public static DpsdkService getInstance() {

        if (istance == null) {
            istance = new DpsdkService();
        }

        return istance;
    }

    /**
     * get Dpsdk core handle for use
     * 
     * @return handle or 0
     */
    public int getDpsdkHandle() {

        // mLoginHandle is 1 only after a successful login, so before login or after logout this
        // returns 0 and any command using it gets handle 0.
        if (mLoginHandle == 1) {
            return mReValue.nReturnValue;
        }
        else {
            return 0;
        }

    }

    /**
     * get Dpsdk core handle when create dpsdk
     * 
     * @return
     */
    public int getDpsdkCreatHandle() {
        // Returns the handle whatever the login state, which is why login, logout, log setup and
        // compression setup use this one.
        return mReValue.nReturnValue;
    }

    /**
     * Sends a door command for the given channel id with code 5 and zero start and end, and
     * returns the SDK code.
     */
    public int setDoorCmd(byte[] mChannelId) {
        SetDoorCmd_Request_t request = new SetDoorCmd_Request_t();
        request.szCameraId = mChannelId;
        request.cmd = 5;
        request.start = 0;
        request.end = 0;

        // Runs on the caller's thread and can block it for up to 10 seconds; before login the
        // handle passed is 0.
        int ret = IDpsdkCore.DPSDK_SetDoorCmd(getDpsdkHandle(), request, DPSDK_CORE_OPENDORE_TIMEOUT);
        return ret;
    }

    /**
     * Dpsdk 登录设备
     * 
     * @param loginInfo
     *            登录信息
     */
    public void loginDpsdk(final Login_Info_t loginInfo, final ISDKCallBack listener) {

        // The login call runs in doInBackground, and its code reaches onPostExecute, where the
        // session state and the listener are handled.
        CommonTask task = new CommonTask() {

            @Override
            protected Integer doInBackground(Void... arg0) {

                int nRet = IDpsdkCore.DPSDK_Login(getDpsdkCreatHandle(), loginInfo, DPSDK_CORE_DEFAULT_TIMEOUT);

                return nRet;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // State is set before the listener is called, so a listener that sends commands
                // straight away already gets the real handle.
                if (result == 0) {
                    KJLoger.debug("[loginDpsdk]DpsdkLogin success");
                    mLoginHandle = 1;
                    isLoginUser = true;
                    mUserInfo = loginInfo;

                    /** 设置非压缩模式 **/
                    IDpsdkCore.DPSDK_SetCompressType(getDpsdkCreatHandle(), 0);

                    if (listener != null) {
                        listener.success(new CallResultEntity());
                    }
                }
                else {
                    KJLoger.debug("[loginDpsdk][error]DpsdkLogin failed" + result);

                    if (listener != null) {
                        listener.failed(RetCodeEnum.RET_FAILED, "" + result);
                    }

                    // Only mLoginHandle is reset here; isLoginUser keeps whatever value an earlier
                    // login gave it.
                    mLoginHandle = 0;

                }

            }
        };
        task.execute();

    }

    /**
     * dhInfo is stored before the login runs, so getDhInfo returns it even when the login fails;
     * each call starts a new thread, and the callbacks run on that thread.
     */
    public void listLoginDpsdk(DhInfoEntity loginInfo, ISDKCallBack sdkCb) {
        this.dhInfo = loginInfo;
        LoginThread loginTherad = new LoginThread(loginInfo, sdkCb);
        loginTherad.start();

    }

    /**
     * Tries the accounts in list order and stops at the first success or at the first error that
     * is not a session conflict.
     */
    class LoginThread extends Thread {

        private DhInfoEntity dhInfo;

        private ISDKCallBack sdkCb;

        private static final int TIMEOUT = 10000;

        public LoginThread(DhInfoEntity loginInfo, ISDKCallBack cb) {
            this.dhInfo = loginInfo;
            this.sdkCb = cb;
        }

        @Override
        public void run() {
            // A null or empty address ends the attempt before any account is looked at.
            if (dhInfo.getAccountAddr() == null || dhInfo.getAccountAddr().equals("")) {
                KJLoger.debug("dhLogin error: Account address is null");
                sdkCb.failed(RetCodeEnum.RET_FAILED, DpsdkService.DHADDR_ISNULL);
                return;
            }
            if (dhInfo.getAccountList() == null || dhInfo.getAccountList().size() <= 0) {
                sdkCb.failed(RetCodeEnum.RET_FAILED, DpsdkService.NOTSET);
                return;
            }

            // n counts session-conflict replies; apply records that at least one such reply came.
            int n = 0;
            boolean apply = false;
            for (DhInfoEntity.Account account : dhInfo.getAccountList()) {
                // Accounts with a blank name or password are skipped without being counted, so
                // they neither stop the loop nor add to n.
                if (account.getUsername() == null || account.getPassword() == null || account.getUsername().equals("")
                        || account.getPassword().equals("")) {
                    KJLoger.debug("dhLogin error: Account or password is null");
                    continue;
                }
                Login_Info_t loginInfo = new Login_Info_t();
                // The strings are turned into bytes with the platform default charset.
                loginInfo.szIp = dhInfo.getAccountAddr().getBytes();
                loginInfo.nPort = dhInfo.getAccountPort();
                loginInfo.szUsername = account.getUsername().getBytes();
                loginInfo.szPassword = account.getPassword().getBytes();
                loginInfo.nProtocol = 2;
                // Each attempt can block this thread for up to 10 seconds, so three accounts can
                // take about 30 seconds before a callback comes.
                int nRet = IDpsdkCore.DPSDK_Login(getDpsdkCreatHandle(), loginInfo, DPSDK_CORE_OPENDORE_TIMEOUT);
                KJLoger.debug("[listLoginDpsdk]debug nRet = " + nRet);
                // On success the session state is saved, compression is set, and exactly one
                // success callback is made.
                if (nRet == DpsdkRetCodeEnum.DPSDK_RET_SUCCESS.getRetCode()) {
                    mUserInfo = loginInfo;
                    mLoginHandle = 1;
                    isLoginUser = true;
                    /** 设置非压缩模式 **/
                    IDpsdkCore.DPSDK_SetCompressType(getDpsdkCreatHandle(), 0);
                    // login success,callback
                    sdkCb.success(new CallResultEntity());
                    return;
                }
                // These two replies mean the account is in use, so the next account is tried
                // rather than the loop ending.
                if (nRet == DpsdkRetCodeEnum.DPSDK_RET_ALREADY_LOGIN.getRetCode()
                        || nRet == DpsdkRetCodeEnum.SERVER_RET_CMS_ERR_SESSION_EXIST.getRetCode()) {
                    n++;
                    apply = true;
                    continue;
                }
                // login failed,call callback
                sdkCb.failed(RetCodeEnum.RET_FAILED, nRet + ";" + account.getUsername());
                return;
            }
            // Account exhaustion is reported when every attempt made ended as already-logged-in or
            // session-exists. n counts those replies and is compared with getAccountNum(), not the
            // list size. A success or any other error returns from the loop, so no second
            // callback follows.
            if (n == dhInfo.getAccountNum() && apply) {
                // Worked case: getAccountNum() is 3, and the list has one blank account and two
                // in-use replies, so n is 2; the test fails, but the last line still reports
                // ACCOUNT_EXHAUST because apply is true.
                sdkCb.failed(RetCodeEnum.RET_FAILED, DpsdkService.ACCOUNT_EXHAUST);
                return;
            }
            // Every account was blank or already logged in: a failure is still reported.
            sdkCb.failed(RetCodeEnum.RET_FAILED, apply ? DpsdkService.ACCOUNT_EXHAUST : DpsdkService.NOTSET);
        }
    }

    /**
     * 登出监控中心
     */
    public int logoutAccount() {
        // Resets the session state whatever the SDK returns, but keeps dhInfo; nStatus is set
        // directly, so no LoginStatusListener is told.
        int ret = IDpsdkCore.DPSDK_Logout(getDpsdkCreatHandle(), DPSDK_CORE_DEFAULT_TIMEOUT);
        mLoginHandle = 0;
        isLoginUser = false;
        mUserInfo = null;
        rootNode = null;
        nStatus = 0;
        MemoryDataManager.deviceExList.clear();
        return ret;
    }

    /**
     * log out dpsdk core
     * 
     * @return 0 or error code
     */
    public int logoutDpsdk() {
        // Same reset as logoutAccount, except that the stored dhInfo is also cleared.
        int ret = IDpsdkCore.DPSDK_Logout(getDpsdkCreatHandle(), DPSDK_CORE_DEFAULT_TIMEOUT);
        mLoginHandle = 0;
        isLoginUser = false;
        dhInfo = null;
        mUserInfo = null;
        rootNode = null;
        nStatus = 0;
        MemoryDataManager.deviceExList.clear();
        return ret;
    }

    public int setDpsdkSetLog(String path) {
        // The path is passed as default-charset bytes; a null path throws NullPointerException
        // here.
        int ret = IDpsdkCore.DPSDK_SetLog(getDpsdkCreatHandle(), path.getBytes());
        KJLoger.debug("DPSDK_SetLog, ret = " + ret);
        return ret;
    }

    /**
     * Reloads the whole tree: it clears the device list, gets a new root and its coding from
     * loadDGroupInfoLayered, then walks the tree recursively from rootNode.
     */
    public void getGroupList(final ISDKCallBack listener) {

        CommonTask task = new CommonTask() {
            @Override
            protected Integer doInBackground(Void... params) {

                // Cleared first so that the list holds only the devices found by this load.
                MemoryDataManager.deviceExList.clear();
                byte[] szCoding = loadDGroupInfoLayered();
                try {
                    getGroupList(szCoding, rootNode);
                }
                catch (IDpsdkCoreException e) {
                    // Any SDK error in the walk comes back as -1, so the listener gets "-1" and
                    // not the SDK's own code.
                    return -1;
                }
                // The listener is told of success only if this value is 0.
                return super.doInBackground(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                KJLoger.debug("getGroupList onSuccess,result = " + result);
                if (listener != null) {
                    if (result == 0) {
                        listener.success(new CallResultEntity());
                    }
                    else {
                        listener.failed(RetCodeEnum.RET_FAILED, "" + result);
                    }
                }
            }
        };

        task.execute();
    }

    /**
     * Both passwords are sent as default-charset bytes on the logged-in handle; before login that
     * handle is 0.
     */
    public void changeUserPassword(final String pwdNew, final String pwdOld, final ISDKCallBack listener) {
        CommonTask task = new CommonTask() {

            @Override
            protected Integer doInBackground(Void... params) {

                int ret = IDpsdkCore.DPSDK_ChangeUserPassword(getDpsdkHandle(), pwdOld.getBytes(), pwdNew.getBytes(),
                        DPSDK_CORE_DEFAULT_TIMEOUT);
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // A null result is ignored, and no callback is made for it.
                if (listener != null && result != null) {
                    if (result == 0) {
                        listener.success(new CallResultEntity());
                    }
                    else {
                        listener.failed(RetCodeEnum.RET_FAILED, "" + result);
                    }
                }
            }
        };

        task.execute();
    }

    // 球机方向控制
    public void cameraDirction(final Ptz_Direct_Info_t operation, final ISDKCallBack listener) {
        // PtzTask does the result handling; only the SDK call is given here.
        new PtzTask(listener) {
            @Override
            protected Integer doInBackground(Void... params) {
                return IDpsdkCore.DPSDK_PtzDirection(getDpsdkHandle(), operation, DPSDK_CORE_DEFAULT_TIMEOUT);
            }
        }.execute();
    }

    // 球机功能控制
    public void cameraOperation(final Ptz_Operation_Info_t operation, final ISDKCallBack listener) {
        new PtzTask(listener) {
            @Override
            protected Integer doInBackground(Void... params) {
                return IDpsdkCore.DPSDK_PtzCameraOperation(getDpsdkHandle(), operation, DPSDK_CORE_DEFAULT_TIMEOUT);
            }
        }.execute();
    }

    /** Sends a pan-tilt command off the main thread and reports its code to the listener, if any. */
    private abstract static class PtzTask extends CommonTask {

        /**
         * May be null, in which case the result is only logged.
         */
        private final ISDKCallBack listener;

        PtzTask(ISDKCallBack listener) {
            this.listener = listener;
        }

        /**
         * 0 is success; any other code is passed to the listener as a decimal string.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            KJLoger.debug("[DpsdkService]ptz ret = " + result);
            if (listener != null) {
                if (result == 0) {
                    listener.success(new CallResultEntity());
                }
                else {
                    listener.failed(RetCodeEnum.RET_FAILED, "" + result);
                }
            }
        }
    }

    public boolean isLoginUser() {
        return isLoginUser;
    }

    /**
     * 获取树形结构目录设备信息
     * 
     * @param coding
     */
    private synchronized void getGroupList(byte[] coding, TreeNode curNode) throws IDpsdkCoreException {
        // Fills curNode with its child groups (type 1), with the camera devices in it (type 2) and
        // their channels (type 3), then recurses into each child group; a null curNode does
        // nothing.
        int ret = 0;
        if (curNode != null) {
            Boolean hasLogicorg = IDpsdkCore.DPSDK_HasLogicOrg(getDpsdkHandle());
            if (hasLogicorg) {
                throwException("DPSDK_GetLogicDepNodeNum_EXCEPTION", ret);

            }
            else {
                /** 获取子分组数量 **/
                Get_Dep_Count_Info_t gdcInfo = new Get_Dep_Count_Info_t();
                gdcInfo.szCoding = coding;
                // The count call comes first because Get_Dep_Info_t is sized from nDepCount and
                // nDeviceCount before the info call fills it.
                ret = IDpsdkCore.DPSDK_GetDGroupCount(getDpsdkHandle(), gdcInfo);
                throwException("DPSDK_GETDGROUPCOUNT_EXCEPTION", ret);
                /** 获取子分组信息 ***/
                Get_Dep_Info_t gdInfo = new Get_Dep_Info_t(gdcInfo.nDepCount, gdcInfo.nDeviceCount);
                gdInfo.szCoding = coding;
                ret = IDpsdkCore.DPSDK_GetDGroupInfo(getDpsdkHandle(), gdInfo);
                throwException("DPSDK_GETDGROUPINFO_EXCEPTION", ret);
                /** 添加分组信息 ***/
                Dep_Info_t[] dInfo = gdInfo.pDepInfo;
                // Each group node's value is its trimmed coding string, which the recursion below
                // turns back into bytes.
                for (int i = 0; i < dInfo.length; i++) {
                    TreeNode depNode = new TreeNode(new String(dInfo[i].szDepName).trim(), new String(
                            dInfo[i].szCoding).trim());
                    depNode.setType(1);
                    depNode.setParent(curNode);
                    curNode.add(depNode);
                }
                /** 设备节点信息 **/
                Device_Info_Ex_t[] dInfo1 = gdInfo.pDeviceInfo;
                /** 根据在线离线重新排序 **/
                List<Device_Info_Ex_t> dInfo2 = new ArrayList<Device_Info_Ex_t>();
                // Used as the insert index: devices whose nStatus is not 2 go to the front in
                // their first order, and those with 2 follow. For statuses [2,1,2,1] on a,b,c,d
                // the result is [b,d,a,c].
                int port = 0;
                for (int i = 0; i < dInfo1.length; i++) {
                    if (dInfo1[i].nStatus == 2) {
                        dInfo2.add(dInfo1[i]);

                    }
                    else {
                        dInfo2.add(port, dInfo1[i]);
                        port++;
                    }
                }

                /** 添加设备节点 **/
                for (int i = 0; i < dInfo2.size(); i++) {
                    String szid = new String(dInfo2.get(i).szId).trim();
                    // Devices with a blank id are skipped, so they get no node and no list entry.
                    if (szid.equals("")) {
                        continue;
                    }
                    // 过滤掉非摄像机设备
                    int devType = dInfo2.get(i).nDevType;
                    // The bounds are exclusive: 1–98, 401–498 and 1901–1998 pass. For example, 450
                    // is kept, while 99, 400 and 499 are dropped.
                    boolean type = ((devType > 0 && devType < 99) || (devType > 400 && devType < 499) || (devType > 1900 && devType < 1999));
                    if (type) {
                        // This list is cleared at the start of each load, and by logoutAccount and
                        // logoutDpsdk.
                        MemoryDataManager.deviceExList.add(dInfo2.get(i));
                        String devName = new String(dInfo2.get(i).szName).trim();
                        Log.i("GroupListManager", "devName " + devName);
                        TreeNode devNode = new TreeNode(devName, szid);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setDeviceId(szid);
                        deviceInfo.setDeviceName(devName);
                        // IP, user and password are built from the raw bytes without trim, unlike
                        // the id and the name.
                        deviceInfo.setDeviceIp(new String(dInfo2.get(i).szIP));
                        deviceInfo.setDevicePort(dInfo2.get(i).nPort);
                        deviceInfo.setUserName(new String(dInfo2.get(i).szUser));
                        deviceInfo.setPassWord(new String(dInfo2.get(i).szPassword));
                        deviceInfo.setChannelCount(dInfo2.get(i).nEncChannelChildCount);
                        deviceInfo.setFactory(dInfo2.get(i).nFactory);
                        deviceInfo.setStatus(dInfo2.get(i).nStatus);
                        deviceInfo.setdeviceType(dInfo2.get(i).nDevType);
                        devNode.setDeviceInfo(deviceInfo);
                        devNode.setType(2);
                        devNode.setParent(curNode);
                        curNode.add(devNode);
                        /** 获取所有通道信息 **/
                        Get_Channel_Info_Ex_t gcInfo = new Get_Channel_Info_Ex_t(dInfo2.get(i).nEncChannelChildCount);
                        gcInfo.szDeviceId = dInfo2.get(i).szId;
                        IDpsdkCore.DPSDK_GetChannelInfoEx(getDpsdkHandle(), gcInfo);
                        /** 通道信息 **/
                        Enc_Channel_Info_Ex_t[] ecInfo = gcInfo.pEncChannelnfo;
                        /** 添加子通道节点 **/
                        addChannelInfoNode(ecInfo, devNode);
                    }
                }
            }
            // Recursion runs after this level is filled, so the tree is built depth-first, one
            // child group at a time.
            for (int i = 0; i < curNode.getDepChildren().size(); i++) {
                getGroupList(curNode.getDepChildren().get(i).getValue().getBytes(), curNode.getDepChildren().get(i));
            }
        }

    }

    /**
     * For each channel with a non-blank id, asks the SDK for its owning device id and its status,
     * and adds a type-3 node under devNode.
     */
    private void addChannelInfoNode(Enc_Channel_Info_Ex_t[] ecInfo, TreeNode devNode) {
        for (int j = 0; j < ecInfo.length; j++) {
            String name = new String(ecInfo[j].szName).trim();
            String szId = new String(ecInfo[j].szId).trim();
            if (szId.equals("")) {
                continue;
            }
            TreeNode chanNode = new TreeNode(name, szId);
            ChannelInfoExt channelInfo = new ChannelInfoExt();
            // Fixed 64-byte buffer for the device id; it is turned into a string untrimmed.
            byte[] szDevId = new byte[64];
            Return_Value_Info_t return_Value_Info_t = new Return_Value_Info_t();
            IDpsdkCore.DPSDK_GetDevIdByChnId(getDpsdkHandle(), ecInfo[j].szId, szDevId);
            IDpsdkCore.DPSDK_GetChannelStatus(getDpsdkHandle(), ecInfo[j].szId, return_Value_Info_t);
            // The status comes from the nReturnValue of a new Return_Value_Info_t, not from the
            // shared mReValue, so the handle is left as it is.
            channelInfo.setState(return_Value_Info_t.nReturnValue);
            channelInfo.setDeviceId(new String(szDevId));
            channelInfo.setDevType(ecInfo[j].nCameraType);
            channelInfo.setSzId(szId);
            channelInfo.setSzName(name);
            channelInfo.setRight(ecInfo[j].nRight);
            chanNode.setChannelInfo(channelInfo);

            chanNode.setType(3);
            chanNode.setParent(devNode);
            devNode.add(chanNode);
            KJLoger.debug("addChannelInfoNode" + "name of logicChannelNode:" + name
                    + "number of logicChannelNode : " + ecInfo.length);
        }
    }

    /**
     * A non-zero ret is logged as a stack trace and thrown on, so the tree walk stops at an SDK
     * error and its caller reports the failure.
     */
    private void throwException(String str, int ret) throws IDpsdkCoreException {
        if (ret != 0) {

            try {

                throw new IDpsdkCoreException(str, ret);
            }
            catch (IDpsdkCoreException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Loads the group data into the SDK, then picks the root from either the plain or the logic
     * tree, as DPSDK_HasLogicOrg decides. It replaces rootNode and returns the root's coding,
     * which starts the walk.
     */
    public synchronized byte[] loadDGroupInfoLayered() {
        Return_Value_Info_t rvInfo2 = new Return_Value_Info_t();
        IDpsdkCore.DPSDK_LoadDGroupInfo(getDpsdkHandle(), rvInfo2, DPSDK_CORE_DEFAULT_TIMEOUT);
        Boolean hasLogicorg = IDpsdkCore.DPSDK_HasLogicOrg(getDpsdkHandle());
        int ret;
        byte[] szCoding;
        if (!hasLogicorg) {
            Dep_Info_t dInfo = new Dep_Info_t();
            ret = IDpsdkCore.DPSDK_GetDGroupRootInfo(getDpsdkHandle(), dInfo);
            szCoding = dInfo.szCoding;
            // Root name and value are built untrimmed, unlike the child nodes made during the
            // walk.
            rootNode = new TreeNode(new String(dInfo.szDepName), new String(dInfo.szCoding));

            KJLoger.debug("loadDGroupInfoLayered:ret = " + ret);
        }
        else {
            Dep_Info_Ex_t dInfoExt = new Dep_Info_Ex_t();
            ret = IDpsdkCore.DPSDK_GetLogicRootDepInfo(getDpsdkHandle(), dInfoExt);
            szCoding = dInfoExt.szCoding;
            rootNode = new TreeNode(new String(dInfoExt.szDepName), new String(dInfoExt.szCoding));
            KJLoger.debug("loadDGroupInfoLayered:ret = " + ret);
        }
        return szCoding;
    }

    // =========getter setter========//

    public void setmReValue(Return_Value_Info_t mReValue) {
        // Supplies the object whose nReturnValue every SDK call uses as its handle; it must be set
        // before loginDpsdk or listLoginDpsdk.
        this.mReValue = mReValue;
    }

    /**
     * @return the rootNode
     */

    public TreeNode getRootNode() {
        return rootNode;
    }

    /**
     * @param rootNode
     *            the rootNode to set
     */

    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * @return the mUserInfo
     */

    public Login_Info_t getmUserInfo() {
        return mUserInfo;
    }

    /**
     * @param mUserInfo
     *            the mUserInfo to set
     */

    public void setmUserInfo(Login_Info_t mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * @return dhInfo
     */
    public DhInfoEntity getDhInfo() {
        return dhInfo;
    }

    /**
     * @param dhInfo
     *            置dhInfo
     */
    public void setDhInfo(DhInfoEntity dhInfo) {
        this.dhInfo = dhInfo;
    }

    /**
     * @return nStatus
     */
    public int getnStatus() {
        return nStatus;
    }

    /**
     * @param nStatus
     * 
     */
    public void setnStatus(int nStatus) {
        // Stores the status, then tells the top activity if it implements LoginStatusListener;
        // this runs on the caller's thread, and any exception is printed, not thrown.
        DpsdkService.nStatus = nStatus;
        // 调到回调去操作
        try {
            if (KJActivityStack.create().topActivity() != null
                    && KJActivityStack.create().topActivity() instanceof LoginStatusListener) {
                ((LoginStatusListener) KJActivityStack.create().topActivity()).onStatusChange(nStatus);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by an activity that wants the status values passed to setnStatus.
     */
    public interface LoginStatusListener {

        void onStatusChange(int status);
    }

}
