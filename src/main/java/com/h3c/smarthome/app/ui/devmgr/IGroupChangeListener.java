/*
 * Callback contract for receiving lists of updated device groups.
 */
package com.h3c.smarthome.app.ui.devmgr;

import com.h3c.app.shome.sdk.entity.group.DeviceGroup;

import java.util.List;

public interface IGroupChangeListener {

    public void groupUpdate(List<DeviceGroup> updateGroups);

}
