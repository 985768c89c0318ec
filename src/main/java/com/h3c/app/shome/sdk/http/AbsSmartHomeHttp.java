/*
 * Base of the two ways to reach the gateway, local and remote. getInstance picks a subclass
 * singleton from the centrum service's login status and control mode, and each subclass supplies
 * the HTTP client, URLs, websocket address and request sending. MessageType names every request a
 * subclass can be asked to send. curGwInfo is static on the base class, so both modes read and
 * write the same gateway data.
 */
package com.h3c.app.shome.sdk.http;

import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 本地模式与远程模式请求的公共父类，当前登录的网关信息也保存在这里
 */
public abstract class AbsSmartHomeHttp {

    /** 请求类型 */
    public enum MessageType {
        // 网关（本地直连或经云端转发）
        GET_DEVICES_BY_PORTNUM, GET_DEVICES_BY_TYPE, MOD_DEVNAME, SEND_COMMAND, AP_JOIN, DEL_DEVICE, SCENE_SET,
        GET_LOCALGW, CHECK_GWPWD, MOD_GWNAME, GET_GWCAPABILITY, GET_GWDEF_CFG, NEED_ALARM, SEND_APP_STATUS,
        SET_RED_TRANSPONDER, GET_DHACCOUNT, SET_DHACCOUNT, GET_DEVICE_CODE, SEND_DEVICE_CODE, UPGRADE_VOICE_PANEL,
        ADD_GROUP, DELETE_GROUP, MODIFY_GROUP_NAME, GET_GROUP_BY_ID, GET_GROUPS, MODIFY_GROUP_DEVICE,
        GET_LOCK_OPEN_LOGS, GET_LOCK_ALARM_LOGS, GET_LOCK_PWD, CREATE_LOCK_PWD, DELETE_LOCK_PWD,
        // 云端
        GET_GWLIST, DEL_GATEWAY, BIND_GW, GET_GWSTATUS, REG_USER, REMOTE_LOGIN, MOD_USER_PW, REST_USER_PW,
        GET_AUTHCODE, USER_QUERY, NEW_APP_VERSION, GET_ALERT, DELETE_ALERT, DEL_ALERT_ALL, APP_VERSION_MD5
    }

    /** 当前登录的网关 */
    public static GatewayEntity curGwInfo = new GatewayEntity();

    /**
     * 按中枢的登录模式取请求对象；中枢未登录时返回null
     */
    public static AbsSmartHomeHttp getInstance() {
        // A login exception still counts as logged in here; every other status ends below with
        // null.
        CentrumLoginStatusEnum state = ServiceFactory.getCentrumService().getCentrumLoginStatus();
        // Callers must check for null, e.g. before login or after logout.
        if (state != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS && state != CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION) {
            return null;
        }
        // The service is asked a second time, for the mode; only remote is tested, so every other
        // mode falls through to LocalModeHttp.
        if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE) {
            return RemoteModeHttp.getInstance();
        }
        return LocalModeHttp.getInstance();
    }

    public abstract KJHttp getClient();

    public abstract String getHttpUrl(MessageType mt);

    protected abstract String getHttpUrlBf();

    public abstract String getWebsocketURL();

    /**
     * Sends the request named by mt with params and reports through shhcb; getHttpUrl gives each
     * type's address.
     */
    public abstract void http(MessageType mt, SHomeHttpParams params, HttpCallBack shhcb);
}
