/*
 * Talks to the cloud service in remote mode by two routes, chosen per MessageType in http.
 * Account, gateway-list, alert and version requests are flattened into a JSON body and posted
 * directly over HTTPS, with the static token added as a header for gateway management. Requests
 * meant for a gateway are instead encoded by wsMsgBuilder into a JSON message tagged with a
 * numeric forwardType. That message goes to RemotePushService.sendMessage, addressed from userName
 * to a gateway serial. The static address, port, token and userName fields are shared by all
 * callers and must be filled in before the calls that use them.
 */
package com.h3c.app.shome.sdk.http;

import com.h3c.app.shome.sdk.push.SendedMessageEntity;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RemotePushService;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.GsonUtil;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.util.Set;

public class RemoteModeHttp extends AbsSmartHomeHttp {
    private static RemoteModeHttp instance;
    private static KJHttp kjhttp;

    /**
     * Public, static and mutable: the three URL builders read these on every call. A null or empty
     * port leaves the port out, so the scheme's default is used.
     */
    public static String CLOUD_ADDRESS = "cloud.example";
    public static String HTTP_PORT = "";
    public static String HTTPS_PORT = "";
    /**
     * token goes out as a header on the four /token/ gateway calls, and userName is the sender
     * passed with every forwarded gateway message.
     */
    public static String token = "";
    public static String userName = "";
    public static String userPwd = "";

    public static synchronized RemoteModeHttp getInstance() {
        if (instance == null) {
            instance = new RemoteModeHttp();
        }
        return instance;
    }

    private RemoteModeHttp() {
        HttpConfig config = new HttpConfig();
        // 设置缓存时间
        config.cacheTime = 0; // 不缓存
        // Applies to the direct HTTPS posts; forwarded messages pass their own timeout value to
        // RemotePushService.
        config.setTimeout(5000); // 5秒

        kjhttp = new KJHttp(config);
    }

    @Override
    public KJHttp getClient() {
        return kjhttp;
    }

    public String getHttpsUrlBf() {
        return "https://" + (HTTPS_PORT == null || "".equals(HTTPS_PORT) ? CLOUD_ADDRESS : (CLOUD_ADDRESS + ":" + HTTPS_PORT))
                + "/smarthomeback/rest";
    }

    @Override
    public String getHttpUrl(MessageType mt) {
        String url = "";
        switch (mt) {
            case GET_GWLIST:
                url = getHttpsUrlBf() + "/token/smarthome/app/gw/getGwList";
                break;
            case DEL_GATEWAY:
                url = getHttpsUrlBf() + "/token/smarthome/app/gw/deleteGw";
                break;
            case BIND_GW:
                url = getHttpsUrlBf() + "/token/smarthome/app/gw/bindGw";
                break;
            case GET_GWSTATUS:
                url = getHttpsUrlBf() + "/token/smarthome/app/gw/gwStatus";
                break;

            case REG_USER:
                url = getHttpsUrlBf() + "/ihomers/smarthome/user/userReg";
                break;
            case REMOTE_LOGIN:
                url = getHttpsUrlBf() + "/ihomers/smarthome/user/userLogin";
                break;
            case MOD_USER_PW:
                url = getHttpsUrlBf() + "/ihomers/smarthome/app/user/modifyPassword";
                break;
            case REST_USER_PW:
                url = getHttpsUrlBf() + "/ihomers/smarthome/app/user/resetPassword";
                break;
            case GET_AUTHCODE:
                url = getHttpsUrlBf() + "/ihomers/smarthome/app/getAuthCodeNew";
                break;

            case USER_QUERY:
                url = getHttpsUrlBf() + "/ihomers/smarthome/user/userQuery";
                break;

            case NEW_APP_VERSION:
                url = getHttpsUrlBf() + "/ihomers/smarthome/getAppBestVerNew";
                break;

            case GET_ALERT:
                url = getHttpsUrlBf() + "/ihomers/smarthome/getAlert";
                break;
            case DELETE_ALERT:
                url = getHttpsUrlBf() + "/ihomers/smarthome/delAlert";
                break;
            case DEL_ALERT_ALL:
                url = getHttpsUrlBf() + "/ihomers/smarthome/delAlertAll";
                break;
            case APP_VERSION_MD5:
                url = getHttpsUrlBf() + "/ihomers/smarthome/app/getAppVersionMD5";
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public String getHttpUrlBf() {
        return "http://" + (HTTP_PORT == null || "".equals(HTTP_PORT) ? CLOUD_ADDRESS : (CLOUD_ADDRESS + ":" + HTTP_PORT))
                + "/smarthomeback/rest";
    }

    @Override
    public String getWebsocketURL() {
        // Uses the same host and HTTP_PORT rule as getHttpUrlBf on the ws scheme, and unlike local
        // mode it never returns null.
        return "ws://" + (HTTP_PORT == null || "".equals(HTTP_PORT) ? CLOUD_ADDRESS : (CLOUD_ADDRESS + ":" + HTTP_PORT))
                + "/smarthomeback/websocket/smarthome";
    }

    /**
     * Desc: 通用执行方法，云端接口直接发送Json请求，网关相关请求通过推送通道转发
     * 
     * @param mt 请求类型
     * @param params 请求参数
     * @param shhcb 返回的回调函数
     */
    @Override
    public void http(MessageType mt, SHomeHttpParams params, HttpCallBack shhcb) {
        // Returns without invoking shhcb, so even cloud calls that take no parameters need a
        // non-null SHomeHttpParams.
        if (mt == null || params == null)
            return;

        HttpParams hp = new HttpParams();
        // message stays empty for direct cloud calls and is non-empty for every forwarded type,
        // since wsMsgBuilder always yields at least "{". The branch after the switch relies on
        // that.
        String message = "";

        switch (mt) {
            case REG_USER:
            case REMOTE_LOGIN:
            case MOD_USER_PW:
            case REST_USER_PW:
            case BIND_GW:
            case DEL_GATEWAY:
            case GET_AUTHCODE:
            case GET_GWLIST:
            case GET_GWSTATUS:
            case USER_QUERY:
            case NEW_APP_VERSION:
            case GET_ALERT:
            case DELETE_ALERT:
            case DEL_ALERT_ALL:
            case APP_VERSION_MD5:
                // Null values are dropped and integers stringified, as in the local client, to
                // build hp.urlParams for the body.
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
                break;

            case GET_DEVICES_BY_PORTNUM:
            case GET_DEVICES_BY_TYPE:
                // Each gateway type closes the object that wsMsgBuilder left open by appending its
                // own forwardType number and brace. Types sharing a number, such as the two
                // device-list queries, must be told apart by their parameters.
                message = wsMsgBuilder(params) + "\"forwardType\":0}";
                hp.put("message", message);
                break;

            case MOD_DEVNAME:
                message = wsMsgBuilder(params) + "\"forwardType\":1}";
                hp.put("message", message);
                break;

            case SEND_COMMAND:
                message = wsMsgBuilder(params) + "\"forwardType\":2}";
                hp.put("message", message);
                break;

            case AP_JOIN:
                message = wsMsgBuilder(params) + "\"forwardType\":3}";
                hp.put("message", message);
                break;

            case CHECK_GWPWD:
                message = wsMsgBuilder(params) + "\"forwardType\":4}";
                hp.put("message", message);
                break;

            case MOD_GWNAME:
                message = wsMsgBuilder(params) + "\"forwardType\":5}";
                hp.put("message", message);
                break;

            case DEL_DEVICE:
                message = wsMsgBuilder(params) + "\"forwardType\":6}";
                hp.put("message", message);
                break;
 
            case SCENE_SET:
                message = wsMsgBuilder(params) + "\"forwardType\":13}";
                hp.put("message", message);
                break;

            case GET_GWCAPABILITY:
                message = wsMsgBuilder(params) + "\"forwardType\":14}";
                hp.put("message", message);
                break;

            case NEED_ALARM:
                message = wsMsgBuilder(params) + "\"forwardType\":16}";
                hp.put("message", message);
                break;

            case SEND_APP_STATUS:
                message = wsMsgBuilder(params) + "\"forwardType\":17}";
                hp.put("message", message);
                break;

            case SET_RED_TRANSPONDER:
                message = wsMsgBuilder(params) + "\"forwardType\":18}";
                hp.put("message", message);
                break;

            case GET_DHACCOUNT:
            case SET_DHACCOUNT:
                message = wsMsgBuilder(params) + "\"forwardType\":19}";
                hp.put("message", message);
                break;

            case GET_GWDEF_CFG:
                message = wsMsgBuilder(params) + "\"forwardType\":20}";
                hp.put("message", message);
                break;

            case GET_DEVICE_CODE:
            case SEND_DEVICE_CODE:
                // Device-code requests are refused at once with RET_FAILED and the text 不支持远程
                // (remote not supported), and nothing is sent.
                if (shhcb != null) {
                    shhcb.onFailure(RetCodeEnum.RET_FAILED.getRetCode(), "不支持远程");
                }
                return;
            case ADD_GROUP:
                message = wsMsgBuilder(params) + "\"forwardType\":27}";
                hp.put("message", message);
                break;
            case DELETE_GROUP:
                message = wsMsgBuilder(params) + "\"forwardType\":29}";
                hp.put("message", message);
                break;
            case MODIFY_GROUP_NAME:
                message = wsMsgBuilder(params) + "\"forwardType\":28}";
                hp.put("message", message);
                break;
            case MODIFY_GROUP_DEVICE:
                message = wsMsgBuilder(params) + "\"forwardType\":30}";
                hp.put("message", message);
                break;
            case GET_GROUPS:
            case GET_GROUP_BY_ID:
                message = wsMsgBuilder(params) + "\"forwardType\":31}";
                hp.put("message", message);
                break;
            case UPGRADE_VOICE_PANEL:
                message = wsMsgBuilder(params) + "\"forwardType\":33}";
                hp.put("message", message);
                break;

            case GET_LOCK_OPEN_LOGS:
                message = wsMsgBuilder(params) + "\"forwardType\":40}";
                hp.put("message", message);
                break;

            case GET_LOCK_ALARM_LOGS:
                message = wsMsgBuilder(params) + "\"forwardType\":41}";
                hp.put("message", message);
                break;

            case GET_LOCK_PWD:
                message = wsMsgBuilder(params) + "\"forwardType\":42}";
                hp.put("message", message);
                break;

            case CREATE_LOCK_PWD:
                message = wsMsgBuilder(params) + "\"forwardType\":43}";
                hp.put("message", message);
                break;

            case DELETE_LOCK_PWD:
                message = wsMsgBuilder(params) + "\"forwardType\":44}";
                hp.put("message", message);
                break;

            // Returns without sending anything and without calling shhcb.
            case GET_LOCALGW:
                return;

            // Any type not listed keeps message empty and so takes the direct-post branch below.
            default:
                break;
        }

        if ("".equals(message)) {
            // Only these four gateway-management calls carry the token header; login, registration
            // and the other account calls go without it.
            if (mt == MessageType.DEL_GATEWAY || mt == MessageType.GET_GWSTATUS
                    || mt == MessageType.BIND_GW || mt == MessageType.GET_GWLIST) {
                hp.putHeaders("token", token);
            }

            String json = GsonUtil.getParamWithJson(hp.urlParams);
            hp.putJsonParams(json);
            kjhttp.jsonPost(getHttpUrl(mt), hp, false, shhcb);
        } else {
            // CHECK_GWPWD and GET_GWDEF_CFG go to the gwSn given in params with timeout 5000 and
            // skip the login check, so they can reach a gateway other than the current one. Every
            // other forwarded type goes to curGwInfo's serial with 10000, and only once the
            // centrum login is not in the exception state.
            if (mt == MessageType.CHECK_GWPWD || mt == MessageType.GET_GWDEF_CFG) {
                RemotePushService.sendMessage(SendedMessageEntity.SendTypeEnum.FORWARD_MSG, userName,
                        params.getStrMap().get("gwSn"), message, 5000, shhcb);
            } else {
                // 调用中枢前判断一下是否登录异常
                if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION) {
                    // As in the local client, this calls onFailure with
                    // RET_CENTRUM_LOGIN_EXCEPTION's code and an empty message, or stays silent
                    // when shhcb is null.
                    if (shhcb != null) 
                        shhcb.onFailure(RetCodeEnum.RET_CENTRUM_LOGIN_EXCEPTION.getRetCode(), "");
                } else
                    RemotePushService.sendMessage(SendedMessageEntity.SendTypeEnum.FORWARD_MSG, userName,
                            curGwInfo.getGwSn(), message, 10000, shhcb);
            }
        }
    }

    /**
     * Builds the start of a JSON object and leaves it open: every field ends with a comma so the
     * caller can append the final forwardType field. For example, strMap {gwSn=A1,
     * command={"on":1}} with intMap {port=3} gives {"gwSn":"A1","command":{"on":1},"port":3, and
     * SEND_COMMAND then appends "forwardType":2}. Field order follows HashMap iteration. Empty
     * params give "{", which becomes {"forwardType":N}.
     */
    private String wsMsgBuilder(SHomeHttpParams params) {
        String message = "{";
        if (params != null) {
            if (params.getStrMap().size() > 0) {
                Set<String> keys = params.getStrMap().keySet();
                for (String key : keys) {
                    // command和appliances本身是Json，不加引号
                    if ("command".equals(key) || "appliances".equals(key)) {
                        String cmmand = params.getStrMap().get(key);
                        message = message + "\"" + key + "\":" + cmmand + ",";
                    } else {
                        String value = String.valueOf(params.getStrMap().get(key))
                                .replace("\\", "\\\\").replace("\"", "\\\"");
                        message = message + "\"" + key + "\":" + "\"" + value + "\"" + ",";
                    }
                }
            }

            if (params.getIntMap().size() > 0) {
                Set<String> keys = params.getIntMap().keySet();
                for (String key : keys) {
                    // Integers are written unquoted as JSON numbers; a null value would appear as
                    // the bare word null.
                    message = message + "\"" + key + "\":" + String.valueOf(params.getIntMap().get(key)) + ",";
                }
            }
        }

        return message;
    }
}
