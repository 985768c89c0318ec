/*
 * Converts raw device type numbers into device, router and app-level type enums, and turns
 * collections of DeviceEntity into DeviceTemp rows for device lists, offline lists and scene
 * pickers. genAppType resolves each device's app type, with air conditioners split by control
 * role, and isAppTypeDev uses it to filter by a requested app type. The list builders hand
 * ISWITCH, SOCKET and DIMMER devices to per-key helpers, which expand them into per-key rows. Keys
 * are numbered and given SWITCHKEY/SOCKETKEY/DIMMER app types by getSingle*List and the
 * getNext*TypeEnum chains, and a curSetNum bit mask picks which keys are listed. The set*ByAppType
 * writers change one key and, outside scenes, narrow that mask to the same key.
 */
package com.h3c.smarthome.app.common;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DimmerEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.entity.WallSocketEntity;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.entity.SingleSwitchCommonEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView.DeviceTemp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DeviceComUtils {

	/**
	 * Linear search over DeviceTypeEnum.values() for the first constant whose getIndex equals
	 * type; returns null both for a null argument and for a number no constant carries.
	 */
	public static DeviceTypeEnum switchIntegerToDt(Integer type) {
		if (type == null) {
			return null;
		}
		DeviceTypeEnum etemp = null;
		for (DeviceTypeEnum dte : DeviceTypeEnum.values()) {
			if (dte.getIndex() == type) {
				etemp = dte;
				break;
			}
		}
		return etemp;
	}
	
	/**
	 * Same lookup as switchIntegerToDt but over RouterTypeEnum, with the same null result for null
	 * or unmatched input.
	 */
	public static RouterTypeEnum switchIntegerToRt(Integer type) {
		if (type == null) {
			return null;
		}
		RouterTypeEnum etemp = null;
		for (RouterTypeEnum dte : RouterTypeEnum.values()) {
			if (dte.getIndex() == type) {
				etemp = dte;
				break;
			}
		}
		return etemp;
	}

	/**
	 * True only when devType equals the index of one of the thirteen device types listed; any
	 * other number, including one with no enum constant, gives false.
	 */
	public static boolean hasPageType(int devType){
		if (devType == DeviceTypeEnum.AIRCON.getIndex() || devType == DeviceTypeEnum.DAJIN_AIRCON.getIndex() ||devType == DeviceTypeEnum.RILI_AIRCON.getIndex() || devType == DeviceTypeEnum.LEDCOLORLIGHT.getIndex() || devType == DeviceTypeEnum.FRESH_AIR.getIndex()
				|| devType == DeviceTypeEnum.INFRARED_CON_AIRCON.getIndex() || devType == DeviceTypeEnum.INFRARED_CON_AMPLIFIER.getIndex() || devType == DeviceTypeEnum.INFRARED_CON_TELEVISION.getIndex() 
				|| devType == DeviceTypeEnum.KNOWN_CODE_CON_AIRCON.getIndex() || devType == DeviceTypeEnum.INFRARED_COMMON_DEV.getIndex() || devType ==  DeviceTypeEnum.INFRARED_CUSTOM_AIRCON.getIndex()
				|| devType == DeviceTypeEnum.SCENE_SWITCH.getIndex() || devType  ==DeviceTypeEnum.DOOR_LOCK.getIndex()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only for the six device type indexes listed here (RED, WSLW, DOORWIN, LEAKAGE, SMOKE,
	 * GAS).
	 */
	public static boolean isAlarm(int num) {
		if (DeviceTypeEnum.RED.getIndex() == num || DeviceTypeEnum.WSLW.getIndex() == num
				|| DeviceTypeEnum.DOORWIN.getIndex() == num
				|| DeviceTypeEnum.LEAKAGE.getIndex() == num
				|| DeviceTypeEnum.SMOKE.getIndex() == num
				|| DeviceTypeEnum.GAS.getIndex() == num ) {
			return true;
		}
		return false;
	}

	/**
	 * True only for the AIRQ, PM25 and HUMITURE indexes.
	 */
	public static boolean isDetector(int num) {
		if (DeviceTypeEnum.AIRQ.getIndex() == num || DeviceTypeEnum.PM25.getIndex() == num
				|| DeviceTypeEnum.HUMITURE.getIndex() == num ) {
			return true;
		}
		return false;
	}

	
	
	/**
	 * Returns the first AppDevTypeEnum, in declaration order, whose getDteIndex equals eleType;
	 * several app types can share one device index, so declaration order decides which wins, and
	 * no match falls back to ALL.
	 */
	public static AppDevTypeEnum genAppTypeByEleType(int eleType) {
		for (AppDevTypeEnum adte : AppDevTypeEnum.values()) {
			if (adte.getDteIndex() == eleType) {
				return adte;
			}
		}
		return AppDevTypeEnum.ALL;
	}

	/**
	 * Matches on the app-level index instead of the device index; an unknown appType resolves to
	 * ALL, which isAppTypeDev treats as matching nothing.
	 */
	public static AppDevTypeEnum genAppType(int appType) {
		for (AppDevTypeEnum adte : AppDevTypeEnum.values()) {
			if (adte.getAppIndex() == appType) {
				return adte;
			}
		}
		return AppDevTypeEnum.ALL;
	}

	/**
	 * Null devices and negative element types map to ALL; a type number with no DeviceTypeEnum
	 * constant is still tried against the app types' device indexes; only AIRCON needs the
	 * device's attribute status, all others are resolved by genAppTypeByEleType.
	 */
	public static AppDevTypeEnum genAppType(DeviceEntity device) {
		AppDevTypeEnum adte;
		if (device == null || device.getEleType() < 0) {
			adte = AppDevTypeEnum.ALL;
		} else if (DeviceComUtils.switchIntegerToDt(device.getEleType()) == null) {
			adte = genAppTypeByEleType(device.getEleType());
		} else {
			DeviceTypeEnum dte = DeviceComUtils.switchIntegerToDt(device.getEleType());
			switch (dte) {
			case AIRCON:
				// the control role decides whether an air conditioner acts as floor heating or fresh air
				AirConEntity airConEntity = (AirConEntity) device.getAttributeStatus();
				if (airConEntity != null) {
					if (airConEntity.getControlRole() == AirConEntity.ContrlRoleEnum.FLOORHEATING.getIndex()) {
						adte = AppDevTypeEnum.FLOORHEATING;
					} else if (airConEntity.getControlRole() == AirConEntity.ContrlRoleEnum.FRESHAIR.getIndex()) {
						adte = AppDevTypeEnum.FRESHAIR;
					} else {
						adte = AppDevTypeEnum.AIRCON;
					}
				} else {
					adte = AppDevTypeEnum.AIRCON;
				}
				
				break;

			default:
				adte = genAppTypeByEleType(device.getEleType());
				break;
			}
		}
		return adte;
	}

	/**
	 * Collects every app type mapped to the given device type, except the per-key switch, socket
	 * and dimmer app types, so a multi-key device type yields only its whole-device entries;
	 * deviceTypeEnum must not be null.
	 */
	public static List<AppDevTypeEnum> getApptypebyDeviceType(
			DeviceTypeEnum deviceTypeEnum) {
		List<AppDevTypeEnum> list = new ArrayList<AppDevTypeEnum>();
		for (AppDevTypeEnum at : AppDevTypeEnum.values()) {
			if (at == AppDevTypeEnum.SWITCHKEY1ST
					|| at == AppDevTypeEnum.SWITCHKEY2ND
					|| at == AppDevTypeEnum.SWITCHKEY3RD
					|| at == AppDevTypeEnum.SWITCHKEY4TH
					|| at == AppDevTypeEnum.SOCKETKEY1ST
					|| at == AppDevTypeEnum.SOCKETKEY2ND
					|| at == AppDevTypeEnum.SOCKETKEY3RD
					|| at == AppDevTypeEnum.SOCKETKEY4TH
					|| at == AppDevTypeEnum.DIMMER1ST
					|| at == AppDevTypeEnum.DIMMER2ND
					|| at == AppDevTypeEnum.DIMMER3RD
					|| at == AppDevTypeEnum.DIMMER4TH
					|| at == AppDevTypeEnum.DIMMER5TH
					|| at == AppDevTypeEnum.DIMMER6TH) {
				continue;
			}
			if (at.getDteIndex() == deviceTypeEnum.getIndex()) {
				list.add(at);
			}
		}
		return list;
	}

	/**
	 * Steps null to SWITCHKEY1ST, then 2ND, 3RD and 4TH; 4TH or any other value gives null, so a
	 * fifth changer in getSingleSwitchList gets a null app type.
	 */
	public static AppDevTypeEnum getNextIswitchTypeEnum(AppDevTypeEnum aEnum) {
		return aEnum == null ? AppDevTypeEnum.SWITCHKEY1ST
				: (aEnum == AppDevTypeEnum.SWITCHKEY1ST ? AppDevTypeEnum.SWITCHKEY2ND
						: (aEnum == AppDevTypeEnum.SWITCHKEY2ND ? AppDevTypeEnum.SWITCHKEY3RD
								: aEnum == AppDevTypeEnum.SWITCHKEY3RD ? AppDevTypeEnum.SWITCHKEY4TH
										: null));
	}
	
	/**
	 * Same four-step chain for socket keys, starting from SOCKETKEY1ST on null and ending in null
	 * after SOCKETKEY4TH.
	 */
	public static AppDevTypeEnum getNextSocketTypeEnum(AppDevTypeEnum aEnum) {
		return aEnum == null ? AppDevTypeEnum.SOCKETKEY1ST
				: (aEnum == AppDevTypeEnum.SOCKETKEY1ST ? AppDevTypeEnum.SOCKETKEY2ND
						: (aEnum == AppDevTypeEnum.SOCKETKEY2ND ? AppDevTypeEnum.SOCKETKEY3RD
								: aEnum == AppDevTypeEnum.SOCKETKEY3RD ? AppDevTypeEnum.SOCKETKEY4TH
										: null));
	}
	
	/**
	 * Zero-based key position of a per-key app type, e.g. DIMMER4TH gives 3; first keys and every
	 * non-key type all give 0, and a null argument throws NullPointerException in the switch.
	 */
	public static int getSwitchIndex(AppDevTypeEnum aEnum) {
		
		int i = 0;
		switch (aEnum) {
		case SWITCHKEY1ST:
			break;
		case SWITCHKEY2ND:
			i = 1;
			break;
		case SWITCHKEY3RD:
			i = 2;
			break;
		case SWITCHKEY4TH:
			i = 3;
			break;
		case SOCKETKEY1ST:
			break;
		case SOCKETKEY2ND:
			i = 1;
			break;
		case SOCKETKEY3RD:
			i = 2;
			break;
		case SOCKETKEY4TH:
			i = 3;
			break;
		case DIMMER1ST:
			break;
		case DIMMER2ND:
			i = 1;
			break;
		case DIMMER3RD:
			i = 2;
			break;
		case DIMMER4TH:
			i = 3;
			break;
		case DIMMER5TH:
			i = 4;
			break;
		case DIMMER6TH:
			i = 5;
			break;
		default:
			break;
		}
		return i;
	}
	
	/**
	 * Six-step chain for dimmer channels, null to DIMMER1ST through DIMMER6TH, then null.
	 */
	public static AppDevTypeEnum getNextDimmerTypeEnum(AppDevTypeEnum aEnum) {
		return aEnum == null ? AppDevTypeEnum.DIMMER1ST
				: (aEnum == AppDevTypeEnum.DIMMER1ST ? AppDevTypeEnum.DIMMER2ND
						: (aEnum == AppDevTypeEnum.DIMMER2ND ? AppDevTypeEnum.DIMMER3RD
						: (aEnum == AppDevTypeEnum.DIMMER3RD ? AppDevTypeEnum.DIMMER4TH
						: (aEnum == AppDevTypeEnum.DIMMER4TH ? AppDevTypeEnum.DIMMER5TH
						: aEnum == AppDevTypeEnum.DIMMER5TH ? AppDevTypeEnum.DIMMER6TH
								: null))));
	}


	/**
	 * Devices without attribute status never match. The requested AIRCON also accepts RILI_AIRCON
	 * devices and FRESHAIR also accepts FRESH_AIR devices, while FLOORHEATING must match exactly.
	 * Any other requested type must equal the device's own app type, and a request that resolves
	 * to ALL matches nothing.
	 */
	public static boolean isAppTypeDev(DeviceEntity device, int appTypeIndex) {
		if (device == null || device.getAttributeStatus() == null) {
			return false;
		}
		
		switch (genAppType(appTypeIndex)) {
		case AIRCON:
			if (genAppType(device) == AppDevTypeEnum.AIRCON
					|| genAppType(device) == AppDevTypeEnum.RILI_AIRCON) {
				return true;
			}
			break;
		case FLOORHEATING:
			if (genAppType(device) == AppDevTypeEnum.FLOORHEATING) {
				return true;
			}
			break;
		case FRESHAIR:
			if (genAppType(device) == AppDevTypeEnum.FRESHAIR
					|| genAppType(device) == AppDevTypeEnum.FRESH_AIR) {
				return true;
			}
			break;

		default:
			if (genAppType(appTypeIndex) == AppDevTypeEnum.ALL) {
				return false;
			}

			if (genAppType(device) == genAppType(appTypeIndex)) {
				return true;
			}
			break;
		}
		return false;
	}

	

	/**
	 * Clones each non-null device into a new HashSet, so clones that are equal collapse into one
	 * entry; null or empty input gives a new empty set.
	 */
	public static Collection<DeviceEntity> cloneDeviceSet(
			Collection<DeviceEntity> set) {
		HashSet<DeviceEntity> cloneSet = new HashSet<DeviceEntity>();
		if (set == null || set.size() <= 0) {
			return cloneSet;
		}
		for (DeviceEntity dev : set) {
			if (dev != null) {
				cloneSet.add(dev.clone());
			}
		}
		return cloneSet;
	}

	/**
	 * List variant of cloneDeviceSet: keeps input order and duplicates and drops only null
	 * entries.
	 */
	public static List<DeviceEntity> cloneDeviceList(
			Collection<DeviceEntity> devices) {
		List<DeviceEntity> cloneList = new ArrayList<DeviceEntity>();
		if (devices == null || devices.size() <= 0) {
			return cloneList;
		}
		for (DeviceEntity dev : devices) {
			if (dev != null) {
				cloneList.add(dev.clone());
			}
		}
		return cloneList;
	}

	/**
	 * Builds display rows for every device of app type devAppType, or for all devices when it is
	 * 0, since isAppTypeDev would reject the ALL fallback. Switches, sockets and dimmers expand to
	 * one row per key; every other device gives one row whose online flag is 1 or 0 from
	 * isDevOnline.
	 */
	public static List<DeviceTemp> genAppDeviceList(
			Collection<DeviceEntity> devices, int devAppType) {
		List<DeviceTemp> list = new ArrayList<DeviceTemp>();
		if (devices != null && devices.size() != 0) {
			for (DeviceEntity device : devices) {
				if (devAppType==0 || isAppTypeDev(device, devAppType) ) {
					String eleName;
					// An empty or null device name falls back to the type name, an underscore and
					// the port, e.g. port 3 gives typeName_3.
					if (device.getEleName() != null && !"".equals(device.getEleName())) {
						eleName = device.getEleName();
					} else {
						eleName = switchIntegerToDt(device.getEleType()).getName()
								+ "_" + device.getPortNum();
						if (DeviceTypeEnum.RILI_AIRCON.getIndex() == device
								.getEleType()) {
							// Raw-typed assignment; the RILI_AIRCON check above is what makes its
							// status an RLAirconEntity, whose machine number is appended after a
							// hyphen.
							DeviceEntity<RLAirconEntity> rlAirConEntity = device;
							eleName += "-"
									+ rlAirConEntity.getAttributeStatus()
											.getMachineNumber();
						}
					}
					if (device.getEleType() == DeviceTypeEnum.ISWITCH
							.getIndex()) {
						// isDel false with all keys requested gives one row per key, and continue
						// stops a second whole-device row from being added.
						list.addAll(getIswitchList(device,false,true));
						continue;
					}
					
					if (device.getEleType() == DeviceTypeEnum.SOCKET.getIndex()) {
						list.addAll(getSocketList(device,false,true));
						continue;
					}
					if (device.getEleType() == DeviceTypeEnum.DIMMER.getIndex()) {
						list.addAll(getDimmerList(device,false,true));
						continue;
					}
					
					DeviceTemp dt = new DeviceTemp(genAppType(device),
							device.getPortNum(), eleName, device.isDevOnline() ? 1
							: 0,device.getGroupId());
					list.add(dt);
				}
			}
		}
		return list;
	}

	/**
	 * Builds rows for the given devices without filtering; switches, sockets and dimmers collapse
	 * into a single row each (isDel true) naming all their keys instead of one row per key.
	 */
	public static List<DeviceTemp> getOffLineDevList(
			Collection<DeviceEntity> devices) {
		List<DeviceTemp> list = new ArrayList<DeviceTemp>();
		if (devices != null && devices.size() != 0) {
			for (DeviceEntity device : devices) {
				// Default name is built first; a stored device name replaces it below, and the
				// RILI_AIRCON machine-number suffix is added only when no stored name exists.
				String eleName = switchIntegerToDt(device.getEleType()).getName()
						+ "_" + device.getPortNum();
				if (device.getEleType() == DeviceTypeEnum.ISWITCH
						.getIndex()) {
					list.addAll(getIswitchList(device,true,true));
					continue;
				}
				
				if (device.getEleType() == DeviceTypeEnum.SOCKET.getIndex()) {
					list.addAll(getSocketList(device,true,true));
					continue;
				}

				if (device.getEleType() == DeviceTypeEnum.DIMMER.getIndex()) {
					list.addAll(getDimmerList(device,true,true));
					continue;
				}
				if (device.getEleName() != null	&& !"".equals(device.getEleName())) {
					eleName = device.getEleName();
				} else if (DeviceTypeEnum.RILI_AIRCON.getIndex() == device
						.getEleType()) {
					DeviceEntity<RLAirconEntity> rlAirConEntity = device;
					eleName +=  "-"
							+ rlAirConEntity.getAttributeStatus()
									.getMachineNumber();
				}
				
					
				DeviceTemp dt = new DeviceTemp(genAppType(device),
						device.getPortNum(), eleName, device.isDevOnline() ? 1
						: 0,device.getGroupId());
				list.add(dt);
			}
		}
		return list;
	}

	/**
	 * Returns rows for one ISWITCH device, or an empty list if the device is null, lacks status or
	 * is another type. With isDel, the whole device becomes one row named after all its keys.
	 * Otherwise each key selected by the bit mask gets its own row carrying its per-key app type.
	 */
	private static List<DeviceTemp> getIswitchList(DeviceEntity device,boolean isDel, boolean isIswitchGetAll) {
		 List<DeviceTemp> list = new ArrayList<DeviceTemp>();
		if (device == null || device.getAttributeStatus() == null
				|| device.getEleType() != DeviceTypeEnum.ISWITCH
						.getIndex()) {
			return list;
		}
		List<SingleSwitchCommonEntity> singleSwitchlist = getSingleSwitchList((ISwitchEntity) device.getAttributeStatus());
		
			// Device-level name, used for unnamed keys in both modes.
			String eleName;
			if (device.getEleName() != null	&& !"".equals(device.getEleName())) {
				eleName = device.getEleName();
			} else {
				eleName = switchIntegerToDt(device.getEleType()).getName()
						+ "_" + device.getPortNum();
			}
		int curSetNum;	
		if (isDel) {
			String eleNameTemp = eleName;
			// Names are joined with a trailing comma that is cut off below, e.g. keys A and an
			// unnamed key on device D give A,D, then A,D, and the row is named typeName(A,D).
			String allSwitchNames="";
			for (SingleSwitchCommonEntity sa : singleSwitchlist) {
				
				if (sa.getName() != null	&& !"".equals(sa.getName())) {
					allSwitchNames += sa.getName()+",";
				} else {
					allSwitchNames += eleName + ",";
				}
			}
			// The string stays empty only when the switch has no keys, and then the plain device
			// name is kept.
			if (allSwitchNames == null|| "".equals(allSwitchNames) || allSwitchNames.length()<=0) {
				
//				do nothing
			}else {
				allSwitchNames = allSwitchNames.substring(0, allSwitchNames.length()-1);
				eleNameTemp = switchIntegerToDt(device.getEleType()).getName()
						+"("+allSwitchNames+")";
			}
			
			DeviceTemp dt = new DeviceTemp(genAppType(device),
					device.getPortNum(), eleNameTemp, device.isDevOnline() ? 1
					: 0,device.getGroupId());
			list.add(dt);
		}else{
			// curSetNum is a bit mask of the keys to list
			if (isIswitchGetAll) {
				// All-keys mask has one bit per key: three keys give 2^3 - 1 = 7, binary 111.
				curSetNum = (int) (Math.pow(2, singleSwitchlist
						.size()) - 1);
			} else {
				// The device's own mask, e.g. 2 (binary 010) lists only the second key;
				// setSwitchStatusbyAppType writes this value outside scenes.
				curSetNum = ((ISwitchEntity)device.getAttributeStatus()).getCurSetNum();
			}
			for (int i = 0; i < singleSwitchlist
					.size(); i++) {
				String eleNameTemp = eleName;
				
				SingleSwitchCommonEntity sa = singleSwitchlist.get(i);
				
				// A zero or negative mask skips every key; otherwise key i is listed only when bit
				// i is set, so mask 5 (binary 101) on three keys lists keys 0 and 2.
				if (curSetNum <= 0
						|| (curSetNum != 0 && ((curSetNum >> i) & 1) == 0)) {
					continue;
				}

				if (sa.getName() != null
						&& !"".equals(sa.getName())) {
					eleNameTemp = sa.getName();
				}

				// Per-key rows take the key's app type (SWITCHKEY1ST and so on) and the raw
				// getOnlineStatus value rather than the 1/0 flag used for whole-device rows.
				DeviceTemp dt = new DeviceTemp(sa.getAppType(),
						device.getPortNum(), eleNameTemp,
						device.getOnlineStatus(), device.getGroupId());
				list.add(dt);
			}
		}
		
		return list;
	}

	/**
	 * Socket counterpart of getIswitchList with the same two modes, mask rules and name joining,
	 * using WallSocketEntity keys and SOCKETKEY app types.
	 */
	private static List<DeviceTemp> getSocketList(DeviceEntity device, boolean isDel, boolean isIswitchGetAll) {
		 List<DeviceTemp> list = new ArrayList<DeviceTemp>();
		if (device == null || device.getAttributeStatus() == null
				|| device.getEleType() != DeviceTypeEnum.SOCKET
						.getIndex()) {
			return list;
		}
		// An unnamed key shows the device's own name, as switch rows do, else type name and port.
		String eleName = device.getEleName() != null && !"".equals(device.getEleName()) ? device.getEleName()
					: switchIntegerToDt(device.getEleType()).getName() + "_" + device.getPortNum();
	
		List<SingleSwitchCommonEntity> singleSocketlist = getSingleSocketList((WallSocketEntity) device.getAttributeStatus());
		
		int curSetNum;
		if (isDel) {
			String eleNameTemp = eleName;
			// Joined with trailing comma, trimmed below, and left empty only for a socket with no
			// keys.
			String allSocketNames="";
			for (SingleSwitchCommonEntity sa : singleSocketlist) {
				
				if (sa.getName() != null	&& !"".equals(sa.getName())) {
					allSocketNames += sa.getName()+",";
				} else {
					allSocketNames += eleName + ",";
				}
			}
			if (allSocketNames == null|| "".equals(allSocketNames) || allSocketNames.length()<=0) {
				
//				do nothing
			}else {
				allSocketNames = allSocketNames.substring(0, allSocketNames.length()-1);
				eleNameTemp = switchIntegerToDt(device.getEleType()).getName()
						+"("+allSocketNames+")";
			}
			
			DeviceTemp dt = new DeviceTemp(genAppType(device),
					device.getPortNum(), eleNameTemp, device.isDevOnline() ? 1:0 ,device.getGroupId());
			list.add(dt);
		}else{
			if (isIswitchGetAll) {
				// Every key's bit set, e.g. two sockets give 3.
				curSetNum = (int) (Math.pow(2, singleSocketlist
						.size()) - 1);
			} else {
				curSetNum = ((WallSocketEntity)device.getAttributeStatus()).getCurSetNum();
			}
			for (int i = 0; i < singleSocketlist
					.size(); i++) {
				String eleNameTemp = eleName;
				SingleSwitchCommonEntity sa = singleSocketlist.get(i);
				
				// Same bit test as for switches: bit i of a positive mask selects socket key i.
				if (curSetNum <= 0
						|| (curSetNum != 0 && ((curSetNum >> i) & 1) == 0)) {
					continue;
				}

				if (sa.getName() != null
						&& !"".equals(sa.getName())) {
					eleNameTemp = sa.getName();
				}

				DeviceTemp dt = new DeviceTemp(sa.getAppType(),
						device.getPortNum(), eleNameTemp,
						device.getOnlineStatus(),device.getGroupId());
				list.add(dt);
			}
		}

		return list;
	
	}

	/**
	 * Dimmer counterpart of getIswitchList and getSocketList, with channels from DimmerEntity and
	 * DIMMER1ST to DIMMER6TH app types.
	 */
	private static List<DeviceTemp> getDimmerList(DeviceEntity device, boolean isDel, boolean isIswitchGetAll) {
		 List<DeviceTemp> list = new ArrayList<DeviceTemp>();
		 if (device == null || device.getAttributeStatus() == null
					|| device.getEleType() != DeviceTypeEnum.DIMMER
							.getIndex()) {
				return list;
			}
			String eleName = device.getEleName() != null && !"".equals(device.getEleName()) ? device.getEleName()
						: switchIntegerToDt(device.getEleType()).getName() + "_" + device.getPortNum();
		 
			List<SingleSwitchCommonEntity> singleDimmerlist = getSingleDimmerList((DimmerEntity) device.getAttributeStatus());
			
			int curSetNum;
			if (isDel) {
				String eleNameTemp = eleName;
				// Names are joined and trimmed as for switches; a dimmer with no channels keeps
				// the device name.
				String allDimmerNames="";
				for (SingleSwitchCommonEntity sa : singleDimmerlist) {
					
					if (sa.getName() != null	&& !"".equals(sa.getName())) {
						allDimmerNames += sa.getName()+",";
					} else {
						allDimmerNames += eleName + ",";
					}
				}
				if (allDimmerNames == null|| "".equals(allDimmerNames) || allDimmerNames.length()<=0) {
					
//					do nothing
				}else {
					allDimmerNames = allDimmerNames.substring(0, allDimmerNames.length()-1);
					eleNameTemp = switchIntegerToDt(device.getEleType()).getName()
							+"("+allDimmerNames+")";
				}
				
				DeviceTemp dt = new DeviceTemp(genAppType(device),
						device.getPortNum(), eleNameTemp, device.isDevOnline() ? 1:0,device.getGroupId());
				list.add(dt);
			}else{
				if (isIswitchGetAll) {
					// e.g. six channels give 2^6 - 1 = 63.
					curSetNum = (int) (Math.pow(2, singleDimmerlist
							.size()) - 1);
				} else {
					curSetNum = ((DimmerEntity)device.getAttributeStatus()).getCurSetNum();
				}
				for (int i = 0; i < singleDimmerlist
						.size(); i++) {
					String eleNameTemp = eleName;
					SingleSwitchCommonEntity sa = singleDimmerlist.get(i);
					
					// A positive mask lists channel i only when bit i is set.
					if (curSetNum <= 0
							|| (curSetNum != 0 && ((curSetNum >> i) & 1) == 0)) {
						continue;
					}

					if (sa.getName() != null
							&& !"".equals(sa.getName())) {
						eleNameTemp = sa.getName();
					}

					DeviceTemp dt = new DeviceTemp(sa.getAppType(),
							device.getPortNum(), eleNameTemp,
							device.getOnlineStatus(),device.getGroupId());
					list.add(dt);
				}
			}

			return list;
	
		}

	/**
	 * Builds rows offered for scenes: infrared devices, the infrared transponder, scene switches,
	 * GAS and DOOR_LOCK are skipped at once, PM25 and HUMITURE after naming. isGetAll true lists
	 * every key of a multi-key device, false only keys in the device's curSetNum mask, and rows
	 * carry the raw getOnlineStatus value.
	 */
	public static List<DeviceTemp> genSceneDeviceList(
			Collection<DeviceEntity> devices,boolean isGetAll) {
		List<DeviceTemp> list = new ArrayList<DeviceTemp>();
		if (devices != null && devices.size() != 0) {
			for (DeviceEntity device : devices) {
				if (DeviceUtils.isInfraredDevice(device.getEleType()) || device.getEleType() == DeviceTypeEnum.INFRARED_TRANSPONDER.getIndex() || device.getEleType() == DeviceTypeEnum.SCENE_SWITCH.getIndex()
						|| device.getEleType() == DeviceTypeEnum.GAS.getIndex()
						|| device.getEleType() == DeviceTypeEnum.DOOR_LOCK.getIndex()) {
					continue;
				}
					
				String eleName;
				if (device.getEleName() != null && !"".equals(device.getEleName())) {
					eleName = device.getEleName();
				} else {
					eleName = switchIntegerToDt(device.getEleType()).getName()
							+ "_" + device.getPortNum();
					if (DeviceTypeEnum.RILI_AIRCON.getIndex() == device
							.getEleType()) {
						DeviceEntity<RLAirconEntity> rlAirConEntity = device;
						eleName += "-"
								+ rlAirConEntity.getAttributeStatus()
										.getMachineNumber();
					}
				}
				if (device.getEleType() == DeviceTypeEnum.ISWITCH
						.getIndex()) {
					list.addAll(getIswitchList(device,false,isGetAll));
					continue;
				}
				
				if (device.getEleType() == DeviceTypeEnum.SOCKET.getIndex()) {
					list.addAll(getSocketList(device,false,isGetAll));
					continue;
				}
				
				if (device.getEleType() == DeviceTypeEnum.DIMMER.getIndex()) {
					list.addAll(getDimmerList(device,false,isGetAll));
					continue;
				}
				// Checked after the multi-key branches, so these two sensor types never reach the
				// row below.
				if(device.getEleType() == DeviceTypeEnum.PM25.getIndex() || device.getEleType() == DeviceTypeEnum.HUMITURE.getIndex()){
					continue;
				}
				
					
				DeviceTemp dt = new DeviceTemp(genAppType(device),
						device.getPortNum(), eleName, device.getOnlineStatus(),device.getGroupId());
				list.add(dt);
			}
		}
		return list;
	}

	/**
	 * Wraps each changer as a SingleSwitchCommonEntity holding its position, name, status and the
	 * next switch app type; a null switch or missing or empty changer list gives an empty list.
	 */
	public static List<SingleSwitchCommonEntity> getSingleSwitchList(ISwitchEntity iswitch){
		ArrayList<SingleSwitchCommonEntity> list = new ArrayList<SingleSwitchCommonEntity>();
		if (iswitch != null && iswitch.getChangers() != null&& iswitch.getChangers().size() > 0) {
			AppDevTypeEnum aTypeEnum = null;
			for (int i = 0; i < iswitch.getChangers().size(); i++) {
				// aTypeEnum carries over between iterations so each call advances one step, giving
				// key i the app type SWITCHKEY1ST plus i.
				aTypeEnum = getNextIswitchTypeEnum(aTypeEnum);
				SingleSwitchCommonEntity sEntity = new SingleSwitchCommonEntity(
						i, iswitch.getChangers().get(i)
								.getName(), iswitch.getChangers()
								.get(i).getStatus(), aTypeEnum);
				 list .add(sEntity);
			}
		}
		return list;
		
	}

	/**
	 * Same wrapping for wall-socket changers with SOCKETKEY app types, empty for null or keyless
	 * input.
	 */
	public static List<SingleSwitchCommonEntity> getSingleSocketList(WallSocketEntity wall) {
		ArrayList<SingleSwitchCommonEntity> list = new ArrayList<SingleSwitchCommonEntity>();
		if (wall!= null && wall.getChangers() != null&& wall.getChangers().size() > 0) {
			AppDevTypeEnum aTypeEnum = null;
			for (int i = 0; i < wall.getChangers().size(); i++) {
				aTypeEnum = getNextSocketTypeEnum(aTypeEnum);
				SingleSwitchCommonEntity sEntity = new SingleSwitchCommonEntity(
						i, wall.getChangers().get(i)
								.getName(), wall.getChangers()
								.get(i).getStatus(), aTypeEnum);
				 list .add(sEntity);
			}
		}
		return list;
	}
	
	/**
	 * Dimmer variant: the status slot of each entry holds the channel's lightness, not an on/off
	 * status.
	 */
	public static List<SingleSwitchCommonEntity> getSingleDimmerList(DimmerEntity dimmer) {
		ArrayList<SingleSwitchCommonEntity> list = new ArrayList<SingleSwitchCommonEntity>();
		if (dimmer!= null && dimmer.getChangers() != null&& dimmer.getChangers().size() > 0) {
			AppDevTypeEnum aTypeEnum = null;
			for (int i = 0; i < dimmer.getChangers().size(); i++) {
				aTypeEnum = getNextDimmerTypeEnum(aTypeEnum);
				SingleSwitchCommonEntity sEntity = new SingleSwitchCommonEntity(
						i, dimmer.getChangers().get(i)
								.getName(), dimmer.getChangers()
								.get(i).getLightness(), aTypeEnum);
				 list .add(sEntity);
			}
		}
		return list;
	}
	
	/**
	 * Sets the status of the changer at index; index must be within the changer list or List.get
	 * throws. Outside a scene the mask is narrowed to that key alone, e.g. index 2 gives 1 << 2 =
	 * 4, so a masked listing then shows just that key. In a scene the mask is left as it is.
	 */
	public static void setSwitchStatusbyAppType(ISwitchEntity iswitch, int index, ISwitchEntity.StatusEnum status, boolean isInScene) {
		if (iswitch != null && iswitch.getChangers() != null) {
			if (!isInScene) {
				iswitch.setCurSetNum(1 << index);
			}
			iswitch.getChangers().get(index).setStatus(status.getIndex());
		}
	}

	/**
	 * Socket counterpart: sets one key's status and, outside a scene, sets curSetNum to 1 <<
	 * index.
	 */
	public static void setSocketStatusbyAppType(WallSocketEntity wall, int index, WallSocketEntity.StatusEnum status, boolean isInScene) {
		if (wall != null && wall.getChangers() != null) {
			if (!isInScene) {
				wall.setCurSetNum(1 << index);
			}
			wall.getChangers().get(index).setStatus(status.getIndex());
		}
	}
	
	/**
	 * Writes a channel's lightness; outside a scene the mask selects only that channel, e.g. index
	 * 5 gives 32.
	 */
	public static void setDimmerLightenessByAppType(DimmerEntity dimmer, int index, int lighteness, boolean isInScene) {
		if (dimmer != null && dimmer.getChangers() != null) {
			if (!isInScene) {
				dimmer.setCurSetNum(1 << index);
			}
			dimmer.getChangers().get(index).setLightness(lighteness);
		}
	}
	
	/**
	 * Looks up the WIFI_STATE router entry held by MemoryDataManager and returns null when there
	 * is none. Otherwise it returns a single row with app type ALL, a fixed label, and the Wi-Fi
	 * status control value in the online-status field.
	 */
	public static DeviceTemp genWiFiDev(){
		DeviceEntity<RouterWifiConfigEntity> dev = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
		if (dev==null) {
			return null;
		}
		DeviceTemp dt = new DeviceTemp(AppDevTypeEnum.ALL, dev.getPortNum(),
				"WiFi开关", dev.getAttributeStatus().getWifiStatusCtrl(),dev.getGroupId());
		return dt;
	}
	
}
