package com.h3c.smarthome.app.ui.devmgr.doorlock;

/**
 * 门锁刷新监听器
 */
public interface LockChangeListener {
    
    /**
     * 开关锁记录刷新接口
     */
    public void openLogRefresh();

    /**
     * 报警记录刷新接口
     */
    public void alarmLogRefresh();
}
