/*
 * Callback contract for receiving lists of devices that were added, deleted or updated.
 */
package com.h3c.smarthome.app.ui.devmgr;

import com.h3c.app.shome.sdk.entity.DeviceEntity;

import java.util.List;

public interface IDeviceChangeListener {

    public void deviceAdd(List<DeviceEntity> addDevs);

    public void deviceDelete(List<DeviceEntity> deleteDevs);

    public void deviceUpdate(List<DeviceEntity> updateDevs);

}
