/*
 * Background thread that ends a pull refresh after a timeout. run polls every 100 ms until stopTh
 * clears running or stopTime elapses, then completes both the pull-down and the pull-up refresh on
 * the given view.
 */
package com.h3c.smarthome.app.common.widget.pullrefresh;

public class PullToRefreshBaseTimeStopTh extends Thread {
	private PullToRefreshBase pullToRefreshBase;
	private long stopTime;
	private boolean running = true;
	public PullToRefreshBaseTimeStopTh(PullToRefreshBase pullToRefreshBase, long stopTime){
		this.pullToRefreshBase = pullToRefreshBase;
		this.stopTime = stopTime;
		
		if (this.stopTime <= 0) {
			this.stopTime = 5000;  //默认 5 秒刷新失败
		}
	}
	
	@Override
	public void run(){
		if (pullToRefreshBase == null) {
			return;
		}
		
		long curTime = System.currentTimeMillis();
		while (running && (System.currentTimeMillis() - curTime < stopTime)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		
		// Completion runs whether the wait timed out or stopTh ended it early, and it is called
		// from this worker thread.
		if (pullToRefreshBase != null) {
			pullToRefreshBase.onPullDownRefreshComplete();
			pullToRefreshBase.onPullUpRefreshComplete();
		}
	}
	
	public void stopTh() {
		running = false;
	}
}
