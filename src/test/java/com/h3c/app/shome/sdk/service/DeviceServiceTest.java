/*
 * Checks device handling against the gateway through the SDK. The first test flips one switch
 * channel, then expects both a DEVICE_UPDATE_MSG push for port 2 and a fresh query to show the new
 * state. The second test runs two full-list queries at once and expects each to return as many
 * appliances as a query made alone.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.PushDeviceListEntity;

import org.junit.Test;

public class DeviceServiceTest extends StandInHost {
    @Test
    @SuppressWarnings("unchecked")
    public void commandChangesStateAndItsPushArrives() {
        localLogin();
        DeviceListEntity all = ok(cb -> cs().getDeviceByType(DeviceTypeEnum.ALL, 0, cb));
        assertTrue(all.getAppliances().size() > 20);
        DeviceEntity<ISwitchEntity> sw = ok(cb -> cs().getDeviceByPortNum(2, 0, cb));
        // This toggles between the two states: a status of 1 gives 2, and 2 gives 1.
        int want = 3 - sw.getAttributeStatus().getSwitchStatusbyIndex(1);
        // 1 << 1 is 2, a mask with only bit 1 set, matching the changer index set on the next
        // line.
        sw.getAttributeStatus().setCurSetNum(1 << 1);
        sw.getAttributeStatus().getChangers().get(1).setStatus(want);
        // Cleared before the command so that only pushes arriving after it are checked.
        PushService.received.clear();
        ok(cb -> cs().setDeviceCommand(sw, cb));
        await(() -> PushService.received.stream().anyMatch(p -> p.getMsgPushType() == MessagePushTypeEnum.DEVICE_UPDATE_MSG
                && p.getAppliances().get(0).getPortNum() == 2));
        PushDeviceListEntity push = PushService.received.get(0);
        assertEquals(want, ((ISwitchEntity) push.getAppliances().get(0).getAttributeStatus()).getSwitchStatusbyIndex(1));
        DeviceEntity<ISwitchEntity> after = ok(cb -> cs().getDeviceByPortNum(2, 0, cb));
        assertEquals(want, after.getAttributeStatus().getSwitchStatusbyIndex(1));
    }

    /** Two queries at once, of several pages each, get the whole list each. */
    @Test
    public void queriesAtOnceGetTheirOwnPages() {
        localLogin();
        DeviceListEntity one = ok(cb -> cs().getDeviceByType(DeviceTypeEnum.ALL, 0, cb));
        // Each query gets its own Result, so their completions and entities stay apart while both
        // run.
        Result a = new Result(), b = new Result();
        cs().getDeviceByType(DeviceTypeEnum.ALL, 0, a);
        cs().getDeviceByType(DeviceTypeEnum.ALL, 0, b);
        await(() -> a.done && b.done);
        assertEquals(one.getAppliances().size(), ((DeviceListEntity) a.entity).getAppliances().size());
        assertEquals(one.getAppliances().size(), ((DeviceListEntity) b.entity).getAppliances().size());
    }
}
