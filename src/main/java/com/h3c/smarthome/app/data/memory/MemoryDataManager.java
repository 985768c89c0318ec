/*
 * Keeps the app's in-memory cache of gateway devices, routers, scenes, device groups, unread alarm
 * counts and device codes in static maps, so the class serves as one process-wide store. Every
 * device insert goes through updateCache, which fills the port-keyed device map, names unnamed
 * devices and refreshes group membership. The update methods fill the per-type, added-device and
 * aircon maps alongside it. Scene data sits in five maps keyed by scene id that are cleared
 * together when a scene is deleted, and a scene's timer and linkage conditions replace each other.
 * Most methods hold the class monitor and the device code list has its own lock; readers mostly
 * get clones or fresh collections, apart from a few group, capability and scene-device accessors.
 */
package com.h3c.smarthome.app.data.memory;

import com.dh.DpsdkCore.Device_Info_Ex_t;
import com.h3c.app.shome.sdk.entity.DeviceCode;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.entity.GwCapabilityEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.infrared.InfraredKnownCodeAcEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.entity.scene.ConfigDeviceWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigSceneWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.DeleteSceneEntity;
import com.h3c.app.shome.sdk.entity.scene.DeviceWorkListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.SceneLinkConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneWorkEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneWorkListEntity;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.DeviceComUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryDataManager {

    public static final int SCENE_MAX_DEVICE_NUM = 32;
    public static final int EVERY_MAX_DEVICE_NUM = 20;


    /**
     * Per-type index of devices keyed by port number; each inner map is created once in the static
     * block below and afterwards only cleared, never replaced.
     */
    private final static Map<DeviceTypeEnum, Map<Integer, DeviceEntity>> curDeviceMap = new HashMap<DeviceTypeEnum, Map<Integer, DeviceEntity>>();

    static {
        DeviceTypeEnum[] dtes = DeviceTypeEnum.values();
        for (DeviceTypeEnum dte : dtes) {
            // ALL is skipped, so curDeviceMap has no entry for it.
            if (dte == DeviceTypeEnum.ALL)
                continue;
            curDeviceMap.put(dte, new HashMap<Integer, DeviceEntity>());
        }
    }

    /**
     * Primary device cache keyed by port number; every put into it happens in updateCache, while
     * other methods only remove entries or clear it.
     */
    private static final Map<Integer, DeviceEntity> devicesMap = new HashMap<Integer, DeviceEntity>();

    /**
     * Holds clones of aircon configuration entries; it is refilled wholesale by
     * updateCapDevicesToMap and emptied by the full device refresh and by clearAllDevices.
     */
    private static final Map<Integer, DeviceEntity> capDeviceMap = new HashMap<Integer, DeviceEntity>();
    /**
     * One entry per router type; a later device of the same type overwrites the earlier one.
     */
    private static final Map<RouterTypeEnum, DeviceEntity> routeMap = new HashMap<RouterTypeEnum, DeviceEntity>();

    //不从服务器获取 内存中存一个 提供给场景使用
    private final static Map<Integer, DeviceEntity> curSceneDevices = new HashMap<Integer, DeviceEntity>();

    /**
     * Scene summaries keyed by scene id; the four maps below hold that scene's device actions,
     * linked-scene actions, timer condition and linkage condition under the same id.
     */
    private final static Map<Integer, SceneSummaryEntity> sceneBoneMap = new HashMap<Integer, SceneSummaryEntity>();
    private final static Map<Integer, DeviceWorkListEntity> sceneDevsDetailMap = new HashMap<Integer, DeviceWorkListEntity>();
    private final static Map<Integer, SceneWorkListEntity> sceneSnesDetailMap = new HashMap<Integer, SceneWorkListEntity>();
    private final static Map<Integer, SceneTimeConditionEntity> sceneTimeEngineMap = new HashMap<Integer, SceneTimeConditionEntity>();
    private final static Map<Integer, SceneLinkConditionEntity> sceneLinkageEngineMap = new HashMap<Integer, SceneLinkConditionEntity>();


    /**
     * Unread alarm counts keyed by gateway SN; the alarm methods read and write it without taking
     * any lock.
     */
    private final static Map<String, Integer> alarmNumMap = new HashMap<String, Integer>();
    public static boolean isActive = false;

    /**
     * Devices accepted by addDevicesToAddMap, kept until clearAddDevices; the full refresh and
     * clearAllDevices leave it alone.
     */
    private static final Map<Integer, DeviceEntity> addDeviceMap = new HashMap<Integer, DeviceEntity>();

    /**
     * Gateway capability read and written through getCapabilityRouter and setCapabilityRouter and
     * reset to null by clearAllDevices; the field shares its type's name.
     */
    private static GwCapabilityEntity GwCapabilityEntity;
    /**
     * Guarded by its own monitor rather than the class lock, as the two methods below show.
     */
    private final static List<DeviceCode> deviceCodeList = new ArrayList<DeviceCode>();

    private static String currentSn = "";
    private static String currentMac = "";

    public static String getCurrentSn() {
        return currentSn;
    }

    public static void setCurrentSn(String currentSn) {
        MemoryDataManager.currentSn = currentSn;
    }

    public static String getCurrentMac() {
        return currentMac;
    }

    public static void setCurrentMac(String currentMac) {
        MemoryDataManager.currentMac = currentMac;
    }

    public static List<Device_Info_Ex_t> deviceExList = new ArrayList<Device_Info_Ex_t>();          //DpSDK设备列表

    /**
     * 获取当前所有设备编码列表
     */
    public static List<DeviceCode> getDeviceCodeList() {
        // Copies under the list's lock so the caller can iterate the result while addDeviceCode
        // replaces the contents.
        List<DeviceCode> list = new ArrayList<DeviceCode>();
        synchronized (deviceCodeList) {
            list.addAll(deviceCodeList);
            return list;
        }
    }

    /**
     * Replaces rather than appends: the list is cleared first, so passing an empty collection
     * leaves it empty.
     */
    public static void addDeviceCode(Collection<DeviceCode> codes) {
        synchronized (deviceCodeList) {
            deviceCodeList.clear();
            deviceCodeList.addAll(codes);
        }
    }


    /**
     * 根据当前路由器SN获取对应的未读告警数量
     */
    public static int getAlarmNum(String gwSN) {
        int num = 0;
        // A null or empty SN returns 0 without touching the map.
        if (null == gwSN || "".equals(gwSN)) {
            return num;
        }
        // An SN with no entry also yields 0, so a caller cannot tell a gateway that never alarmed
        // from one that was reset.
        if (alarmNumMap.size() > 0 && alarmNumMap.containsKey(gwSN)) {
            num = alarmNumMap.get(gwSN);
        }
        return num;
    }

    /**
     * 更新当前路由器SN对应的未读告警数量增加1
     */
    public static void addAlarmNum(String gwSN) {

        // Trace: the first call for an SN finds no entry and stores 1; a second call reads 1 and
        // stores 2. Unlike getAlarmNum and resetAlarmNum, this method does not screen out a null
        // or empty SN.
        int num = 0;
        if (alarmNumMap.size() > 0 && alarmNumMap.containsKey(gwSN)) {
            num = alarmNumMap.get(gwSN);
        }
        num = num + 1;
        alarmNumMap.put(gwSN, num);

    }

    /**
     * 清空当前告警条数
     */
    public static void resetAlarmNum(String gwSN) {
        // Stores an explicit 0 rather than removing the key; a null or empty SN is ignored.
        if (null != gwSN && !"".equals(gwSN)) {
            alarmNumMap.put(gwSN, 0);
        }
    }

    /**
     * 清空告警条数
     */
    public static void clearAlarmNum() {
        alarmNumMap.clear();
    }


    /**
     * 按照portnum顺序由小到大
     */
    public static Comparator<DeviceEntity> comparator = new Comparator<DeviceEntity>() {
        @Override
        public int compare(DeviceEntity lhs, DeviceEntity rhs) {
            if (lhs == null || rhs == null)
                return 0;
            // Orders by ascending port: ports 3 and 7 give 3 - 7 = -4, so 3 sorts first. A null on
            // either side compares as equal.
            return (lhs.getPortNum() - rhs.getPortNum());
        }
    };

    //更新某个设备缓存信息
    public static void updateCache(DeviceEntity dev) {
        // Names an unnamed device after its type and port before caching: an empty name, a type
        // code that maps to an enum, and port 5 give that enum's getName() followed by "_5"; a
        // type code with no mapping keeps the empty name. This method takes no lock itself; the
        // public update methods that call it hold the class lock.
        if (dev != null) {
            boolean b1 = dev.getEleName() == null || "".equals(dev.getEleName());
            if (b1
                    && DeviceComUtils.switchIntegerToDt(dev.getEleType()) != null) {
                dev.setEleName(DeviceComUtils.switchIntegerToDt(dev.getEleType()).getName()
                        + "_" + dev.getPortNum());
            }
            // Stores the passed object itself, not a clone, replacing any device on the same port,
            // and then refreshes that device's group set.
            devicesMap.put(dev.getPortNum(), dev);
            updateDeviceGroup(dev);
        }
    }

    //更新所有设备列表到缓存
    public static synchronized void updateDevicesToMap(
            List<DeviceEntity> list) {

        // Full replacement: the port cache, group sets, per-type maps and aircon map are emptied
        // before the list is loaded, while addDeviceMap, routeMap and groupMap are kept. A null or
        // empty list therefore leaves these caches empty.
        devicesMap.clear();
        groupDevsMap.clear();
        if (curDeviceMap.values() != null && curDeviceMap.values().size() > 0) {
            for (Map<Integer, DeviceEntity> map : curDeviceMap.values()) {
                if (map != null) {
                    map.clear();
                }
            }
        }
        capDeviceMap.clear();

        if (list != null && list.size() > 0) {
            for (DeviceEntity d : list) {
                if (d != null) {
                    // The same instance goes into devicesMap and into its per-type map, so an
                    // in-place edit to that object shows in both.
                    updateCache(d);
                    DeviceTypeEnum dte = DeviceComUtils.switchIntegerToDt(d.getEleType());
                    if (dte != null) {
                        Map<Integer, DeviceEntity> map = curDeviceMap.get(dte);
                        if (map != null) {
                            map.put(d.getPortNum(), d);
                        }
                    }
                }
            }
        }
    }

    //更新某几个设备
    public static synchronized void updateSomeDevicesToMap(
            List<DeviceEntity> list) {
        // Merges instead of replacing: devices not in the list stay cached, and a listed device
        // overwrites the one on its port.
        if (list != null && list.size() > 0) {
            for (DeviceEntity d : list) {
                if (d != null) {
                    updateCache(d);
                    DeviceTypeEnum dte = DeviceComUtils.switchIntegerToDt(d
                            .getEleType());
                    if (dte != null) {
                        Map<Integer, DeviceEntity> map = curDeviceMap.get(dte);
                        if (map != null) {
                            map.put(d.getPortNum(), d);
                        }
                    }

                }
            }
        }
    }

    /**
     * 更新当前所有空调配置信息到空调map缓存
     */
    public static synchronized void updateCapDevicesToMap(
            List<DeviceEntity> list) {
        // After the old contents are cleared, only DAJIN_AIRCON and RILI_AIRCON entries are kept,
        // as clones; every other entry in the list is dropped.
        capDeviceMap.clear();
        if (list != null && list.size() > 0) {
            for (DeviceEntity d : list) {
                if (d != null && (d.getEleType() == DeviceTypeEnum.DAJIN_AIRCON
                        .getIndex() || d.getEleType() == DeviceTypeEnum.RILI_AIRCON.getIndex())) {
                    capDeviceMap.put(d.getPortNum(), d.clone());
                }
            }
        }
    }

    //更新添加的设备
    public static synchronized void addDevicesToAddMap(
            List<DeviceEntity> list) {
        if (list != null && list.size() > 0) {
            for (DeviceEntity d : list) {
                if (d != null) {
                    // Accepts a device when its port is not cached yet or the cached device equals
                    // it; a different device on an occupied port is skipped, so no map changes for
                    // it.
                    if (!devicesMap.containsKey(d.getPortNum())
                            || (devicesMap.containsKey(d.getPortNum()) && d
                            .equals(devicesMap.get(d.getPortNum())))) {
                        updateCache(d);
                        DeviceTypeEnum dte = DeviceComUtils
                                .switchIntegerToDt(d.getEleType());

                        if (dte != null) {
                            Map<Integer, DeviceEntity> map = curDeviceMap
                                    .get(dte);
                            if (map != null) {
                                map.put(d.getPortNum(), d);
                            }
                        }
                        updateDeviceGroup(d);
                        // Also recorded in addDeviceMap, so getAllAddDevices can report what was
                        // added since the last clearAddDevices.
                        addDeviceMap.put(d.getPortNum(), d);
                        // Runs after updateCache, so the port lookup inside deleteDoorLock finds
                        // this device; for a door lock, its open and alarm counters are reset.
                        deleteDoorLock(d);
                    }
                }
            }
        }
    }

    // 更新一个设备
    public static synchronized void updateDeviceToMap(DeviceEntity device) {
        if (device != null) {
            // Same acceptance rule as addDevicesToAddMap: either a new port or an equal cached
            // device.
            if (!devicesMap.containsKey(device.getPortNum())
                    || (devicesMap.containsKey(device.getPortNum()) && device
                    .equals(devicesMap.get(device.getPortNum())))) {

                DeviceTypeEnum dte = DeviceComUtils
                        .switchIntegerToDt(device.getEleType());

                if (dte != null) {
                    Map<Integer, DeviceEntity> map = curDeviceMap.get(dte);
                    // Clones go into the type map and, through updateCache, into the port cache,
                    // so the caller's object itself is not stored.
                    DeviceEntity cloneDev = device.clone();
                    if (map != null) {
                        map.put(device.getPortNum(), cloneDev);
                    }
                }
                updateCache(device.clone());
                updateDeviceGroup(device);
            }
        }

    }

    /**
     * Group definitions keyed by group id; group 0 is the placeholder inserted by addGroups.
     */
    private static Map<Integer, DeviceGroup> groupMap = new HashMap<Integer, DeviceGroup>();
    /**
     * Device sets per group id, built from each device's groupId by updateDeviceGroup; the sets
     * hold clones rather than the instances in devicesMap.
     */
    private static Map<Integer, Set<DeviceEntity>> groupDevsMap = new HashMap<Integer, Set<DeviceEntity>>();


    private static void updateDeviceGroup(DeviceEntity de) {
        // A device with a negative group id is not placed in any set.
        if (de != null && de.getGroupId() >= 0) {
            Set<DeviceEntity> set = groupDevsMap.get(de.getGroupId());
            DeviceEntity cloneDev = de.clone();
            if (set == null) {
                set = new HashSet<DeviceEntity>();
                groupDevsMap.put(de.getGroupId(), set);
            }
            // The equal entry is removed before the fresh clone is added so the set keeps the
            // latest state; HashSet.add would not replace an element that is already equal.
            if (set.contains(de)) {
                set.remove(de);
            }
            set.add(cloneDev);

            // A device belongs to one group: it is taken out of the sets of other groups, but only
            // groups registered in groupMap are scanned. For example, moving a device from group 2
            // to group 3 removes it from set 2 when group 2 is registered.
            for (DeviceGroup dg : groupMap.values()) {
                if (dg != null && dg.getGroupId() != de.getGroupId() && groupDevsMap.get(dg.getGroupId()) != null
                        && groupDevsMap.get(dg.getGroupId()).contains(de)) {
                    groupDevsMap.get(dg.getGroupId()).remove(de);
                }
            }
        }
    }

    /**
     * 获取所有设备
     */
    public synchronized static Collection<DeviceEntity> getAllDevices() {
        // Collecting into a set collapses equal devices, and the set is passed through
        // DeviceComUtils.cloneDeviceSet before returning.
        Set<DeviceEntity> set = new HashSet<DeviceEntity>();
        Collection<DeviceEntity> devices = devicesMap.values();
        if (devices != null && devices.size() > 0) {
            set.addAll(devices);
        }

        return DeviceComUtils.cloneDeviceSet(set);
    }

    //设备列表将设备按portnum排序
    public synchronized static List<DeviceEntity> getAllDeviceList() {
        // Unlike getAllDevices, this returns a list sorted by ascending port number.
        List<DeviceEntity> deviceList = DeviceComUtils.cloneDeviceList(devicesMap.values());
        Collections.sort(deviceList, comparator);
        return deviceList;
    }

    //获取所有非红外设备
    public synchronized static List<DeviceEntity> getNoInfraredDevList() {
        Collection<DeviceEntity> devices = devicesMap.values();
        List<DeviceEntity> cloneList = new ArrayList<DeviceEntity>();
        if (null != devices && devices.size() > 0) {
            for (DeviceEntity dev : devices) {
                if (dev == null) continue;
                // Keeps only devices that DeviceUtils does not classify as infrared, cloning each
                // one, and then sorts them by port.
                if (!DeviceUtils.isInfraredDevice(dev.getEleType())) {
                    cloneList.add(dev.clone());
                }
            }
        }
        Collections.sort(cloneList, comparator);
        return cloneList;
    }

    /**
     * 获取所有添加设备
     */
    public static synchronized Collection<DeviceEntity> getAllAddDevices() {
        // Same shape as getAllDevices, but over addDeviceMap.
        Set<DeviceEntity> set = new HashSet<DeviceEntity>();
        Collection<DeviceEntity> devices = addDeviceMap.values();
        if (devices != null && devices.size() > 0) {
            set.addAll(devices);
        }

        return DeviceComUtils.cloneDeviceSet(set);
    }

    /**
     * 删除单个设备
     */
    public static synchronized void deleteDeviceFromMap(DeviceEntity device) {
        // Removes the device by port from its type map and the port cache, and by equality from
        // every group set; unlike deleteDevicesFromMap, it does not reset door-lock counters.
        if (device != null) {
            DeviceTypeEnum dte = DeviceComUtils
                    .switchIntegerToDt(device.getEleType());
            if (dte != null) {
                Map<Integer, DeviceEntity> map = curDeviceMap.get(dte);
                if (map != null) {
                    map.remove(device.getPortNum());
                }
            }
            devicesMap.remove(device.getPortNum());
            delDevFromGroup(device);
        }
    }

    /**
     * 删除多个设备
     */
    public static synchronized void deleteDevicesFromMap(
            List<DeviceEntity> list) {
        if (list != null && list.size() > 0) {
            for (DeviceEntity d : list) {
                if (d != null) {
                    // Called while the device is still in devicesMap, because deleteDoorLock looks
                    // it up there; after removal the lookup would return null and the counters
                    // would not be reset.
                    deleteDoorLock(d);
                    DeviceTypeEnum dte = DeviceComUtils.switchIntegerToDt(d
                            .getEleType());
                    if (dte != null) {
                        Map<Integer, DeviceEntity> map = curDeviceMap.get(dte);
                        if (map != null) {
                            map.remove(d.getPortNum());
                        }
                    }
                    devicesMap.remove(d.getPortNum());
                    delDevFromGroup(d);
                }
            }
        }

    }

    public static void deleteDoorLock(DeviceEntity device) {
        // Looks up the cached device by the passed device's port, so device must be non-null; the
        // method acts only when a device is cached there and the passed device's type is
        // DOOR_LOCK.
        DeviceEntity deviceEntity = MemoryDataManager.getDeviceByPortNum(device.getPortNum());
        if (deviceEntity != null) {
            if (device.getEleType() == DeviceTypeEnum.DOOR_LOCK.getIndex()) {
                DeviceEntity<DoorLockEntity> doorLock = deviceEntity;
                if (doorLock == null || doorLock.getAttributeStatus() == null) {
                    return;
                }
                // Both counters are keyed by the lock SN from the cached device's attribute
                // status, which is why a missing status skips the reset.
                AppUtil.resetDoorLockOpenNum(doorLock.getAttributeStatus().getLockSn());
                AppUtil.resetDoorLockAlarmNum(doorLock.getAttributeStatus().getLockSn());
            }
        }
    }

    public static synchronized void clearAddDevices() {
        addDeviceMap.clear();
    }

    /**
     * 清空内存所有设备
     */
    public static synchronized void clearAllDevices() {
        // Clears the devices, the aircon map and the gateway capability, but leaves groups, group
        // sets, added devices, routes and scenes in place.
        for (Map<Integer, DeviceEntity> map : curDeviceMap.values()) {
            map.clear();
        }
        devicesMap.clear();
        capDeviceMap.clear();
        GwCapabilityEntity = null;
    }

    public static synchronized Collection<DeviceEntity> getDevicesByType(
            DeviceTypeEnum dte) {
        Set<DeviceEntity> set = new HashSet<DeviceEntity>();
        // dte must be non-null and not ALL; only those types have an inner map, and otherwise get
        // returns null before values() is called.
        Collection<DeviceEntity> devices = curDeviceMap.get(dte).values();
        if (devices != null && devices.size() > 0) {
            set.addAll(devices);
        }
        return DeviceComUtils.cloneDeviceSet(set);
    }

    public static synchronized Collection<DeviceEntity> getInfraredDevices() {
        Set<DeviceEntity> set = new HashSet<DeviceEntity>();
        Collection<DeviceEntity> devices = devicesMap.values();
        for (DeviceEntity devEntity : devices) {
            if (devEntity == null) continue;
            // Whether a device is infrared is decided by DeviceUtils from its type code.
            if (DeviceUtils.isInfraredDevice(devEntity.getEleType()))
                set.add(devEntity);
        }
        return DeviceComUtils.cloneDeviceSet(set);
    }

    public static synchronized Collection<DeviceEntity> getInfraredDevicesByTranPortnum(int bindportnum) {
        Set<DeviceEntity> set = new HashSet<DeviceEntity>();
        // Starts from getInfraredDevices, which already returns clones; the class monitor is
        // reentrant, so this nested synchronized call does not block.
        Collection<DeviceEntity> devices = getInfraredDevices();
        if (devices != null && devices.size() > 0) {
            for (DeviceEntity device : devices) {
                // Known-code aircon devices carry an InfraredKnownCodeAcEntity and unknown-code
                // infrared devices carry an InfraredSmartDevEntity; each exposes the port of the
                // transmitter it is bound to, which is compared with bindportnum. Other infrared
                // types never match.
                if (device.getEleType() == DeviceTypeEnum.KNOWN_CODE_CON_AIRCON.getIndex()) {
                    InfraredKnownCodeAcEntity ikcentity = (InfraredKnownCodeAcEntity) device.getAttributeStatus();
                    if (ikcentity.getBindportnum() == bindportnum) {
                        set.add(device);
                    }
                } else {
                    if (DeviceUtils.isUnknownCodeInfraredDevice(device.getEleType())) {
                        InfraredSmartDevEntity isentity = (InfraredSmartDevEntity) device.getAttributeStatus();
                        if (isentity.getBindportnum() == bindportnum) {
                            set.add(device);
                        }
                    }
                }
            }
            // Both branches return the matches after cloneDeviceSet; when there are no infrared
            // devices, the set is empty.
            return DeviceComUtils.cloneDeviceSet(set);
        } else {
            return DeviceComUtils.cloneDeviceSet(set);
        }

    }

    /**
     * 根据portnum获取某一个设备
     */
    public static synchronized DeviceEntity getDeviceByPortNum(int portNum) {
        // Returns a clone, or null when nothing is cached at that port.
        DeviceEntity device = devicesMap.get(portNum);
        return device != null ? device.clone() : null;
    }

    public static synchronized DeviceEntity getCapDeviceByPortNum(int portNum) {
        DeviceEntity device = capDeviceMap.get(portNum);
        return device != null ? device.clone() : null;
    }

    public static synchronized DeviceEntity getAddDeviceByPortNum(int portNum) {
        DeviceEntity device = addDeviceMap.get(portNum);
        return device != null ? device.clone() : null;
    }

    // 更新设备路由列表到路由map缓存
    public static synchronized void updateRouteStatusToMap(
            List<DeviceEntity> list) {
        if (list != null && list.size() > 0) {
            for (DeviceEntity d : list) {
                if (d != null) {

                    // Only type codes that map to a router type are kept, and the list entries are
                    // stored as passed; the single-device overload below stores a clone instead.
                    RouterTypeEnum rte = DeviceComUtils
                            .switchIntegerToRt(d.getEleType());
                    if (rte != null) {

                        routeMap.put(rte, d);
                    }
                }
            }
        }
    }

    //更新一个路由设备
    public static synchronized void updateRouteStatusToMap(DeviceEntity device) {
        if (device != null) {
            RouterTypeEnum rte = DeviceComUtils.switchIntegerToRt(device
                    .getEleType());
            if (rte != null) {
                routeMap.put(rte, device.clone());
            }
        }

    }

    /**
     * 根据路由类型来获取路由设备
     *
     * @param type 路由器类型
     * @return 路由设备
     */
    public static synchronized DeviceEntity getRouteByType(RouterTypeEnum type) {
        // A null type, or no router stored for the type, yields null.
        if (type != null) {
            DeviceEntity device = routeMap.get(type);
            if (device != null) {
                return device.clone();
            }
        }
        return null;
    }

    //清空所有路由
    public static synchronized void clearAllRouteMsg() {
        routeMap.clear();
    }

    // 更新所有场景简述到场景简述map缓存
    public static synchronized void updateSceneBoneToMap(
            List<SceneSummaryEntity> list) {
        // A null or empty list changes nothing, so this cannot clear scenes; clearAllScene does
        // that.
        if (list != null && list.size() > 0) {

            // Works on clones of the current summaries, and list.contains relies on
            // SceneSummaryEntity equality. A scene missing from the new list loses its summary and
            // all four detail entries, so its old actions and conditions do not linger.
            Collection<SceneSummaryEntity> scenes = getAllBoneScenes();
            for (SceneSummaryEntity s : scenes) {
                if (s != null) {
                    if (!list.contains(s)) {
                        sceneBoneMap.remove(s.getSceneId());
                        sceneDevsDetailMap.remove(s.getSceneId());
                        sceneLinkageEngineMap.remove(s.getSceneId());
                        sceneSnesDetailMap.remove(s.getSceneId());
                        sceneTimeEngineMap.remove(s.getSceneId());
                    }
                }
            }
            for (SceneSummaryEntity s : list) {
                if (s != null) {
                    // Stores the list's objects themselves, without cloning, replacing any summary
                    // with the same id.
                    sceneBoneMap.put(s.getSceneId(), s);
                }
            }
        }
    }

    public static synchronized void updateSceneBoneToMap(int sceneId,
                                                         int changeId) {
        SceneSummaryEntity se = sceneBoneMap.get(sceneId);
        if (se != null) {
            // Only moves the change id forward: with 4 stored, an incoming 6 gives 6 and an
            // incoming 3 leaves 4. An unknown scene id is ignored.
            if (se.getChangeId() < changeId) {
                se.setChangeId(changeId);
            }
        }
    }

    /**
     * 单个更新场景简述
     */
    public static synchronized void updateSceneBoneToMap(SceneSummaryEntity scene) {
        if (scene != null) {

            sceneBoneMap.put(scene.getSceneId(), scene.clone());

        }
    }

    //内存中场景联动操作
    public static synchronized void updateScenework(int sceneId, ConfigSceneWorkEnum cswEnum, List<SceneWorkEntity> sswEntityList) {
        // Does nothing when the operation or the list is null, or the list is empty.
        if (cswEnum != null && sswEntityList != null && sswEntityList.size() > 0) {
            SceneWorkListEntity swList = sceneSnesDetailMap.get(sceneId);
            if (cswEnum == ConfigSceneWorkEnum.ADD_SCENE_WORK || cswEnum == ConfigSceneWorkEnum.MODIFY_SCENE_WORK) {
                // The input is cloned so the caller's later edits do not reach the cache.
                List<SceneWorkEntity> sweListTemp = new ArrayList<SceneWorkEntity>();
                for (SceneWorkEntity swe : sswEntityList) {
                    if (swe != null) {
                        sweListTemp.add(swe.clone());
                    }
                }
                if (swList != null && swList.getSceneList() != null) {
                    for (SceneWorkEntity swe : sweListTemp) {
                        // Add and modify share one path: an equal entry is removed and the clone
                        // appended, so a modify replaces the entry and a repeated add does not
                        // duplicate it. For example, stored [a, b] with input [b2] equal to b
                        // becomes [a, b2].
                        if (swList.getSceneList().contains(swe)) {
                            swList.getSceneList().remove(swe);
                        }
                    }
                    swList.getSceneList().addAll(sweListTemp);
                } else {
                    // The first actions for a scene create its list, with sceneNum set to the
                    // list's size.
                    SceneWorkListEntity swlist = new SceneWorkListEntity();
                    swlist.setSceneList(sweListTemp);
                    swlist.setSceneNum(sweListTemp.size());
                    sceneSnesDetailMap.put(sceneId, swlist);
                }
            } else if (cswEnum == ConfigSceneWorkEnum.DELETE_SCENE_WORK) {
                // Removes entries equal to the given ones; when the scene has no list, nothing
                // happens. Any other operation value is ignored.
                if (swList != null && swList.getSceneList() != null) {
                    for (SceneWorkEntity swe : sswEntityList) {
                        swList.getSceneList().remove(swe);
                    }
                }
            }
        }
    }

    /**
     * 内存中场景设备操作
     */
    public static synchronized void updateDevicework(int sceneId, ConfigDeviceWorkEnum cdwEnum, List<DeviceEntity> deviceList) {
        // Mirrors updateScenework for device actions: add and modify replace equal entries with
        // clones, delete removes equal entries, and a missing list is created only on add or
        // modify.
        if (cdwEnum != null && deviceList != null && deviceList.size() > 0) {
            DeviceWorkListEntity dwlistEnty = sceneDevsDetailMap.get(sceneId);
            if (cdwEnum == ConfigDeviceWorkEnum.ADD_DEVICE_WORK || cdwEnum == ConfigDeviceWorkEnum.MODIFY_DEVICE_WORK) {
                List<DeviceEntity> dListTemp = new ArrayList<DeviceEntity>();
                for (DeviceEntity d : deviceList) {
                    if (d != null) {
                        dListTemp.add(d.clone());
                    }
                }
                if (dwlistEnty != null && dwlistEnty.getDeviceList() != null) {
                    for (DeviceEntity dev : dListTemp) {
                        if (dwlistEnty.getDeviceList().contains(dev)) {
                            dwlistEnty.getDeviceList().remove(dev);
                        }
                    }
                    dwlistEnty.getDeviceList().addAll(dListTemp);
                } else {
                    DeviceWorkListEntity dwlist = new DeviceWorkListEntity();
                    dwlist.setDeviceList(dListTemp);
                    dwlist.setDeviceNum(dListTemp.size());
                    sceneDevsDetailMap.put(sceneId, dwlist);

                }
            } else if (cdwEnum == ConfigDeviceWorkEnum.DELETE_DEVICE_WORK) {
                if (dwlistEnty != null && dwlistEnty.getDeviceList() != null) {
                    for (DeviceEntity dev : deviceList) {
                        if (dev != null) {
                            dwlistEnty.getDeviceList().remove(dev);
                        }
                    }
                }
            }
        }
    }

    //内存中操作修改（场景联动引擎）
    public static synchronized void updateSceneLinkCondition(int sceneId, SceneLinkConditionEntity slcEnty) {
        if (slcEnty != null) {
            // A scene runs on either a linkage or a timer condition: setting a linkage also
            // switches the summary's start condition and drops any timer condition for the scene.
            SceneSummaryEntity sse = sceneBoneMap.get(sceneId);
            if (sse != null) {
                if (sse.getStartCondition() != SceneConditionEnum.LINK_CONDITION.getIndex()) {
                    sse.setStartCondition(SceneConditionEnum.LINK_CONDITION.getIndex());
                }
            }
            sceneTimeEngineMap.remove(sceneId);
            sceneLinkageEngineMap.put(sceneId, slcEnty.clone());
        } else {
            // A null condition only removes the stored linkage; the summary's start condition is
            // left unchanged.
            sceneLinkageEngineMap.remove(sceneId);
        }

    }

    //内存中操作修改（场景定时引擎）
    public static synchronized void updateSceneTimerCondition(int sceneId, SceneTimeConditionEntity stcEnty) {
        // Timer counterpart of the method above: it sets the time start condition and removes the
        // linkage entry, which keeps the two conditions mutually exclusive.
        if (stcEnty != null) {
            SceneSummaryEntity sse = sceneBoneMap.get(sceneId);
            if (sse != null) {
                if (sse.getStartCondition() != SceneConditionEnum.TIME_CONDITION.getIndex()) {
                    sse.setStartCondition(SceneConditionEnum.TIME_CONDITION.getIndex());
                }
            }
            sceneLinkageEngineMap.remove(sceneId);
            sceneTimeEngineMap.put(sceneId, stcEnty.clone());
        } else {
            sceneTimeEngineMap.remove(sceneId);
        }
    }

    // 删除内存中场景
    public static synchronized void deleteSceneFromMap(Integer sceneId) {
        // Removes the summary and all four detail entries for one id; an unknown id changes
        // nothing.
        sceneBoneMap.remove(sceneId);
        sceneDevsDetailMap.remove(sceneId);
        sceneLinkageEngineMap.remove(sceneId);
        sceneSnesDetailMap.remove(sceneId);
        sceneTimeEngineMap.remove(sceneId);
    }

    public static synchronized void deleteSceneFromMap(List<DeleteSceneEntity.SceneTemp> scenes) {
        if (scenes != null && scenes.size() > 0) {
            for (DeleteSceneEntity.SceneTemp scene : scenes) {
                if (scene != null) {
                    // The same five removals are made for each non-null entry in the list.
                    sceneBoneMap.remove(scene.getSceneId());
                    sceneDevsDetailMap.remove(scene.getSceneId());
                    sceneLinkageEngineMap.remove(scene.getSceneId());
                    sceneSnesDetailMap.remove(scene.getSceneId());
                    sceneTimeEngineMap.remove(scene.getSceneId());
                }
            }
        }
    }

    /***********************************获取场景信息********************************************/
    //根据场景id获取场景简述
    public static synchronized SceneSummaryEntity getSceneBoneById(int sceneId) {

        // The scene getters from here on return clones or null, so a caller that edits a scene
        // must write it back through the update methods.
        SceneSummaryEntity scene = sceneBoneMap.get(sceneId);
        return scene != null ? scene.clone() : null;
    }

    //获取某一个场景的场景设备操作集合
    public static synchronized DeviceWorkListEntity getSceneDevsworkById(int sceneId) {
        DeviceWorkListEntity scene = sceneDevsDetailMap.get(sceneId);
        return scene != null ? scene.clone() : null;
    }

    //获取某一个场景的场景联动操作集合
    public static synchronized SceneWorkListEntity getSceneSnesworkById(int sceneId) {
        SceneWorkListEntity scene = sceneSnesDetailMap.get(sceneId);
        return scene != null ? (SceneWorkListEntity) scene.clone() : null;
    }

    //获取场景引擎集合（联动引擎）
    public static synchronized SceneLinkConditionEntity getSceneLinkConditionyId(int sceneId) {
        SceneLinkConditionEntity scene = sceneLinkageEngineMap.get(sceneId);
        return scene != null ? scene.clone() : null;
    }

    //获取场景引擎集合（定时引擎）
    public static synchronized SceneTimeConditionEntity getSceneTimeConditionById(int sceneId) {
        SceneTimeConditionEntity scene = sceneTimeEngineMap.get(sceneId);
        return scene != null ? scene.clone() : null;
    }

    //获取所有场景列表
    public static synchronized Collection<SceneSummaryEntity> getAllBoneScenes() {
        // Gathers the stored summaries into a set and clones each one, so equal summaries collapse
        // to one and the returned set is separate from the map.
        Set<SceneSummaryEntity> set = new HashSet<SceneSummaryEntity>();
        Collection<SceneSummaryEntity> scenes = sceneBoneMap.values();
        if (scenes != null && scenes.size() > 0) {
            set.addAll(scenes);
        }
        Set<SceneSummaryEntity> cloneSet = new HashSet<SceneSummaryEntity>();
        if (set != null && set.size() > 0) {
            for (SceneSummaryEntity sc : set) {
                if (sc != null) {
                    cloneSet.add(sc.clone());
                }
            }
        }
        return cloneSet;
    }

    public static synchronized void clearAllBoneScene() {
        // Clears only the summaries; the detail and condition maps keep their entries, whereas
        // clearAllScene empties all five maps.
        sceneBoneMap.clear();
    }

    //清空所有场景
    public static synchronized void clearAllScene() {
        sceneBoneMap.clear();
        sceneDevsDetailMap.clear();
        sceneLinkageEngineMap.clear();
        sceneSnesDetailMap.clear();
        sceneTimeEngineMap.clear();
    }

    public static GwCapabilityEntity getCapabilityRouter() {
        // Returns the stored object itself, not a clone, and takes no lock.
        return GwCapabilityEntity;
    }

    public static void setCapabilityRouter(GwCapabilityEntity cr) {
        GwCapabilityEntity = cr;
    }

    //不从服务器获取 内存中存一个 提供给场景使用 （根据端口获取设备）
    public static synchronized DeviceEntity getDeviceByPortNumInDeviceInfo(int portNum) {
        // Unlike the other device getters, this returns the stored object without cloning.
        return curSceneDevices.get(portNum);
    }

    //不从服务器获取 内存中存一个 提供给场景使用 （设置设备状态）
    public static synchronized void updateDeviceByPortNumInDeviceInfo(DeviceEntity device) {
        if (device != null)
            curSceneDevices.put(device.getPortNum(), device);
    }

    //不从服务器获取 内存中清空设备列表
    public static synchronized void clearCurDeviceInfo() {
        curSceneDevices.clear();
    }

    //不从服务器获取 获取设备列表
    public static Map<Integer, DeviceEntity> getCurDeviceInfo() {
        // Returns the live map rather than a copy, so any change the caller makes changes this
        // cache.
        return curSceneDevices;
    }


    //获取组信息
    public static DeviceGroup getGroupById(int id) {
        // This and the group methods down to updateGroup take no class lock and return stored
        // DeviceGroup objects directly.
        return groupMap.get(id);
    }

    //添加组信息
    public static void addGroups(Collection<DeviceGroup> dgs) {
        // Replaces all groups and always inserts group 0 first, with a fixed label for ungrouped
        // devices; an input group with id 0 overrides it. Device sets in groupDevsMap are kept.
        groupMap.clear();
        DeviceGroup noGroup = new DeviceGroup(0);
        noGroup.setGroupName("未分组");
        groupMap.put(0, noGroup);
        if (dgs != null && !dgs.isEmpty()) {
            for (DeviceGroup dg : dgs) {
                if (dg != null) {
                    groupMap.put(dg.getGroupId(), dg);
                }
            }
        }
    }

    //获取所有组信息
    public static List<DeviceGroup> getAllGroups() {
        // Returns a new list holding the stored group objects, skipping nulls.
        List<DeviceGroup> dgs = new ArrayList<DeviceGroup>();
        for (DeviceGroup dg : groupMap.values()) {
            if (dg != null) {
                dgs.add(dg);
            }
        }
        return dgs;
    }

    //更新组信息
    public static void updateGroup(DeviceGroup dg) {
        if (dg != null) {
            // Adds or replaces the group by id; device membership is not changed.
            groupMap.put(dg.getGroupId(), dg);
        }
    }

    public static synchronized void updateSomeGroupToMap(List<DeviceGroup> list) {
        if (list != null && list.size() > 0) {
            for (DeviceGroup d : list) {
                if (d != null) {
                    updateGroup(d);
                }
            }
        }

    }

    //删除组信息
    public static synchronized void deleteGroupFromMap(List<DeviceGroup> list) {
        if (list != null && list.size() > 0) {
            for (DeviceGroup group : list) {
                if (group != null) {
                    // Devices of each deleted group are moved to group 0 before the group is
                    // dropped: setGroupId(0) and then updateCache put each device back into
                    // devicesMap and, through updateDeviceGroup, into set 0 and out of the old
                    // set.
                    Collection<DeviceEntity> devices = getDevsByGroupId(group.getGroupId());
                    if (devices != null && devices.size() > 0) {
                        for (DeviceEntity d : devices) {
                            if (d != null) {
                                d.setGroupId(0);
                                updateCache(d);
                                DeviceTypeEnum dte = DeviceComUtils
                                        .switchIntegerToDt(d.getEleType());
                                if (dte != null) {
                                    Map<Integer, DeviceEntity> map = curDeviceMap.get(dte);
                                    if (map != null) {
                                        map.put(d.getPortNum(), d);
                                    }
                                }
                            }
                        }
                    }
                    // Removed only after the loop above, because updateDeviceGroup scans groupMap
                    // to take devices out of their old set.
                    groupMap.remove(group.getGroupId());
                    groupDevsMap.remove(group.getGroupId());
                }
            }
        }
    }

    public static Collection<DeviceEntity> getDevsByGroupId(int id) {
        Collection<DeviceEntity> collection;
        // A known group yields a new list, sorted by port, of the set's stored clones; an unknown
        // id yields an empty HashSet, so the result cannot be assumed to be a List.
        if (groupDevsMap.get(id) != null) {
            collection = new ArrayList<DeviceEntity>();
            collection.addAll(groupDevsMap.get(id));
            Collections.sort((List<DeviceEntity>) collection, comparator);
        } else {
            collection = new HashSet<DeviceEntity>();
        }
        return collection;

    }

    public static void clearGroups() {
        // Drops both definitions and memberships, including the group 0 placeholder until
        // addGroups runs again.
        groupMap.clear();
        groupDevsMap.clear();
    }

    private static void delDevFromGroup(DeviceEntity deviceEntity) {
        if (deviceEntity != null) {
            // Removes the device by equality from every group set, whatever its groupId.
            for (Set<DeviceEntity> devSet : groupDevsMap.values()) {
                if (devSet != null) {
                    devSet.remove(deviceEntity);
                }
            }
        }
    }
}
