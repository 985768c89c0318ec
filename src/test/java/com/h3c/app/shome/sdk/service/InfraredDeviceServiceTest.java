/*
 * Adds an infrared device with id 7 through port 14 and finds it among the INFRARED_COMMON_DEV
 * devices. It then sends a learn command for key 3 and expects that key's st to read 1 afterwards.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevAddOrDelEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDeviceEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.util.DeviceUtils;

import org.junit.Test;

import java.util.List;

public class InfraredDeviceServiceTest extends StandInHost {
    @Test
    @SuppressWarnings("unchecked")
    public void addedRemoteLearnsAKey() {
        localLogin();
        InfraredDeviceEntity fan = new InfraredDeviceEntity();
        fan.setDevId(7);
        fan.setEleType(DeviceTypeEnum.INFRARED_COMMON_DEV.getIndex());
        ok(cb -> cs().addOrDelInfraredDevices(14, InfraredDevAddOrDelEnum.ADD_RED_DEV, List.of(fan), cb));
        DeviceListEntity commons = ok(cb -> cs().getDeviceByType(DeviceTypeEnum.INFRARED_COMMON_DEV, 0, cb));
        // The added device is found by its devid rather than by an assumed port. get() throws,
        // failing the test, when no device with devid 7 comes back.
        DeviceEntity<InfraredSmartDevEntity> added = commons.getAppliances().stream()
                .filter(d -> ((InfraredSmartDevEntity) d.getAttributeStatus()).getDevid() == 7).findFirst().get();
        CommandInfraredEntity learn = new CommandInfraredEntity();
        learn.setDevId(7);
        learn.setPortNum(14);
        learn.setEleType(added.getEleType());
        learn.setKeyIndex(3);
        learn.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
        ok(cb -> cs().controlRedDevice(learn, 10000, cb));
        // The device is read again by the port found above, so the key state comes from the
        // gateway and not from the earlier copy.
        DeviceEntity<InfraredSmartDevEntity> after = ok(cb -> cs().getDeviceByPortNum(added.getPortNum(), 0, cb));
        // getInfoFromDev turns the device's key info into a list, and the entry at index 3 is the
        // key learned above.
        assertEquals(1, DeviceUtils.getInfoFromDev(after.getAttributeStatus().getKeyinfos()).get(3).getSt());
    }
}
