/*
 * Creates a scene, gives it one device work for the curtain at port 4, runs the scene once, and
 * expects the curtain to end at the status set in that work.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;

import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.scene.ConfigDeviceWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.DeviceWorkListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneChangeEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;

import org.junit.Test;

import java.util.List;

public class SceneServiceTest extends StandInHost {
    @Test
    @SuppressWarnings("unchecked")
    public void createdSceneRunsItsDeviceWork() {
        localLogin();
        SceneSummaryEntity scene = new SceneSummaryEntity();
        scene.setSceneName("Movie");
        scene.setPictureName("scene_light_icon");
        SceneChangeEntity made = ok(cb -> cs().addScene(scene, cb));
        DeviceEntity<CurtainEntity> curtain = ok(cb -> cs().getDeviceByPortNum(4, 0, cb));
        // The status flips so the run has something to change: 2 gives 1, and any other value
        // gives 2.
        int want = curtain.getAttributeStatus().getWorkStatus() == 2 ? 1 : 2;
        // Only the local copy changes here. The gateway gets the wanted status through the scene's
        // device work, not through a command.
        curtain.getAttributeStatus().setWorkStatus(want);
        ok(cb -> cs().configDeviceWork(made.getSceneId(), ConfigDeviceWorkEnum.ADD_DEVICE_WORK,
                new DeviceWorkListEntity(List.of(curtain)), cb));
        SceneSummaryEntity read = ok(cb -> cs().getSceneSummeryById(made.getSceneId(), cb));
        // One device work was added, so the summary is expected to count one.
        assertEquals(1, read.getMissionDeviceNum());
        // A single run with the scene enabled, after which the curtain must be at want.
        ok(cb -> cs().applyScene(made.getSceneId(), SceneApplyEntity.SingleRunEnum.RUN, SceneApplyEntity.ApplayEnum.ENABLE, cb));
        DeviceEntity<CurtainEntity> after = ok(cb -> cs().getDeviceByPortNum(4, 0, cb));
        assertEquals(want, after.getAttributeStatus().getWorkStatus());
    }
}
