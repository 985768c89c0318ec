/*
 * Turns JSON text from the device service into typed device, group and push-message objects, and
 * converts infrared key lists between a compact dash-and-comma string and object lists. Each JSON
 * parser first calls validJson to get an iterator over the top-level object's entries. It then
 * looks for a named key: an array of devices or groups, a nested object holding such an array, or
 * a forwardType number. Each device element's eleType code is passed to getTypeToken, so Gson can
 * build a DeviceEntity whose attributeStatus has the matching concrete class. validateDevice then
 * resets out-of-range fields, or returns null so the caller drops the device. Parse failures are
 * logged through SDKKJLoger and are not thrown, except in getPushForwardType.
 */
package com.h3c.app.shome.sdk.util;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.AirQEntity;
import com.h3c.app.shome.sdk.entity.AlarmPostEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DimmerEntity;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.entity.FreshAirEntity;
import com.h3c.app.shome.sdk.entity.HumiTureEntity;
import com.h3c.app.shome.sdk.entity.HydrovalveEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.LedColorLightEntity;
import com.h3c.app.shome.sdk.entity.PM25Entity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.entity.RouterAccessControlEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterLedTimerEntity;
import com.h3c.app.shome.sdk.entity.RouterLightEntity;
import com.h3c.app.shome.sdk.entity.RouterUpDownRateEntity;
import com.h3c.app.shome.sdk.entity.RouterUpdateEntity;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSSIDEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSignalEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiTimerEntity;
import com.h3c.app.shome.sdk.entity.SceneSwitchEntity;
import com.h3c.app.shome.sdk.entity.WallSocketEntity;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.infrared.CustomAirConKeyInfo;
import com.h3c.app.shome.sdk.entity.infrared.InfraredKnownCodeAcEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredTransponderEntity;
import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Stateless helper: every member is static and no field is shared between calls, so the methods
 * can be called in any order.
 */
public class DeviceUtils {
    /**
     * 解析获取到的设备列表信息
     */
    public static List<DeviceEntity> getDeviceList(String jsonObj, String akey) {
        // Only a null argument yields null; text that is not a JSON object, or that lacks the key,
        // yields an empty list.
        if (jsonObj == null) {
            return null;
        }
        // The default array key is used when akey is null or empty, so callers pass null for the
        // usual appliances list.
        String rkey = "appliances";
        if (akey != null && !"".equals(akey)) {
            rkey = akey;
        }
        List<DeviceEntity> devList = new ArrayList<DeviceEntity>();

        @SuppressWarnings("rawtypes")
        DeviceEntity obj;

        // validJson returns null for unparseable text or a non-object root, and the loop condition
        // turns that into an empty result.
        Iterator<Entry<String, JsonElement>> it = validJson(jsonObj);
        @SuppressWarnings("rawtypes")
        Type type;
        while (it != null && it.hasNext()) {
            Entry<String, JsonElement> en = it.next();
            // Only the first matching top-level entry is read. If the key holds something other
            // than an array, scanning continues but nothing is found.
            if (rkey.equals(en.getKey()) && en.getValue() != null && en.getValue().isJsonArray()) {
                JsonArray mja = en.getValue().getAsJsonArray();
                for (int i = 0; i < mja.size(); i++) {
                    JsonObject mjo = null;
                    Iterator<Entry<String, JsonElement>> its = null;
                    // Array elements that are not JSON objects get no iterator and are skipped
                    // without a log entry.
                    if (mja.get(i) != null && mja.get(i).isJsonObject()) {
                        mjo = mja.get(i).getAsJsonObject();
                    }
                    if (mjo != null && mjo.entrySet() != null) {
                        its = mjo.entrySet().iterator();
                    }
                    while (its != null && its.hasNext()) {
                        Entry<String, JsonElement> jel = its.next();
                        // The eleType entry is found by scanning, so it may sit anywhere in the
                        // element. The whole element, not only that entry, is then deserialized.
                        if ("eleType".equals(jel.getKey())) {
                            try {
                                // A code that getTypeToken does not map gives a null Type. The
                                // outcome then depends on GsonUtil, and any exception it throws is
                                // caught below, which skips only this element.
                                type = getTypeToken(jel.getValue().getAsInt());
                                obj = GsonUtil.getInstance().fromJson(mja.get(i), type);
                                // validateDevice may correct fields in place or return null. Null,
                                // or a device whose attributeStatus is missing or an empty string,
                                // is not added.
                                obj = validateDevice(obj);
                                if (obj != null && obj.getAttributeStatus() != null
                                        && !"".equals(obj.getAttributeStatus())) {
                                    devList.add(obj);
                                }
                            } catch (Exception e) {
                                SDKKJLoger.debug("[DeviceUtils getDeviceList] exception: " + e.getMessage());
                            }
                            // Stops at the first eleType key, so an element is deserialized at
                            // most once.
                            break;
                        }
                    }
                }
                // Elements after the array are never examined, because the method leaves the outer
                // loop once the array has been processed.
                break;
            }
        }
        return devList;
    }

    /**
     * 解析获取到的设备列表信息
     */
    public static List<DeviceEntity> getDeviceList(String jsonObj, String bkey, String akey) {
        // Handles one extra level of nesting. For example, {"deviceInfo":{"deviceList":[...]}}
        // with both keys null is unwrapped to the inner object, and that object is parsed by the
        // two-argument overload.
        if (jsonObj == null) {
            return null;
        }
        String rkey1 = "deviceInfo";
        String rkey2 = "deviceList";
        if (bkey != null && !"".equals(bkey)) {
            rkey1 = bkey;
        }
        if (akey != null && !"".equals(akey)) {
            rkey2 = akey;
        }
        List<DeviceEntity> devList = new ArrayList<DeviceEntity>();

        Iterator<Entry<String, JsonElement>> it = validJson(jsonObj);
        try {
            while (it != null && it.hasNext()) {
                Entry<String, JsonElement> en = it.next();
                // The nested object is written back to a string with toString and parsed again by
                // the overload. An empty or non-object value under the outer key is passed over,
                // and an empty list is returned.
                if (rkey1.equals(en.getKey()) && en.getValue() != null && en.getValue().isJsonObject()) {
                    return getDeviceList(en.getValue().toString(), rkey2);
                }
            }
        } catch (Exception e) {
            SDKKJLoger.debug("[DeviceUtils getDeviceList] exception: " + e.getMessage());
        }
        return devList;
    }

    /***
     * 解析遍历推送过来的数据
     * */
    public static PDeviceListEntity getPushDeviceList(String jsonString) {
        // Null input gives null. Input with no top-level entries gives an entity whose forwardType
        // is -1 and whose appliances stay null, because the loop body never runs.
        if (jsonString == null) {
            return null;
        }
        PDeviceListEntity pdlEntity = new PDeviceListEntity();

        Iterator<Entry<String, JsonElement>> it = validJson(jsonString);
        while (it != null && it.hasNext()) {
            Entry<String, JsonElement> en = it.next();

            try {
                // A non-numeric forwardType throws here, and the exception skips the list
                // assignment for this pass only. Later passes still set it.
                if ("forwardType".equals(en.getKey())) {
                    pdlEntity.setForwardType(en.getValue().getAsInt());
                }
                // The full string is parsed again once per top-level key. Every pass yields an
                // equal list, so the stored list is simply the one from the last pass.
                List<DeviceEntity> devList = getDeviceList(jsonString, null);
                if (devList != null) {
                    pdlEntity.setAppliances(devList);
                }
            } catch (Exception e) {
                SDKKJLoger.debug("[DeviceUtils getPushDeviceList] exception: " + e.getMessage());
            }
        }
        return pdlEntity;
    }

    /**
     * 解析推送过来的设备或分组数据
     */
    public static PDeviceListEntity getPushList(String jsonObj, boolean flag) {
        // Same per-entry pattern as getPushDeviceList. flag true fills groups and false fills
        // appliances, and the other list stays null.
        if (jsonObj == null) {
            return null;
        }
        PDeviceListEntity pdlEntity = new PDeviceListEntity();

        Iterator<Entry<String, JsonElement>> it = validJson(jsonObj);
        while (it != null && it.hasNext()) {
            Entry<String, JsonElement> en = it.next();

            try {
                if ("forwardType".equals(en.getKey())) {
                    pdlEntity.setForwardType(en.getValue().getAsInt());
                }
                if (flag) {
                    // Groups are read from the same default array key that device lists use,
                    // because null is passed as the key.
                    List<DeviceGroup> groupList = getGroupList(jsonObj, null);
                    if (groupList != null) {
                        pdlEntity.setGroups(groupList);
                    }
                } else {
                    List<DeviceEntity> devList = getDeviceList(jsonObj, null);
                    if (devList != null) {
                        pdlEntity.setAppliances(devList);
                    }
                }
            } catch (Exception e) {
                SDKKJLoger.debug("[DeviceUtils getPushDeviceList] exception: " + e.getMessage());
            }
        }
        return pdlEntity;
    }

    /**
     * Returns -1 for null input, unparseable text, or a missing key, so -1 cannot be told apart
     * from a real -1 value. An exception from getAsInt is not caught here and reaches the caller.
     */
    public static int getPushForwardType(String jsonObj) {
        if (jsonObj == null) {
            return -1;
        }
        Iterator<Entry<String, JsonElement>> it = validJson(jsonObj);
        while (it != null && it.hasNext()) {
            Entry<String, JsonElement> en = it.next();
            if ("forwardType".equals(en.getKey())) {
                return en.getValue().getAsInt();
            }
        }
        return -1;
    }

    /**
     * 解析获取到的设备分组列表信息
     */
    public static List<DeviceGroup> getGroupList(String jsonObj, String akey) {
        // Mirrors the two-argument getDeviceList, but deserializes each element straight into
        // DeviceGroup with no eleType lookup or validation step.
        if (jsonObj == null) {
            return null;
        }
        String rkey = "appliances";
        if (akey != null && !"".equals(akey)) {
            rkey = akey;
        }
        List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();

        DeviceGroup obj;

        Iterator<Entry<String, JsonElement>> it = validJson(jsonObj);
        while (it != null && it.hasNext()) {
            Entry<String, JsonElement> en = it.next();

            if (rkey.equals(en.getKey()) && en.getValue() != null && en.getValue().isJsonArray()) {
                JsonArray mja = en.getValue().getAsJsonArray();
                for (int i = 0; i < mja.size(); i++) {
                    try {
                        obj = GsonUtil.getInstance().fromJson(mja.get(i), DeviceGroup.class);
                        // A group is kept only with a non-zero id and a non-empty name. For
                        // example, {"groupId":0,"groupName":"A"} is dropped. A single bad element
                        // is logged and skipped, and the rest are still read.
                        if (obj != null && obj.getGroupId() != 0 &&obj.getGroupName() != null&&!"".equals(obj.getGroupName())) {
                            groupList.add(obj);
                        }
                    } catch (Exception e) {
                        SDKKJLoger.debug("[DeviceUtils getGroupList] exception: " + e.getMessage());
                    }
                }
                break;
            }
        }
        return groupList;
    }

    /**
     * Maps an eleType code to a parameterized DeviceEntity type. This is needed because a plain
     * class literal would lose the generic argument, and Gson could not then pick the concrete
     * attributeStatus class. Codes with no case, for example 2, return null. Several alarm-style
     * codes share AlarmPostEntity, and six infrared codes share InfraredSmartDevEntity, so their
     * validateDevice branches must cast to the same classes.
     */
    @SuppressWarnings("rawtypes")
    public static Type getTypeToken(int type) {
        Type deviceType = null;
        switch (type) {
            case 1:
                deviceType = new TypeToken<DeviceEntity<AirConEntity>>() {}.getType();
                break;
            case 5:
                deviceType = new TypeToken<DeviceEntity<CurtainEntity>>() {}.getType();
                break;
            case 6:
                deviceType = new TypeToken<DeviceEntity<AirQEntity>>() {}.getType();
                break;
            case 7:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 8:
                deviceType = new TypeToken<DeviceEntity<ISwitchEntity>>() {}.getType();
                break;
            case 9:
                deviceType = new TypeToken<DeviceEntity<WirelessSLAlarm>>() {}.getType();
                break;
            case 10:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 11:
                deviceType = new TypeToken<DeviceEntity<SceneSwitchEntity>>() {}.getType();
                break;
            case 13:
                deviceType = new TypeToken<DeviceEntity<WallSocketEntity>>() {}.getType();
                break;
            case 14:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 15:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 16:
                deviceType = new TypeToken<DeviceEntity<PM25Entity>>() {}.getType();
                break;
            case 17:
                deviceType = new TypeToken<DeviceEntity<HumiTureEntity>>() {}.getType();
                break;
            case 18:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 19:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 20:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 21:
                deviceType = new TypeToken<DeviceEntity<AlarmPostEntity>>() {}.getType();
                break;
            case 24:
                deviceType = new TypeToken<DeviceEntity<DimmerEntity>>() {}.getType();
                break;
            case 25:
                deviceType = new TypeToken<DeviceEntity<LedColorLightEntity>>() {}.getType();
                break;
            case 30:
                deviceType = new TypeToken<DeviceEntity<HydrovalveEntity>>() {}.getType();
                break;
            case 31:
                deviceType = new TypeToken<DeviceEntity<RLAirconEntity>>() {}.getType();
                break;
            case 33:
                deviceType = new TypeToken<DeviceEntity<InfraredTransponderEntity>>() {}.getType();
                break;
            case 35:
            case 34:
            case 36:
            case 42:
            case 39:
            case 41:
                deviceType = new TypeToken<DeviceEntity<InfraredSmartDevEntity>>() {}.getType();
                break;
            case 37:
                deviceType = new TypeToken<DeviceEntity<InfraredKnownCodeAcEntity>>() {}.getType();
                break;
            case 40:
                deviceType = new TypeToken<DeviceEntity<FreshAirEntity>>() {}.getType();
                break;
            case 44:
                deviceType = new TypeToken<DeviceEntity<DoorLockEntity>>() {}.getType();
                break;
            case 1001:
                deviceType = new TypeToken<DeviceEntity<RouterWifiConfigEntity>>() {}.getType();
                break;
            case 1002:
                deviceType = new TypeToken<DeviceEntity<RouterUpDownRateEntity>>() {}.getType();
                break;
            case 1003:
                deviceType = new TypeToken<DeviceEntity<RouterUpdateEntity>>() {}.getType();
                break;
            case 1004:
                deviceType = new TypeToken<DeviceEntity<RouterVersionEntity>>() {}.getType();
                break;
            case 1005:
                deviceType = new TypeToken<DeviceEntity<RouterWifiSignalEntity>>() {}.getType();
                break;
            case 1006:
                deviceType = new TypeToken<DeviceEntity<RouterAccessControlEntity>>() {}.getType();
                break;
            case 1007:
                deviceType = new TypeToken<DeviceEntity<RouterWifiTimerEntity>>() {}.getType();
                break;
            case 1008:
                deviceType = new TypeToken<DeviceEntity<RouterLedTimerEntity>>() {}.getType();
                break;
            case 1010:
                deviceType = new TypeToken<DeviceEntity<RouterLightEntity>>() {}.getType();
                break;
            case 1011:
                deviceType = new TypeToken<DeviceEntity<RouterInternetEntity>>() {}.getType();
                break;
            case 1012:
                deviceType = new TypeToken<DeviceEntity<RouterWifiSSIDEntity>>() {}.getType();
                break;
        }
        return deviceType;
    }

    /**
     * Each branch casts attributeStatus to the class that getTypeToken chose for the device's own
     * eleType, so the two switches must stay in step. Most fields outside their range are reset to
     * a fixed default rather than clamped. For example, an air conditioner setTemp of 35 becomes
     * 16, not 30. A null return tells getDeviceList to drop the device. Codes with no case here,
     * such as 6, 16, 33, 34, 41, 42 and the 1001-1012 range, are returned unchanged.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static DeviceEntity validateDevice(DeviceEntity obj) {
        // A missing status is returned as is, not dropped here. The caller's own attributeStatus
        // check then rejects it.
        if (obj == null || obj.getAttributeStatus() == null || "".equals(obj.getAttributeStatus())) {
            return obj;
        }
        // The type comes from the parsed entity's eleType field, which was filled from the same
        // JSON value that chose the Type.
        int type = obj.getEleType();
        switch (type) {
            case 1:
                if (((AirConEntity) obj.getAttributeStatus()).getSetTemp() < 16
                        || ((AirConEntity) obj.getAttributeStatus()).getSetTemp() > 30) {
                    ((AirConEntity) obj.getAttributeStatus()).setSetTemp(16);
                }
                if (((AirConEntity) obj.getAttributeStatus()).getWorkMode() < 1
                        || ((AirConEntity) obj.getAttributeStatus()).getWorkMode() > 3) {
                    ((AirConEntity) obj.getAttributeStatus()).setWorkMode(1);
                }
                if (((AirConEntity) obj.getAttributeStatus()).getWorkStatus() < 1
                        || ((AirConEntity) obj.getAttributeStatus()).getWorkStatus() > 2) {
                    ((AirConEntity) obj.getAttributeStatus()).setWorkStatus(1);
                }
                if (((AirConEntity) obj.getAttributeStatus()).getWindSpeMode() < 1
                        || ((AirConEntity) obj.getAttributeStatus()).getWindSpeMode() > 5) {
                    ((AirConEntity) obj.getAttributeStatus()).setWindSpeMode(1);
                }
                if (((AirConEntity) obj.getAttributeStatus()).getControlRole() < 1
                        || ((AirConEntity) obj.getAttributeStatus()).getControlRole() > 3) {
                    ((AirConEntity) obj.getAttributeStatus()).setControlRole(1);
                }
                break;
            case 5:
                DeviceEntity<CurtainEntity> deviceCurtain = obj;

                if (deviceCurtain.getAttributeStatus().getWorkStatus() < 1
                        || deviceCurtain.getAttributeStatus().getWorkStatus() > 4) {
                    deviceCurtain.getAttributeStatus().setWorkStatus(1);
                }
                if (deviceCurtain.getAttributeStatus().getControlFlag() < 1
                        || deviceCurtain.getAttributeStatus().getControlFlag() > 3) {
                    deviceCurtain.getAttributeStatus().setControlFlag(1);
                }
                // Unlike the other fields, openRatio is clamped to its nearer bound: -5 becomes 0
                // and 120 becomes 100.
                if (deviceCurtain.getAttributeStatus().getOpenRatio() < 0) {
                    deviceCurtain.getAttributeStatus().setOpenRatio(0);
                }
                if (deviceCurtain.getAttributeStatus().getOpenRatio() > 100) {
                    deviceCurtain.getAttributeStatus().setOpenRatio(100);
                }
                if (deviceCurtain.getAttributeStatus().getCurtain_mode() < 0
                        || deviceCurtain.getAttributeStatus().getCurtain_mode() > 1) {
                    deviceCurtain.getAttributeStatus().setCurtain_mode(0);
                }
                return deviceCurtain;
            case 7:
            case 10:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
                DeviceEntity<AlarmPostEntity> deviceAlarm = obj;
                if (deviceAlarm.getAttributeStatus().getAlarm() < 1 || deviceAlarm.getAttributeStatus().getAlarm() > 2) {
                    deviceAlarm.getAttributeStatus().setAlarm(1);
                }
                if (deviceAlarm.getAttributeStatus().getNeedAlarm() < 1
                        || deviceAlarm.getAttributeStatus().getNeedAlarm() > 2) {
                    // needAlarm falls back to 2, while alarm falls back to 1.
                    deviceAlarm.getAttributeStatus().setNeedAlarm(2);
                }
                return deviceAlarm;
            case 8:
                DeviceEntity<ISwitchEntity> deviceSwitch = obj;
                // A switch with no channel list is dropped entirely. Null entries inside a
                // non-empty list are skipped and left in the list.
                if (deviceSwitch.getAttributeStatus().getChangers() == null
                        || deviceSwitch.getAttributeStatus().getChangers().size() <= 0) {
                    return null;
                }
                for (ISwitchEntity.SwitchAttributes sa : deviceSwitch.getAttributeStatus().getChangers()) {
                    if (sa != null) {
                        if (sa.getStatus() < 1 || sa.getStatus() > 2) {
                            sa.setStatus(1);
                        }
                    }
                }
                return deviceSwitch;
            case 9:
                DeviceEntity<WirelessSLAlarm> Alarm = obj;
                if (Alarm.getAttributeStatus().getAlarm() < 1 || Alarm.getAttributeStatus().getAlarm() > 3) {
                    Alarm.getAttributeStatus().setAlarm(1);
                }
                return Alarm;
            case 11:
                DeviceEntity<SceneSwitchEntity> deviceScene = obj;
                if (deviceScene.getAttributeStatus().getKeyList() == null
                        || deviceScene.getAttributeStatus().getKeyList().size() <= 0) {
                    return null;
                }
                for (SceneSwitchEntity.SceneAttributes sa : deviceScene.getAttributeStatus().getKeyList()) {
                    if (sa != null) {
                        // Valid bindSceneId values are 0 to 32, and anything else is reset to 0.
                        if (sa.getBindSceneId() < 0 || sa.getBindSceneId() > 32) {
                            sa.setBindSceneId(0);
                        }
                    }
                }
                return deviceScene;
            case 13:
                DeviceEntity<WallSocketEntity> deviceSocket = obj;
                if (deviceSocket.getAttributeStatus().getChangers() == null
                        || deviceSocket.getAttributeStatus().getChangers().size() <= 0) {
                    return null;
                }
                for (WallSocketEntity.SocketAttributes sa : deviceSocket.getAttributeStatus().getChangers()) {
                    if (sa != null) {
                        if (sa.getStatus() < 1 || sa.getStatus() > 2) {
                            sa.setStatus(1);
                        }
                    }
                }
                return deviceSocket;
            case 24:
                DeviceEntity<DimmerEntity> deviceDimmer = obj;

                if (deviceDimmer.getAttributeStatus().getChangers() == null
                        || deviceDimmer.getAttributeStatus().getChangers().size() <= 0) {
                    return null;
                }
                for (DimmerEntity.LightenessAttributes la : deviceDimmer.getAttributeStatus().getChangers()) {
                    if (la != null) {
                        // Lightness outside 0-100 is reset to 0, not to the nearest bound, so 150
                        // becomes 0.
                        if (la.getLightness() < 0 || la.getLightness() > 100) {
                            la.setLightness(0);
                        }
                    }
                }
                return deviceDimmer;
            case 25:
                DeviceEntity<LedColorLightEntity> deviceLedColorLight = obj;
                if (deviceLedColorLight.getAttributeStatus().getWorkStatus() < 1
                        || deviceLedColorLight.getAttributeStatus().getWorkStatus() > 2) {
                    deviceLedColorLight.getAttributeStatus().setWorkStatus(1);
                }
                // The color list is replaced when it does not have exactly three non-null entries,
                // or when all three colors are 0. For example, [0,0,0] becomes [255,255,255],
                // while [0,0,5] is kept.
                if (deviceLedColorLight.getAttributeStatus().getColors() == null
                        || deviceLedColorLight.getAttributeStatus().getColors().size() != 3
                        || deviceLedColorLight.getAttributeStatus().getColors().get(0) == null
                        || deviceLedColorLight.getAttributeStatus().getColors().get(1) == null
                        || deviceLedColorLight.getAttributeStatus().getColors().get(2) == null
                        || (deviceLedColorLight.getAttributeStatus().getColors().get(0).getColor() == 0
                        && deviceLedColorLight.getAttributeStatus().getColors().get(1).getColor() == 0
                        && deviceLedColorLight.getAttributeStatus().getColors().get(2).getColor() == 0)) {

                    List<LedColorLightEntity.Color> colors = new ArrayList<LedColorLightEntity.Color>();
                    // Color is an inner class, so each instance is created through the status
                    // object that owns it.
                    colors.add(deviceLedColorLight.getAttributeStatus().new Color(255));
                    colors.add(deviceLedColorLight.getAttributeStatus().new Color(255));
                    colors.add(deviceLedColorLight.getAttributeStatus().new Color(255));

                    deviceLedColorLight.getAttributeStatus().setColors(colors);
                }
                if (deviceLedColorLight.getAttributeStatus().getControlmode() < 1
                        || deviceLedColorLight.getAttributeStatus().getControlmode() > 9) {
                    deviceLedColorLight.getAttributeStatus().setControlmode(1);
                }
                if (deviceLedColorLight.getAttributeStatus().getDimmer() < 1
                        || deviceLedColorLight.getAttributeStatus().getDimmer() > 255) {
                    deviceLedColorLight.getAttributeStatus().setDimmer(255);
                }
                // time must lie in 100-60000. For example, 50 is replaced by 6000, which is the
                // default rather than either bound.
                if (deviceLedColorLight.getAttributeStatus().getTime() < 100
                        || deviceLedColorLight.getAttributeStatus().getTime() > 60000) {
                    deviceLedColorLight.getAttributeStatus().setTime(6000);
                }
                if (deviceLedColorLight.getAttributeStatus().getColorMode() < 1
                        || deviceLedColorLight.getAttributeStatus().getColorMode() > 2) {
                    deviceLedColorLight.getAttributeStatus().setColorMode(1);
                }
                return deviceLedColorLight;
            case 30:
                DeviceEntity<HydrovalveEntity> hydrovalve = obj;

                if (hydrovalve.getAttributeStatus().getOpenStatus() < 1
                        || hydrovalve.getAttributeStatus().getOpenStatus() > 2) {
                    hydrovalve.getAttributeStatus().setOpenStatus(1);
                }
                // openTimeLen outside 60-7200 falls back to its lower bound, 60. For example,
                // 10000 becomes 60.
                if (hydrovalve.getAttributeStatus().getOpenTimeLen() < 60
                        || hydrovalve.getAttributeStatus().getOpenTimeLen() > 7200) {
                    hydrovalve.getAttributeStatus().setOpenTimeLen(60);
                }
                return hydrovalve;
            case 31:
                DeviceEntity<RLAirconEntity> RlAircon = obj;
                if (RlAircon.getAttributeStatus().getAirConditionMode() < 1
                        || RlAircon.getAttributeStatus().getAirConditionMode() > 5) {
                    RlAircon.getAttributeStatus().setAirConditionMode(1);
                }
                if (RlAircon.getAttributeStatus().getRunStatus() < 1
                        || RlAircon.getAttributeStatus().getRunStatus() > 2) {
                    RlAircon.getAttributeStatus().setRunStatus(1);
                }
                if (RlAircon.getAttributeStatus().getWindDirectionType() < 1
                        || RlAircon.getAttributeStatus().getWindDirectionType() > 3) {
                    RlAircon.getAttributeStatus().setWindDirectionType(1);
                }
                if (RlAircon.getAttributeStatus().getBlowRateType() < 1
                        || RlAircon.getAttributeStatus().getBlowRateType() > 5) {
                    RlAircon.getAttributeStatus().setBlowRateType(1);
                }
                return RlAircon;
            case 35:
                DeviceEntity<InfraredSmartDevEntity> infraredTV = obj;
                // The key string is parsed only to count entries. For example, "1-0-5,2-0-6" gives
                // 2 entries, which is below 32, so the device is dropped. An empty string is
                // dropped at once.
                String keyInfos = infraredTV.getAttributeStatus().getKeyinfos();
                if (keyInfos == null || "".equals(keyInfos)) {
                    return null;
                } else {
                    List<KeyInfo> infos = getInfoFromDev(keyInfos);
                    if (infos.size() < 32) {
                        return null;
                    }
                }
                return infraredTV;
            case 36:
                DeviceEntity<InfraredSmartDevEntity> infraredAf = obj;
                keyInfos = infraredAf.getAttributeStatus().getKeyinfos();
                if (keyInfos == null || "".equals(keyInfos)) {
                    return null;
                } else {
                    List<KeyInfo> infos = getInfoFromDev(keyInfos);
                    // Same count rule as the branch above, with a minimum of 15 parsed entries.
                    if (infos.size() < 15) {
                        return null;
                    }
                }
                return infraredAf;
            case 37:
                DeviceEntity<InfraredKnownCodeAcEntity> infraredKnownAc = obj;
                // Without the nested air-condition object the device is dropped, since the field
                // checks below would have nothing to read.
                if (infraredKnownAc.getAttributeStatus().getAirCondition() == null) {
                    return null;
                }
                if (infraredKnownAc.getAttributeStatus().getAirCondition().getWindSpeed() < 1
                        || infraredKnownAc.getAttributeStatus().getAirCondition().getWindSpeed() > 5) {
                    infraredKnownAc.getAttributeStatus().getAirCondition().setWindSpeed(1);
                }
                if (infraredKnownAc.getAttributeStatus().getAirCondition().getWorkMode() < 1
                        || infraredKnownAc.getAttributeStatus().getAirCondition().getWorkMode() > 4) {
                    infraredKnownAc.getAttributeStatus().getAirCondition().setWorkMode(1);
                }
                if (infraredKnownAc.getAttributeStatus().getAirCondition().getWorkStatus() < 1
                        || infraredKnownAc.getAttributeStatus().getAirCondition().getWorkStatus() > 2) {
                    infraredKnownAc.getAttributeStatus().getAirCondition().setWorkStatus(1);
                }
                return infraredKnownAc;
            case 39:
                DeviceEntity<InfraredSmartDevEntity> infraredCd = obj;
                keyInfos = infraredCd.getAttributeStatus().getKeyinfos();
                if (keyInfos == null || "".equals(keyInfos)) {
                    return null;
                } else {
                    List<KeyInfo> infos = getInfoFromDev(keyInfos);
                    // Same count rule, with a minimum of 10 parsed entries.
                    if (infos.size() < 10) {
                        return null;
                    }
                }
                return infraredCd;
            case 40:
                DeviceEntity<FreshAirEntity> freshEntity = obj;
                if (freshEntity.getAttributeStatus().getWorkStatus() < 1
                        || freshEntity.getAttributeStatus().getWorkStatus() > 2) {
                    freshEntity.getAttributeStatus().setWorkStatus(1);
                }
                if (freshEntity.getAttributeStatus().getSetFreq() < 1
                        || freshEntity.getAttributeStatus().getSetFreq() > 3) {
                    freshEntity.getAttributeStatus().setSetFreq(1);
                }
                return freshEntity;
            case 44:
                DeviceEntity<DoorLockEntity> lockPanelEntity = obj;
                // Battery power is clamped to 0-100 at both ends.
                if (lockPanelEntity.getAttributeStatus().getPower() < 0) {
                    lockPanelEntity.getAttributeStatus().setPower(0);
                }
                if (lockPanelEntity.getAttributeStatus().getPower() > 100) {
                    lockPanelEntity.getAttributeStatus().setPower(100);
                }
                // Only an empty model string is replaced with the fixed Chinese label. A null
                // model is left as null.
                if ("".equals(lockPanelEntity.getAttributeStatus().getModel())) {
                    lockPanelEntity.getAttributeStatus().setModel("智能门锁");
                }
                return lockPanelEntity;
        }
        return obj;
    }

    /**
     * Returns an iterator over the root object's entries, or null when parsing throws or the root
     * is not an object, for example a JSON array. Callers therefore guard every loop with a null
     * check.
     */
    private static Iterator<Entry<String, JsonElement>> validJson(String jsonObj) {
        JsonParser jp = new JsonParser();
        JsonElement je = null;
        JsonObject jo = null;
        Set<Entry<String, JsonElement>> set = null;
        Iterator<Entry<String, JsonElement>> it = null;

        try {
            je = jp.parse(jsonObj);
        } catch (Exception e) {
            SDKKJLoger.debug("[DeviceUtils validJson] exception: " + e.getMessage());
        }
        if (je != null && je.isJsonObject()) {
            jo = je.getAsJsonObject();
        }
        if (jo != null) {
            set = jo.entrySet();
        }
        if (set != null) {
            it = set.iterator();
        }
        return it;
    }

    /**
     * 判断是否红外设备
     * @return 红外设备则返回true，否则返回false
     */
    public static boolean isInfraredDevice(int aEleType) {
        // True for seven DeviceTypeEnum codes, compared by each constant's getIndex value.
        return (aEleType == DeviceTypeEnum.KNOWN_CODE_CON_AIRCON.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_CON_AIRCON.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_CON_AMPLIFIER.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_CON_TELEVISION.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_COMMON_DEV.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_DIGITAL_STB.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_CUSTOM_AIRCON.getIndex());

    }

    /**
     * 判断是否未知编码的红外设备
     * @return 若是返回true，否则返回false
     */
    public static boolean isUnknownCodeInfraredDevice(int aEleType) {
        // Same set as isInfraredDevice minus KNOWN_CODE_CON_AIRCON, so the six codes listed here
        // are infrared devices that are not of that known-code kind.
        return aEleType == DeviceTypeEnum.INFRARED_CON_AIRCON.getIndex() || aEleType == DeviceTypeEnum.INFRARED_CON_AMPLIFIER.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_CON_TELEVISION.getIndex() || aEleType == DeviceTypeEnum.INFRARED_COMMON_DEV.getIndex()
                || aEleType == DeviceTypeEnum.INFRARED_DIGITAL_STB.getIndex() || aEleType == DeviceTypeEnum.INFRARED_CUSTOM_AIRCON.getIndex();
    }

    /**
     * 解析设备的keyInfos字段，返回字段列表，详见KeyInfo
     */
    public static List<KeyInfo> getInfoFromDev(String keyInfo) {
        // Expected form is comma-separated entries of id-st-cd with an optional -name. For
        // example, "1-2-3-Power,4-5-6" gives two KeyInfo objects, and only the first has a name.
        List<KeyInfo> keyInfos = new ArrayList<>();
        if (keyInfo == null || "".equals(keyInfo)) {
            return keyInfos;
        }
        String[] allKeyInfo = keyInfo.split(",");
        // Catches input made only of commas: "," splits to a zero-length array, because split
        // removes trailing empty strings.
        if (allKeyInfo.length <= 0) {
            return keyInfos;
        }
        for (String str : allKeyInfo) {
            String[] msg = str.split("-");
            KeyInfo info = new KeyInfo();
            // Parsing stops at the first entry with fewer than three parts, so entries after a
            // malformed one are lost. An entry whose number does not parse is skipped instead, and
            // parsing goes on.
            if (msg.length >= 3) {
                try {
                    info.setId(Integer.parseInt(msg[0]));
                    info.setSt(Integer.parseInt(msg[1]));
                    info.setCd(Integer.parseInt(msg[2]));
                    // A name is stored only with exactly four parts. A name that itself contains a
                    // dash gives five or more parts, and the name is then left unset.
                    if (msg.length == 4) {
                        info.setNm(msg[3]);
                    }
                    keyInfos.add(info);
                } catch (Exception e) {
                    SDKKJLoger.debug("[getInfoFromDev]keyInfo String To Int failed!");
                }
            } else {
                break;
            }
        }
        return keyInfos;
    }

    /**
     * 将KeyInfo转换成String
     * @return 解析后的字符串
     */
    public static String getInfoStringFromList(List<KeyInfo> keyInfos) {
        // Inverse of getInfoFromDev. Each entry ends with a comma, so "1-2-3-Power," is produced,
        // and split ignores that trailing comma when the string is read back. A null or empty list
        // gives "".
        StringBuilder sbInfos = new StringBuilder();
        if (keyInfos != null && keyInfos.size() > 0) {
            for (KeyInfo info : keyInfos) {
                sbInfos.append(info.getId());
                sbInfos.append("-");
                sbInfos.append(info.getSt());
                sbInfos.append("-");
                sbInfos.append(info.getCd());
                // The name part is written only when non-empty, which matches the three-part form
                // the parser also accepts.
                if (info.getNm() != null && !"".equals(info.getNm())) {
                    sbInfos.append("-");
                    sbInfos.append(info.getNm());
                }
                sbInfos.append(",");
            }
        }
        return sbInfos.toString();
    }

    /**
     * 解析设备的keyInfos字段，返回字段列表，详见CustomAirConKeyInfo
     */
    public static List<CustomAirConKeyInfo> getAirconConfigFromDev(String keyInfo) {
        // Each entry needs seven dash-separated integers in the order id, st, cd, workmode,
        // blowRate, temperature and sortCnt. For example, "1-0-9-2-3-26-0" gives one entry. Parts
        // beyond the seventh are ignored.
        List<CustomAirConKeyInfo> keyInfos = new ArrayList<>();
        if (keyInfo == null || "".equals(keyInfo)) {
            return keyInfos;
        }
        String[] allKeyInfo = keyInfo.split(",");
        if (allKeyInfo.length <= 0) {
            return keyInfos;
        }
        for (String str : allKeyInfo) {
            String[] msg = str.split("-");
            CustomAirConKeyInfo info = new CustomAirConKeyInfo();
            // As in getInfoFromDev, a short entry ends parsing, while a non-numeric one is
            // skipped.
            if (msg.length >= 7) {
                try {
                    info.setId(Integer.parseInt(msg[0]));
                    info.setSt(Integer.parseInt(msg[1]));
                    info.setCd(Integer.parseInt(msg[2]));
                    info.setWorkmode(Integer.parseInt(msg[3]));
                    info.setBlowRate(Integer.parseInt(msg[4]));
                    info.setTemperature(Integer.parseInt(msg[5]));
                    info.setSortCnt(Integer.parseInt(msg[6]));
                    keyInfos.add(info);
                } catch (Exception e) {
                    SDKKJLoger.debug("[getAirconConfigFromDev]keyInfo String To Int failed!");
                }
            } else {
                break;
            }
        }
        return keyInfos;
    }

    /**
     * 将自定义空调的KeyInfo转换成String
     * @return 解析后的字符串
     */
    public static String getAirconInfoFromList(List<CustomAirConKeyInfo> keyInfos) {
        // Writes the seven fields in the same order that getAirconConfigFromDev reads them, so the
        // output parses back to equal values. Each entry is followed by a comma.
        StringBuilder sbInfos = new StringBuilder();
        if (keyInfos != null && keyInfos.size() > 0) {
            for (CustomAirConKeyInfo info : keyInfos) {
                sbInfos.append(info.getId());
                sbInfos.append("-");
                sbInfos.append(info.getSt());
                sbInfos.append("-");
                sbInfos.append(info.getCd());
                sbInfos.append("-");
                sbInfos.append(info.getWorkmode());
                sbInfos.append("-");
                sbInfos.append(info.getBlowRate());
                sbInfos.append("-");
                sbInfos.append(info.getTemperature());
                sbInfos.append("-");
                sbInfos.append(info.getSortCnt());
                sbInfos.append(",");
            }
        }
        return sbInfos.toString();
    }

    /**
     * Result holder for the push parsers. getPushDeviceList and getPushList fill forwardType and
     * one of the two lists, and leave the other list null.
     */
    public static class PDeviceListEntity extends CallResultEntity {
        /**
         * Neither parser in this class sets retCode, so it keeps -1 unless a caller sets it.
         */
        private int retCode = -1;
        /**
         * -1 means no forwardType key was seen, matching the missing-key value of
         * getPushForwardType.
         */
        private int forwardType = -1;
        /**
         * Stays null until a parser assigns a list. A parsed push with no devices gets an empty
         * list instead.
         */
        private List<DeviceEntity> appliances;
        private List<DeviceGroup> groups;

        public List<DeviceEntity> getAppliances() {
            return appliances;
        }

        public int getForwardType() {
            return forwardType;
        }

        public int getRetCode() {
            return retCode;
        }

        public void setAppliances(List<DeviceEntity> appliances) {
            this.appliances = appliances;
        }

        public void setForwardType(int forwardType) {
            this.forwardType = forwardType;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public void setGroups(List<DeviceGroup> groups) {
            this.groups = groups;
        }

        public List<DeviceGroup> getGroups() {
            return groups;
        }
    }

}
