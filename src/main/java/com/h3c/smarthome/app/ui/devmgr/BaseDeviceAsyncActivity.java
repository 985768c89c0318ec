/*
 * Base screen for a single device, chosen by the port number in the launching Intent's extras.
 * initData reads that port number and a scene flag, loads the cached device from
 * MemoryDataManager, and closes the screen if none is found. initWidget relies on those fields: it
 * draws from the cached device and, unless the screen came from a scene, asks the SDK for the live
 * device. The SDK reply and the deviceUpdate/deviceDelete listener methods act only on the device
 * with the same port number. Subclasses supply the page through initPage, updateActivity and
 * isDevAttrsComplete, which returns false here, so nothing is drawn unless it is overridden.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.Iterator;
import java.util.List;

public class BaseDeviceAsyncActivity extends AsyncActivity implements IDeviceChangeListener, View.OnClickListener {

    /** 设备缓存 */
    protected DeviceEntity deviceCatche;

    /** 设备port号 */
    protected int portNum = 0;
    /** 是否来自场景 */
    protected boolean isSceneSet;

    @Override
    public void setRootView() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Draws from the cached copy first, so the page has content before the SDK reply; this is
        // skipped when attributes are missing or fail the subclass check.
        if (deviceCatche != null && deviceCatche.getAttributeStatus() != null && isDevAttrsComplete(deviceCatche)) {

            initPage();
        }

        /**从SDK拿实时设备状态**/
        if (!isSceneSet && portNum != 0) {
            // Every outcome other than a complete online device closes the screen with its own
            // toast: an offline device, incomplete attributes, a result that is not a
            // DeviceEntity, or a failed call.
            ServiceFactory.getCentrumService().getDeviceByPortNum(portNum, 0, new CommonSdkCallBack(this) {

                @SuppressWarnings({"unchecked", "rawtypes"})
                public void subSuccess(CallResultEntity crEny) {
                    if (crEny != null && crEny instanceof DeviceEntity) {
                        DeviceEntity dev = (DeviceEntity) crEny;
                        if (!dev.isDevOnline()) {
                            ViewInject.toast(getString(R.string.msg_device_not_online));
                            finish();
                            return;
                        }

                        // Only a complete device refreshes the page and replaces the entry in the
                        // in-memory device list; the page gets dev.clone() while the map gets dev
                        // itself.
                        if (dev.getAttributeStatus() != null && isDevAttrsComplete(dev.clone())) {

                            updateActivity(dev.clone());

                            /**更新内存设备列表中的设备**/
                            MemoryDataManager.updateDeviceToMap(dev);
                        } else {
                            /**设备状态属性不全，返回**/
                            ViewInject.toast(getString(R.string.msg_device_data_wrong));
                            finish();
                        }
                    } else {
                        ViewInject.toast(getString(R.string.msg_device_not_exist));
                        finish();
                    }
                }

                public void subFailed(RetCodeEnum rc, String msg) {
                    ViewInject.toast(getString(R.string.msg_device_get_failed));
                    finish();
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        /**从Intent获得设备端口号**/
        Intent intent = null;
        Bundle b = null;

        intent = getIntent();
        b = intent.getExtras();
        if (b != null) {
            // A missing "portNum" extra yields 0, which also turns off the live fetch in
            // initWidget.
            portNum = b.getInt("portNum");
            isSceneSet = b.getBoolean("scene");
            // Scene screens read the device from a different in-memory table, keyed by the same
            // port number.
            if (isSceneSet) {
                deviceCatche = MemoryDataManager.getDeviceByPortNumInDeviceInfo(portNum);
            } else {
                deviceCatche = MemoryDataManager.getDeviceByPortNum(portNum);
            }
        }
        if (deviceCatche == null) {
            ViewInject.toast(getString(R.string.msg_dev_has_deleted));
            finish();
        }
    }

    protected void initPage() {
    }

    @Override
    public void deviceAdd(List<DeviceEntity> devList) {

    }

    @Override
    public void deviceDelete(List<DeviceEntity> devList) {
        if (isSceneSet) {// 不需要删除
            return;
        }
        /**针对设备类型来更新，一个类型设备中删除多个设备的情况**/
        for (DeviceEntity device : devList) {
            // Stops at the first match, since finishing once is enough.
            if (device.getPortNum() == portNum) {
                ViewInject.toast(getString(R.string.msg_dev_has_deleted));
                this.finish();
                break;
            }
        }
    }

    @Override
    public void deviceUpdate(List<DeviceEntity> devList) {
        if (isSceneSet) {// 不需要更新
            return;
        }
        /**一次更新中可能包含多个设备，只处理当前设备**/
        for (DeviceEntity device : devList) {
            // Redraws through initPage from the pushed device; updateActivity is not called on
            // this path.
            if (device.getPortNum() == portNum) {
                if (device != null && device.getAttributeStatus() != null && isDevAttrsComplete(device)) {
                    initPage();
                }
                break;
            }
        }
    }

    protected void updateActivity(DeviceEntity dev) {
    }

    /**
     * Always false here, so initPage and updateActivity are never reached from this class unless a
     * subclass overrides this check.
     */
    protected boolean isDevAttrsComplete(DeviceEntity dev) {
        return false;
    }
}
