/*
 * Codes are distinct powers of two, so trigger kinds combine in one int; e.g. 1|4 gives 5, timed
 * plus manual.
 */
package com.h3c.app.shome.sdk.entity.scene;

/**
 * 情景触发方式，即SceneSummaryEntity.startCondition的位：1-定时，2-联动(状态)，4-手动
 */
public enum SceneConditionEnum {
    TIME_CONDITION(1),
    LINK_CONDITION(2),
    HAND_CONDITION(4);

    private int index;

    private SceneConditionEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
