package com.h3c.app.shome.sdk.service;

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

import java.util.List;

/**
 * 场景服务接口
 */
public interface SceneService {

    /**
     * 获取所有场景摘要
     * 
     * @param isdkcb
     *            回调函数，以sdk回调方式返回结果
     */
    void getAllSceneSummary(ISDKCallBack isdkcb);

    /*
     * 新增场景接口
     */
    void addScene(SceneSummaryEntity scene, ISDKCallBack iSCB);

    /*
     * 修改场景接口
     */
    void modifySceneSummary(SceneSummaryEntity scene, ISDKCallBack iSCB);

    /*
     * 删除场景接口
     */
    void deleteScene(DeleteSceneEntity scene, ISDKCallBack iSCB);

    /*
     * 获取场景概要信息接口
     * 
     * 根据场景id获取场景摘要信息
     */
    void getSceneSummeryById(int sceneId, ISDKCallBack iSCB);

    /*
     * 设置时间执行条件接口
     */
    void configTimeCondition(int sceneId, ConfigConditionEnum type, SceneTimeConditionEntity condition, ISDKCallBack iSCB);

    /*
     * 查询时间触发条件接口
     *
     * 根据场景id查询时间条件
     */
    void getSceneTimeCondition(int sceneId, ISDKCallBack iSCB);

    /*
     * 查询所有时间触发条件接口
     */
    void getAllSceneTimeCondition(ISDKCallBack iSCB);

    /*
     * 配置手工条件接口
     */
    void configHandConditon(int sceneId, ConfigConditionEnum type, ISDKCallBack iSCB);

    /*
     * 设置联动条件接口
     */
    void configLinkCondition(int sceneId, ConfigConditionEnum type, SceneLinkConditionEntity condition, ISDKCallBack iSCB);

    /*
     * 查询场景联动条件列表接口
     * 
     * pageindex+pagesize：用于分页查询
     */
    void getSceneLinkCondition(int sceneId, int pageindex, int pagesize, ISDKCallBack iSCB);

    /*
     * 查询场景设备工作配置列表接口
     * 
     * pageindex+pagesize：用于分页查询
     */
    void getSceneDeviceWork(int sceneId, int pageindex, int pagesize, ISDKCallBack iSCB);

    /*
     * 查询场景配置列表接口
     */
    void getSceneSceneWork(int sceneId, ISDKCallBack iSCB);

    /*
     * 应用场景接口
     */
    void applyScene(int sceneId, SceneApplyEntity.SingleRunEnum singlerun, SceneApplyEntity.ApplayEnum applayresult, ISDKCallBack iSCB);

    /*
     * 设备工作配置接口
     */
    void configDeviceWork(int sceneId, ConfigDeviceWorkEnum type, DeviceWorkListEntity worklist, ISDKCallBack iSCB);

    /*
     * 场景配置接口
     */
    void configSceneWork(int sceneId, ConfigSceneWorkEnum type, List<SceneWorkEntity> worklist, ISDKCallBack iSCB);
    
}
