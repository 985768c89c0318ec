/*
 * Takes smart-home push messages from a blocking queue, sorts them into per-kind caches, and hands
 * batches to a handler that applies them to in-memory device, group, alarm and door-lock data. One
 * router thread takes each message and drops it if it has no groups or devices. It queues the
 * message by push type when it belongs to the current gateway, and in the other-gateway queue
 * otherwise. Seven cache threads each poll one queue every 100 ms and post their collected list to
 * the handler when the queue runs dry or five seconds have passed since the batch began. The
 * handler updates MemoryDataManager, tells the top activity through its listener interface, and
 * for alarms writes the database, raises notifications and may offer a gateway switch.
 */
package com.h3c.smarthome.app.data.push;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AlarmPostEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.PushDeviceListEntity;
import com.h3c.app.shome.sdk.entity.VoicePanelEntity;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.AbsPushService;
import com.h3c.app.shome.sdk.service.MessagePushTypeEnum;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.colorblock.ColorBlockLinearLayout;
import com.h3c.smarthome.app.common.colorblock.IRefreshColorBlock;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.AlarmEntity;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.alarmmgr.AlarmChangeListener;
import com.h3c.smarthome.app.ui.devmgr.IDeviceChangeListener;
import com.h3c.smarthome.app.ui.devmgr.IGroupChangeListener;
import com.h3c.smarthome.app.ui.devmgr.doorlock.LockChangeListener;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Push service whose thread set is built by startPushDealThread and torn down by
 * stopPushDealThread; onCreate must have run first, because the notification methods use the
 * manager it assigns.
 */
public class PushMsgDealService extends AbsPushService{

	/**
	 * Longest a cache thread keeps collecting before it posts a batch, in milliseconds, counted
	 * from the first message of the batch. If a queue keeps supplying one message per tick, a
	 * batch holds about 5000 / 100 = 50 messages.
	 */
	private static final int NOTIFY_UI_TIME = 5000;
	/**
	 * Sleep between polls in each cache thread, so a queue is drained at no more than one message
	 * per 100 ms.
	 */
	private static final int TICK_TIME = 100;
	
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * service, which for an Android service is the main thread; every listener and dialog call
	 * made from the handler therefore runs there.
	 */
	private InternalHandler handler = new InternalHandler();

	// 门锁开门通知id
	private int dockOpenId = 2;
	// 门锁报警通知id
	private int dockAlarmId = 3;

	/**
	 * These queues are static, so they outlive a stop and restart of the threads. The router
	 * thread is the only producer and one cache thread per queue the only consumer. Each add and
	 * poll is also wrapped in a synchronized block on the queue itself.
	 */
	private static Queue<PushDeviceListEntity> addMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	private static Queue<PushDeviceListEntity> updateMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	private static Queue<PushDeviceListEntity> delMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	private static Queue<PushDeviceListEntity> alarmMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	private static Queue<PushDeviceListEntity> otherMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	/**
	 * Spelled this way at every use, including the router and the group cache thread; renaming
	 * must cover all of them.
	 */
	private static Queue<PushDeviceListEntity> gruopMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	private static Queue<PushDeviceListEntity> lockMsgQueue = new ConcurrentLinkedQueue<PushDeviceListEntity>();
	
	// 切换网关弹出窗口
	private Dialog changeGwDialog;

	/**
	 * Static and assigned in onCreate; proNotification and proLockNotification use it without a
	 * null check.
	 */
	public static NotificationManager manager;
	/**
	 * Every gateway alarm notification reuses this id, so a new alarm replaces the one already
	 * shown instead of stacking. The lock ids 2 and 3 keep lock notifications apart from it.
	 */
	private static final int ID = 1; // notification id

	/**
	 * One cache thread per queue, created in startPushDealThread and stopped through stopCacheTh.
	 */
	private MessageCacheDealThread addMsgTh;
	private MessageCacheDealThread updateMsgTh;
	private MessageCacheDealThread delMsgTh;
	private MessageCacheDealThread alarmMsgTh;
	private MessageCacheDealThread otherMsgTh;
	private MessageCacheDealThread groupMsgTh;
	private MessageCacheDealThread lockMsgTh;
	
	/**
	 * The router thread that feeds the seven static queues.
	 */
	private MessageDealThread msgDealTh;
	
	/**
	 * Batch kinds; the index is sent as Message.what and turned back into the enum by the handler.
	 */
	private enum MsgType {
		ADD("设备新增消息", 1), UPDATE("设备数据变化消息", 2), DELETE("设备删除消息", 3), ALARM("设备告警消息", 4), 
		/**
		 * CLEAR_ALARM is never given a cache thread; clear-alarm pushes share the alarm queue and
		 * arrive at the handler as ALARM.
		 */
		CLEAR_ALARM("设备消除告警消息", 5), OTHER_ALARM("其他中枢告警消息", 6), GROUP("分组管理信息", 7), LOCK("门锁推送信息", 8);

		private String name;

		private int index;

		private MsgType(String name, int index) {
			this.name = name;
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}

		/**
		 * Linear search over the eight values. An index that matches none falls back to ADD, so an
		 * unknown what value is handled as a device-add batch.
		 */
		public static MsgType getTypeByIndex(int index) {
			for (MsgType type : MsgType.values()) {
				if (type.getIndex() == index) {
					return type;
				}
			}
			return ADD;
		}
	}

	/**
	 * Runs each posted batch. msg.obj is the list built by a cache thread; from here on the
	 * handler owns it, since the thread has already swapped in a fresh list.
	 */
	private class InternalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	KJLoger.debug("--------remote--handleMessage- what=" + msg.what);
        	// Any exception from a batch is logged and swallowed, so a bad message cannot stop
        	// later batches from being handled.
        	try{
	        	MsgType type = MsgType.getTypeByIndex(msg.what);

                // Device and alarm kinds share dealByType; group and lock batches carry groups or
                // lock events and take their own paths.
                switch (type) {
                    case UPDATE:
                        dealByType(MsgType.UPDATE, msg.obj);
                        break;
                    case ADD:
                        dealByType(MsgType.ADD, msg.obj);
                        break;
                    case DELETE:
                        dealByType(MsgType.DELETE, msg.obj);
                        break;
                    case ALARM:
                        dealByType(MsgType.ALARM, msg.obj);
                        break;
                    case CLEAR_ALARM:
                        dealByType(MsgType.CLEAR_ALARM, msg.obj);
                        break;
                    case OTHER_ALARM:
                        dealByType(MsgType.OTHER_ALARM, msg.obj);
                        break;
                    case GROUP:
                        dealGroup(msg.obj);
                        break;
                    case LOCK:
                        dealLock(msg.obj);
                        break;
                    default:
                        break;
                }
        	}catch(Exception e){
        		KJLoger.debug(e.getMessage());
        	}
        }
        
        
        /**
         * Applies group add, update and delete pushes to the in-memory group map, one push at a
         * time. Add and update both go through updateSomeGroupToMap. After each applied push the
         * top activity is told, if it listens for groups; pushes of any other type are skipped
         * without notifying.
         */
        private void dealGroup(Object obj){
        	// 更新分组
        	if(obj != null){
        		// An unchecked cast: obj is always the ArrayList a cache thread posted, so the
        		// null and empty checks after it just guard an empty batch.
        		List<PushDeviceListEntity> pdList = (List<PushDeviceListEntity>) obj;
        		
        		if(pdList == null || pdList.size() <= 0) return;
        		
        		for(PushDeviceListEntity pd : pdList){
        			if(pd == null || pd.getMsgPushType() == null) continue;
        			
        			if(MessagePushTypeEnum.GROUP_ADD_MSG == pd.getMsgPushType()){
        				MemoryDataManager.updateSomeGroupToMap(pd.getGroups());
        			}else if(MessagePushTypeEnum.GROUP_UPDATE_MSG == pd.getMsgPushType()){
        				MemoryDataManager.updateSomeGroupToMap(pd.getGroups());
        			}else if(MessagePushTypeEnum.GROUP_DELETE_MSG == pd.getMsgPushType()){
        				MemoryDataManager.deleteGroupFromMap(pd.getGroups());
        			}else{
        				continue;
        			}
        			// Only the activity on top of the stack is told; a listener further down gets
        			// nothing and must reload on its own.
        			if (KJActivityStack.create().topActivity() != null
    						&& KJActivityStack.create().topActivity() instanceof IGroupChangeListener) {
        				((IGroupChangeListener)KJActivityStack.create().topActivity()).groupUpdate(pd.getGroups());
        			}
        		}
        	}
        }
        
        /**
         * Handles door-lock open and alarm pushes. For each lock device with a non-empty message
         * it bumps the lock's counter, refreshes the colour blocks, then posts a notification.
         * Once per push, the top activity's open or alarm log is reloaded if it listens for lock
         * changes.
         */
        private void dealLock(Object obj){
        	if(obj != null){
        		List<PushDeviceListEntity> pdList = (List<PushDeviceListEntity>) obj;
        		
        		if(pdList == null || pdList.size() <= 0) return;
        		
        		for(PushDeviceListEntity pd : pdList){
        			if(pd == null || pd.getMsgPushType() == null) continue;
        			
        			if(MessagePushTypeEnum.DOOR_LOCK_OPEN_MSG == pd.getMsgPushType()){
        				// A null device or a null status ends this loop, so any later devices in
        				// the same push are not looked at; the listener refresh below still runs.
        				for(DeviceEntity de : pd.getAppliances()){
        					DeviceEntity<DoorLockEntity> doorLock = de;
        					if(doorLock == null || doorLock.getAttributeStatus() == null) break;
        					
    						String tickerText = doorLock.getAttributeStatus().getAlarmMsg();
    						// Open events notify only when push is enabled for this lock's serial
    						// number; alarm events below have no such check.
    						if (!TextUtils.isEmpty(tickerText) && AppUtil.getDoorLockPushState(doorLock.getAttributeStatus().getLockSn())) {// 门锁可推送
    							// The counter goes up before refresh so the colour blocks redraw
    							// with the new count; the notification id is shared by all open
    							// events, so the newest one replaces the last.
    							AppUtil.addDoorLockOpenNum(doorLock.getAttributeStatus().getLockSn());
    							refresh();
    							proLockNotification("门锁已打开", tickerText, dockOpenId);
    						}
        				}
        				if (KJActivityStack.create().topActivity() != null
        						&& KJActivityStack.create().topActivity() instanceof LockChangeListener) {
        					((LockChangeListener) KJActivityStack.create().topActivity()).openLogRefresh();
        				}
        			}else if(MessagePushTypeEnum.DOOR_LOCK_ALARM_MSG == pd.getMsgPushType()){
        				for(DeviceEntity de : pd.getAppliances()){
        					DeviceEntity<DoorLockEntity> doorLock = de;
        					if(doorLock == null || doorLock.getAttributeStatus() == null) break;
        					
    						String tickerText = doorLock.getAttributeStatus().getAlarmMsg();
    						if (!TextUtils.isEmpty(tickerText)) {
    							AppUtil.addDoorLockAlarmNum(doorLock.getAttributeStatus().getLockSn());
    							refresh();
    							proLockNotification("门锁报警", tickerText, dockAlarmId);
    						}
        				}
        				if (KJActivityStack.create().topActivity() != null
        						&& KJActivityStack.create().topActivity() instanceof LockChangeListener) {
        					((LockChangeListener) KJActivityStack.create().topActivity()).alarmLogRefresh();
        				}
        			}
        		}
        	}
        }
        
        /**
         * Flattens every device from the batch into one list, then applies it to memory and
         * notifies the top activity according to the batch kind. At the end the batch list is
         * cleared, which the handler may do because the cache thread no longer holds it.
         */
        private void dealByType(MsgType type, Object obj) {
            if (obj != null) {
                List<PushDeviceListEntity> pdList = (List<PushDeviceListEntity>) obj;

                if (pdList == null || pdList.size() <= 0)
                    return;

                List<DeviceEntity> devList = new LinkedList<DeviceEntity>();

                // Other-gateway alarms skip the merged list: they must keep each push's own
                // gateway serial, which the flat list would lose.
                if (type != MsgType.OTHER_ALARM) {

                    for (PushDeviceListEntity pd : pdList) {
                        if (pd == null || pd.getAppliances() == null || pd.getAppliances().isEmpty()) {
                            continue;
                        }

                        for (DeviceEntity de : pd.getAppliances()) {
                            if (de == null)
                                continue;

                            // For action batches a device that equals one already listed (by
                            // DeviceEntity.equals) is removed and re-added at the end, so only its
                            // last state is kept. For example, updates [A1, B, A2] with A1 equal
                            // to A2 become [B, A2]. Alarm and clear-alarm batches keep every copy
                            // so each event is processed.
                            if (type != MsgType.ALARM
                                    && type != MsgType.CLEAR_ALARM
                                    && devList.contains(de))
                                devList.remove(de); //动作性信息，如果有重复信息，则删除重复信息
                            devList.add(de); //将设备加入到设备列表中。
                        }
                    }

                }

                // Each case acts only on a non-empty list; a batch whose pushes all had null or
                // empty device lists changes nothing.
                switch (type) {
                    case UPDATE: // 从UI设备表里更新设备数据
                        if (!devList.isEmpty()) {
                            MemoryDataManager.updateSomeDevicesToMap(devList);
                            if (KJActivityStack.create().topActivity() != null
                                    && KJActivityStack.create().topActivity() instanceof IDeviceChangeListener) {

                                ((IDeviceChangeListener) KJActivityStack.create().topActivity())
                                        .deviceUpdate(devList);
                            }
                        }
                        break;
                    case ADD: // 将设备新增到UI的新设备表
                        if (!devList.isEmpty()) {
                            MemoryDataManager.addDevicesToAddMap(devList);
                            if (KJActivityStack.create().topActivity() != null
                                    && KJActivityStack.create().topActivity() instanceof IDeviceChangeListener) {
                                ((IDeviceChangeListener) KJActivityStack.create()
										.topActivity())
										.deviceAdd(devList);
                            }
                        }
                        break;
                    case DELETE: // 从UI设备表里删除数据
                        if (!devList.isEmpty()) {
                            MemoryDataManager.deleteDevicesFromMap(devList);
                            if (KJActivityStack.create().topActivity() != null
    								&& KJActivityStack.create()
    										.topActivity() instanceof IDeviceChangeListener) {
                                ((IDeviceChangeListener) KJActivityStack.create()
    										.topActivity())
    										.deviceDelete(devList);
                            }
                        }
                        break;
                    // Clear-alarm falls through to the same path: the device states are written
                    // first, then every device of an alarm type goes to processMessage under the
                    // current gateway serial, which raises a notification only for an active
                    // alarm.
                    case ALARM:
                    case CLEAR_ALARM:
                        if (!devList.isEmpty()) {

                            MemoryDataManager.updateSomeDevicesToMap(devList);

                            for (DeviceEntity d : devList) {
                                if (d == null) continue;
                                if (DeviceComUtils.isAlarm(d.getEleType()))
                                    processMessage(d, AbsSmartHomeHttp.curGwInfo.getGwSn());
                            }

                            // Two listeners may be told here, the device view and the alarm list,
                            // depending on which interfaces the top activity implements.
                            if (KJActivityStack.create().topActivity() != null
                                    && KJActivityStack.create().topActivity() instanceof IDeviceChangeListener) {
                                ((IDeviceChangeListener) KJActivityStack.create()
                                        .topActivity())
                                        .deviceUpdate(devList);
                            }

                            // 如果果当前界面打开，刷新界面
                            if (KJActivityStack.create().topActivity() != null
                                    && KJActivityStack
                                    .create()
                                    .topActivity() instanceof AlarmChangeListener) {
                                ((AlarmChangeListener) KJActivityStack
                                        .create().topActivity())
                                        .alarmListRefresh();
                            }
                        }
                        break;
                    // Other-gateway pushes are used only for alarms: no device map is touched, and
                    // each alarm device is checked against its own push's gateway serial, so
                    // proAlarmMessage can offer a switch to that gateway.
                    case OTHER_ALARM:
                        for (PushDeviceListEntity pd : pdList) {
                            // A push with no gateway serial or no devices is skipped, since the
                            // alarm cannot be tied to a gateway.
                            if (pd == null || pd.getGwSn() == null || pd.getGwSn().equals("")
                                    || pd.getAppliances() == null || pd.getAppliances().isEmpty())
                                continue;
                            for (DeviceEntity d : pd.getAppliances()) {
                                if (d == null) continue;
                                if (DeviceComUtils.isAlarm(d.getEleType())) // 是告警设备
                                    processMessage(d, pd.getGwSn());
                            }
                        }
                        // 当前界面监听告警变化，则刷新
                        if (KJActivityStack.create().topActivity() != null
                                && KJActivityStack
                                .create()
                                .topActivity() instanceof AlarmChangeListener) {
                            ((AlarmChangeListener) KJActivityStack
                                    .create()
                                    .topActivity())
                                    .alarmListRefresh();
                        }

                        break;
                    default:
                        break;

                }
                // Empties the list handed over by the cache thread; dealGroup and dealLock leave
                // theirs as they are.
                pdList.clear();
            }
        }
        
    }
	
	/**
	 * Drains one static queue for one batch kind and groups the messages into lists for the
	 * handler. The kind is fixed at construction and picks both the queue to poll and the what
	 * value sent.
	 */
	private class MessageCacheDealThread extends Thread{
		
		boolean running; // 控制线程结束标志
		
		/**
		 * Reset at the top of each loop pass while the list is empty, so in effect it marks the
		 * pass that polled the batch's first message.
		 */
		long currentTime; // 缓存队列存入第一条数据的时间
		
		MsgType msgtype;
		
		/**
		 * The batch being built; replaced, not cleared, after each post, because the posted list
		 * belongs to the handler from then on.
		 */
		List<PushDeviceListEntity> pdleList = new ArrayList<PushDeviceListEntity>();

		public MessageCacheDealThread(MsgType msgtype){
			setName("MessageCacheDealThread");
			this.msgtype = msgtype;
			this.running = true;
		}

		@Override
		public void run() {
			// Each pass polls at most one message and then sleeps TICK_TIME. Setting running to
			// false ends the loop, and anything still in pdleList is then never posted.
			while(running){
				try{
					// Taking the time only while the list is empty makes the five-second window
					// start at the batch's first message, not at the last post.
					if (pdleList.size() == 0) {
						currentTime = System.currentTimeMillis();
					}

					PushDeviceListEntity pd;
					
					// Every case polls without blocking; poll returns null on an empty queue, and
					// that null is what lets dealMsgByType flush a partial batch.
					switch(msgtype){
					case UPDATE:

						synchronized (updateMsgQueue) {
							pd = updateMsgQueue.poll();// 非阻塞取值
						}
						
						dealMsgByType(MsgType.UPDATE, pd);

						break;
					case ADD:
						
						synchronized (addMsgQueue) {
							pd = addMsgQueue.poll();// 非阻塞取值
						}

						dealMsgByType(MsgType.ADD, pd);

						break;
					case DELETE:
						
						synchronized (delMsgQueue) {
							pd = delMsgQueue.poll();// 非阻塞取值
						}
						
						dealMsgByType(MsgType.DELETE, pd);

						break;
					case ALARM:

						synchronized (alarmMsgQueue) {
							pd = alarmMsgQueue.poll();// 非阻塞取值
						}

						dealMsgByType(MsgType.ALARM, pd);

						break;
					case OTHER_ALARM:

						synchronized (otherMsgQueue) {
							pd = otherMsgQueue.poll();// 非阻塞取值
						}

						dealMsgByType(MsgType.OTHER_ALARM, pd);

						break;
					case GROUP:

						synchronized (gruopMsgQueue) {
							pd = gruopMsgQueue.poll();// 非阻塞取值
						}

						dealMsgByType(MsgType.GROUP, pd);

						break;
					case LOCK:

						synchronized (lockMsgQueue) {
							pd = lockMsgQueue.poll();// 非阻塞取值
						}

						dealMsgByType(MsgType.LOCK, pd);

						break;
					}
				
					// Interruption from stopThread lands here or in the poll, drops into the empty
					// catch, and the loop then sees running is false and exits.
					Thread.sleep(TICK_TIME);
				} catch (Exception e) {
				}
			}
		}
		
		/**
		 * Clears the flag before interrupting so the thread cannot start another pass after it
		 * wakes from its sleep.
		 */
		public void stopThread(){
			this.running = false;
			this.interrupt();
		}
		
		/**
		 * 将单条数据封装成多条数据一起处理
		 */
		private void dealMsgByType(MsgType type, PushDeviceListEntity pdl){
			// Posts the batch when the queue has just run dry or the window has run out, and never
			// posts an empty batch. With three queued messages, three passes fill the list over
			// about 300 ms and the fourth pass polls null and posts all three at once.
			if(pdl != null)
				pdleList.add(pdl);

			if ((pdl == null
					|| ((System.currentTimeMillis() - currentTime) >= NOTIFY_UI_TIME))
					&& !pdleList.isEmpty() ) {

				KJLoger.debug("--- currentime = " + System.currentTimeMillis()
						+ "---lasttime = " + currentTime + "---type = " + type + "---size=" + pdleList.size());

				// Message.obtain reuses a pooled message bound to the handler; what carries the
				// kind index that getTypeByIndex turns back into the enum.
				Message msg = Message.obtain(handler);
				msg.obj = pdleList;
				msg.what = type.getIndex();
				msg.sendToTarget();

				// A fresh list is needed because the handler still holds and later clears the one
				// just sent.
				pdleList = new ArrayList<PushDeviceListEntity>();
			}
		}
	}
	
	/**
	 * Router thread: blocks on the receive queue and moves each valid message into the static
	 * queue for its kind, so the cache threads never see the receive queue.
	 */
	private class MessageDealThread extends Thread{
		
		private BlockingQueue<PushDeviceListEntity> messageQueue;
		
		PushDeviceListEntity receivedMsg;
		
		boolean running; // 控制线程结束标志
		
		public MessageDealThread(BlockingQueue<PushDeviceListEntity> messageQueue){
			setName("MessageDealThread");
			this.messageQueue = messageQueue;
			this.running = true;
		}
		
		public void run(){
			while(running){
				try{
					// take blocks until a message arrives; stopThread's interrupt makes it throw,
					// and the loop then ends on the cleared flag.
					receivedMsg = messageQueue.take();
					
					if (receivedMsg == null) {
						KJLoger.debug("message :devlist is null ");
						continue; // 继续取值
					}

					// Group pushes must carry groups and all other types must carry devices; a
					// message without them is dropped here and reaches no queue.
					if (receivedMsg.getMsgPushType() == MessagePushTypeEnum.GROUP_ADD_MSG
							|| receivedMsg.getMsgPushType() == MessagePushTypeEnum.GROUP_DELETE_MSG
							|| receivedMsg.getMsgPushType() == MessagePushTypeEnum.GROUP_UPDATE_MSG) {
						if (receivedMsg.getGroups() == null || receivedMsg.getGroups().size() == 0) 
							continue;
						KJLoger.debug("-------push message" + receivedMsg.getGroups().size());
					} else {
						if (receivedMsg.getAppliances() == null || receivedMsg.getAppliances().size() == 0) 
							continue;
						KJLoger.debug("-------push message" + receivedMsg.getAppliances().size());
					}
					
					// 当前中枢的推送消息，按类型放入各缓存队列
					if (receivedMsg.getGwSn() != null
							&& !"".equals(receivedMsg.getGwSn())
							&& receivedMsg.getGwSn().equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {

						// For the current gateway each push type has one queue; device alarm and
						// clear-alarm share the alarm queue, and types not listed are dropped.
						switch (receivedMsg.getMsgPushType()) {
						case DEVICE_ADD_MSG:
							
							synchronized (addMsgQueue) {
								addMsgQueue.add(receivedMsg);// 非阻塞赋值
							}
							
							break;
							
						case DEVICE_ALARM_MSG: // 设备告警

						case DEVICE_CLEAR_ALARM_MSG: // 设备消除告警
							
							synchronized (alarmMsgQueue) {
								alarmMsgQueue.add(receivedMsg);// 非阻塞赋值
							}
							
							break;
						case DEVICE_DELETE_MSG: // 设备删除
							
							synchronized (delMsgQueue) {
								delMsgQueue.add(receivedMsg);// 非阻塞赋值
							}
							break;
						case DEVICE_UPDATE_MSG: // 设备更新

							synchronized (updateMsgQueue) {
								updateMsgQueue.add(receivedMsg);// 非阻塞赋值
							}

							break;
						case GROUP_ADD_MSG:
						case GROUP_UPDATE_MSG:
						case GROUP_DELETE_MSG:
							synchronized (gruopMsgQueue) {
								gruopMsgQueue.add(receivedMsg);// 非阻塞赋值
							}
							break;
						
						case DOOR_LOCK_OPEN_MSG://门锁开门
						case DOOR_LOCK_ALARM_MSG://门锁报警
							synchronized (lockMsgQueue) {
								lockMsgQueue.add(receivedMsg);// 非阻塞赋值
							}
							break;
						default:
							break;
						}
					}else{//其他中枢的推送消息处理
						
						// A message from any other gateway goes here whatever its type, but the
						// handler later uses it only to raise alarms.
						synchronized (otherMsgQueue) {
							otherMsgQueue.add(receivedMsg);// 非阻塞赋值
						}
					}
				
				} catch (InterruptedException e) {
				} catch (Exception e) {
				}
			}
		}
		
		public void stopThread(){
			this.running = false;
			this.interrupt();
		}
	}
                    
    /**
     * Turns one device's alarm state into a notification when its type is an alarm kind and its
     * state is not ALARM_OFF. The gateway name is looked up from the serial and stays empty if
     * unknown, which later suppresses the system notification but not the database record.
     */
    private void processMessage(DeviceEntity dev, String gwSn) {

        DeviceTypeEnum eleType = DeviceComUtils.switchIntegerToDt(dev
                .getEleType());
        String suffMsg = "";
        GatewayEntity gw = AppUtil.getGwInfo(gwSn);
        String gwName = "";
        if(gw != null && gw.getGwName() != null){
            gwName = gw.getGwName();
         }
        // Types outside these cases produce nothing; suffMsg is the text appended to the device
        // name in the alarm message.
        switch (eleType) {
        case RED:
        case LEAKAGE:
        case SMOKE:
        case GAS:
        case DOORWIN:
            suffMsg = "发生告警";
            AlarmPostEntity ape = (AlarmPostEntity) dev
                    .getAttributeStatus();
            if (ape.getAlarm() == AlarmPostEntity.AarmEnum.ALARM_OFF
                    .getIndex()) {// 如果是告警停止状态
                break;
            }
            proAlarmMessage(ape.getAlarm(), dev, suffMsg, gwSn, gwName);
			
            break;

        case VOICE_PANEL:
            suffMsg = "发生告警";
            VoicePanelEntity voicePanelEntity = (VoicePanelEntity) dev
                    .getAttributeStatus();
            if (voicePanelEntity.getAlarm() == VoicePanelEntity.VoicePanelAarmEnum.ALARM_OFF
                    .getIndex()) {// 如果是告警停止状态
                break;
            }
            proAlarmMessage(voicePanelEntity.getAlarm(), dev,
                    suffMsg, gwSn, gwName);
            break;

        case WSLW:
            suffMsg = "告警";
            // The siren's alarm value sits in its attribute status, as with the other types.
            WirelessSLAlarm wlsl = (WirelessSLAlarm) dev.getAttributeStatus();
            if (wlsl.getAlarm() == AlarmPostEntity.AarmEnum.ALARM_OFF
                    .getIndex()) {// 如果是告警停止状态
                break;
            }
            proAlarmMessage(wlsl.getAlarm(), dev,
                    suffMsg, gwSn, gwName);

            break;
        default:
            break;
        }
    }
    
	/**
	 * Handles alarm state 2 (alarm) and 3 (fire alarm); any other state records nothing. Both the
	 * given and current gateway serials must be non-empty or the call does nothing. Each handled
	 * alarm adds one database row, adds one to that gateway's unhandled count and refreshes the
	 * colour blocks.
	 */
	public void proAlarmMessage(int alarm, DeviceEntity dev,
    		String suffMsg, String gwSn, String gwName) {
        String tickerText = "";
        String curGwSn = AbsSmartHomeHttp.curGwInfo.getGwSn();
        if(gwSn != null && !"".equals(gwSn) && curGwSn != null && !"".equals(curGwSn)){

           switch (alarm) {

               case 2:// 告警
                   tickerText = "" + dev.getEleName() + suffMsg;

                   // With an empty gateway name no system notification is posted, yet the alarm is
                   // still stored and counted.
                   if (gwName != null && !"".equals(gwName)) {
                       proNotification("" + gwName + ":" + tickerText);
                   }
                   this.addAlarmToDb(dev.getPortNum(), tickerText,gwSn);

                   MemoryDataManager.addAlarmNum(gwSn); //内存中的未处理告警消息累加1

                   refresh();
                   break;

               case 3: // 报火警
                   tickerText = dev.getEleName() + "报火警";
                   if (gwName != null && !"".equals(gwName)) {
                       proNotification("" + gwName + ":" + tickerText);
                   }

                   this.addAlarmToDb(dev.getPortNum(), tickerText,gwSn);

                   MemoryDataManager.addAlarmNum(gwSn); //内存中的未处理告警消息累加1

                   refresh();
                   break;
               default:
                   break;
           }
           // 其他网关的告警：询问是否切换到该网关查看
           if (!"".equals(tickerText) && !gwSn.equals(curGwSn)) showChangeGwDialog(gwName + ":" + tickerText, gwSn, gwName);
        }
    }

	/**
	 * Asks each registered colour block to redraw, for example after an alarm or lock count
	 * changes; an empty map does nothing.
	 */
	public void refresh() {
		if (ColorBlockLinearLayout.colorBlockMap.size() > 0) {
			for (IRefreshColorBlock ircb : ColorBlockLinearLayout.colorBlockMap.values()) {
				ircb.refreshColorBlock();
			}
		}
	}

	/**
	 *   将相应网关上的消息加入到数据库中的告警消息
	 */
	private void addAlarmToDb(int portNum, String tickerText, String gwSn) {
        // Loads the gateway's stored alarms, puts the new one first so the list runs newest first,
        // then passes the whole list to AppUtil.saveAlarmToDB.
        AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
        // The time is stored as text in this format, taken from the device clock at the moment the
        // handler processes the alarm, not when the gateway raised it.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        String time = formatter.format(curDate);
        AlarmEntity ae = new AlarmEntity();
        ae.setGwSN(gwSn);
        ae.setPortNum(portNum);
        ae.setAlertContent(tickerText);
        ae.setAlertTime(time);

        // 转义单引号，避免拼接的查询条件被篡改
        List<AlarmEntity> alarmList = kgdbAdapter.findByWhere(AlarmEntity.class, "gwSn = '"+gwSn.replace("'", "''")+"'");
        alarmList.add(0, ae);
        AppUtil.saveAlarmToDB(alarmList);
    }
	
    /**
     * 切换网关弹出框
     * @param alarmText 需要在dialog显示的告警数据
     */
    public void showChangeGwDialog(final String alarmText, final String gwSn, final String gwName) {
        // The dialog is attached to MainActivity wherever it sits in the stack; if it is not open
        // the alarm is only logged here.
        final Activity activity = KJActivityStack.create().findActivity(MainActivity.class);
        if (activity == null) {
            KJLoger.debug("activity = null");
        } else if (changeGwDialog == null || !changeGwDialog.isShowing()) {
            // The buttons and text are set in the show override so the layout has been inflated
            // before findViewById runs.
            changeGwDialog = new CommonDialog(activity, false, R.layout.dialog_alert_noinput, true, true) {
                @Override
                public void show() {
                    final Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                    final Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                    yesBtn.setText(context.getString(R.string.pushmsgser_go));
                    cancelBtn.setText(context.getString(R.string.pushmsgser_ignore));

                    TextView nameTitle = (TextView) findViewById(R.id.alert_noinput_tv_content);
                    nameTitle.setText(alarmText);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GwSwitchDeal gwSwitchDeal = new GwSwitchDeal(activity);
                            //去切换网关
                            GwItem gwTemp = new GwItem(gwSn);
                            // Checked again on click because the current gateway may have changed
                            // while the dialog was open; if it now matches, the dialog just
                            // closes.
                            if (gwSn != null && !"".equals(gwSn)&& !gwSn.equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {
                                gwTemp.isLocal = false;
                                gwTemp.online = true;
                                gwTemp.gwName = gwName;

                                // These static flags tell GwSwitchDeal that the switch came from
                                // an alarm and which gateway it is for, so they must be set before
                                // gwSwitch runs.
                                GwSwitchDeal.changeGwForAlertBool = true; //设置当用户选择跳转至相应网关时，则跳转至相应界面
                                GwSwitchDeal.changeGwForAlertGwSn = gwSn;

                                gwSwitchDeal.gwSwitch(gwTemp);
                            }

                            dismiss();
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    super.show();
                }
            };
            changeGwDialog.show();
        }
    }

	/**
	 * Posts the gateway alarm notification under the fixed id with the chosen alarm sound;
	 * requires manager, so onCreate must have run.
	 */
	public void proNotification(String tickerText) {
		Context context = getApplication();
		CharSequence contentTitle = "华三智慧家-告警信息";
		CharSequence contentText = tickerText;
		
		Notification nf = new Notification.Builder(context)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setSmallIcon(R.drawable.ic_launcher)
				.setSound(getSound())
				.build();
		manager.notify(ID, nf);
	}
	
	/**
	 * 用于门锁
	 */
	public void proLockNotification(String title, String tickerText, int id) {
		Context context = getApplication();
		CharSequence contentTitle = title;
		CharSequence contentText = tickerText;

		Notification nf = new Notification.Builder(context)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setSmallIcon(R.drawable.ic_launcher)
				.setSound(getSound())
				.build();
		manager.notify(id, nf);
	}
	
	/**
	 * 获取告警音乐
	 */
	private Uri getSound() {
		Uri uri = null;
		
		SharedPreferences sharePre = AppContext.applicationContext.getSharedPreferences("alarmtag", 0);
		String curAlarm = sharePre.getString("alarmtag", ""); // 未设置时为空，采用应用自带铃声

		if (!curAlarm.equals("")) { // 如果不是默认的文件
			if (!"slient".equals(curAlarm)) { // 没有静默
				uri = Uri.parse(curAlarm);
			}
		} else { // 如果是默认的文件
			String packagename = getPackageName();
			uri = Uri.parse("android.resource://" + packagename + "/raw/notes");
		}
		return uri;
	}

	@Override
	public void onCreate() {
		super.onCreate();

        // Assigns the shared static manager; any notification attempted before this would hit a
        // null manager.
        manager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Restarts the whole pipeline on each call, so repeated calls never leave two routers on the
	 * same queues. A null queue leaves everything stopped. The static queues are not cleared, so
	 * messages cached before a restart are still processed afterwards.
	 */
	@Override
	public void startPushDealThread(BlockingQueue<PushDeviceListEntity> rcvMsgQueue) {
		//先将以前的全部重置
		stopPushDealThread();
		
		KJLoger.debug("------------------------startPushDealThread");
		
		// 将线程与接收消息队列联系起来
		if(rcvMsgQueue != null){
			msgDealTh = new MessageDealThread(rcvMsgQueue);
			msgDealTh.start();
			
			addMsgTh = new MessageCacheDealThread(MsgType.ADD);
			addMsgTh.start();
			
			updateMsgTh = new MessageCacheDealThread(MsgType.UPDATE);
			updateMsgTh.start();
			
			delMsgTh = new MessageCacheDealThread(MsgType.DELETE);
			delMsgTh.start();
			
			alarmMsgTh = new MessageCacheDealThread(MsgType.ALARM);
			alarmMsgTh.start();
			
			otherMsgTh = new MessageCacheDealThread(MsgType.OTHER_ALARM);
			otherMsgTh.start();
			
			groupMsgTh = new MessageCacheDealThread(MsgType.GROUP);
			groupMsgTh.start();
			
			lockMsgTh = new MessageCacheDealThread(MsgType.LOCK);
			lockMsgTh.start();
		}
	}

	@Override
	public void stopPushDealThread() {
		// Each thread is asked to stop and interrupted but not joined, so a stopped thread may
		// still finish its current pass after this returns.
		KJLoger.debug("------------------------stopPushDealThread");
		if(msgDealTh != null){
			this.msgDealTh.stopThread();
			this.msgDealTh = null;
		}
		
		stopCacheTh(addMsgTh);
		stopCacheTh(updateMsgTh);
		stopCacheTh(delMsgTh);
		stopCacheTh(alarmMsgTh);
		stopCacheTh(otherMsgTh);
		stopCacheTh(groupMsgTh);
		stopCacheTh(lockMsgTh);
		
	}
	
	/**
	 * 结束线程
	 */
	private void stopCacheTh(MessageCacheDealThread th){


		if(th != null){
			th.stopThread();
		}
	}
	
	/**
	 * 清除所有的任务队列单元
	 */
	public static void clearAllQueue(){
		addMsgQueue.clear();
		delMsgQueue.clear();
		updateMsgQueue.clear();
		alarmMsgQueue.clear();
		otherMsgQueue.clear();
	}
}
