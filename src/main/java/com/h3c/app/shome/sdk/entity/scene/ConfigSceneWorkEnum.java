/*
 * Same numbering as ConfigDeviceWorkEnum, applied to linked scenes; getIndex returns the number to
 * place in the request.
 */
package com.h3c.app.shome.sdk.entity.scene;

/**
 * 配置情景联动情景的操作类型，即command中的commandType：1-新增，2-修改，3-删除
 */
public enum ConfigSceneWorkEnum {
    ADD_SCENE_WORK(1),
    MODIFY_SCENE_WORK(2),
    DELETE_SCENE_WORK(3);

    private int index;

    private ConfigSceneWorkEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
