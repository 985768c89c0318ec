/*
 * Request data for applying a scene: which scene, whether to run it once now, and whether it ends
 * up enabled. The constructor is the only way to set the three ints. The nested enums supply the
 * codes for the last two fields, and both enums start at 1, so a 0 passed in matches no constant.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/**
 *应用情景请求实体
 */
public class SceneApplyEntity extends CallResultEntity{
    /**
     * sceneId 情景id
     */
    private int sceneId;
    /**
     * singleRun 是否立即执行一次，见SingleRunEnum
     */
    private int singleRun;
    /**
     * applayResult 启用或禁用情景，见ApplayEnum；即情景的sceneStatus
     */
    private int applayResult;

    /**
     * No check is made that the arguments are enum keys; pass getKey() results, e.g. RUN.getKey()
     * gives 2 and ENABLE.getKey() gives 2.
     */
    public SceneApplyEntity(int sceneId, int singleRun, int applayResult) {
        this.sceneId = sceneId;
        this.singleRun = singleRun;
        this.applayResult = applayResult;
    }

    /**
     * 是否立即执行一次：1-不执行，2-执行
     */
    public enum SingleRunEnum {
        DONT_RUN(1),
        RUN(2);

        private int key;

        private SingleRunEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    /**
     * 情景启用状态：1-禁用，2-启用
     */
    public enum ApplayEnum {
        DISABLE(1),
        ENABLE(2);

        private int key;

        private ApplayEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
