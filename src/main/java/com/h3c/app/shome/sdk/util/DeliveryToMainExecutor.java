package com.h3c.app.shome.sdk.util;

import android.os.Handler;

import com.h3c.app.shome.sdk.service.RemotePushService;

import java.util.concurrent.Executor;

public class DeliveryToMainExecutor {
	/*
	 * step: 1
	 * post runnables into Handler
	 */
	public final Executor executor;
	public DeliveryToMainExecutor(final Handler handler) {
		//run the MessageDealRunnable on the Handler's thread.
		executor = new Executor() {
			@Override
			public void execute(Runnable command) {
				// A null handler or command is dropped silently.
				if(handler != null && command != null){
					handler.post(command);
				}
 			}
		};
	}
	
	/*
	 * step: 2
	 * deliver the result to the task,
	 * it will run on the Handler's thread.
	 */
	public class MessageDealRunnable implements Runnable{
		private RemotePushService.WebsocketFutureTask task;
		public MessageDealRunnable(RemotePushService.WebsocketFutureTask task,int erroNo,String errMsg) {
			this.task = task;
			this.errorNo = erroNo;
			this.errMsg  = errMsg;
			// Only this error constructor clears isSuccess; the success constructor keeps the
			// default true.
			isSuccess = false;
		}
		public MessageDealRunnable(RemotePushService.WebsocketFutureTask task,String successResult) {
			this.task = task;
			this.successResult = successResult;
		}
		
		public int errorNo;
		public String errMsg;
		public String successResult;
		public boolean isSuccess = true;

	
		@Override
		public void run() {
			if(task != null){
				// finish receives this runnable and runs on the handler's thread.
				task.finish(this);
			}
		}
		
	}
}
