/*
 * Tests gateway login and door-lock calls against the Home that StandInHost starts, running each
 * SDK call to its end through ok or failure. The first test expects a wrong gateway password to
 * fail and a login by GW_IP to set location mode. After binding the gateway to a newly registered
 * user, it expects a login with an empty IP to switch to remote mode and report the gateway's LAN
 * address. The second test pages the open logs of port 13 and checks that a newly made temporary
 * password is listed.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.h3c.app.shome.sdk.entity.BindGwListEntity;
import com.h3c.app.shome.sdk.entity.CentrumLoginEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogListEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogRequestEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockNewPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdListEntity;

import org.junit.Test;

public class CentrumServiceTest extends StandInHost {
    @Test
    public void localLoginBindThenRemoteLogin() {
        String name = "13900000002";
        ok(cb -> us().register(name, "secret2", cb));
        ok(cb -> us().userLogin(name, "secret2", cb));
        assertEquals(RetCodeEnum.RET_CTRLPASSWORD_ERR, failure(cb -> cs().centrumLogin(GW_SN, "wrong", GW_IP, cb)));
        localLogin();
        assertEquals(CentrumCtrlModeEnum.CTRL_MODEL_LOCATION, cs().getCentrumCtrlMode());
        ok(cb -> us().bindGateway(name, GW_SN, cb));
        BindGwListEntity list = ok(cb -> us().getBindingGwList(name, cb));
        assertEquals(GW_SN, list.getGwList().get(0).getGwSn());
        // With an empty IP the test expects the login to go through the cloud in remote mode, and
        // the reply to carry the gateway's LAN IP GW_IP.
        CentrumLoginEntity remote = ok(cb -> cs().centrumLogin(GW_SN, GW_PWD, "", cb));
        assertEquals(CentrumCtrlModeEnum.CTRL_MODEL_REMOTE, cs().getCentrumCtrlMode());
        assertEquals(GW_IP, remote.getGwLanIp());
    }

    @Test
    public void lockLogsPageOnAndTemporaryPasswordIsListed() {
        localLogin();
        DoorLockLogRequestEntity request = new DoorLockLogRequestEntity();
        request.setPortNum(13);
        request.setAccessNum(4);
        DoorLockLogListEntity first = ok(cb -> cs().getDoorLockOpenLogs(request, cb));
        // The test expects six logs in all for port 13: four in the first page with more to come,
        // then the last two with isEnd set.
        assertEquals(4, first.getInfoList().size());
        assertFalse(first.isEnd());
        // The next page starts from the time stamp and index that the first page returned, on the
        // same request object.
        request.setStartTime(first.getNextLogTimeStamp());
        request.setStartIndex(first.getNextLogIndex());
        DoorLockLogListEntity rest = ok(cb -> cs().getDoorLockOpenLogs(request, cb));
        assertEquals(2, rest.getInfoList().size());
        assertTrue(rest.isEnd());
        // Times are in seconds, so the password is valid from now for 3600 s, one hour.
        long now = System.currentTimeMillis() / 1000;
        DoorLockNewPwdEntity made = ok(cb -> cs().createDoorLockPwd(13, now, now + 3600, "Guest", cb));
        DoorLockPwdListEntity pwds = ok(cb -> cs().getDoorLockPwds(13, cb));
        assertTrue(pwds.getInfoList().stream().map(DoorLockPwdEntity::getPasswdId).anyMatch(id -> id == made.getPasswdId()));
    }
}
