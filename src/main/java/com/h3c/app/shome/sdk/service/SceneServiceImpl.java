/*
 * Sends scene operations to the current gateway over HTTP and passes each reply to an
 * ISDKCallBack. Each public method gets the client from SdkServiceUtil.checkSendBefore, checks its
 * arguments with SdkServiceUtil.paramsCheck, then fills SHomeHttpParams with the gateway serial,
 * the MD5 of the control password, a ctrlType code from the constants below and a JSON command,
 * and posts it as MessageType.SCENE_SET. Gateway identity is read from the static curGwInfo in
 * AbsSmartHomeHttp while each request is built. Replies are decoded by SdkServiceUtil.parseResult
 * into a fixed result type or, for five read methods, by extracting one part of the JSON here.
 */
package com.h3c.app.shome.sdk.service;

import static com.h3c.app.shome.sdk.http.AbsSmartHomeHttp.curGwInfo;
import static com.h3c.app.shome.sdk.service.RetCodeEnum.RET_GET_DEVICE_SIZE_EXCEPTION;
import static com.h3c.app.shome.sdk.service.RetCodeEnum.RET_PARAM_ERROR;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.scene.AllSceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.ConfigConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigDeviceWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigSceneWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.DeleteSceneEntity;
import com.h3c.app.shome.sdk.entity.scene.DeleteSceneEntity.SceneTemp;
import com.h3c.app.shome.sdk.entity.scene.DeviceWorkListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity.ApplayEnum;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity.SingleRunEnum;
import com.h3c.app.shome.sdk.entity.scene.SceneChangeEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.SceneLinkConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneWorkEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneWorkListEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.ParamsType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景接口
 */
class SceneServiceImpl implements SceneService
{
    /**
     * Codes sent as the ctrlType request parameter through String.valueOf; all requests go to the
     * same SCENE_SET message type, so this number alone tells the gateway which scene operation is
     * meant.
     */
    private static final int SCENE_CREATE = 1;
    private static final int SCENE_MODIFY = 2;
    private static final int SCENE_DELETE = 3;
    /**
     * Used only by getAllSceneSummary, whose command body carries no scene id.
     */
    private static final int SCENE_GETBONE_ALL = 4;
    /**
     * Used by getSceneSummeryById, whose command is a SceneTemp built around the requested scene
     * id.
     */
    private static final int SCENE_GETBONE_BYID = 5;
    /**
     * Shared by getSceneLinkCondition and getSceneTimeCondition; the readArea field in their
     * command (SCENE_LINK_COND_BIT or SCENE_TIME_COND_BIT) picks the part read.
     */
    private static final int SCENE_GET_ENGINE = 6;
    /**
     * Shared by getSceneDeviceWork and getSceneSceneWork, told apart by readArea 1
     * (SCENE_DEVICE_WORK_BIT) and 2 (SCENE_SCENE_WORK_BIT).
     */
    private static final int SCENE_GET_DETAIL = 7;
    private static final int SCENE_CONFIGURE_DEVICE = 8;
    private static final int SCENE_CONFIGURE_SCENE = 9;
    /**
     * Shared by configHandConditon, configLinkCondition and configTimeCondition; the
     * startCondition field of their command, taken from SceneConditionEnum, says which kind of
     * start condition is being configured.
     */
    private static final int SCENE_CONFIGURE_ENGINE = 10;
    private static final int SCENE_APPLY = 11;
    /**
     * Used only by getAllSceneTimeCondition.
     */
    private static final int SCENE_ALL_TIMERENGINE = 12;

    /**
     * Creates a scene from the name and picture name in sbEntity and reports the decoded
     * SceneChangeEntity reply to iSCB. Unlike modifySceneSummary, it rejects a null or empty name
     * or picture name before anything is sent.
     */
    @Override
    public void addScene(final SceneSummaryEntity sbEntity, final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // When checkSendBefore yields null, nothing is sent and this method makes no callback of
        // its own.
        if (absHttp != null)
        {
            // The entity and the callback are registered so that paramsCheck examines them before
            // sbEntity is dereferenced in the name check below.
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SB_ENTITY, sbEntity);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
            // cResult is true only when paramsCheck accepted every registered entry; otherwise
            // rcr.type identifies the rejected one for the error text in the else branch.
            if (rcr.cResult == true)
            {
                // Either a missing or an empty value fails the request; e.g. name "Kitchen" with a
                // null picture name ends here with RET_PARAM_ERROR and no HTTP call.
                if ((sbEntity.getSceneName() == null) || ("".equals(sbEntity.getSceneName())) ||
                    (sbEntity.getPictureName() == null) || ("".equals(sbEntity.getPictureName())))
                {
                    if (iSCB != null)
                    {
                        // The message names sbEntity directly because paramsCheck passed and
                        // rcr.type does not describe this failure.
                        iSCB.failed(RET_PARAM_ERROR,
                                    "The " + "sbEntity" + " is invalid!");
                    }
                }
                else
                {

                    // 设置请求地址参数
                    SHomeHttpParams params = new SHomeHttpParams();
                    // Gateway serial number from the shared curGwInfo, read at the moment the
                    // request is built.
                    params.put("gwSn", curGwInfo.getGwSn());
                    // The control password is sent as its MD5 digest, not as the stored text.
                    params.put("ctrlPassword",
                               CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                    params.put("ctrlType",
                               String.valueOf(SCENE_CREATE));

                    // A fresh entity copies only the name and picture name, so no other value the
                    // caller set on sbEntity reaches the command; its remaining fields keep
                    // SceneSummaryEntity's own defaults.
                    SceneSummaryEntity sbTemp = new SceneSummaryEntity();
                    sbTemp.setSceneName(sbEntity.getSceneName());
                    sbTemp.setPictureName(sbEntity.getPictureName());
                    // The copied entity is serialized with the shared Gson instance and sent as
                    // the command parameter.
                    params.put("command", GsonUtil.getInstance().toJson(sbTemp));

                    // 发送HTTP请求
                    absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                                 new HttpCallBack()
                                 {

                                     @Override
                                     public void onFailure(int errorNo, String strMsg)
                                     {
                                         // Transport failures are turned into a RetCodeEnum
                                         // through RetCodeEnum.valueOf on the framework's error
                                         // number, and the framework's message is passed on
                                         // unchanged.
                                         iSCB.failed(RetCodeEnum.valueOf(errorNo),
                                                     strMsg);
                                     }

                                     @Override
                                     public void onSuccess(String t)
                                     {
                                         // The raw reply and the expected type SceneChangeEntity
                                         // go to parseResult, which produces the result reported
                                         // to iSCB.
                                         SdkServiceUtil.parseResult(t,
                                                                    iSCB,
                                                                    SceneChangeEntity.class);
                                     }

                                 });
                }
            }
            else
            {
                // Reached when paramsCheck rejected an entry; the null guard keeps the report from
                // going to a missing callback.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Runs or toggles an existing scene: sceneId is sent as given, and only the keys of srEnum and
     * aEnum are placed in the command, so both enums are checked by paramsCheck before getKey is
     * called on them.
     */
    @Override
    public void applyScene(int sceneId,
                           SingleRunEnum srEnum,
                           ApplayEnum aEnum,
                           final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // A null client means the SDK is not ready; no request and no callback from this method
        // follow.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SR_ENUM, srEnum);
            paramsMap.put(ParamsType.A_ENUM, aEnum);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_APPLY));
                // The enums are reduced to their keys here, so the JSON carries the key values
                // rather than enum names.
                SceneApplyEntity saEntity = new SceneApplyEntity(sceneId,
                                                                 srEnum.getKey(),
                                                                 aEnum.getKey());
                // Serializing SceneApplyEntity yields the command; its field names decide the JSON
                // keys the gateway receives.
                params.put("command", GsonUtil.getInstance().toJson(saEntity));

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Errors from the HTTP layer reach the caller with their code
                                     // mapped into RetCodeEnum.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // This reply is decoded as CallResultEntity, a plain call
                                     // result, not the SceneChangeEntity used by the configure
                                     // methods.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                CallResultEntity.class);
                                 }

                             });
            }
            else
            {
                // rcr.type names whichever of srEnum, aEnum or the callback was rejected.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Sets the device actions of a scene: the command carries sceneId, the commandType index of
     * cdwEnum and a deviceInfo block whose deviceNum is computed from the list size, so the count
     * always matches the list sent.
     */
    @Override
    public void configDeviceWork(int sceneId,
                                 ConfigDeviceWorkEnum cdwEnum,
                                 DeviceWorkListEntity dwlEntity,
                                 final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // Skips all work when checkSendBefore gives no client.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.CDW_ENUM, cdwEnum);
            paramsMap.put(ParamsType.DWL_ENTITY, dwlEntity);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            // paramsCheck only sees the wrapper dwlEntity; the device list inside it is checked
            // separately below.
            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 判断场景信息是否有效
                if (dwlEntity.getDeviceList() == null)
                {
                    // A null device list is rejected because the command below calls size() on it;
                    // an empty list is not rejected and is sent with deviceNum 0.
                    if (iSCB != null)
                    {
                        iSCB.failed(RET_PARAM_ERROR, "The " + "dwlEntity" + " is invalid!");
                    }

                    // Returning here prevents the command from being built with a null list.
                    return;
                }

                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_CONFIGURE_DEVICE));
                // The outer JSON is assembled by string concatenation around a Gson-serialized
                // list; e.g. sceneId 7 and two devices give
                // {"sceneId":7,"commandType":<index>,"deviceInfo":{"deviceNum":2,"deviceList":[...]}}.
                String command = "{\"sceneId\":" + sceneId + ",\"commandType\":" +
                                 cdwEnum.getIndex() + ",\"deviceInfo\":{\"deviceNum\":" +
                                 dwlEntity.getDeviceList().size() + ",\"deviceList\":" +
                                 GsonUtil.getInstance().toJson(dwlEntity.getDeviceList()) + "}}";

                // The hand-built string is sent as is, so any change to key names here changes the
                // wire format directly.
                params.put("command", command);
                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Framework errors are forwarded with their code converted by
                                     // RetCodeEnum.valueOf.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // The reply is decoded into SceneChangeEntity and reported
                                     // through iSCB.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                SceneChangeEntity.class);
                                 }

                             });
            }
            else
            {
                // rcr.type identifies whether cdwEnum, dwlEntity or the callback failed the check.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Configures the manual (hand) start condition of a scene; it needs no payload beyond sceneId
     * and the action, so only ccEnum and the callback are checked.
     */
    @Override
    public void configHandConditon(int sceneId, ConfigConditionEnum ccEnum,
                                   final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // A null client ends the call silently from this method's side.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.CC_ENUM, ccEnum);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {

                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_CONFIGURE_ENGINE));
                // startCondition is fixed to SceneConditionEnum.HAND_CONDITION's index, so the
                // command has three fields; e.g. sceneId 3 becomes
                // {"sceneId":3,"startCondition":<hand index>,"commandType":<ccEnum index>}.
                String command = "{\"sceneId\":" + sceneId + ",\"startCondition\":" +
                                 SceneConditionEnum.HAND_CONDITION.getIndex() +
                                 ",\"commandType\":" + ccEnum.getIndex() + "}";
                params.put("command", command);
                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // The numeric framework error is converted to RetCodeEnum
                                     // before reaching iSCB.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // Like the other configure calls, the reply is decoded as
                                     // SceneChangeEntity.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                SceneChangeEntity.class);
                                 }

                             });
            }
            else
            {
                // Reports which checked entry paramsCheck rejected.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Configures a linkage start condition: same ctrlType as the hand and time variants, but with
     * startCondition set to LINK_CONDITION and the whole slcEntity attached as linkageInfo.
     */
    @Override
    public void configLinkCondition(int sceneId, ConfigConditionEnum ccEnum,
                                    SceneLinkConditionEntity slcEntity,
                                    final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // No client means nothing is sent.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.CC_ENUM, ccEnum);
            paramsMap.put(ParamsType.SLC_ENTITY, slcEntity);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            // slcEntity is part of the check because it is serialized into the command below.
            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {

                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_CONFIGURE_ENGINE));

                // Only the linkageInfo value comes from Gson; the rest is concatenated text, so
                // the JSON is {"sceneId":..,"startCondition":<link
                // index>,"commandType":..,"linkageInfo":{...}}.
                String command = "{\"sceneId\":" + sceneId + ",\"startCondition\":" +
                                 SceneConditionEnum.LINK_CONDITION.getIndex() +
                                 ",\"commandType\":" + ccEnum.getIndex() +
                                 ",\"linkageInfo\":" +
                                 GsonUtil.getInstance().toJson(slcEntity) + "}";
                params.put("command", command);

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Transport errors reach the caller via RetCodeEnum.valueOf.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // Decodes the reply into SceneChangeEntity for iSCB.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                SceneChangeEntity.class);
                                 }

                             });
            }
            else
            {
                // The message embeds the rejected entry's description from rcr.type.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Sets which other scenes this scene triggers: the list is sent as sceneList with its size as
     * sceneNum inside a sceneInfo block.
     */
    @Override
    public void configSceneWork(int sceneId, ConfigSceneWorkEnum cswEnum,
                                List<SceneWorkEntity> sswEntityList,
                                final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // Without a client the method returns with no request.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.CSW_ENUM, cswEnum);
            paramsMap.put(ParamsType.SSWE_LIST, sswEntityList);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            // The list is checked as SSWE_LIST before its size() is used in the command; no
            // per-element check happens here.
            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {

                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_CONFIGURE_SCENE));
                // e.g. sceneId 4 with three entries gives {"sceneId":4,"commandType":<cswEnum
                // index>,"sceneInfo":{"sceneNum":3,"sceneList":[...]}}; an empty list is sent with
                // sceneNum 0.
                String command = "{\"sceneId\":" + sceneId + ",\"commandType\":" +
                                 cswEnum.getIndex() + ",\"sceneInfo\":{\"sceneNum\":" +
                                 sswEntityList.size() + ",\"sceneList\":" +
                                 GsonUtil.getInstance().toJson(sswEntityList) + "}}";

                params.put("command", command);
                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Errors from the HTTP layer are mapped into RetCodeEnum and
                                     // forwarded.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // The reply becomes a SceneChangeEntity passed to iSCB.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                SceneChangeEntity.class);
                                 }

                             });
            }
            else
            {
                // rcr.type tells which of cswEnum, the list or the callback was rejected.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Configures a timer start condition; startCondition is TIME_CONDITION and the serialized
     * stcEntity is attached as timerInfo.
     */
    @Override
    public void configTimeCondition(int sceneId, ConfigConditionEnum ccEnum,
                                    SceneTimeConditionEntity stcEntity,
                                    final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // No request is built when checkSendBefore returns null.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.CC_ENUM, ccEnum);
            paramsMap.put(ParamsType.STC_ENTITY, stcEntity);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            // stcEntity is checked because Gson serializes it into the command.
            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {

                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_CONFIGURE_ENGINE));

                // The same ctrlType as the hand and link variants is used; only startCondition and
                // the timerInfo key distinguish this request from them.
                String command = "{\"sceneId\":" + sceneId + ",\"startCondition\":" +
                                 SceneConditionEnum.TIME_CONDITION.getIndex() +
                                 ",\"commandType\":" + ccEnum.getIndex() +
                                 ",\"timerInfo\":" +
                                 GsonUtil.getInstance().toJson(stcEntity) + "}";
                params.put("command", command);

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Framework failures are passed on with their code converted.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // Reply decoded as SceneChangeEntity.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                SceneChangeEntity.class);
                                 }

                             });
            }
            else
            {
                // Reports the entry that failed paramsCheck.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Deletes the scenes listed in dsEntity; the entity is sent whole as the command once its
     * count and list agree, and the reply is decoded as CallResultEntity.
     */
    @Override
    public void deleteScene(final DeleteSceneEntity dsEntity, final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // A null client stops the method before any checks.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.DS_ENTITY, dsEntity);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            // paramsCheck sees only the entity itself; the list and count rules are checked
            // separately below.
            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 判断前面输入的条件是否正确
                if ((dsEntity.getSceneList() == null) ||
                    (dsEntity.getSceneList().size() == 0) || (dsEntity.getSceneNum() != dsEntity.getSceneList().size()))
                {
                    // Reached when the scene list is null or empty, or sceneNum differs from its
                    // size; e.g. sceneNum 3 with two entries is rejected, so a request only ever
                    // carries a matching count.
                    if (iSCB != null)
                    {
                        iSCB.failed(RET_PARAM_ERROR,
                                    "The " + "dsEntity" + " is invalid!");
                    }

                    // Leaving here keeps the inconsistent entity from being serialized and sent.
                    return;
                }

                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_DELETE));
                // The caller's entity is serialized as is, so every field it holds is part of the
                // command.
                params.put("command", GsonUtil.getInstance().toJson(dsEntity));

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // The framework's error number becomes a RetCodeEnum for the
                                     // caller.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // Deletion replies are decoded as CallResultEntity, not
                                     // SceneChangeEntity.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                CallResultEntity.class);
                                 }

                             });
            }
            else
            {
                // rcr.type describes the rejected entry.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Lists the summaries of all scenes on the gateway; only the callback needs checking since no
     * caller data goes into the request.
     */
    @Override
    public void getAllSceneSummary(final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // Nothing happens without a client.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_GETBONE_ALL));
                // The command body is a newly constructed SceneTemp with no scene id set by this
                // code, since the request needs no selection data.
                params.put("command",
                           GsonUtil.getInstance().toJson(new DeleteSceneEntity.SceneTemp()));

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Transport errors are forwarded with a mapped code.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // The whole reply is decoded as SceneSummaryListEntity, so
                                     // the caller receives the list, not single entries.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                SceneSummaryListEntity.class);

                                 }

                             });
            }
            else
            {
                // Only the callback is checked here, so rcr.type can only describe it.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Fetches the timer conditions of all scenes in one request, using the same empty SceneTemp
     * command as getAllSceneSummary but its own ctrlType.
     */
    @Override
    public void getAllSceneTimeCondition(final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // A null client ends the method.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                // SCENE_ALL_TIMERENGINE selects the bulk timer read instead of the per-scene
                // SCENE_GET_ENGINE used by getSceneTimeCondition.
                params.put("ctrlType", String.valueOf(SCENE_ALL_TIMERENGINE));
                params.put("command",
                           GsonUtil.getInstance().toJson(new DeleteSceneEntity.SceneTemp()));

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // HTTP errors are mapped and forwarded.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // The reply is decoded as AllSceneTimeConditionEntity.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                AllSceneTimeConditionEntity.class);
                                 }

                             });
            }
            else
            {
                // Reports a rejected callback entry.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Upper bound on endIndex - startIndex in the paged reads; the difference must stay between 0
     * and 19.
     */
    private static final int MAX_DEVICE_SIZE = 20;
    /**
     * readArea value sent with SCENE_GET_DETAIL to read device actions.
     */
    private static final int SCENE_DEVICE_WORK_BIT = 1;
    /**
     * readArea value sent with SCENE_GET_ENGINE to read the linkage condition.
     */
    private static final int SCENE_LINK_COND_BIT = 2;
    /**
     * Same number as SCENE_LINK_COND_BIT but paired with SCENE_GET_DETAIL, so the two requests
     * differ by ctrlType.
     */
    private static final int SCENE_SCENE_WORK_BIT = 2;

    /**
     * Reads one page of a scene's device actions; the index range is checked before the client is
     * even fetched, so a bad range is reported as RET_GET_DEVICE_SIZE_EXCEPTION regardless of
     * whether the SDK is ready.
     */
    @Override
    public void getSceneDeviceWork(int sceneId, int startIndex, int endIndex,
                                   final ISDKCallBack iSCB)
    {
        // e.g. startIndex 1 and endIndex 20 give 19 and pass; endIndex 21 gives 20 and fails;
        // startIndex 5 with endIndex 4 gives -1 and fails.
        if ((endIndex - startIndex) >= MAX_DEVICE_SIZE || (endIndex - startIndex) < 0)
        {
            if (iSCB != null)
            {
                // The range error carries an empty message; the code alone identifies it.
                iSCB.failed(RET_GET_DEVICE_SIZE_EXCEPTION, "");
            }
        }
        else
        {
            // 工作前先判断下SmartHomeHttp是否已经被初始化
            final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

            // After the range check, a null client stops the request.
            if (absHttp != null)
            {
                Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
                paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

                SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

                if (rcr.cResult == true)
                {
                    // 设置请求地址参数
                    SHomeHttpParams params = new SHomeHttpParams();
                    params.put("gwSn", curGwInfo.getGwSn());
                    params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                    params.put("ctrlType", String.valueOf(SCENE_GET_DETAIL));
                    // e.g. sceneId 2, startIndex 0, endIndex 9 give
                    // {"sceneId":2,"readArea":1,"startIndex":0,"endIndex":9}.
                    String command = "{\"sceneId\":" + sceneId + ",\"readArea\":" +
                                     SCENE_DEVICE_WORK_BIT + ",\"startIndex\":" +
                                     startIndex + ",\"endIndex\":" + endIndex + "}";
                    params.put("command", command);

                    // 发送HTTP请求
                    absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                                 new HttpCallBack()
                                 {

                                     @Override
                                     public void onFailure(int errorNo, String strMsg)
                                     {
                                         // Framework errors reach iSCB with a mapped code.
                                         iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                     }

                                     @Override
                                     public void onSuccess(String t)
                                     {

                                         // The two-argument parseResult returns a boolean; device
                                         // parsing happens only when it is true, and otherwise
                                         // this handler does nothing more.
                                         if (SdkServiceUtil.parseResult(t, iSCB))
                                         {
                                             // Both path arguments are null here, whereas
                                             // getSceneLinkCondition passes "linkageInfo" and
                                             // "deviceList" to reach a nested list.
                                             List<DeviceEntity> devList = DeviceUtils.getDeviceList(t,
                                                                                                    null,
                                                                                                    null);
                                             // Stays null unless at least one device was parsed,
                                             // so the caller gets success(null) for an empty or
                                             // unparsable page.
                                             DeviceWorkListEntity dwlEntity = null;
                                             if (devList != null && devList.size() > 0)
                                             {
                                                 dwlEntity = new DeviceWorkListEntity(devList);
                                             }

                                             // success is called even with a null entity, so
                                             // callers must handle a null result.
                                             iSCB.success(dwlEntity);
                                         }

                                     }

                                 });
                }
                else
                {
                    // Only the callback was checked, so rcr.type describes it.
                    if (iSCB != null)
                    {
                        iSCB.failed(RET_PARAM_ERROR,
                                    "The " + rcr.type.getMsg() + " is invalid!");
                    }
                }
            }
        }
    }

    /**
     * Reads one page of the devices in a scene's linkage condition, with the same range limit and
     * order of checks as getSceneDeviceWork.
     */
    @Override
    public void getSceneLinkCondition(int sceneId, int startIndex, int endIndex,
                                      final ISDKCallBack iSCB)
    {
        // Same bound as the device read: the difference endIndex - startIndex must be 0 to 19.
        if ((endIndex - startIndex) >= MAX_DEVICE_SIZE || (endIndex - startIndex) < 0)
        {
            if (iSCB != null)
            {
                // Out-of-range requests fail with an empty message and no HTTP call.
                iSCB.failed(RET_GET_DEVICE_SIZE_EXCEPTION, "");
            }
        }
        else
        {
            // 工作前先判断下SmartHomeHttp是否已经被初始化
            final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

            // No client, no request.
            if (absHttp != null)
            {
                Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
                paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

                SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

                if (rcr.cResult == true)
                {
                    // 设置请求地址参数
                    SHomeHttpParams params = new SHomeHttpParams();
                    params.put("gwSn", curGwInfo.getGwSn());
                    params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                    params.put("ctrlType", String.valueOf(SCENE_GET_ENGINE));
                    // The command asks for readArea 2 under SCENE_GET_ENGINE, e.g.
                    // {"sceneId":2,"readArea":2,"startIndex":0,"endIndex":9}.
                    String command = "{\"sceneId\":" + sceneId + ",\"readArea\":" +
                                     SCENE_LINK_COND_BIT + ",\"startIndex\":" +
                                     startIndex + ",\"endIndex\":" + endIndex + "}";
                    params.put("command", command);

                    // 发送HTTP请求
                    absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                                 new HttpCallBack()
                                 {

                                     @Override
                                     public void onFailure(int errorNo, String strMsg)
                                     {
                                         // Transport errors are forwarded with
                                         // RetCodeEnum.valueOf.
                                         iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                     }

                                     @Override
                                     public void onSuccess(String t)
                                     {

                                         // Extraction runs only when parseResult accepts the
                                         // reply.
                                         if (SdkServiceUtil.parseResult(t, iSCB))
                                         {
                                             // Devices are taken from the deviceList array inside
                                             // linkageInfo in the reply.
                                             List<DeviceEntity> devList = DeviceUtils.getDeviceList(t,
                                                                                                    "linkageInfo",
                                                                                                    "deviceList");
                                             SceneLinkConditionEntity slcEntity = null;
                                             if (devList != null && devList.size() > 0)
                                             {
                                                 // The condition entity is built only from a
                                                 // non-empty device list; otherwise the caller
                                                 // receives null.
                                                 slcEntity = new SceneLinkConditionEntity(devList);
                                             }

                                             iSCB.success(slcEntity);
                                         }

                                     }

                                 });
                }
                else
                {
                    // Reports the rejected callback entry.
                    if (iSCB != null)
                    {
                        iSCB.failed(RET_PARAM_ERROR,
                                    "The " + rcr.type.getMsg() + " is invalid!");
                    }
                }
            }
        }
    }

    /**
     * Reads the list of scenes triggered by a scene; the index range is fixed rather than passed
     * in, so there is no range check here.
     */
    @Override
    public void getSceneSceneWork(int sceneId, final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // A null client ends the call.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_GET_DETAIL));
                // Both indexes are fixed to 1, giving
                // {"sceneId":..,"readArea":2,"startIndex":1,"endIndex":1}.
                String command = "{\"sceneId\":" + sceneId + ",\"readArea\":" +
                                 SCENE_SCENE_WORK_BIT + ",\"startIndex\":" +
                                 1 + ",\"endIndex\":" + 1 + "}";

                params.put("command", command);
                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params, new HttpCallBack()
                {

                    @Override
                    public void onFailure(int errorNo, String strMsg)
                    {
                        // Framework errors are mapped and passed on.
                        iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                    }

                    @Override
                    public void onSuccess(String t)
                    {

                        // Extraction runs only when parseResult returns true.
                        if (SdkServiceUtil.parseResult(t, iSCB))
                        {
                            SceneTemp st = null;
                            try
                            {
                                // The whole reply is parsed as SceneTemp so that its sceneInfo
                                // part can be taken out; an exception leaves st null.
                                st = GsonUtil.getInstance().fromJson(t, SceneTemp.class);
                            }
                            catch (Exception e)
                            {
                                // 解析失败时结果为 null
                            }

                            SceneWorkListEntity swlEntity = null;
                            // Both a failed parse and a reply without sceneInfo end with a null
                            // result.
                            if (st != null && st.getSceneInfo() != null)
                            {
                                swlEntity = st.getSceneInfo();
                            }

                            // success is reported even when no scene list was found, with null as
                            // the value.
                            iSCB.success(swlEntity);
                        }

                    }

                });

            }
            else
            {
                // rcr.type can only describe the callback here.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Reads the summary of one scene by id: the request carries a SceneTemp holding sceneId, and
     * the reply's list is reduced to its first entry.
     */
    @Override
    public void getSceneSummeryById(final int sceneId, final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // Nothing is sent without a client.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_GETBONE_BYID));
                // The scene id travels inside a serialized SceneTemp rather than a hand-built
                // string.
                params.put("command", GsonUtil.getInstance().toJson(new SceneTemp(sceneId)));

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // HTTP errors reach the caller with a mapped code.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {

                                     // Parsing proceeds only when parseResult accepts the reply.
                                     if (SdkServiceUtil.parseResult(t, iSCB))
                                     {
                                         SceneSummaryListEntity dle = null;
                                         try
                                         {
                                             // The reply has the same list shape as
                                             // getAllSceneSummary, so it is decoded as
                                             // SceneSummaryListEntity; a parse exception leaves
                                             // dle null.
                                             dle = GsonUtil.getInstance().fromJson(t,
                                                                                   SceneSummaryListEntity.class);
                                         }
                                         catch (Exception e)
                                         {
                                             // 解析失败时结果为 null
                                         }

                                         SceneSummaryEntity sdEntity = null;
                                         // Only the first summary is used; e.g. a reply with two
                                         // entries yields the first, and a missing or empty list
                                         // yields null.
                                         if (dle != null && dle.getSceneList() != null
                                             && dle.getSceneList().size() > 0)
                                         {
                                             sdEntity = dle.getSceneList().get(0);
                                         }

                                         // success is called with the first summary or null.
                                         iSCB.success(sdEntity);
                                     }

                                 }

                             });

            }
            else
            {
                // Reports the rejected callback entry.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * readArea value sent with SCENE_GET_ENGINE to read a scene's timer condition.
     */
    private static final int SCENE_TIME_COND_BIT = 1;

    /**
     * Reads a single scene's timer condition, using fixed indexes 1 to 1 like getSceneSceneWork.
     */
    @Override
    public void getSceneTimeCondition(int sceneId, final ISDKCallBack iSCB)
    {

        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // A null client ends the method.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_GET_ENGINE));
                // e.g. sceneId 6 gives {"sceneId":6,"readArea":1,"startIndex":1,"endIndex":1}
                // under SCENE_GET_ENGINE.
                String command = "{\"sceneId\":" + sceneId + ",\"readArea\":" +
                                 SCENE_TIME_COND_BIT + ",\"startIndex\":" +
                                 1 + ",\"endIndex\":" + 1 + "}";

                params.put("command", command);
                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Framework errors are mapped to RetCodeEnum and forwarded.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {

                                     // Extraction happens only when parseResult returns true.
                                     if (SdkServiceUtil.parseResult(t, iSCB))
                                     {
                                         SceneTemp st = null;
                                         try
                                         {
                                             // The reply is read as SceneTemp to reach its
                                             // timerInfo part; an exception leaves st null.
                                             st = GsonUtil.getInstance().fromJson(t, SceneTemp.class);
                                         }
                                         catch (Exception e)
                                         {
                                             // 解析失败时结果为 null
                                         }

                                         SceneTimeConditionEntity stcEntity = null;
                                         // A failed parse or a missing timerInfo both result in
                                         // null.
                                         if (st != null && st.getTimerInfo() != null)
                                         {
                                             stcEntity = st.getTimerInfo();
                                         }

                                         // success is reported with the timer condition or null.
                                         iSCB.success(stcEntity);
                                     }

                                 }

                             });
            }
            else
            {
                // rcr.type describes the rejected callback.
                if (iSCB != null)
                {
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

    /**
     * Changes a scene's summary data; unlike addScene, no name or picture check is made and the
     * caller's entity is serialized whole, so any id and other fields it holds are sent.
     */
    @Override
    public void modifySceneSummary(final SceneSummaryEntity sbEntity, final ISDKCallBack iSCB)
    {
        // 工作前先判断下SmartHomeHttp是否已经被初始化
        final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);

        // No client, no request.
        if (absHttp != null)
        {
            Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
            paramsMap.put(ParamsType.SB_ENTITY, sbEntity);
            paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);

            // Only the entity's presence and the callback go through paramsCheck; its field values
            // are not checked here.
            SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);

            if (rcr.cResult == true)
            {
                // 设置请求地址参数
                SHomeHttpParams params = new SHomeHttpParams();
                params.put("gwSn", curGwInfo.getGwSn());
                params.put("ctrlPassword", CommonUtils.encryptMD5(curGwInfo.getCtrlPassword()));
                params.put("ctrlType", String.valueOf(SCENE_MODIFY));

                // Sending the full entity means every field the caller set becomes part of the
                // command.
                params.put("command", GsonUtil.getInstance().toJson(sbEntity));

                // 发送HTTP请求
                absHttp.http(AbsSmartHomeHttp.MessageType.SCENE_SET, params,
                             new HttpCallBack()
                             {

                                 @Override
                                 public void onFailure(int errorNo, String strMsg)
                                 {
                                     // Transport errors are forwarded with a converted code.
                                     iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
                                 }

                                 @Override
                                 public void onSuccess(String t)
                                 {
                                     // The reply is decoded as CallResultEntity.
                                     SdkServiceUtil.parseResult(t,
                                                                iSCB,
                                                                CallResultEntity.class);
                                 }

                             });
            }
            else
            {
                if (iSCB != null)
                {
                    // rcr.type names whichever of sbEntity or the callback failed the check.
                    iSCB.failed(RET_PARAM_ERROR,
                                "The " + rcr.type.getMsg() + " is invalid!");
                }
            }
        }
    }

}
