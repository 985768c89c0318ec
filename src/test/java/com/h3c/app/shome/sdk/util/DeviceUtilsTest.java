/*
 * Tests two SDK helpers that need no gateway: DeviceUtils.getDeviceList on a JSON reply, and
 * SdkServiceUtil.paramsCheck on a map of parameters.
 */
package com.h3c.app.shome.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void gatewayDeviceListIsParsedAndRepaired() {
        String json = "{\"retCode\":0,\"appliances\":["
                + "{\"eleType\":5,\"portNum\":3,\"eleName\":\"Curtain\",\"attributeStatus\":{\"workStatus\":9,\"controlFlag\":2,\"openRatio\":40}},"
                + "{\"eleType\":5,\"portNum\":4,\"eleName\":\"No status\"},"
                + "{\"eleType\":999,\"portNum\":5,\"attributeStatus\":{}}]}";
        // Of the three appliances, the test expects only the curtain with a status to remain. The
        // one without attributeStatus and the one with eleType 999 are dropped.
        List<DeviceEntity> list = DeviceUtils.getDeviceList(json, null);
        assertEquals(1, list.size());
        DeviceEntity<CurtainEntity> curtain = list.get(0);
        assertEquals(3, curtain.getPortNum());
        // openRatio 40 is kept as given.
        assertEquals(40, curtain.getAttributeStatus().getOpenRatio());
        // an out-of-range work status is brought back to the first one
        assertEquals(1, curtain.getAttributeStatus().getWorkStatus());
        // controlFlag 2 is also kept as given. Only the work status was changed.
        assertEquals(2, curtain.getAttributeStatus().getControlFlag());
    }

    @Test
    public void paramsCheckNamesTheBadParameter() {
        Map<SdkServiceUtil.ParamsType, Object> params = new HashMap<SdkServiceUtil.ParamsType, Object>();
        params.put(SdkServiceUtil.ParamsType.USER_NAME, "13800000000");
        // A user name on its own passes the check.
        assertTrue(SdkServiceUtil.paramsCheck(params).cResult);
        // An empty GW_SN makes the check fail, and the result names that parameter in type.
        params.put(SdkServiceUtil.ParamsType.GW_SN, "");
        SdkServiceUtil.CheckResult result = SdkServiceUtil.paramsCheck(params);
        assertFalse(result.cResult);
        assertEquals(SdkServiceUtil.ParamsType.GW_SN, result.type);
    }
}
