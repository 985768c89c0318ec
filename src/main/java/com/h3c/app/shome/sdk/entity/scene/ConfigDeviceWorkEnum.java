/*
 * Each constant stores its operation number once at construction, and getIndex is the only way to
 * read it. The numbers match ConfigSceneWorkEnum's.
 */
package com.h3c.app.shome.sdk.entity.scene;

/**
 * 配置情景设备工作的操作类型，即command中的commandType：1-新增，2-修改，3-删除
 */
public enum ConfigDeviceWorkEnum {
    ADD_DEVICE_WORK(1),
    MODIFY_DEVICE_WORK(2),
    DELETE_DEVICE_WORK(3);

    private int index;

    private ConfigDeviceWorkEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
