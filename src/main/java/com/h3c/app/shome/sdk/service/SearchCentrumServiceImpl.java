/*
 * Checks the arguments, then starts a listener bound to port 16628. Only after that does it send
 * one probe datagram, from a separate thread, to the address from the shome.search.address
 * property, which defaults to the broadcast address. Binding first means replies are not lost.
 * Results accumulate in gwList, and the callback fires when the listener ends.
 */
package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SearchCentrumServiceImpl implements SearchCentrumService {

	private static SearchCentrumService scs;
	
	/**
	 * Only the newest listener is held. A second search replaces this reference, so stopSearchGw
	 * stops only that one.
	 */
	private SearchCentrumBroadRecThread bThread;
	
	public static SearchCentrumService getInstance() {
		if(scs == null) {
			scs = new SearchCentrumServiceImpl();
		}
		return scs;
	}
	
	private SearchCentrumServiceImpl() {
		super();
	}
	
	@Override
	public void startSearchGw(final List<GatewayEntity> gwList, final ISDKCallBack iSCB) {
		Map<SdkServiceUtil.ParamsType, Object> paramsMap = new HashMap<SdkServiceUtil.ParamsType, Object>();
		paramsMap.put(SdkServiceUtil.ParamsType.GW_LIST, gwList);
		paramsMap.put(SdkServiceUtil.ParamsType.SDK_CALLBACK, iSCB);
		SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
		// On a failed check, RET_PARAM_ERROR is reported with the name of the bad parameter, and
		// no thread starts.
		if(!rcr.cResult) {
			if(iSCB != null) {
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
			}
			return;
		} else {
			this.bThread = new SearchCentrumBroadRecThread(gwList, iSCB);
			this.bThread.startThread();

			Thread boradThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The socket is bound to a free port, sends once and is closed. Errors are
						// only printed, so the listener still times out and reports success.
						MulticastSocket ms = new MulticastSocket();
						byte[] data = "h3cgwsn".getBytes();//发送的数据
						// The setting shome.search.address points the search elsewhere than the LAN broadcast (a run beside the stand-ins).
						InetAddress address = InetAddress.getByName(System.getProperty("shome.search.address", "255.255.255.255"));//广播地址
						DatagramPacket dataPacket = new DatagramPacket(data, data.length, address, 16628);//发送的数据包
						ms.send(dataPacket);//发送
						ms.close();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			boradThread.start();
		}
	}
	
	@Override
	public void stopSearchGw() {
		// When no search is running, this does nothing.
		if(this.bThread != null) {
			this.bThread.stopThread();
			this.bThread = null;
		}
	}

}
