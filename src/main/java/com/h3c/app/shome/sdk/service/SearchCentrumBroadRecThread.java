/*
 * Listens on UDP port 16628 for about five seconds. Each datagram is parsed as JSON into a
 * GatewayEntity, and gateways with a serial are appended to the caller's list when not already
 * present. Callers must use startThread, not start: it sets running and binds the socket before
 * the thread begins. When the loop ends, success is reported once with an empty CallResultEntity.
 * stopThread may be called from another thread; closing the socket unblocks receive.
 */
package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.util.GsonUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;

class SearchCentrumBroadRecThread extends Thread {

	/**
	 * The caller's list is modified from this thread, and duplicates are judged by
	 * GatewayEntity.equals.
	 */
	private List<GatewayEntity> gwList;
	private ISDKCallBack sdkCb;
	private DatagramSocket ds = null;
	private boolean running = false;
	
	/**
	 * In milliseconds. The same value is the listen window, the socket read timeout and the window
	 * for retrying the bind.
	 */
	private static final int TIMEOUT = 5000;
	
	public SearchCentrumBroadRecThread(List<GatewayEntity> gwList, ISDKCallBack sdkCb) {
		super();
		this.gwList = gwList;
		this.sdkCb = sdkCb;
	}

	public boolean isRunning() {
		return running;
	}
	
	public void run() {
		byte buf[] = new byte[1024];
		long sTime = System.currentTimeMillis();
		while(running) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				// The window is checked only between receives. A receive begun at 4.9 s can block
				// until about 9.9 s before its timeout ends the loop here.
				if(System.currentTimeMillis() - sTime > TIMEOUT) {
					stopThread();
					break;
				}
				
				if(ds == null || ds.isClosed()) {
					break;
				}
				ds.receive(dp);

				GatewayEntity ge = null;
				try {
					ge = GsonUtil.getInstance().fromJson(new String(buf, 0, dp.getLength()), GatewayEntity.class);
				} catch(Exception e) {
					ge = null;
				}
				if(ge != null) {
					if(ge.getGwSn() != null && gwList != null) {
						if(!gwList.contains(ge)) {
							gwList.add(ge);
						}
					}
				}
			} catch (Exception e) {
				// A read timeout arrives here while the socket is still open, so the loop goes on.
				// A close by stopThread makes it exit instead.
				if(ds == null || ds.isClosed()) {
					break;
				}
			}
		}
		// Success is reported even when no gateway answered or the search was stopped.
		if(sdkCb != null) {
			CallResultEntity cre = new CallResultEntity();
			sdkCb.success(cre);
		}
	}
	
	/**
	 * On a SocketException, such as the port being in use, the bind is retried every 50 ms. After
	 * TIMEOUT, the loop exits with ds possibly null, so run ends at once and reports success.
	 * Other errors are rethrown, and the thread is never started.
	 */
	public void startThread() {
		running = true;
		long beginTime = System.currentTimeMillis();
		// 端口被占用时在超时时间内重试绑定
		do {
			try {
				if((System.currentTimeMillis() - beginTime) < TIMEOUT) {
					ds = new DatagramSocket(16628);
					ds.setSoTimeout(TIMEOUT);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				break;
			} catch (SocketException e) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} catch (Throwable e) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				throw e;
			}
		} while(true);
		
		this.start();
	}
	
	public void stopThread() {
		running = false;
		try {
			if(ds != null) {
				ds.close();
			}
		} catch(Exception e) {
		}
	}
}
