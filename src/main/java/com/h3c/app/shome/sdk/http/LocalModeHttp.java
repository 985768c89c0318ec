package com.h3c.app.shome.sdk.http;

import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.util.Set;

/**
 * Only one instance exists, created lazily by getInstance, so localServerIp is shared by every
 * caller.
 */
public class LocalModeHttp extends AbsSmartHomeHttp {
    private static LocalModeHttp instance = null;
    // 默认在本地模式下的服务器ip地址
    private String localServerIp = "";
    public static final int GATEWAY_SERVER_PORT = 80;
    private KJHttp kjhttp;

    /**
     * Synchronized so that two threads calling first at the same moment cannot each build their
     * own client and gateway IP.
     */
    public static synchronized LocalModeHttp getInstance() {
        if (instance == null) {
            instance = new LocalModeHttp();
        }
        return instance;
    }

    private LocalModeHttp() {
        HttpConfig config = new HttpConfig();
        // 设置缓存时间
        config.cacheTime = 0; // 不缓存

        // A timeout of 10000 ms, ten seconds, which is double the remote client's 5000.
        config.setTimeout(10000);

        this.kjhttp = new KJHttp(config);
    }

    @Override
    public KJHttp getClient() {
        return kjhttp;
    }

    @Override
    public String getHttpUrl(MessageType mt) {
        String url = "";
        switch (mt) {
            case MOD_DEVNAME:
                url = getHttpUrlBf() + "/ihomers/app/modify";
                break;

            case SEND_COMMAND:
                url = getHttpUrlBf() + "/ihomers/app/ctrl";
                break;

            case AP_JOIN:
                url = getHttpUrlBf() + "/ihomers/app/jionable";
                break;

            case DEL_DEVICE:
                url = getHttpUrlBf() + "/ihomers/app/delete";
                break;

            case SCENE_SET:
                url = getHttpUrlBf() + "/ihomers/app/scene";
                break;

            case GET_DEVICES_BY_PORTNUM:
            case GET_DEVICES_BY_TYPE:
                url = getHttpUrlBf() + "/ihomers/app/getlist";
                break;

            case GET_LOCALGW:
                url = getHttpUrlBf() + "/ihomers/gwsn";
                break;

            case CHECK_GWPWD:
                url = getHttpUrlBf() + "/ihomers/app/pwdcheck";
                break;
            case MOD_GWNAME:
                url = getHttpUrlBf() + "/ihomers/app/modgwname";
                break;
            case GET_GWCAPABILITY:
                url = getHttpUrlBf() + "/ihomers/app/getRouteCapability";
                break;
            case GET_GWDEF_CFG:
                url = getHttpUrlBf() + "/ihomers/gwcfg";
                break;
            case NEED_ALARM:
                url = getHttpUrlBf() + "/ihomers/app/needAlarm";
                break;
            case SEND_APP_STATUS:
                url = getHttpUrlBf() + "/ihomers/app/appStatus";
                break;
            case SET_RED_TRANSPONDER:
                url = getHttpUrlBf() + "/ihomers/app/infrared";
                break;
            case GET_DHACCOUNT:
            case SET_DHACCOUNT:
                url = getHttpUrlBf() + "/ihomers/app/daHuaViewInfo";
                break;
            case GET_DEVICE_CODE:
                url = getHttpUrlBf() + "/ihomers/app/getDeviceCode";
                break;
            case SEND_DEVICE_CODE:
                url = getHttpUrlBf() + "/ihomers/app/deviceJoin";
                break;
            case UPGRADE_VOICE_PANEL:
                url = getHttpUrlBf() + "/ihomers/app/voicePanelUpgrade";
                break;
            case ADD_GROUP:
            case DELETE_GROUP:
            case MODIFY_GROUP_NAME:
                url = getHttpUrlBf() + "/ihomers/app/group";
                break;
            case GET_GROUP_BY_ID:
            case GET_GROUPS:
                url = getHttpUrlBf() + "/ihomers/app/getgroup";
                break;
            case MODIFY_GROUP_DEVICE:
                url = getHttpUrlBf() + "/ihomers/app/modifygroupinfo";
                break;
            case GET_LOCK_OPEN_LOGS:
                url = getHttpUrlBf() + "/ihomers/app/getLockOpenLogs";
                break;
            case GET_LOCK_ALARM_LOGS:
                url = getHttpUrlBf() + "/ihomers/app/getLockWarningLogs";
                break;
            case GET_LOCK_PWD:
                url = getHttpUrlBf() + "/ihomers/app/getDynaPasswds";
                break;
            case CREATE_LOCK_PWD:
                url = getHttpUrlBf() + "/ihomers/app/createDynaPasswd";
                break;
            case DELETE_LOCK_PWD:
                url = getHttpUrlBf() + "/ihomers/app/delDynaPasswds";
                break;
            default:
                break;
        }

        return url;
    }

    @Override
    protected String getHttpUrlBf() {
        return "http://" + localServerIp + ":" + GATEWAY_SERVER_PORT;
    }

    @Override
    public String getWebsocketURL() {
        // Returns null when no gateway IP has been set; otherwise the socket targets the same host
        // on port 20080 rather than the HTTP port.
        if ("".equals(localServerIp) || localServerIp == null)
            return null;
        
        return "ws://" + localServerIp + ":20080";
    }

    /**
     * Desc: 通用执行方法，请求参数转换为Json后发送到本地网关
     * 
     * @param mt 请求类型
     * @param params 请求参数
     * @param shhcb 返回的回调函数
     */
    @Override
    public void http(MessageType mt, SHomeHttpParams params, HttpCallBack shhcb) {
        // Collects both maps into hp.urlParams as strings. Integers are converted with toString,
        // and entries whose value is null are left out, so they never appear in the JSON body.
        // When params is null the body is built from an empty map.
        HttpParams hp = new HttpParams();
        if (params != null) {
            if (params.getStrMap().size() > 0) {
                Set<String> keys = params.getStrMap().keySet();
                for (String key : keys) {
                    if (params.getStrMap().get(key) != null) {
                        hp.put(key, params.getStrMap().get(key));
                    }
                }
            }

            if (params.getIntMap().size() > 0) {
                Set<String> keys = params.getIntMap().keySet();
                for (String key : keys) {
                    if (params.getIntMap().get(key) != null) {
                        hp.put(key, params.getIntMap().get(key).toString());
                    }
                }
            }
        }

        // Only the listed types are sent. Any other type, such as the cloud account calls, falls
        // to default and is dropped without calling shhcb, so its caller gets no response at all.
        switch (mt) {
            case GET_DEVICES_BY_PORTNUM:
            case GET_DEVICES_BY_TYPE:
            case MOD_DEVNAME:
            case SEND_COMMAND:
            case AP_JOIN:
            case MOD_GWNAME:
            case DEL_DEVICE:
            case SCENE_SET:
            case NEED_ALARM:
            case SEND_APP_STATUS:
            case GET_DHACCOUNT:
            case SET_DHACCOUNT:
            case SET_RED_TRANSPONDER:
            case GET_DEVICE_CODE:
            case SEND_DEVICE_CODE:
            case ADD_GROUP:
            case DELETE_GROUP:
            case MODIFY_GROUP_NAME:
            case GET_GROUP_BY_ID:
            case GET_GROUPS:
            case MODIFY_GROUP_DEVICE:
            case UPGRADE_VOICE_PANEL:
            case GET_LOCK_OPEN_LOGS:
            case GET_LOCK_ALARM_LOGS:
            case GET_LOCK_PWD:
            case CREATE_LOCK_PWD:
            case DELETE_LOCK_PWD:
                // 调用中枢前判断一下是否登录异常
                if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION) {
                    SDKKJLoger.debug("[LocalModeHttp http] 中枢登录异常，不处理该请求！");

                    if (shhcb != null) 
                        shhcb.onFailure(RetCodeEnum.RET_CENTRUM_LOGIN_EXCEPTION.getRetCode(), "");
                    
                } else {
                    // The collected parameters are serialised into a single JSON object and
                    // attached as the body. jsonPost then sends it to the path chosen by
                    // getHttpUrl.
                    String json = GsonUtil.getParamWithJson(hp.urlParams);
                    hp.putJsonParams(json);
                    kjhttp.jsonPost(getHttpUrl(mt), hp, false, shhcb);
                }
                break;

            // These four gateway queries are posted the same way but skip the login-state check,
            // so they still go out while the centrum login is in the exception state.
            case GET_LOCALGW:
            case CHECK_GWPWD:
            case GET_GWCAPABILITY:
            case GET_GWDEF_CFG:
                String json = GsonUtil.getParamWithJson(hp.urlParams);
                hp.putJsonParams(json);
                kjhttp.jsonPost(getHttpUrl(mt), hp, false, shhcb);
                break;

            default:
                break;
        }
    }

    /**
     * The value is read on every call, so changing it redirects all later requests and the
     * websocket URL.
     */
    public void setLocalServerIp(String pLocalServerIp) {
        localServerIp = pLocalServerIp;
    }
}
