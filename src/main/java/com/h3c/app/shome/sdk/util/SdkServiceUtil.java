/*
 * Validates request parameters for the SDK's calls, checks preconditions before a request is sent,
 * reads saved gateway preferences and turns JSON return codes into callback results. paramsCheck
 * walks a map keyed by ParamsType and hands each value to a matching check, stopping at the first
 * failure and reporting its key in a CheckResult. The private checks share checkPattern, which
 * trims before a whole-string regex match, and measure lengths in UTF-8 bytes rather than
 * characters. checkSendBefore, checkUserLoginSuccess and both parseResult forms report failures
 * through the ISDKCallBack they are given. SdkServiceUtil's own methods are static and keep no
 * state; preferences are read through the object held in AbsPushService.pushServiceMonitor.
 */
package com.h3c.app.shome.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RetCode;
import com.h3c.app.shome.sdk.entity.RouterAccessControlEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterLedTimerEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSSIDEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiTimerEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.AbsPushService;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServiceUtil {

	/**
	 * Key strings for last-login values; any of them can be passed to getStringPref or
	 * getBoolenPref, which read the GWINFO_SHAREPRE_NAME preferences file.
	 */
	public static final String LAST_LOGIN_MODE = "loginMode";
	
	public static final String LAST_LOGIN_USERNAME = "lastUserName";
	
	public static final String LAST_LOGIN_USERPWD = "lastUserPwd";
	
	public static final String LAST_LOGIN_GWSN = "lastGwSn";
	
	public static final String LAST_LOGIN_GWSNPWD = "lastGwSnPwd";
	
	public static final String LAST_LOGIN_GWIP = "lastGwIp";
	
	public static final String LAST_LOGIN_CLOUD_ADDR = "cloudAddr";
	
	public static final String LAST_LOGIN_CLOUD_HTTP_PORT = "cloudHttpPort";
	
	public static final String LAST_LOGIN_CLOUD_HTTPS_PORT = "cloudHttpsPort";
	
	/**
	 * Excludes the space, the CJK ideograph range, ';', '"' and backslash; since checkPattern
	 * trims first, only inner spaces are rejected. WIFI_PPPOE_PATTERN and GWPWD_PATTERN hold the
	 * same text.
	 */
	private static final String WIFI_SSID_PWD_PATTERN = "^[^ 一-龥;\"\\\\]+$";
	
	private static final String WIFI_PPPOE_PATTERN = "^[^ 一-龥;\"\\\\]+$";
	
	/**
	 * Allows only CJK ideographs, letters, digits, '_', '.', '(' and ')'; GWNAME_PATTERN is the
	 * same set without '.' and the parentheses.
	 */
	private static final String DEVNAME_PATTERN = "^[一-龥_a-zA-Z0-9\\.()]+$";
	
	private static final String GWPWD_PATTERN = "^[^ 一-龥;\"\\\\]+$";
	
	private static final String GWNAME_PATTERN = "^[一-龥_a-zA-Z0-9]+$";
	
	/**
	 * Not anchored, but matches() needs the whole trimmed string to fit, so a serial must be 20 to
	 * 30 letters or digits; 19 or 31 characters fail.
	 */
	private static final String GWSN_PATTERN = "[0-9a-zA-Z]{20,30}";
	
	/**
	 * File name passed to getSharedPreferences by both preference readers.
	 */
	public static final String GWINFO_SHAREPRE_NAME = "com.h3c.app.shome.sdk.gwinfo";

	/**
	 * Passes only when the attribute status is a RouterAccessControlEntity whose userNum equals
	 * its list size and that list holds exactly one user; any other count returns false.
	 */
	private static boolean checkAccessName(Object devEntity) {
		boolean result = false;
		if (!checkNull(devEntity)) {
			if (devEntity instanceof DeviceEntity) {
				DeviceEntity dev = (DeviceEntity) devEntity;
				if (dev.getAttributeStatus() != null) {
					if (dev.getAttributeStatus() instanceof RouterAccessControlEntity) {
						RouterAccessControlEntity rac = (RouterAccessControlEntity) dev
								.getAttributeStatus();
						if ( (rac.getUserNum() == rac.getUserList().size()) && rac.getUserList().size() == 1 ) {
							try {
								 for (RouterAccessControlEntity.AccessUser au : rac.getUserList()) {
									 String str = au.getName();
									 // Null or empty names are skipped rather than rejected, so a
									 // single user with no name passes.
									 if (str == null) {
										 continue;
									 } else if ("".equals(str)) {
										 continue;
									 }  else if (str != null && (!checkPattern(str, "^[^;]+$") || str.getBytes("UTF-8").length > 31)) {
										 return false;
									 }
								 }
								 result = true;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								return false;
							}
						}
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Requires a non-empty String matching DEVNAME_PATTERN and at most 32 UTF-8 bytes; for example
	 * 10 CJK ideographs (30 bytes) pass, 11 (33 bytes) fail, and 32 ASCII letters pass.
	 */
	private static boolean checkDevName(Object devName) {
		boolean result = false;
		if (!checkStringNull(devName)) {
			if (checkPattern(devName.toString(), DEVNAME_PATTERN)) {
				try {
					if (devName.toString().getBytes("UTF-8").length <= 32) {
						result = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Same shape as checkDevName with GWNAME_PATTERN and a 30-byte limit, so 10 CJK ideographs is
	 * the most a gateway name can hold.
	 */
	private static boolean checkGwName(Object gwName) {
		boolean result = false;
		if (!checkStringNull(gwName)) {
			if (checkPattern(gwName.toString(), GWNAME_PATTERN)) {
				try {
					if (gwName.toString().getBytes("UTF-8").length <= 30) {
						result = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Accepts any non-empty String of at most 63 UTF-8 bytes that matches GWPWD_PATTERN.
	 */
	private static boolean checkGwPwd(Object gwPwd) {
		boolean result = false;
		if (!checkStringNull(gwPwd)) {
			if (checkPattern(gwPwd.toString(), GWPWD_PATTERN)) {
				try {
					if (gwPwd.toString().getBytes("UTF-8").length <= 63) {
						result = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Non-String values fail in checkStringNull before the pattern; no byte limit is applied
	 * because GWSN_PATTERN already bounds the length.
	 */
	private static boolean checkGwSn(Object gwSn) {
		if (!checkStringNull(gwSn)) {
			if (checkPattern(gwSn.toString(), GWSN_PATTERN)) {
				return true;
			}
		}
		return false;
	}

	private static boolean checkNull(Object obj) {
		return obj == null;
	}
	
	/**
	 * Anything that is not a Collection counts as empty, so DEVICE_GROUP_LIST fails for an array
	 * or a map as well as for null.
	 */
	private static boolean checkCollectionIsEmpty(Object collection) {
		return collection == null || (!(collection instanceof Collection)) || ((Collection)collection).isEmpty();
	}

	/**
	 * Compiles the pattern on each call and tests the trimmed text with matches(), so the whole
	 * string must fit; the byte-length limits in callers still measure the untrimmed text.
	 */
	private static boolean checkPattern(String str, String pattern) {
		boolean result = false;
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str.trim());
		result = m.matches();
		return result;
	}

	/**
	 * Requires a RouterInternetEntity with PPPoE info whose account id and password are each
	 * non-empty, match the space/CJK/';'/'"'/backslash exclusion and are 1 to 31 UTF-8 bytes.
	 */
	private static boolean checkPPPOE(Object devEntity) {
		boolean result = false;
		if (!checkNull(devEntity)) {
			try {
				if (devEntity instanceof DeviceEntity) {
					DeviceEntity dev = (DeviceEntity) devEntity;
					if (dev.getAttributeStatus() != null) {
						if (dev.getAttributeStatus() instanceof RouterInternetEntity) {
							RouterInternetEntity riEntity = (RouterInternetEntity) dev
									.getAttributeStatus();
							RouterInternetEntity.PppoeInfo pppoe = riEntity.getPppoeInfo();

							if (pppoe != null && pppoe.getBroadBandId() != null && pppoe.getBroadBandPsd() != null) {
								// An empty id or password fails here, before either pattern is
								// tried.
								if ("".equals(pppoe.getBroadBandId()) || "".equals(pppoe.getBroadBandPsd())) {
									return result;
								}

								if(checkPattern(pppoe.getBroadBandId(), WIFI_PPPOE_PATTERN)
										&& pppoe.getBroadBandId().getBytes("UTF-8").length <= 31 && pppoe.getBroadBandId().getBytes("UTF-8").length >= 1
										&& checkPattern(pppoe.getBroadBandPsd(), WIFI_SSID_PWD_PATTERN) && 
										pppoe.getBroadBandPsd().getBytes("UTF-8").length <= 31 && pppoe.getBroadBandPsd().getBytes("UTF-8").length >= 1) {
									result = true;
								}
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Reads start and end hour and minute from either timer entity and checks only ranges: hours 0
	 * to 23, minutes 0 to 59. Start and end are not compared, so 22:00 to 06:00 passes, while an
	 * end of 24:00 fails on the hour.
	 */
	private static boolean checkTimer(Object devEntity) {
		boolean result = false;
		if (!checkNull(devEntity)) {
			try {
				if (devEntity instanceof DeviceEntity) {
					DeviceEntity dev = (DeviceEntity) devEntity;
					if (dev.getAttributeStatus() != null) {
						if (dev.getAttributeStatus() instanceof RouterLedTimerEntity ||
								dev.getAttributeStatus() instanceof RouterWifiTimerEntity) {
							// These zero defaults are always overwritten, because the enclosing
							// test guarantees one of the two branches below runs.
							int startHour = 0;
							int endHour = 0;
							int startMin = 0;
							int endMin = 0;
							if (dev.getAttributeStatus() instanceof RouterLedTimerEntity) {
								RouterLedTimerEntity led = (RouterLedTimerEntity) dev
										.getAttributeStatus();
								
								startHour = led.getStartHour();
								startMin = led.getStartMin();
								endHour = led.getEndHour();
								endMin = led.getEndMin();

							} else if (dev.getAttributeStatus() instanceof RouterWifiTimerEntity) {
								 RouterWifiTimerEntity wifi = (RouterWifiTimerEntity) dev
										 .getAttributeStatus();
								 startHour = wifi.getStartHour();
								 startMin = wifi.getStartMin();
								 endHour = wifi.getEndHour();
								 endMin = wifi.getEndMin();
							}
							
							if (startHour >= 0 && startHour <= 23 && endHour >=0 && endHour <= 23 
									&& startMin >= 0 && startMin <= 59 && endMin >= 0 && endMin <= 59) {
								  result = true;
							 }
							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * A SceneSummaryEntity passes only when its scene name and picture name are both non-empty
	 * Strings of at most 32 UTF-8 bytes; no pattern is applied to either.
	 */
	private static boolean checkSbEntity(Object sbEntity) {
		boolean result = false;
		if (!checkNull(sbEntity) && sbEntity instanceof SceneSummaryEntity &&
				!checkStringNull(((SceneSummaryEntity)sbEntity).getSceneName()) && !checkStringNull(((SceneSummaryEntity)sbEntity).getPictureName())) {
			try {
				if (((SceneSummaryEntity)sbEntity).getSceneName().getBytes("UTF-8").length <= 32 && ((SceneSummaryEntity)sbEntity).getPictureName().getBytes("UTF-8").length <= 32) {
					result = true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the AbsSmartHomeHttp singleton, or null after reporting RET_CENTRUM_NOT_SUCCESS to
	 * the callback; callers must stop on null because there is no request object to use.
	 */
	public static AbsSmartHomeHttp checkSendBefore(ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = AbsSmartHomeHttp.getInstance();
		if (absHttp == null) {
			if (iSCB != null) {
				iSCB.failed(RetCodeEnum.RET_CENTRUM_NOT_SUCCESS, "");
			}
			return null;
		}
		return absHttp;
	}

	/**
	 * The admin Wi-Fi name must be a non-empty String without ';' and at most 31 UTF-8 bytes;
	 * unlike the password, spaces and CJK characters are allowed.
	 */
	private static boolean checkSsidName(Object devEntity) {
		boolean result = false;
		if (!checkNull(devEntity)) {
			if (devEntity instanceof DeviceEntity) {
				DeviceEntity dev = (DeviceEntity) devEntity;
				if (dev.getAttributeStatus() != null) {
					if (dev.getAttributeStatus() instanceof RouterWifiSSIDEntity) {
						RouterWifiSSIDEntity routerEnty = (RouterWifiSSIDEntity) dev
								.getAttributeStatus();
						// A missing admin block or a non-String name fails before the pattern
						// test.
						if (!checkNull(routerEnty.getAdmin()) && !checkStringNull(routerEnty.getAdmin().getWifiName())) {
							try {
								String str = routerEnty.getAdmin().getWifiName();
								if (checkPattern(str, "^[^;]+$") && str.getBytes("UTF-8").length <= 31) {
									result = true;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * A null new password fails, but an empty string skips every test and passes; any other value
	 * must match WIFI_SSID_PWD_PATTERN and be 8 to 63 UTF-8 bytes, so "abc12345" (8 bytes) passes
	 * and "abc1234" fails.
	 */
	private static boolean checkSsidPwd(Object devEntity) {
		boolean result = false;
		if (!checkNull(devEntity)) {
			try {
				if (devEntity instanceof DeviceEntity) {
					DeviceEntity dev = (DeviceEntity) devEntity;
					if (dev.getAttributeStatus() != null) {
						if (dev.getAttributeStatus() instanceof RouterWifiSSIDEntity) {
							RouterWifiSSIDEntity routerEnty = (RouterWifiSSIDEntity) dev
									.getAttributeStatus();
							if (!checkNull(routerEnty.getAdmin()) && !checkNull(routerEnty.getAdmin().getWifiNewPassword())) {

								String str = routerEnty.getAdmin().getWifiNewPassword();
								if (!"".equals(str)) {

									if (str == null) {
										return result;
									} else if (!checkPattern(str, WIFI_SSID_PWD_PATTERN) || str.getBytes("UTF-8").length > 63) {
										return result;
									} else if (str.getBytes("UTF-8").length < 8) {
										return result;
									}

								}
								result = true;
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 验证静态IP
	 */
	private static boolean checkStaticIp(Object devEntity) {
		// Validates the static-address settings of a RouterInternetEntity; any path that does not
		// reach the final return true yields false.
		boolean result = false;
		if (!checkNull(devEntity) && devEntity instanceof DeviceEntity) {
			DeviceEntity dev = (DeviceEntity) devEntity;

			if (dev.getAttributeStatus() != null) {
				if (dev.getAttributeStatus() instanceof RouterInternetEntity) {

					RouterInternetEntity riEntity = (RouterInternetEntity) dev
							.getAttributeStatus();

					RouterInternetEntity.StaticInfo staticInfo = riEntity.getStaticInfo();

					if (staticInfo != null) {

						String ipAddress = staticInfo.getIpAdress();
						String mask	= staticInfo.getMask();
						String gateway = staticInfo.getGateway();
						String dns1	= staticInfo.getDns1();
						String dns2	= staticInfo.getDns2();
						// IP和网关的最后一段不能为0或255
						if (CommonUtils.isIpStr(ipAddress) && !CommonUtils.isSpecIp(ipAddress) && Integer.valueOf(ipAddress.split("\\.")[3]) != 0 
								&& Integer.valueOf(ipAddress.split("\\.")[3]) != 255 && CommonUtils.isSubMask(mask) && CommonUtils.isIpStr(gateway) && 
								!CommonUtils.isSpecIp(gateway) && Integer.valueOf(gateway.split("\\.")[3]) != 0 &&
								Integer.valueOf(gateway.split("\\.")[3]) != 255 &&
								CommonUtils.isSameSegment(ipAddress, gateway, mask)) {
							if (!(CommonUtils.isIpStr(dns1) || (dns1 != null && dns1.equals("0.0.0.0"))) || CommonUtils.isSpecIp(dns1) || dns1.equals("255.255.255.255")) {
								return false;
							}

							if (!(CommonUtils.isIpStr(dns2) || (dns2 != null && dns2.equals("0.0.0.0"))) || CommonUtils.isSpecIp(dns2) || dns2.equals("255.255.255.255")) {
								return false;
							}

							if (dns1.equals(dns2) && !dns1.equals("0.0.0.0") && !dns2.equals("0.0.0.0")) {
								return false;
							}

							return true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true for null, the empty string and any non-String, so a StringBuilder holding text
	 * still counts as missing.
	 */
	private static boolean checkStringNull(Object str) {
		return str == null || "".equals(str) || !(str instanceof String);
	}

	/**
	 *  用户登陆是否成功
	 */
	public static boolean checkUserLoginSuccess(ISDKCallBack iSCB) {
		// Login status comes from ServiceFactory's user service; any status other than
		// USER_LOGIN_SUCCESS reports RET_USER_NOT_SUCCESS and returns false.
		boolean result = true;
		if(ServiceFactory.getUserService().getUserLoginStatus() != UserLoginEnum.USER_LOGIN_SUCCESS) { // 用户没有登陆
			if (iSCB != null) {
				iSCB.failed(RetCodeEnum.RET_USER_NOT_SUCCESS, "");
			}
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns false for a null or empty key, when AbsPushService.pushServiceMonitor is null, or
	 * when the key is absent; otherwise the boolean stored under GWINFO_SHAREPRE_NAME.
	 */
	public static boolean getBoolenPref(String key) {
		boolean result = false;
		if (key == null || "".equals(key)) {
			return result;
		}
		
		if (AbsPushService.pushServiceMonitor == null) {
			return result;
		}

		SharedPreferences pref = AbsPushService.pushServiceMonitor.getSharedPreferences(GWINFO_SHAREPRE_NAME, Context.MODE_PRIVATE);

		if (pref != null) {

			result = pref.getBoolean(key, false);

		}

		return result;
	}
	
	/**
	 * Mirrors getBoolenPref but falls back to "" instead of false, so callers cannot tell a
	 * missing entry from a stored empty value.
	 */
	public static String getStringPref(String key) {
		String result = "";
		if (key == null || "".equals(key)) {
			return result;
		}
		
		if (AbsPushService.pushServiceMonitor == null) {
			return result;
		}

		SharedPreferences pref = AbsPushService.pushServiceMonitor.getSharedPreferences(GWINFO_SHAREPRE_NAME, Context.MODE_PRIVATE);

		if (pref != null) {

			result = pref.getString(key, "");

		}

		return result;
	}




	/**
	 * Starts from success with type null, so a null or empty map passes. Keys are visited in the
	 * map's iteration order and the first failing key is returned with cResult false; later keys
	 * are not checked. For example {GW_SN: "ABC", USER_NAME: ""} fails on whichever of the two the
	 * map yields first.
	 */
	public static CheckResult paramsCheck(Map<ParamsType, Object> params) {
		CheckResult checkResult = new CheckResult();
		checkResult.cResult = true;
		if (params != null && params.size() > 0) {
			Set<ParamsType> set = params.keySet();
			Iterator<ParamsType> ite = set.iterator();
			while (ite.hasNext()) {
				ParamsType pt = ite.next();
				switch (pt) {
				// The user and phone identity keys need only be non-empty Strings.
				case USER_NAME:
					if (checkStringNull(params.get(pt))) {
						checkResult.type = ParamsType.USER_NAME;
						checkResult.cResult = false;
						return checkResult;
					}
					break;
					
				case PHONE_SN:
					if (checkStringNull(params.get(pt))) {
						checkResult.type = ParamsType.PHONE_SN;
						checkResult.cResult = false;
						return checkResult;
					}
					break;
				
					
				case PHONE_SN_VERIFY:
					if (checkStringNull(params.get(pt))) {
						checkResult.type = ParamsType.PHONE_SN_VERIFY;
						checkResult.cResult = false;
						return checkResult;
					}
					break;
				case USER_PASSWORD:
					if (checkStringNull(params.get(pt))) {
						checkResult.type = ParamsType.USER_PASSWORD;
						checkResult.cResult = false;
						return checkResult;
					}
					break;
				case USER_NEW_PASSWORD:
					if (checkStringNull(params.get(pt))) {
						checkResult.type = ParamsType.USER_NEW_PASSWORD;
						checkResult.cResult = false;
						return checkResult;
					}
					break;
				case USER_OLD_PASSWORD:
					if (checkStringNull(params.get(pt))) {
						checkResult.type = ParamsType.USER_OLD_PASSWORD;
						checkResult.cResult = false;
						return checkResult;
					}
					break;
				case GW_SN:
					if (!checkGwSn(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.GW_SN;
						return checkResult;
					}
					break;
				case GW_LANIP:
					// Uses toString(), so unlike the String checks, a non-String value whose text
					// is an IP address passes here.
					if (params.get(pt) == null || !CommonUtils.isIpStr(params.get(pt).toString())) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.GW_LANIP;
						return checkResult;
					}
					break;
				case GW_PWD:
					if (!checkGwPwd(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.GW_PWD;
						return checkResult;
					}
					break;
				case GW_NAME:
					if (!checkGwName(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.GW_NAME;
						return checkResult;
					}
					break;
				case DEV_NAME:
					if (!checkDevName(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DEV_NAME;
						return checkResult;
					}
					break;
				// DEV_TYPE and most enum, entity and list keys after it are checked only for null.
				case DEV_TYPE:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DEV_TYPE;
						return checkResult;
					}
					break;
				case DEV_ENTITY:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DEV_ENTITY;
						return checkResult;
					}
					break;
					
				case ROUTER_TYPE:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_TYPE;
						return checkResult;
					}
					break;
					
				case SR_ENUM:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.SR_ENUM;
						return checkResult;
					}
					break;
				case A_ENUM:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.A_ENUM;
						return checkResult;
					}
					break;
					
				case DS_ENTITY:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DS_ENTITY;
						return checkResult;
					}
					break;
				case SB_ENTITY:
					if (!checkSbEntity(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.SB_ENTITY;
						return checkResult;
					}
					break;
				case CC_ENUM:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.CC_ENUM;
						return checkResult;
					}
					break;
					
				case STC_ENTITY:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.STC_ENTITY;
						return checkResult;
					}
					break;
				case SLC_ENTITY:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.SLC_ENTITY;
						return checkResult;
					}
					break;
				case DWL_ENTITY:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DWL_ENTITY;
						return checkResult;
					}
					break;
				case SSWE_LIST:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.SSWE_LIST;
						return checkResult;
					}
					break;
				case CDW_ENUM:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.CDW_ENUM;
						return checkResult;
					}
					break;
				case CSW_ENUM:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.CSW_ENUM;
						return checkResult;
					}
					break;
				case ROUTER_SSID_NAME:
					if (!checkSsidName(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_SSID_NAME;
						return checkResult;
					}
					break;
				case ROUTER_SSID_PWD:
					if (!checkSsidPwd(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_SSID_PWD;
						return checkResult;
					}
					break;
				case ROUTER_ACCESS_NAME:
					if (!checkAccessName(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_ACCESS_NAME;
						return checkResult;
					}
					break;
				case ROUTER_PPPOE:
					if (!checkPPPOE(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_PPPOE;
						return checkResult;
					}
					break;
				case ROUTER_TIMER:
					if (!checkTimer(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_TIMER;
						return checkResult;
					}
					break;
				case ROUTER_STATICIP:
					if (!checkStaticIp(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.ROUTER_STATICIP;
						return checkResult;
					}
					break;
				case GW_LIST:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.GW_LIST;
						return checkResult;
					}
					break;
				case MC_CONTEXT:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.MC_CONTEXT;
						return checkResult;
					}
					break;
				case MC_FILENAME:
					if (checkStringNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.MC_FILENAME;
						return checkResult;
					}
					break;
				case INFRARED_DEV_LIST:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.INFRARED_DEV_LIST;
						return checkResult;
					}
					break;
				case RED_REGUL_ENUM:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.RED_REGUL_ENUM;
						return checkResult;
					}
					break;
				case INFRARED_COMMAND_ENTITY:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.INFRARED_COMMAND_ENTITY;
						return checkResult;
					}					
					break;

				case SDK_CALLBACK:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.SDK_CALLBACK;
						return checkResult;
					}
					break;

				case DEVICE_GROUP_LIST:
					// The only key that must hold a non-empty Collection rather than merely a
					// non-null value.
					if (checkCollectionIsEmpty(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DEVICE_GROUP_LIST;
						return checkResult;
					}
					break;
					
				case DEVICE_GROUP:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DEVICE_GROUP;
						return checkResult;
					}
					break;
					
				case DOOR_LOCK_LOG_REQUEST:
					if (checkNull(params.get(pt))) {
						checkResult.cResult = false;
						checkResult.type = ParamsType.DOOR_LOCK_LOG_REQUEST;
						return checkResult;
					}
					break;
					
				// Reached only by UNKNOW_PARAM, since every other ParamsType constant has its own
				// case.
				default:
					checkResult.cResult = false;
					checkResult.type = ParamsType.UNKNOW_PARAM;
					return checkResult;
				}
			}
		}
		return checkResult;
	}

	/**
	 * json 接口返回解析，判断返回是否成功
	 */
	public static boolean parseResult(String retCode, ISDKCallBack iSCB) {
		// Without a callback nothing can be reported, so the call returns false at once.
		if (iSCB == null) {
			return false;
		}
		// Gson errors are swallowed, so malformed JSON leaves rmr null and is reported as
		// RET_FAILED.
		RetCode rmr = null;
		try {
			rmr = GsonUtil.getInstance().fromJson(retCode, RetCode.class);
		} catch (Exception e) {
		}

		if (rmr == null) {
			iSCB.failed(RetCodeEnum.RET_FAILED, "");
			return false;
		} else if (rmr.getRetCode() == RetCodeEnum.RET_SUCCESS.getRetCode()) {
			return true;
		} else {
			// Any other code is mapped back to a RetCodeEnum through RetCodeEnum.valueOf and
			// passed to failed.
			iSCB.failed(RetCodeEnum.valueOf(rmr.getRetCode()), "");
			return false;
		}
	}
	
	/**
	 * Like the two-argument form, but on success decodes the same JSON a second time into
	 * callBackEny and passes the result to success; if that class does not yield a
	 * CallResultEntity, RET_FAILED is reported even though the return code was a success.
	 */
	public static boolean parseResult(String retCode, ISDKCallBack iSCB, Class callBackEny) {
		if (iSCB == null) {
			return false;
		}

		RetCode rmr = null;
		try {
			rmr = GsonUtil.getInstance().fromJson(retCode, RetCode.class);
		} catch (Exception e) {
		}

		if (rmr == null) {
			iSCB.failed(RetCodeEnum.RET_FAILED, "");
			return false;
		} else if (rmr.getRetCode() == RetCodeEnum.RET_SUCCESS.getRetCode()) {
			Object obj = null;
			try {
				obj = GsonUtil.getInstance().fromJson(retCode, callBackEny);
			} catch (Exception e) {
			}
			if (obj != null && obj instanceof CallResultEntity) {
				iSCB.success((CallResultEntity)obj);
				return true;
			} else {
				iSCB.failed(RetCodeEnum.RET_FAILED, "");
				return false;
			}

		} else {
			iSCB.failed(RetCodeEnum.valueOf(rmr.getRetCode()), "");
			return false;
		}
	}
	

	/**
	 * Outcome of paramsCheck: cResult false with type set to the first failing key, or cResult
	 * true with type left null.
	 */
	public static class CheckResult {
		public ParamsType type;
		public boolean cResult;
	}

	/**
	 * Keys for paramsCheck, each carrying a msg label; the six ROUTER_ constants checked against a
	 * device entity share the label "devEntity" with DEV_ENTITY, so labels are not unique.
	 */
	public enum ParamsType {
		
		UNKNOW_PARAM("unknowParam"),
		USER_NAME("userName"),
		PHONE_SN_VERIFY("phoneSnVerify"),
		PHONE_SN("phoneSn"),
		USER_PASSWORD("userPwd"),
		USER_OLD_PASSWORD("userOldPwd"),
		USER_NEW_PASSWORD("userNewPwd"),
		SDK_CALLBACK("iSCB"),
		GW_SN("gwSn"),
		GW_PWD("gwPwd"),
		DEV_TYPE("dte"),
		DEV_NAME("devName"),
		DEV_ENTITY("devEntity"),
		SB_ENTITY("sbEntity"),
		CC_ENUM("ccEnum"),
		CDW_ENUM("cdwEnum"),
		CSW_ENUM("cswEnum"),
		STC_ENTITY("stcEntity"),
		SLC_ENTITY("slcEntity"),
		DWL_ENTITY("dwlEntity"),
		SSWE_LIST("sswEntityList"),
		SR_ENUM("srEnum"),
		A_ENUM("aEnum"),
		DS_ENTITY("dsEntity"),
		ROUTER_TYPE("rte"),
		ROUTER_SSID_NAME("devEntity"),
		ROUTER_SSID_PWD("devEntity"),
		ROUTER_PPPOE("devEntity"),
		ROUTER_TIMER("devEntity"),
		ROUTER_STATICIP("devEntity"),
		ROUTER_ACCESS_NAME("devEntity"),
		GW_NAME("gwName"),
		GW_LIST("gwList"),
		MC_CONTEXT("context"),
		MC_FILENAME("fileName"),
		GW_LANIP("gwLanip"),INFRARED_DEV_LIST("infraredDevList"),RED_REGUL_ENUM("redRegulationEnum"),
		INFRARED_COMMAND_ENTITY("infCommandEntity"),
		DEVICE_GROUP_LIST("deviceGroupList"),
		DEVICE_GROUP("deviceGroup"),
		DOOR_LOCK_LOG_REQUEST("doorLockLogRequest");
		
		public String msg;
		
		ParamsType(String msg) {
			this.msg = msg;
		}
		
		public String getMsg() {
			return msg;
		}
	}
}
