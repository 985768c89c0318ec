/*
 * Provides one entry point for gateway control in the SDK. Device, group, scene and infrared calls
 * are forwarded to service objects built once by the private constructor. The gateway, router,
 * account, voice-panel and door-lock calls follow a shared pattern: SdkServiceUtil.checkSendBefore
 * picks the transport, paramsCheck validates the arguments, and a request is built from the gwSn
 * and hashed control password in the shared curGwInfo. The reply is decoded by
 * SdkServiceUtil.parseResult and passed to the caller's ISDKCallBack. centrumLogin must succeed
 * first, because it fills curGwInfo, saves the gateway to SharedPreferences, restarts the push
 * services and sets the static centrumLoginState and loginMode that the other methods depend on.
 */
package com.h3c.app.shome.sdk.service;

import static com.h3c.app.shome.sdk.http.AbsSmartHomeHttp.curGwInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;

import com.h3c.app.shome.sdk.entity.AlarmMsgFromCloud;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CentrumLoginEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DhAccountEntity;
import com.h3c.app.shome.sdk.entity.DhInfoEntity;
import com.h3c.app.shome.sdk.entity.FacCfgEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.GwCapabilityEntity;
import com.h3c.app.shome.sdk.entity.RetCode;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogListEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogRequestEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockNewPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdListEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.group.GroupDeviceEntity;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevAddOrDelEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDeviceEntity;
import com.h3c.app.shome.sdk.entity.scene.ConfigConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigDeviceWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigSceneWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.DeleteSceneEntity;
import com.h3c.app.shome.sdk.entity.scene.DeviceWorkListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneLinkConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneWorkEntity;
import com.google.gson.reflect.TypeToken;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import com.h3c.app.shome.sdk.http.LocalModeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.push.SendedMessageEntity;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.CheckResult;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.ParamsType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *
 * 网关相关接口
 */
class CentrumServiceImpl implements CentrumService {

    /**
     * Singleton slot that getInstance fills on its first call; every later call returns the same
     * object and its delegates.
     */
    private static CentrumService cs = null;
    /**
     * Static login state, written by the login callbacks, by the main-thread runnables posted from
     * the local-login wait thread, and by setCentrumLoginStatus. The login code only downgrades it
     * to CENTRUM_NOT_LOGIN when it is neither CENTRUM_LOGIN_EXCEPTION nor CENTRUM_LOGIN_SUCCESS,
     * so a failed second login leaves an existing session's state alone.
     */
    public static CentrumLoginStatusEnum centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
    /**
     * Set to CTRL_MODEL_LOCATION by a completed local login and to CTRL_MODEL_REMOTE by a
     * completed remote login. The rollback path in localLogin reads it to decide how to restore
     * the earlier session after a failed switch.
     */
    public static CentrumCtrlModeEnum loginMode = CentrumCtrlModeEnum.CTRL_MODEL_LOCATION;
    /**
     * The three delegates are static but assigned only in the private constructor, so they stay
     * null until getInstance has run once.
     */
    private static DeviceService ds = null;
    private static SceneService ss = null;
    private static InfraredDeviceService is = null;

    /**
     * Sent as the integer ctrlType field: 1 with SET_DHACCOUNT requests and 2 with GET_DHACCOUNT
     * requests.
     */
    private static final int SET_DHACCOUNT = 1;
    private static final int GET_DHACCOUNT = 2;
    /**
     * Sent through String.valueOf, so the voice-panel request carries ctrlType as the text "1"
     * rather than a number.
     */
    private static final int UPGRADE_VOICE_PANEL_ALL = 1;

    /**
     * Builds the device, scene and infrared implementations that the forwarding methods below
     * call. getInstance reaches this only while cs is still null.
     */
    private CentrumServiceImpl() {
        ds = new DeviceServiceImpl();
        ss = new SceneServiceImpl();
        is = new InfraredDeviceServiceImpl();
    }

    /**
     * Lazy creation: the first call builds the instance and its delegates, and every later call
     * returns the stored object.
     */
    public static CentrumService getInstance() {
        if (cs == null) {
            cs = new CentrumServiceImpl();
        }
        return cs;
    }

    /***************************设备管理部分********************************/

    @Override
    public void modifyDeviceName(int portNum, String devName, ISDKCallBack iSCB) {
        // Each device and group method in this block passes its arguments unchanged to the
        // DeviceServiceImpl built in the constructor, so validation, transport choice and callback
        // reporting all happen there.
        ds.modifyDeviceName(portNum, devName, iSCB);
    }

    @Override
    public void delOutlineDevice(DeviceEntity devEntity, ISDKCallBack iSCB) {
        ds.delOutlineDevice(devEntity, iSCB);
    }

    @Override
    public void getDeviceByType(DeviceTypeEnum dte, int readDevCapability, ISDKCallBack iSCB) {
        // readDevCapability is passed through as is; this class never reads it.
        ds.getDeviceByType(dte, readDevCapability, iSCB);
    }

    @Override
    public void getDeviceByPortNum(int portNum, int readDevCapability, ISDKCallBack iSCB) {
        ds.getDeviceByPortNum(portNum, readDevCapability, iSCB);
    }

    @Override
    public void getDeviceByType(DeviceTypeEnum dte, int startIndex, int readDevCapability, ISDKCallBack iSCB) {
        // Same forwarding as the two-argument type query, with startIndex also passed through
        // unchanged.
        ds.getDeviceByType(dte, startIndex, readDevCapability, iSCB);
    }

    @Override
    public void setDeviceCommand(DeviceEntity devEntity, ISDKCallBack iSCB) {
        // Commands for ordinary devices go through the device service. Router elements go through
        // setRouteConfiguration further down, which builds its own SEND_COMMAND request.
        ds.setDeviceCommand(devEntity, iSCB);

    }

    @Override
    public void getDeviceCode(ISDKCallBack iSCB) {
        ds.getDeviceCode(iSCB);
    }

    @Override
    public void setNewDevice(ISDKCallBack iSCB,DeviceEntity device) {
         // Note the argument order: the callback comes first here, unlike the other forwarding
         // methods.
         ds.setNewDevice( iSCB,   device);
    }

    @Override
    public void modifyDeviceGroup(DeviceEntity deviceEntity, ISDKCallBack iSCB) {
        // The device entity itself carries the group change, and the device service decides what
        // is sent.
        ds.modifyDeviceGroup(deviceEntity, iSCB);
    }

    @Override
    public void getGroups(ISDKCallBack iSCB) {
        ds.getGroups(iSCB);
    }

    @Override
    public void getGroup(int groupId, ISDKCallBack iSCB) {
        ds.getGroup(groupId, iSCB);
    }

    @Override
    public void addGroup(DeviceGroup deviceGroup, ISDKCallBack iSCB) {
        ds.addGroup(deviceGroup,iSCB);
    }

    @Override
    public void deleteGroup(List<DeviceGroup> dgs, ISDKCallBack iSCB) {
        // The whole list is forwarded; an empty or null list is handled by the device service.
        ds.deleteGroup(dgs,iSCB);
    }

    @Override
    public void modifyGroupName(DeviceGroup deviceGroup, ISDKCallBack iSCB) {
        ds.modifyGroupName(deviceGroup,iSCB);
    }

    @Override
    public void modifyGroupDevices(int groupId, List<GroupDeviceEntity> devs, ISDKCallBack iSCB) {
        // groupId and the device list are forwarded together, so the group's membership is
        // replaced in a single delegated call.
        ds.modifyGroupDevices(groupId, devs, iSCB);
    }

    /***************************网关管理部分********************************/

    @Override
    public void acceptDeviceJoin(int  enable, final ISDKCallBack iSCB) {
        // checkSendBefore returns the local or remote transport to use, or null. On null this
        // method returns at once without calling iSCB itself.
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        // The only entry is the callback, so paramsCheck here just confirms a usable ISDKCallBack
        // before any request is built.
        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        // The request reads curGwInfo, so it only names a real gateway after centrumLogin has
        // stored one there. The control password is always sent as CommonUtils.encryptMD5 of the
        // stored plain password.
        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("isEnable", enable);
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            params.put("gwSn", curGwInfo.getGwSn());
            // The answer is a plain result code, which parseResult turns into a CallResultEntity.
            absHttp.http(AbsSmartHomeHttp.MessageType.AP_JOIN, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Transport errors are mapped to the SDK's enum through RetCodeEnum.valueOf,
                    // and the library's message is passed on unchanged.
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                }
            });
        } else {
            // rcr.type names the argument that failed the check, so the message reads "The " plus
            // that parameter's text plus " is invalid!".
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getGwCapability(final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            absHttp.http(AbsSmartHomeHttp.MessageType.GET_GWCAPABILITY, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    // The two-argument parseResult only checks the result code. Decoding continues
                    // only when it returns true; otherwise that call has already dealt with the
                    // reply.
                    if (SdkServiceUtil.parseResult(t, iSCB)) {
                        GwCapabilityEntity.ParseCapability parseCapability = null;
                        try {
                            // Parse errors are swallowed, so a reply with a good code but an
                            // unexpected body still reaches success, with a null entity.
                            parseCapability = GsonUtil.getInstance().fromJson(t, GwCapabilityEntity.ParseCapability.class);
                        } catch (Exception e) {}
                        GwCapabilityEntity entity = null;
                        if (parseCapability != null) {
                            // The capability sits inside a wrapper object in the reply and is
                            // unwrapped here.
                            entity = parseCapability.getCapability();
                        }
                        iSCB.success(entity);
                    }
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getGwStatus(String gwSn, final ISDKCallBack iSCB) {

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        // gwSn comes from the caller rather than curGwInfo, so the status of any gateway can be
        // asked for without a gateway login.
        paramsMap.put(ParamsType.GW_SN, gwSn);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            // Needs only the user's cloud login. Without it the call fails with
            // RET_USER_NOT_SUCCESS and an empty message, and nothing is sent.
            if (UserServiceImpl.userLoginState == UserLoginEnum.USER_LOGIN_SUCCESS) {
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", gwSn);
                // Always uses the remote transport, whatever loginMode says, because no
                // checkSendBefore choice is made here.
                RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.GET_GWSTATUS, params, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                    }

                    @Override
                    public void onSuccess(final String t) {
                        SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                    }
                });
            } else {
                iSCB.failed(RetCodeEnum.RET_USER_NOT_SUCCESS, "");
            }
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getGwVersion(final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // Reads the version as element ROUTE_VERSION on port 1, through the same
            // GET_DEVICES_BY_TYPE message that getRouteConfiguration uses.
            params.put("portNum", 1);
            params.put("eleType", RouterTypeEnum.ROUTE_VERSION.getIndex());
            absHttp.http(AbsSmartHomeHttp.MessageType.GET_DEVICES_BY_TYPE, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    if (SdkServiceUtil.parseResult(t, iSCB)) {
                        final List<DeviceEntity> devList = DeviceUtils.getDeviceList(t,null);
                        // Defaults to an empty RouterVersionEntity, so success never receives
                        // null. It is replaced only when the first device's attribute status
                        // really is a RouterVersionEntity.
                        RouterVersionEntity gve = new RouterVersionEntity();
                        if(devList != null && devList.size()>0 && devList.get(0) instanceof DeviceEntity){
                            DeviceEntity<?> devtemp = devList.get(0);
                            if(devtemp != null && devtemp.getAttributeStatus() instanceof RouterVersionEntity){
                                gve = (RouterVersionEntity)devtemp.getAttributeStatus();
                            }
                        }
                        iSCB.success(gve);
                    }
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getGwDefCfg(String gwLanip, final ISDKCallBack iSCB) {
        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        // Only the IP and the callback are checked. No gateway login is needed, because the
        // request goes straight to the given address.
        paramsMap.put(ParamsType.GW_LANIP, gwLanip);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            // The URL is built by hand from the caller's IP on port 80, so it ignores the IP set
            // on LocalModeHttp and works before any local login.
            String url = "http://"+gwLanip+":80/ihomers/gwcfg";
            HttpParams hp = new HttpParams();
            // The body is an empty JSON object; the gateway at that address answers with its
            // configuration, which is decoded as FacCfgEntity.
            hp.putJsonParams("{}");
            LocalModeHttp.getInstance().getClient().jsonPost(url, hp, false, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, FacCfgEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }
    
    @Override
    public void getRemoteGwDefCfg(String gwSn, final ISDKCallBack iSCB) {
        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        // Remote counterpart of getGwDefCfg: the gateway is named by serial number and the cloud
        // transport is used, so the device does not have to be on the LAN.
        paramsMap.put(ParamsType.GW_SN, gwSn);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
        if(rcr.cResult){
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", gwSn);
            // Unlike getGwStatus, this does not check the user login state before sending.
            RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.GET_GWDEF_CFG, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }
                
                @Override
                public void onSuccess(String t) {
                    SdkServiceUtil.parseResult(t, iSCB, FacCfgEntity.class);
                }
            });
        }else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void modifyGwName(final String gwName, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        // paramsCheck also validates gwName, so a name it rejects produces RET_PARAM_ERROR before
        // any request is built.
        paramsMap.put(ParamsType.GW_NAME, gwName);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // Only the name changes; the gateway is still named by the gwSn and control password
            // from curGwInfo.
            params.put("gwName", gwName);
            absHttp.http(AbsSmartHomeHttp.MessageType.MOD_GWNAME, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    /**
     * 中枢登录：gwLanip为合法IP时局域网登录，否则在用户已登录时远程登录
     *
     * @param gwSn     网关SN
     * @param gwPwd    网关登录密码
     */
    @Override
    public void centrumLogin(final String gwSn, final String gwPwd, final String gwLanip, final ISDKCallBack iSCB) {

        // gwLanip is deliberately not put in the check map, because whether it is a valid IP
        // decides which login route is taken rather than whether the call is allowed.
        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.GW_SN, gwSn);
        paramsMap.put(ParamsType.GW_PWD, gwPwd);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            // A session that is already SUCCESS or EXCEPTION keeps that state while the new login
            // runs; only a session not yet logged in shows CENTRUM_LOGINING.
            if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                centrumLoginState = CentrumLoginStatusEnum.CENTRUM_LOGINING;
            }
            
            // Any value that is not an IP string (null, empty or a host name) takes the remote
            // route, which needs a logged-in user.
            if(!CommonUtils.isIpStr(gwLanip)){
                // isCanRemoteLogin starts the remote request itself and returns true. False means
                // nothing was sent, so the LOGINING state set above is undone here.
                if(!isCanRemoteLogin(gwSn, gwPwd, iSCB)){
                    
                    if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                        centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                    }
                    // Reports RET_CENTRUM_LOGIN_FAILED with a fixed text; the return keeps the
                    // local branch from also running.
                    iSCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "中枢ip地址为空并且用户未正常登录，请检查后再试");
                    return ;
                }
                
            }else{
                // A valid IP always takes the local route, even when a user is logged in to the
                // cloud.
                localLogin(gwSn, gwPwd, gwLanip, iSCB);
            }
            
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }
    

    /**
     * Checks the user login through ServiceFactory and, as a side effect, starts remoteLogin. The
     * boolean only says whether that request was sent.
     */
    private boolean isCanRemoteLogin(final String gwSn, final String gwPwd, final ISDKCallBack iSCB) {
        boolean bl = false;
        if(ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS){
            remoteLogin(gwSn, gwPwd, iSCB);
            bl = true;
        }
        return bl;
    }
    
    private void localLogin(final String gwSn, final String gwPwd, final String gwLanip, final ISDKCallBack iSCB) {
        
        HttpParams params = new HttpParams();
        params.put("gwSn", gwSn);
        params.put("ctrlPassword", CommonUtils.encryptMD5(gwPwd));
        // GsonUtil.getParamWithJson serializes the urlParams map, so the body carries gwSn and the
        // hashed ctrlPassword as JSON keys.
        String json = GsonUtil.getParamWithJson(params.urlParams);
        params.putJsonParams(json);
        
        LocalModeHttp local = LocalModeHttp.getInstance();
        // The IP is set on the shared LocalModeHttp singleton, and nothing in this method restores
        // the old IP if this login later fails.
        local.setLocalServerIp(gwLanip);
        local.getClient().jsonPost(local.getHttpUrl(AbsSmartHomeHttp.MessageType.CHECK_GWPWD), params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Transport failure: the caller hears of it first, with an empty message, and only
                // then is the state downgraded under the usual guard.
                iSCB.failed(RetCodeEnum.valueOf(errorNo), "");
                if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                    centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                }
            }
            
            @Override
            public void onSuccess(final String t) {
                RetCode rmr = null;
                try {
                    // A body that is not JSON leaves rmr null; that case is reported below with
                    // RET_CENTRUM_LOGIN_FAILED and a fixed text.
                    rmr = GsonUtil.getInstance().fromJson(t, RetCode.class);
                } catch (Exception e1) {}
                if (rmr == null || rmr.getRetCode() != RetCodeEnum.RET_SUCCESS.getRetCode()) {
                    if (rmr == null) {
                        iSCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "无法解析中枢返回值");
                    } else {
                        // A parsed but unsuccessful code is passed on through RetCodeEnum.valueOf,
                        // for example a wrong gateway password code from the device.
                        iSCB.failed(RetCodeEnum.valueOf(rmr.getRetCode()), "");
                    }
                    if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                        centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                    }
                } else {
                    if (null != AbsPushService.pushServiceMonitor) {
                        if (null != LocalPushService.lPServiceInstance) {
                            // Both push channels of the previous gateway are stopped before the
                            // switch, so neither keeps delivering messages for the old gateway
                            // while the new one connects.
                            LocalPushService.lPServiceInstance.stopSelf();
                        }
                        if (null != RemotePushService.rPServiceInstance) {
                            RemotePushService.rPServiceInstance.stopRcvMsgThread();
                        }
                        SharedPreferences pref = AbsPushService.pushServiceMonitor.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", Context.MODE_PRIVATE);
                        // The previous gateway and its saved mode are captured before anything is
                        // overwritten, so the timeout branch can put both back. A missing
                        // loginMode counts as true, which stands for local mode.
                        GatewayEntity lastGwInfo = (GatewayEntity) curGwInfo.clone();
                        boolean lastLoginMode = pref.getBoolean("loginMode", true);
                        Editor edit = pref.edit();
                        // The new gateway is saved at once with loginMode true (local). commit
                        // writes it synchronously, so a restart during the wait already sees the
                        // new gateway.
                        edit.putString("lastGwSn", gwSn);
                        edit.putString("lastGwSnPwd", gwPwd);
                        edit.putString("lastGwIp", gwLanip);
                        edit.putBoolean("loginMode", true);
                        edit.commit();
                        // From here curGwInfo names the new gateway. Every request built by other
                        // methods during the wait below therefore targets the new gateway, even
                        // before the login is confirmed.
                        curGwInfo = new GatewayEntity();
                        curGwInfo.setGwSn(gwSn);
                        curGwInfo.setCtrlPassword(gwPwd);
                        curGwInfo.setGwLanIp(gwLanip);
                        
                        // Starts the local push service for the new gateway; the startRecPushMsgTh
                        // and appstart extras are read by that service.
                        Intent intent = new Intent(AbsPushService.pushServiceMonitor, LocalPushService.class);
                        intent.putExtra("startRecPushMsgTh", true);
                        intent.putExtra("appstart", true);
                        AbsPushService.pushServiceMonitor.startService(intent);
                        // The push connection comes up asynchronously, so a background thread
                        // waits for it instead of blocking the HTTP callback.
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                boolean isWsConnect = false;
                                long currentTime = System.currentTimeMillis();
                                // The thread polls every 100 ms for at most 8000 ms, which is
                                // about 80 checks, and stops early once the local push service
                                // reports a connection.
                                while ((System.currentTimeMillis() - currentTime) < 8000) {
                                    if (null != LocalPushService.lPServiceInstance && LocalPushService.lPServiceInstance.isPushConnected()) {
                                        isWsConnect = true;
                                        break;
                                    } else {
                                        try {
                                            TimeUnit.MILLISECONDS.sleep(100);
                                        } catch (InterruptedException e) {
                                            // An interrupt is only printed; the loop keeps polling
                                            // until the 8000 ms deadline or a connection.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                
                                // The state changes and callbacks are posted to the main looper,
                                // so callers always receive the login result on the main thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                if (isWsConnect) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CallResultEntity cre = null;
                                            try {
                                                // The login reply is decoded as CentrumLoginEntity;
                                                // if it does not parse, success still runs, with a
                                                // null result.
                                                cre = GsonUtil.getInstance().fromJson(t, CentrumLoginEntity.class);
                                            } catch (Exception e2) {}
                                            // Success and local mode are set only after the push
                                            // channel is up, so a gateway that accepts the
                                            // password but has no push connection is never counted
                                            // as logged in.
                                            centrumLoginState = CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS;
                                            loginMode = CentrumCtrlModeEnum.CTRL_MODEL_LOCATION;
                                            iSCB.success(cre);
                                        }
                                    });
                                } else {
                                    if (LocalPushService.lPServiceInstance != null) {
                                        // Timeout: the push service just started for the new
                                        // gateway is stopped before the earlier gateway is
                                        // restored.
                                        LocalPushService.lPServiceInstance.stopSelf();
                                    }
                                    
                                    // curGwInfo goes back to the clone of the earlier gateway, so
                                    // later requests target it again.
                                    curGwInfo = lastGwInfo;
                                    // The saved record is restored only when the earlier gateway
                                    // had a non-empty serial and password; otherwise all four keys
                                    // are removed so no half-written record for the new gateway
                                    // survives.
                                    if (lastGwInfo != null && lastGwInfo.getGwSn() != null && !"".equals(lastGwInfo.getGwSn()) && lastGwInfo.getCtrlPassword() != null
                                            && !"".equals(lastGwInfo.getCtrlPassword())) {
                                        Editor edit = pref.edit();
                                        edit.putString("lastGwSn", lastGwInfo.getGwSn());
                                        edit.putString("lastGwSnPwd", lastGwInfo.getCtrlPassword());
                                        // The earlier LAN IP is kept only if it is a valid IP
                                        // string; otherwise the key is removed instead of storing
                                        // an empty value.
                                        if (CommonUtils.isIpStr(lastGwInfo.getGwLanIp())) {
                                            edit.putString("lastGwIp", lastGwInfo.getGwLanIp());
                                        } else {
                                            edit.remove("lastGwIp");
                                        }
                                        // Restores the mode captured before the attempt, so an
                                        // earlier remote login stays recorded as remote.
                                        edit.putBoolean("loginMode", lastLoginMode);
                                        edit.commit();
                                    } else {
                                        Editor edit = pref.edit();
                                        edit.remove("lastGwSn");
                                        edit.remove("lastGwSnPwd");
                                        edit.remove("lastGwIp");
                                        edit.remove("loginMode");
                                        edit.commit();
                                    }
                                    
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                                                centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                                            } else if (centrumLoginState == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                                                if (loginMode == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION) {
                                                    centrumLoginState = CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION;
                                                } else if (loginMode == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE) {
                                                    if (null != RemotePushService.rPServiceInstance && RemotePushService.rPServiceInstance.isPushConnected()) {
                                                        RemotePushService.rPServiceInstance.startRcvMsgThread();
                                                    } else {
                                                        centrumLoginState = CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION;
                                                    }
                                                }
                                            }
                                            // Every timeout ends with RET_CENTRUM_LOGIN_EXCEPTION,
                                            // whether or not the earlier session survived.
                                            iSCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_EXCEPTION, "");
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                            centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                        }
                        // Without the push context the cloud session cannot work either, so a
                        // successful user login is marked as an exception as well.
                        if (UserServiceImpl.userLoginState == UserLoginEnum.USER_LOGIN_SUCCESS) {
                            UserServiceImpl.userLoginState = UserLoginEnum.USER_LOGIN_EXCEPTION;
                        }
                        iSCB.failed(RetCodeEnum.RET_SDK_NOT_INIT, "");
                    }
                }
            }
        });
    }


    private void remoteLogin(final String gwSn, final String gwPwd, final ISDKCallBack iSCB) {
        // Same credentials as the local login, sent as CHECK_GWPWD through the cloud transport
        // instead of straight to the gateway.
        SHomeHttpParams params = new SHomeHttpParams();
        params.put("gwSn", gwSn);
        params.put("ctrlPassword", CommonUtils.encryptMD5(gwPwd));
        RemoteModeHttp remote = RemoteModeHttp.getInstance();
        remote.http(AbsSmartHomeHttp.MessageType.CHECK_GWPWD, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Transport failure: the caller is told first, with an empty message, and then the
                // guarded downgrade runs.
                iSCB.failed(RetCodeEnum.valueOf(errorNo), "");
                if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                    centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                }
            }

            @Override
            public void onSuccess(final String t) {
                if (parseResultRemote(t, iSCB, CentrumLoginEntity.class)) {
                    if (null != AbsPushService.pushServiceMonitor) {
                        if (null != RemotePushService.rPServiceInstance && RemotePushService.rPServiceInstance.isPushConnected()) {
                            if (null != LocalPushService.lPServiceInstance) {
                                LocalPushService.lPServiceInstance.stopSelf();
                            }
                            SharedPreferences pref = AbsPushService.pushServiceMonitor.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", Context.MODE_PRIVATE);
                            // The editor is null-guarded, so a missing preferences object skips
                            // saving but the login itself still completes.
                            Editor edit = null;
                            if (pref != null) {
                                edit = pref.edit();
                            }
                            if (edit != null) {
                                edit.putString("lastGwSn", gwSn);
                                edit.putString("lastGwSnPwd", gwPwd);
                                edit.putBoolean("loginMode", false);
                            }
                            curGwInfo = new GatewayEntity();
                            curGwInfo.setGwSn(gwSn);
                            curGwInfo.setCtrlPassword(gwPwd);
                            // The receive thread is restarted for the new gateway, and a
                            // NOTIFY_SERVER_CUR_GWSN message carrying the user name and the new
                            // gwSn is sent through the remote push service.
                            RemotePushService.rPServiceInstance.startRcvMsgThread();
                            RemotePushService.sendMessage(SendedMessageEntity.SendTypeEnum.NOTIFY_SERVER_CUR_GWSN, RemoteModeHttp.userName, gwSn, "", 10000, null);
                            CallResultEntity cre = null;
                            try {
                                cre = GsonUtil.getInstance().fromJson(t, CentrumLoginEntity.class);
                            } catch (Exception e) {}
                            if (cre != null) {
                                // The cast holds because cre was decoded as CentrumLoginEntity. A
                                // LAN IP in the reply lets curGwInfo also record the gateway's
                                // local address.
                                String lanIp = ((CentrumLoginEntity) cre).getGwLanIp();
                                if (lanIp != null && CommonUtils.isIpStr(lanIp)) {
                                    curGwInfo.setGwLanIp(lanIp);
                                    if (edit != null) {
                                        edit.putString("lastGwIp", lanIp);
                                    }
                                }
                            }
                            if (edit != null) {
                                // One commit after all puts, so the IP from the reply is saved
                                // together with the serial, password and mode.
                                edit.commit();
                            }
                            centrumLoginState = CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS;
                            loginMode = CentrumCtrlModeEnum.CTRL_MODEL_REMOTE;
                            iSCB.success(cre);
                        } else {
                            if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                                centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                            }
                            if (UserServiceImpl.userLoginState == UserLoginEnum.USER_LOGIN_SUCCESS) {
                                UserServiceImpl.userLoginState = UserLoginEnum.USER_LOGIN_EXCEPTION;
                            }
                            // The cloud push channel is down, so the user login is also marked as
                            // an exception and the call fails with RET_CENTRUM_LOGIN_FAILED and a
                            // fixed text.
                            iSCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "SDK与云连接异常");
                        }
                    } else {
                        if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                            centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                        }
                        if (UserServiceImpl.userLoginState == UserLoginEnum.USER_LOGIN_SUCCESS) {
                            UserServiceImpl.userLoginState = UserLoginEnum.USER_LOGIN_EXCEPTION;
                        }
                        iSCB.failed(RetCodeEnum.RET_SDK_NOT_INIT, "");
                    }
                } else {
                    if (centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION && centrumLoginState != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                        centrumLoginState = CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN;
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the body parses as RetCode and its code equals RET_SUCCESS; a body
     * that fails to parse counts as failure. It never calls a callback.
     */
    private boolean parseResultLocal(final String retCode) {
        RetCode rmr = null;
        try {
            rmr = GsonUtil.getInstance().fromJson(retCode, RetCode.class);
        } catch (Exception e) {}
        if (rmr == null || rmr.getRetCode() != RetCodeEnum.RET_SUCCESS.getRetCode()) {
            return false;
        }
        return true;
    }

    /**
     * There are three failure outcomes, each reported through iSCB: an unparseable body gives
     * RET_FAILED; a non-success code is passed on as mapped; a success code whose body does not
     * decode into callBackEny as a CallResultEntity gives RET_FAILED. True means the caller must
     * report success itself.
     */
    private boolean parseResultRemote(final String retCode, final ISDKCallBack iSCB, final Class callBackEny) {
        RetCode rmr = null;
        try {
            rmr = GsonUtil.getInstance().fromJson(retCode, RetCode.class);
        } catch (Exception e) {}
        if (rmr == null) {
            iSCB.failed(RetCodeEnum.RET_FAILED, "");
        } else {
            if (rmr.getRetCode() != RetCodeEnum.RET_SUCCESS.getRetCode()) {
                iSCB.failed(RetCodeEnum.valueOf(rmr.getRetCode()), "");
            } else {
                Object obj = null;
                try {
                    obj = GsonUtil.getInstance().fromJson(retCode, callBackEny);
                } catch (Exception e) {}
                if (obj != null && obj instanceof CallResultEntity) {
                    return true;
                }
                iSCB.failed(RetCodeEnum.RET_FAILED, "");
            }
        }
        return false;
    }

    /**
     * 获取当前设备登录状态
     *
     * @return CentrumLoginStatusEnum 为CENTRUM_LOGIN_EXCEPTION则代表SDK与云或设备连接异常,可再次登录,
     * CENTRUM_NOT_LOGIN则代表未登录成功,CENTRUM_LOGIN_SUCCESS代表正常登录,CENTRUM_LOGINING代表正在登录中登录
     */
    @Override
    public CentrumLoginStatusEnum getCentrumLoginStatus() {
        // The value is the shared static field, so every caller sees the state left by the most
        // recent login step.
        return centrumLoginState;
    }

    /**
     * 设置设备登录状态
     *
     * @param clse 为CENTRUM_LOGIN_EXCEPTION时代表SDK与云或设备连接异常,可再次登录,
     * CENTRUM_NOT_LOGIN则代表未登录成功,CENTRUM_LOGIN_SUCCESS代表正常登录
     */
    @Override
    public void setCentrumLoginStatus(CentrumLoginStatusEnum clse) {
        // Overwrites the state without checks. Setting SUCCESS or EXCEPTION here changes how the
        // guarded downgrades in the login paths behave on the next attempt.
        centrumLoginState = clse;
    }

    @Override
    public void getLocalGw(String gwLanip, final ISDKCallBack iSCB) {
        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.GW_LANIP, gwLanip);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        // As with getGwDefCfg, only the IP and callback are checked, so this works before any
        // login, for example to learn which gateway answers at an address.
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            // The path differs from getGwDefCfg, and the reply is decoded as a GatewayEntity
            // instead of the factory configuration.
            String url = "http://"+gwLanip+":80/ihomers/gwsn";
            HttpParams hp = new HttpParams();
            hp.putJsonParams("{}");
            LocalModeHttp.getInstance().getClient().jsonPost(url, hp, false, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, GatewayEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getAlert(int alertId, int timeDirint, final ISDKCallBack iSCB) {
        // A null callback makes the call a silent no-op. There is no checkSendBefore and no
        // paramsCheck, and the cloud transport is always used.
        if (iSCB == null) {
            return;
        }

        SHomeHttpParams params = new SHomeHttpParams();
        params.put("gwSn", curGwInfo.getGwSn());
        params.put("alertId", alertId);
        // alertId and the timeDirint value (sent under the key timeDir) are passed to the cloud
        // unchanged.
        params.put("timeDir", timeDirint);
        RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.GET_ALERT, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
            }

            @Override
            public void onSuccess(final String t) {
                SdkServiceUtil.parseResult(t, iSCB, AlarmMsgFromCloud.class);
            }
        });
    }

    @Override
    public void delAlertAll(final ISDKCallBack iSCB) {
        // Same shape as getAlert: only a null callback stops the call, and the request names the
        // gateway solely by curGwInfo's serial, with no control password.
        if (iSCB == null) {
            return;
        }

        SHomeHttpParams params = new SHomeHttpParams();
        params.put("gwSn", curGwInfo.getGwSn());
        RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.DEL_ALERT_ALL, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
            }

            @Override
            public void onSuccess(final String t) {
                SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
            }
        });
    }

    /*************************路由器部分********************************/

    @Override
    public void getRouteConfiguration(RouterTypeEnum rte, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.ROUTER_TYPE, rte);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // Router settings are read as the element rte on port 1, through the generic
            // device-by-type message.
            params.put("portNum", 1);
            params.put("eleType", rte.getIndex());
            absHttp.http(AbsSmartHomeHttp.MessageType.GET_DEVICES_BY_TYPE, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    if (SdkServiceUtil.parseResult(t, iSCB)) {
                        List<DeviceEntity> devList = DeviceUtils.getDeviceList(t, null);
                        DeviceEntity de = null;
                        // Only the first returned device is passed on; an empty or missing list
                        // reaches success as null.
                        if (devList != null && devList.size() > 0) {
                            de = devList.get(0);
                        }
                        iSCB.success(de);
                    }
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void setRouteConfiguration(DeviceEntity devEntity, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        // The extra check keys depend on the element type, and each maps to the whole devEntity,
        // so paramsCheck inspects the fields that this kind of setting needs.
        if (devEntity != null) {
            if (devEntity.getEleType() == RouterTypeEnum.SSID_SETTING.getIndex()) {
                paramsMap.put(ParamsType.ROUTER_SSID_NAME, devEntity);
                paramsMap.put(ParamsType.ROUTER_SSID_PWD, devEntity);
            } else if (devEntity.getEleType() == RouterTypeEnum.ACCESS_CONTROL.getIndex()) {
                paramsMap.put(ParamsType.ROUTER_ACCESS_NAME, devEntity);
            } else if (devEntity.getEleType() == RouterTypeEnum.INTERNET_SETTING.getIndex()) {
                // Internet settings need a RouterInternetEntity attribute to pick the PPPoE or
                // static-IP check. Each failing test returns RET_PARAM_ERROR before paramsCheck
                // runs.
                if (devEntity == null || devEntity.getAttributeStatus() == null) {
                    if(iSCB != null){
                        iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The devEntity is invalid!");
                    }
                    return;
                }
                if (!(devEntity instanceof DeviceEntity)) {
                    if(iSCB != null){
                        iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The devEntity is invalid!");
                    }
                    return;
                }
                DeviceEntity dev = (DeviceEntity) devEntity;
                if (!(dev.getAttributeStatus() instanceof RouterInternetEntity)) {
                    if(iSCB != null){
                        iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The devEntity is invalid!");
                    }
                    return;
                }
                RouterInternetEntity riEntity = (RouterInternetEntity) dev.getAttributeStatus();
                // Only PPPoE and static-IP modes add a check key; any other mode is checked only
                // through DEV_ENTITY.
                if (RouterInternetEntity.NetPlayModeEnum.PPPOE.getIndex() == riEntity.getNetPlayMode()) {
                    paramsMap.put(ParamsType.ROUTER_PPPOE, devEntity);
                } else if (RouterInternetEntity.NetPlayModeEnum.STATICIP.getIndex() == riEntity.getNetPlayMode()) {
                    paramsMap.put(ParamsType.ROUTER_STATICIP, devEntity);
                }
            } else if (devEntity.getEleType() == RouterTypeEnum.LED_TIME.getIndex() || devEntity.getEleType() == RouterTypeEnum.WIFI_TIME.getIndex()) {
                // LED and Wi-Fi timers share the ROUTER_TIMER check.
                paramsMap.put(ParamsType.ROUTER_TIMER, devEntity);
            }
        }
        // DEV_ENTITY and the callback are always added, including when devEntity is null and none
        // of the branches above ran.
        paramsMap.put(ParamsType.DEV_ENTITY, devEntity);
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
        if (rcr.cResult) {
            // The Type is looked up from the element type; an element type with no mapping is
            // rejected with RET_PARAM_ERROR before any request is built.
            Type type = DeviceUtils.getTypeToken(devEntity.getEleType());
            if(type == null){
                if(iSCB != null){
                    iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The devEntity is invalid!");
                }
                return;
            }
            
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // Serializing against that Type lets Gson write the generic attribute status with the
            // concrete class that this element type uses.
            params.put("command", GsonUtil.getInstance().toJson(devEntity, type));
            // The whole entity goes to the gateway as a SEND_COMMAND command, and only a result
            // code comes back.
            absHttp.http(AbsSmartHomeHttp.MessageType.SEND_COMMAND, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    /**
     * 设置当前智能家居控制模式
     *
     * @param ctm 为本地控制时CentrumCtrModeEnum为CTRL_MODEL_LOCATION，远程控制时为CTRL_MODEL_REMOTE
     */
    @Override
    public void setCentrumCtrlMode(CentrumCtrlModeEnum ctm) {
        // Overwrites the mode without checks. The rollback path in localLogin reads it to decide
        // whether an earlier session was local or remote.
        loginMode = ctm;
    }

    /**
     * 获取当前智能家居控制模式
     *
     * @return CentrumCtrModeEnum为CTRL_MODEL_LOCATION为本地控制，为CTRL_MODEL_REMOTE为远程控制
     */
    @Override
    public CentrumCtrlModeEnum getCentrumCtrlMode() {
        return loginMode;
    }

    @Override
    public void setDhAccount(DhAccountEntity dhAccount, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            // Door-bell account calls use the usual gateway identity plus ctrlType 1; the account
            // itself travels as the JSON command.
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            params.put("ctrlType", SET_DHACCOUNT);
            // The anonymous TypeToken gives Gson the exact DhAccountEntity type for serialization.
            params.put("command", GsonUtil.getInstance().toJson(dhAccount, new TypeToken<DhAccountEntity>() {}.getType()));
            absHttp.http(AbsSmartHomeHttp.MessageType.SET_DHACCOUNT, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getDhAccount(final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // The read request carries ctrlType 2 and no command; the reply is decoded as
            // DhInfoEntity.
            params.put("ctrlType", GET_DHACCOUNT);
            absHttp.http(AbsSmartHomeHttp.MessageType.GET_DHACCOUNT, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, DhInfoEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }
    
    @Override
    public void getSceneSceneWork(int sceneId, final ISDKCallBack iSCB) {
        // Every scene method in this block forwards its arguments unchanged to the
        // SceneServiceImpl built in the constructor.
        ss.getSceneSceneWork(sceneId,iSCB);
    };

    /**
     * 获取场景汇总列表
     *
     * @param iSCB 结果回调
     */
    @Override
    public void getAllSceneSummary(final ISDKCallBack iSCB) {
        ss.getAllSceneSummary(iSCB);
    }

    /**
     * 根据场景ID获取场景汇总信息
     *
     * @param sceneId 场景ID
     * @param iSCB    结果回调
     */
    @Override
    public void getSceneSummeryById(int sceneId, final ISDKCallBack iSCB) {
        ss.getSceneSummeryById(sceneId,iSCB);
    }

    @Override
    public void getSceneDeviceWork(int sceneId, int startIndex, int endIndex, final ISDKCallBack iSCB) {
        // startIndex and endIndex are passed through as is; range checks, if any, happen in the
        // scene service.
        ss.getSceneDeviceWork(sceneId, startIndex, endIndex, iSCB);
    }

    @Override
    public void addScene(SceneSummaryEntity sbEntity, final ISDKCallBack iSCB) {
        ss.addScene(sbEntity,iSCB);
    }

    @Override
    public void modifySceneSummary(SceneSummaryEntity sbEntity, final ISDKCallBack iSCB) {
        ss.modifySceneSummary(sbEntity,iSCB);
    }

    @Override
    public void deleteScene(DeleteSceneEntity dsEntity, final ISDKCallBack iSCB) {
        ss.deleteScene(dsEntity,iSCB);
    }

    @Override
    public void applyScene(int sceneId, SceneApplyEntity.SingleRunEnum srEnum, SceneApplyEntity.ApplayEnum aEnum, final ISDKCallBack iSCB) {
        // Both enums are forwarded unchanged, so how a scene run is requested is decided by the
        // scene service.
        ss.applyScene(sceneId, srEnum, aEnum, iSCB);
    }

    @Override
    public void getAllSceneTimeCondition(final ISDKCallBack iSCB) {
        ss.getAllSceneTimeCondition(iSCB);
    }

    @Override
    public void getSceneTimeCondition(int sceneId, final ISDKCallBack iSCB) {
        ss.getSceneTimeCondition(sceneId, iSCB);
    }

    @Override
    public void configTimeCondition(int sceneId, ConfigConditionEnum ccEnum, SceneTimeConditionEntity stcEntity, final ISDKCallBack iSCB) {
        ss.configTimeCondition(sceneId, ccEnum, stcEntity, iSCB);
    }

    @Override
    public void getSceneLinkCondition(int sceneId, int startIndex, int endIndex, final ISDKCallBack iSCB) {
        ss.getSceneLinkCondition(sceneId, startIndex, endIndex, iSCB);
    }

    @Override
    public void configLinkCondition(int sceneId, ConfigConditionEnum ccEnum, SceneLinkConditionEntity slcEntity, final ISDKCallBack iSCB) {
        ss.configLinkCondition(sceneId, ccEnum, slcEntity, iSCB);
    }

    @Override
    public void configHandConditon(int sceneId, ConfigConditionEnum ccEnum, final ISDKCallBack iSCB) {
        ss.configHandConditon(sceneId, ccEnum, iSCB);
    }

    @Override
    public void configSceneWork(int sceneId, ConfigSceneWorkEnum cswEnum, List<SceneWorkEntity> sswEntityList, final ISDKCallBack iSCB) {
        ss.configSceneWork(sceneId, cswEnum, sswEntityList, iSCB);
    }

    @Override
    public void configDeviceWork(int sceneId, ConfigDeviceWorkEnum cdwEnum, DeviceWorkListEntity dwlEntity, final ISDKCallBack iSCB) {
        ss.configDeviceWork(sceneId, cdwEnum, dwlEntity, iSCB);
    }

    /*******************************对接红外区域部分***************************************/
    @Override
    public void controlRedDevice(CommandInfraredEntity infComEntity, int timeout, final ISDKCallBack iSCB) {
        // Infrared calls are forwarded to the InfraredDeviceServiceImpl built in the constructor,
        // including the caller's timeout.
        is.controlRedDevice(infComEntity, timeout, iSCB);
    };

    @Override
    public void addOrDelInfraredDevices(int portNum, InfraredDevAddOrDelEnum regulationEnum, List<InfraredDeviceEntity> infraredDevList, final ISDKCallBack iSCB) {
        is.addOrDelInfraredDevices(portNum, regulationEnum, infraredDevList, iSCB);
    }

    @Override
    public void updateVoicePanel(final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // ctrlType is sent as the text "1" with an empty JSON command, which asks for all
            // voice panels to be upgraded as one request.
            params.put("ctrlType", String.valueOf(UPGRADE_VOICE_PANEL_ALL));
            params.put("command", "{}");
                    
            absHttp.http(AbsSmartHomeHttp.MessageType.UPGRADE_VOICE_PANEL, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void getDoorLockOpenLogs(DoorLockLogRequestEntity requestEntity, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        // The request entity is checked as DOOR_LOCK_LOG_REQUEST and then serialized whole by Gson
        // as the command.
        paramsMap.put(ParamsType.DOOR_LOCK_LOG_REQUEST, requestEntity);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            params.put("command", GsonUtil.getInstance().toJson(requestEntity));

            absHttp.http(AbsSmartHomeHttp.MessageType.GET_LOCK_OPEN_LOGS, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, DoorLockLogListEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }

    }

    @Override
    public void getDoorLockAlarmLogs(DoorLockLogRequestEntity requestEntity, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        // Same checks and request shape as the open-log query; only the message type differs, and
        // the reply is decoded into the same log list entity.
        paramsMap.put(ParamsType.DOOR_LOCK_LOG_REQUEST, requestEntity);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            params.put("command", GsonUtil.getInstance().toJson(requestEntity));
            absHttp.http(AbsSmartHomeHttp.MessageType.GET_LOCK_ALARM_LOGS, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, DoorLockLogListEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }

    }

    @Override
    public void getDoorLockPwds(int portNum, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // The command is built by hand; for portNum 3 it is {"portNum":3}.
            String command = "{\"portNum\":" + portNum + "}";
            params.put("command", command);
            absHttp.http(AbsSmartHomeHttp.MessageType.GET_LOCK_PWD, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, DoorLockPwdListEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void createDoorLockPwd(int portNum, long startTime, long endTime, String note, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // note 经JSON转义后拼入，避免引号等字符破坏命令结构
            String command = "{\"portNum\":" + portNum + ",\"startTime\":" + startTime + ",\"endTime\":" + endTime + ",\"note\":" + GsonUtil.getInstance().toJson(String.valueOf(note)) + "}";
            params.put("command", command);
            absHttp.http(AbsSmartHomeHttp.MessageType.CREATE_LOCK_PWD, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, DoorLockNewPwdEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void deleteDoorLockPwd(int portNum, List<DoorLockPwdEntity> passwdList, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        if (absHttp == null) {
            return;
        }

        Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
        paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
        CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

        if (rcr.cResult) {
            SHomeHttpParams params = new SHomeHttpParams();
            params.put("gwSn", curGwInfo.getGwSn());
            params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
            // passwdNum is always the list size, so a list of two passwords gives "passwdNum":2
            // followed by Gson's JSON array of the two entries.
            String command = "{\"portNum\":" + portNum + ",\"passwdNum\":" + passwdList.size() + ",\"passwdList\":" + GsonUtil.getInstance().toJson(passwdList) + "}";
            params.put("command", command);
            absHttp.http(AbsSmartHomeHttp.MessageType.DELETE_LOCK_PWD, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                }

                @Override
                public void onSuccess(final String t) {
                    SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
                }
            });
        } else {
            if(iSCB != null){
                iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!");
            }
            return;
        }
    }

    @Override
    public void setNeedAlarm(int needAlarm, final ISDKCallBack iSCB) {
        AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
        // A null callback returns without sending, and there is no paramsCheck; needAlarm is sent
        // as given, with no range check.
        if ( absHttp == null || iSCB == null) {
            return;
        }

        SHomeHttpParams params = new SHomeHttpParams();
        params.put("gwSn", curGwInfo.getGwSn());
        params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
        params.put("needAlarm", needAlarm);

        // The alarm flag is sent through whichever transport checkSendBefore chose, and the reply
        // is a plain result code.
        absHttp.http(AbsSmartHomeHttp.MessageType.NEED_ALARM, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
            }

            @Override
            public void onSuccess(final String t) {
                SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
            }
        });

    }
}
