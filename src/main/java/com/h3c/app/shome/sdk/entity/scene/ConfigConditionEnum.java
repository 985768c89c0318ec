/*
 * Holds only the modify operation, code 2, for trigger conditions; getIndex returns the number to
 * send as the type.
 */
package com.h3c.app.shome.sdk.entity.scene;

/**
 * 配置情景触发条件的操作类型，即command中的commandType；与情景新增、修改、删除的编号一致
 */
public enum ConfigConditionEnum {
    MODIFY_CONDITION(2); // 修改触发条件

    private int index;

    private ConfigConditionEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
