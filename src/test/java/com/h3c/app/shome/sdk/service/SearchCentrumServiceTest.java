/*
 * Starts the gateway-search receiver and has the Home's gateway answer on the loopback address. It
 * then checks that the reply is collected with the gateway's serial number and LAN IP.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;

import com.h3c.app.shome.sdk.entity.GatewayEntity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchCentrumServiceTest extends StandInHost {
    @Test
    public void gatewayReplyToTheSearchIsCollected() throws Exception {
        // CopyOnWriteArrayList, because the receiver thread adds to the list while the test thread
        // reads it.
        List<GatewayEntity> found = new CopyOnWriteArrayList<>();
        Result done = new Result();
        SearchCentrumBroadRecThread receiver = new SearchCentrumBroadRecThread(found, done);
        receiver.startThread();
        home.gateway().answerSearch("127.0.0.1");
        await(() -> !found.isEmpty());
        receiver.stopThread();
        // The test waits for done after stopThread, so the receiver has finished before its
        // results are checked.
        await(() -> done.done);
        assertEquals(GW_SN, found.get(0).getGwSn());
        assertEquals(GW_IP, found.get(0).getGwLanIp());
    }
}
