/*
 * Sends device and device-group requests for the current gateway and hands each reply to the
 * caller's ISDKCallBack. Each request method takes one path: SdkServiceUtil.checkSendBefore yields
 * the HTTP sender or null, and SdkServiceUtil.paramsCheck validates the arguments. The method then
 * adds the gateway serial and the MD5 of the control password, both read from the shared static
 * AbsSmartHomeHttp.curGwInfo, adds its own fields and sends them with a MessageType through
 * absHttp.http. Replies arrive asynchronously: failures go through RetCodeEnum.valueOf(errorNo),
 * successes through SdkServiceUtil.parseResult. The only mutable state is the per-callback page
 * list used by the paged device-by-type query.
 */
package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceCodeList;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceGroupListEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.GetDeviceTag;
import com.h3c.app.shome.sdk.entity.group.DeleteGroupEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.group.GroupDeviceEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp.MessageType;
import org.kymjs.kjframe.http.HttpCallBack;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.CheckResult;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.ParamsType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw-type warnings are silenced because DeviceEntity, a generic type, is built and passed here
 * without type arguments.
 */
@SuppressWarnings("rawtypes")
class DeviceServiceImpl implements DeviceService {

	/** 新建分组 */
	private static final int		ADD_GROUP		= 1;
	/** 修改分组 */
	private static final int		MOD_GROUP		= 2;
	/** 删除分组 */
	private static final int		DEL_GROUP		= 3;
	/** 获取多个设备设备时存放设备: one list for each query in flight, under its callback */
	private Map<ISDKCallBack, List<DeviceEntity>>	getMoreDeviceList	= new HashMap<>();

	/**
	 * Deletes a device on the gateway with a DEL_DEVICE command whose JSON holds only the port
	 * number and element type of devEntity.
	 */
	@Override
	public void delOutlineDevice(final DeviceEntity devEntity, final ISDKCallBack iSCB) {
		// A null sender means the request cannot be made; this method then returns without calling
		// the callback itself.
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.DEV_ENTITY, devEntity);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				// The Gson type token for the element type decides how the command is serialized;
				// an element type without a token is reported as a parameter error and nothing is
				// sent.
				final Type type = DeviceUtils.getTypeToken(devEntity.getEleType());
				if (type == null) {
					if (iSCB != null) {
						iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The devEntity is invalid!");
					}
				} else {
					SHomeHttpParams params = new SHomeHttpParams();
					// curGwInfo is static and shared, so the request targets whichever gateway is
					// current when this line runs, not when the reply arrives.
					params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
					// The control password is sent only as its MD5 digest.
					params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
					// A fresh entity with only portNum and eleType is serialized, so other fields
					// set on devEntity are left out of the delete command.
					DeviceEntity delDev = new DeviceEntity(devEntity.getPortNum(), devEntity.getEleType());
					params.put("command", GsonUtil.getInstance().toJson(delDev, type));
					absHttp.http(MessageType.DEL_DEVICE, params, new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// The HTTP error number is mapped to a RetCodeEnum with valueOf and
							// passed on with the library's message; every callback in this class
							// reports failures the same way.
							iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
						}

						@Override
						public void onSuccess(String t) {
							// parseResult reads the reply as a CallResultEntity and reports it to
							// the callback.
							SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
						}
					});
				}
			} else {
				if (iSCB != null) {
					// rcr.type names the argument the check rejected and is used to build the
					// message.
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Fetches the device on one port; readDevCapability is passed through unchanged as a request
	 * field.
	 */
	@Override
	public void getDeviceByPortNum(final int portNum, final int readDevCapability, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("portNum", portNum);
				params.put("readDevCapability", readDevCapability);
				absHttp.http(MessageType.GET_DEVICES_BY_PORTNUM, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						// Only when parseResult accepts the reply is the device list parsed; with
						// an empty or unparsable list the callback receives success(null) rather
						// than a failure.
						if (SdkServiceUtil.parseResult(t, iSCB)) {
							List<DeviceEntity> devList = DeviceUtils.getDeviceList(t, null);
							DeviceEntity de = null;
							if (devList != null && devList.size() > 0) {
								de = devList.get(0);
							}
							iSCB.success(de);
						}
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Collects every page of devices of one type by chaining requests. Each reply whose endIndex
	 * is above zero triggers a request from endIndex + 1, and the callback gets a single
	 * DeviceListEntity only after the last page. For example, replies ending at 20 and then 0 send
	 * startIndex 1, then 21, then deliver both pages together.
	 */
	@Override
	public synchronized void getDeviceByType(final DeviceTypeEnum dte, final int startIndex, final int readDevCapability, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			// startIndex is one-based; 0 or a negative value is refused before any parameter check
			// or request.
			if (startIndex < 1) {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The startIndex must greater or equal to one !");
				}
			} else {
				Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
				paramsMap.put(ParamsType.DEV_TYPE, dte);
				paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
				CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
				if (rcr.cResult) {
					SHomeHttpParams params = new SHomeHttpParams();
					params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
					params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
					params.put("eleType", dte.getIndex());
					params.put("startIndex", startIndex);
					params.put("readDevCapability", readDevCapability);
					absHttp.http(MessageType.GET_DEVICES_BY_TYPE, params, new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
							// Dropping the entry on failure discards pages gathered so far, so a
							// later query with this callback starts empty.
							getMoreDeviceList.remove(iSCB);
						}

						@Override
						public void onSuccess(String t) {
							if (SdkServiceUtil.parseResult(t, iSCB)) {
								// The device list and the paging tag are both read from the same
								// reply text t.
								List<DeviceEntity> devList = DeviceUtils.getDeviceList(t, null);
								GetDeviceTag devTemp = null;
								try {
									// A reply that does not parse as GetDeviceTag leaves devTemp
									// null and is then treated as the last page.
									devTemp = GsonUtil.getInstance().fromJson(t, GetDeviceTag.class);
								} catch (Exception e) {
								}
								// Pages accumulate under the callback key across the chained
								// requests.
								List<DeviceEntity> pages = getMoreDeviceList.get(iSCB);
								if (pages == null) {
									pages = new ArrayList<>();
									getMoreDeviceList.put(iSCB, pages);
								}
								if (devList != null && devList.size() > 0) {
									pages.addAll(devList);
								}
								// 如果有下一页的标记，则要求把下一页的数据也要拉下来
								if (devTemp != null && devTemp.getEndIndex() > 0) {
									// The next page is requested through the same synchronized
									// method, from inside this callback and with the same
									// callback, so its devices join the same list.
									getDeviceByType(dte, devTemp.getEndIndex() + 1, readDevCapability, iSCB);
								} else {
									DeviceListEntity dle = new DeviceListEntity();
									// With no devices on any page, appliances is not set on the
									// result.
									if (pages.size() > 0) {
										// The delivered list is a copy, separate from the map's
										// list that is removed next.
										dle.setAppliances(new ArrayList<DeviceEntity>(pages));
									}
									iSCB.success(dle);
									getMoreDeviceList.remove(iSCB);
								}
							} else {
								// A rejected reply ends the chain and drops the partial pages.
								getMoreDeviceList.remove(iSCB);
							}
						}
					});
				} else {
					if (iSCB != null) {
						iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
					}
				}
			}
		}
	}

	/**
	 * Starts the paged query at index 1.
	 */
	@Override
	public void getDeviceByType(DeviceTypeEnum dte, int readDevCapability, ISDKCallBack iSCB) {
		getDeviceByType(dte, 1, readDevCapability, iSCB);
	}

	/**
	 * Renames the device on portNum by sending an entity built from the port and the new name
	 * under the appliances key with MOD_DEVNAME.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void modifyDeviceName(final int portNum, final String devName, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.DEV_NAME, devName);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				DeviceEntity<?> updateDev = new DeviceEntity(portNum, devName);
				params.put("appliances", GsonUtil.getInstance().toJson(updateDev));
				absHttp.http(MessageType.MOD_DEVNAME, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Sends the whole devEntity as a device command, serialized with the type token of its element
	 * type so that the fields of that device type are written.
	 */
	@Override
	public void setDeviceCommand(final DeviceEntity devEntity, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.DEV_ENTITY, devEntity);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				final Type type = DeviceUtils.getTypeToken(devEntity.getEleType());
				if (type == null) {
					if (iSCB != null) {
						iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The devEntity is invalid!");
					}
				} else {
					SHomeHttpParams params = new SHomeHttpParams();
					params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
					params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
					params.put("command", GsonUtil.getInstance().toJson(devEntity, type));
					absHttp.http(MessageType.SEND_COMMAND, params, new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
						}

						@Override
						public void onSuccess(String t) {
							SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
						}
					});
				}
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Sends the whole deviceEntity under the appliances key with the same MOD_DEVNAME message as
	 * modifyDeviceName, so whatever fields are set on it go to the gateway.
	 */
	@Override
	public void modifyDeviceGroup(final DeviceEntity deviceEntity, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.DEV_ENTITY, deviceEntity);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("appliances", GsonUtil.getInstance().toJson(deviceEntity));
				absHttp.http(MessageType.MOD_DEVNAME, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Lists all groups; the request carries groupId 0 and an empty JSON command, and the reply is
	 * parsed as a DeviceGroupListEntity.
	 */
	@Override
	public void getGroups(final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("groupId", 0);
				params.put("command", "{}");
				absHttp.http(MessageType.GET_GROUPS, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, DeviceGroupListEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Requests one group; groupId goes both as its own field and inside a DeviceGroup serialized
	 * as the command, and the reply uses the same list type as getGroups.
	 */
	@Override
	public void getGroup(final int groupId, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("groupId", groupId);
				params.put("command", GsonUtil.getInstance().toJson(new DeviceGroup(groupId)));
				absHttp.http(MessageType.GET_GROUP_BY_ID, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, DeviceGroupListEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Creates a group from deviceGroup, sent as the command with ctrlType "1" through ADD_GROUP.
	 */
	@Override
	public void addGroup(final DeviceGroup deviceGroup, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			paramsMap.put(ParamsType.DEVICE_GROUP, deviceGroup);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("ctrlType", String.valueOf(ADD_GROUP));
				params.put("command", GsonUtil.getInstance().toJson(deviceGroup));
				absHttp.http(MessageType.ADD_GROUP, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Deletes several groups in one request: the command wraps the list with groupNum set to its
	 * size, so three groups give groupNum 3.
	 */
	@Override
	public void deleteGroup(final List<DeviceGroup> dgs, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			paramsMap.put(ParamsType.DEVICE_GROUP_LIST, dgs);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("ctrlType", String.valueOf(DEL_GROUP));
				DeleteGroupEntity dge = new DeleteGroupEntity();
				// dgs.size() is read only after paramsCheck has accepted the list.
				dge.setGroupNum(dgs.size());
				dge.setGroupList(dgs);
				params.put("command", GsonUtil.getInstance().toJson(dge));
				absHttp.http(MessageType.DELETE_GROUP, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Renames a group by sending the whole deviceGroup with ctrlType "2" through
	 * MODIFY_GROUP_NAME.
	 */
	@Override
	public void modifyGroupName(final DeviceGroup deviceGroup, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			paramsMap.put(ParamsType.DEVICE_GROUP, deviceGroup);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("ctrlType", String.valueOf(MOD_GROUP));
				params.put("command", GsonUtil.getInstance().toJson(deviceGroup));
				absHttp.http(MessageType.MODIFY_GROUP_NAME, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Sends the device list of one group through MODIFY_GROUP_DEVICE.
	 */
	@Override
	public void modifyGroupDevices(final int groupId, final List<GroupDeviceEntity> devs, final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			// Only the callback is checked, so devs must not be null: devs.size() is called
			// directly below.
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				// The command JSON is assembled by hand around the Gson array, so groupId 5 with
				// two devices gives {"groupId":5,"devNum":2,"deviceList":[...]}.
				StringBuilder command = new StringBuilder("{");
				command.append("\"groupId\":").append(groupId).append(",");
				command.append("\"devNum\":").append(devs.size()).append(",");
				command.append("\"deviceList\":").append(GsonUtil.getInstance().toJson(devs)).append("}");
				params.put("command", command.toString());
				absHttp.http(MessageType.MODIFY_GROUP_DEVICE, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Requests the gateway's device codes with only the gateway credentials and parses the reply
	 * as a DeviceCodeList.
	 */
	@Override
	public void getDeviceCode(final ISDKCallBack iSCB) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				absHttp.http(MessageType.GET_DEVICE_CODE, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, DeviceCodeList.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}

	/**
	 * Takes the callback first, unlike the other methods, and sends devEntity under the appliances
	 * key with SEND_DEVICE_CODE.
	 */
	@Override
	public void setNewDevice(final ISDKCallBack iSCB, final DeviceEntity devEntity) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			Map<ParamsType, Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.DEV_ENTITY, devEntity);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("appliances", GsonUtil.getInstance().toJson(devEntity));
				absHttp.http(MessageType.SEND_DEVICE_CODE, params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			} else {
				if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
				}
			}
		}
	}
}
