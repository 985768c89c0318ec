/*
 * Handles an incoming intercom call from a door unit: call parameters arrive as Intent extras, the
 * door unit's live video starts in a SurfaceView before the call is answered, a ring plays, the
 * screen is woken and the keyguard is disabled. Answering hides the answer panel, starts a
 * one-second Timer for the call-time label and runs PickupTask, which sends the invite and then
 * opens microphone recording that forwards audio through IDpsdkCore. Refusing, hanging up, Back, a
 * status of 2, or a server JSON bye or cancel notification all stop playback, restore the screen
 * lock and finish. mHandler is the single route from SDK threads, the Timer and background tasks
 * back to the UI thread.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.dh.DpsdkCore.Audio_Fun_Info_t;
import com.dh.DpsdkCore.Enc_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_RealStream_Info_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.InviteVtCallParam_t;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.Send_Audio_Data_Info_t;
import com.dh.DpsdkCore.fDPSDKGeneralJsonTransportCallback;
import com.dh.DpsdkCore.fDPSDKPecDoorStarusCallBack;
import com.dh.DpsdkCore.fMediaDataCallback;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.MusicTool;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.DhSdkNotifyEntity;
import com.h3c.smarthome.app.data.entity.DpsdkRetCodeEnum;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 访客对讲主动接听界面 <br>
 * class description: 手动接听<br>
 * 
 */
public class AutoVtActivity extends AsyncActivity implements
		DpsdkService.LoginStatusListener {

	/**
	 * Panel with the pickup and refuse buttons; hidden on pickup and replaced by the open-door
	 * panel.
	 */
	@BindView(id = R.id.autovt_ll_accept)
	private LinearLayout mLlAccept;// 接听界面

	@BindView(click = true, id = R.id.autovt_iv_pickup)
	private ImageView mIvpickCall;// 接听按钮

	@BindView(click = true, id = R.id.autovt_iv_refuse)
	private ImageView mIvRefuse;// 拒绝接听按钮

	@BindView(id = R.id.autovt_iv_progress)
	private ImageView mIvProgress;// 等待动画

	@BindView(id = R.id.autovt_tv_name)
	private TextView mTvName;// 访客名称

	@BindView(click = true, id = R.id.autovt_iv_offcall)
	private ImageView mIvOffcall;// 挂断通话

	@BindView(id = R.id.autovt_tv_time)
	private TextView mTvTime;// 通话时间

	@BindView(id = R.id.autovt_ll_opendoor)
	private LinearLayout mLlOpenDoor;// 开门界面

	@BindView(click = true, id = R.id.autovt_iv_open)
	private ImageView mIvOpen;// 开门按钮

	/**
	 * Shown for delayMillis after a door command returns 0.
	 */
	@BindView(id = R.id.autovt_intercom_confirm)
	private ImageView mIvConfirm;// 开门成功

	/**
	 * Video surface; IPlaySDK attaches to it in surfaceCreated and detaches in surfaceDestroyed.
	 */
	@BindView(id = R.id.autovt_sv_player)
	private SurfaceView mSvPlayer;// 播放窗口

	DpsdkService dpsdks = DpsdkService.getInstance();

	/**
	 * Filled from Intent extras in initData; reused for the invite, reject, stop-call and outgoing
	 * audio parameters.
	 */
	private InviteVtCallParam_t mInviteVtCallParam; // 被叫邀请参数

	/**
	 * Seconds since pickup, raised by one for each RUNTIME message.
	 */
	private int mCount = 0;
	/**
	 * Player port claimed in initSurfaceView; every IPlaySDK call on this screen uses it.
	 */
	private int mPort = 0; // 播放器端口
	public int mPDLLHandle = 0; // DPSDK连接句柄
	/**
	 * Stream sequence returned by DPSDK_GetRealStream; stopPlay closes the server stream by this
	 * value. It stays 0 if no stream opened.
	 */
	private int mSeq = 0; // 直播唯一标识
	private TimerTask timerTask;// 计时器任务
	/**
	 * Created on the UI thread in initHandle; Timer ticks, SDK callbacks and tasks reach the UI
	 * only through it.
	 */
	private Handler mHandler;
	private Timer timer; // 计时
	private fDPSDKPecDoorStarusCallBack mfDPSDKPecDoorStarusCallBack; // PEC门禁SDK

	private byte[] mChannelId; // 门口机ID

	/**
	 * Decides whether Back or a lost connection hangs up (true) or refuses (false).
	 */
	private boolean isPickup = false;// 是否是接听状态

	/**
	 * Message codes for mHandler; TIMEPERIOD is the Timer delay and period in milliseconds.
	 */
	private final static int RUNTIME = 0;
	private final static int TIMEPERIOD = 1 * 1000;
	private final static int SETOFFSTATE = 2;
	private final static int PLAYVIEW = 3;
	/**
	 * Filled in startTalk; its callback and user parameter are copied into every outgoing audio
	 * packet.
	 */
	private Audio_Fun_Info_t audioFunInfo; // 发送语音数据回调函数

	private KeyguardManager.KeyguardLock keyguardLock;// 屏幕锁

	/**
	 * Set from retVal0 after the invite returns and passed to DPSDK_StopVtCall; 0 until then, as
	 * is mVideoSessionId.
	 */
	private int mAudioSessionId; // 语音会话id

	private int mVideoSessionId; // 视频会话id

	private PowerManager.WakeLock wakeLock;

	private static final int delayMillis = 2 * 1000;

	private static final int TIME_OUT = 10000;

	private MusicTool musicTool;
	/**
	 * Starts the ring 500 ms after launch; removed on pickup, refuse and remote cancel so a late
	 * ring cannot start.
	 */
	private Runnable mRunable;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_autovt);
	}

	@Override
	public void initData() {
		// A missing int extra reads as 0 and a missing byte array as null; szUserId must be
		// present because its bytes are decoded straight into the name label.
		mInviteVtCallParam = new InviteVtCallParam_t();
		Bundle bundle = getIntent().getExtras();
		mInviteVtCallParam.szUserId = bundle.getByteArray("szUserId");
		mInviteVtCallParam.callId = bundle.getInt("callId");
		mInviteVtCallParam.dlgId = bundle.getInt("dlgId");
		mInviteVtCallParam.tid = bundle.getInt("tid");
		mInviteVtCallParam.audioBit = bundle.getInt("audioBit");
		mInviteVtCallParam.audioType = bundle.getInt("audioType");
		mInviteVtCallParam.sampleRate = bundle.getInt("sampleRate");
		mInviteVtCallParam.rtpAPort = bundle.getInt("rtpAPort");
		mInviteVtCallParam.rtpVPort = bundle.getInt("rtpVPort");
		mInviteVtCallParam.nCallType = bundle.getInt("nCallType");
		mInviteVtCallParam.rtpServIP = bundle.getByteArray("rtpServIP");
		mChannelId = bundle.getByteArray("channelid");
		mPDLLHandle = dpsdks.getDpsdkHandle();
		mTvName.setText(new String(mInviteVtCallParam.szUserId));
		mTvTime.setText(getString(R.string.visabletalk_calling_txt));
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Order matters: the callbacks must exist before playChannel passes mfMediaDataCallback to
		// DPSDK_GetRealStream, and mHandler before initMusicTool posts the ring.
		initSurfaceView();
		setDPSDKCallback();
		initHandle();
		initMusicTool();
		playChannel();
		wakeAndUnlock();
	}

	private void initMusicTool() {
		musicTool = new MusicTool();
		musicTool.initSound();
		mRunable = new Runnable() {

			@Override
			public void run() {
				musicTool.playSound(0, -1);
			};
		};
		// Ring starts after 500 ms.
		mHandler.postDelayed(mRunable, 500);
	}

	private void initHandle() {
		// Built on the UI thread, so handleMessage may update views.
		mHandler = new Handler() {
			// 主要接受子线程发送的数据， 并用此数据配合主线程更新UI
			@Override
			public void handleMessage(Message msg) { // 此方法在ui线程运行
				super.handleMessage(msg);
				switch (msg.what) {
				case RUNTIME:
					// Example: mCount 75 gives 75/60 = 1 and 75%60 = 15, shown as 01:15.
					mCount++;
					int mMinutes = mCount / 60;
					int mSeconds = mCount % 60;
					mTvTime.setText(String.format("%1$02d:%2$02d", mMinutes,
							mSeconds));
					break;
				// Greys the door and hang-up images and shows the offline text; sent by
				// OffCallTask and by the bye and cancel notifications.
				case SETOFFSTATE:
					mIvOpen.setBackgroundResource(R.drawable.video_intercom_close_door_dis);
					mIvOffcall
							.setBackgroundResource(R.drawable.video_intercom_refuse_dis);
					mTvTime.setText(getString(R.string.call_offline));
					break;
				case PLAYVIEW:
					// AsyncTask.execute is started from the UI thread here.
					new PickupTask().execute();
					break;
				}
			}
		};

	}

	private void initSurfaceView() {
		// Claimed before the surface callbacks, which read mPort.
		mPort = IPlaySDK.PLAYGetFreePort();
		final SurfaceHolder holder = mSvPlayer.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				IPlaySDK.InitSurface(mPort, mSvPlayer);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				IPlaySDK.UinitSurface(mPort);
			}
		});
		// Draws the video surface above the window, with a transparent pixel format.
		mSvPlayer.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.autovt_iv_refuse:// 拒绝
			onRefuseClick();
			break;
		case R.id.autovt_iv_pickup:// 接听
			onPickUpClick();
			break;
		case R.id.autovt_iv_offcall:// 挂断
			onOffcallClick();
			break;
		case R.id.autovt_iv_open:// 开门
			onOpenDoorClick();
			break;
		}
		super.widgetClick(v);
	}

	private void onPickUpClick() {
		// Stops the ring, starts sound sharing on the port, swaps the panels, starts the call
		// timer and posts PLAYVIEW so PickupTask sends the invite.
		musicTool.stopSound(0);
		mHandler.removeCallbacks(mRunable);
		IPlaySDK.PLAYPlaySoundShare(mPort);
		if (mInviteVtCallParam != null) {
			mTvName.setText(new String(mInviteVtCallParam.szUserId));
			mLlAccept.setVisibility(View.GONE);
			mLlOpenDoor.setVisibility(View.VISIBLE);
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					msg.what = RUNTIME;
					msg.sendToTarget();
				}
			};
			timer = new Timer();
			// First tick after one second, then every second, so the label reads 00:01 after one
			// second.
			timer.schedule(timerTask, TIMEPERIOD, TIMEPERIOD);
			Message msg = mHandler.obtainMessage();
			msg.what = PLAYVIEW; // 播放Surface
			msg.sendToTarget();
			isPickup = true;
		}
	}

	private void onRefuseClick() {
		showProgressDialog(getString(R.string.dp_off_call), false,
				0);
		musicTool.stopSound(0);
		// Local playback stops at once; RefuseTask then sends the reject and finishes the
		// activity.
		stopPlay();// 关闭本地播放器
		mHandler.removeCallbacks(mRunable);
		if (mInviteVtCallParam != null) {
			mTvTime.setText(getString(R.string.call_offline));// 更改状态
			new RefuseTask().execute();
		}
	}

	private void onOpenDoorClick() {
		showProgressDialog(getString(R.string.dp_open_door), false, 0);
		new OpendoorTask().execute();
	}

	private void onOffcallClick() {
		showProgressDialog(getString(R.string.dp_off_call), false,
				0);
		// Cancels the timer and drops any queued RUNTIME so the call-time label stops advancing
		// before OffCallTask runs.
		if (timer != null) {
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer.purge();
			timer = null;
			mHandler.removeMessages(RUNTIME);
		}
		new OffCallTask().execute();
	}

	/**
	 * Handed to DPSDK_GetRealStream in playChannel; invoked on an SDK thread for every media
	 * packet.
	 */
	private fMediaDataCallback mfMediaDataCallback;
	/**
	 * Set true when a stream opens, so only the first packet hides the spinner.
	 */
	private boolean isFirst = false;

	/***************************************************************
	 * 摄像头直播 代码开始 *
	 ***************************************************************/
	private void setDPSDKCallback() {

		mfMediaDataCallback = new fMediaDataCallback() {

			@Override
			public void invoke(int nPDLLHandle, int nSeq, int nMediaType,
					byte[] szNodeId, int nParamVal, byte[] szData, int nDataLen) {
				if (isFirst) {
					isFirst = false;
					// Views may only be touched on the UI thread, so the spinner is hidden through
					// mHandler.
					mHandler.post(new Runnable() { // 此处不能直接添加ui操作,这是子线程
						@Override
						public void run() { // 寫ui的操作就用runnable包起來
							mIvProgress.clearAnimation();
							mIvProgress.setVisibility(View.GONE);
						}
					});
				}
				// Each packet is fed to the player; any return other than 1 is logged and the
				// packet is dropped.
				int ret = IPlaySDK.PLAYInputData(mPort, szData, nDataLen);
				if (ret != 1) {
					KJLoger.debug("[AutoVtActivity]playing failed=" + nSeq
							+ " package size=" + nDataLen);
				}
			}
		};

		mfDPSDKPecDoorStarusCallBack = new fDPSDKPecDoorStarusCallBack() {
			@Override
			public void invoke(int nPDLLHandle, byte[] szCameraId, int nStatus,
					int nTime) {
				KJLoger.debug("[AutoVtActivity]" + new String(szCameraId)
						+ " ======= status :" + nStatus);
			}
		};

		// Runs on an SDK thread; every UI change in it goes through mHandler.
		int ret = IDpsdkCore.DPSDK_SetGeneralJsonTransportCallback(mPDLLHandle,
				new fDPSDKGeneralJsonTransportCallback() {

			@Override
			public void invoke(int nPDLLHandle, byte[] szJson) {
				KJLoger.debug("[AutoVtActivity][invoke]DPSDK_SetGeneralJsonTransportCallback ");
				DhSdkNotifyEntity mNotify = fromJSON(new String(szJson));
				if (mNotify != null) {
					String mMethod = mNotify.getMethod();
					if (mMethod != null && !mMethod.equals("")) {
						// Remote side ended the call: stop the timer, show the offline state,
						// restore the lock, then after one second stop video and microphone and
						// finish, leaving the offline state visible briefly.
						if (mMethod.equals("Scs.NotifyBye")) {
							if (timer != null) {
								timerTask.cancel();
								timerTask = null;
								timer.cancel();
								timer.purge();
								timer = null;
								mHandler.removeMessages(RUNTIME);
							}
							Message msg = mHandler.obtainMessage();
							msg.what = SETOFFSTATE;
							msg.sendToTarget();
							releaseAndLock();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									stopPlay();
									stopTalk();
									finish();
								}
							}, 1000);
						} else if (mMethod.equals("Scs.NotifyCancel")) {
							Message msg = mHandler.obtainMessage();
							msg.what = SETOFFSTATE;
							msg.sendToTarget();
							mHandler.removeCallbacks(mRunable);
							releaseAndLock();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									stopPlay();
									finish();
								}
							}, 1000);
						} else if (mMethod.equals("Server.notifyScsStatus")) { // 获取自身心跳信息
							KJLoger.debug("mMethod = " + mMethod
									+ ",time =" + System.currentTimeMillis());
						}
					}
				}
			}
		});
		if (ret != 0) {
			KJLoger.debug("[DPSDK_SetGeneralJsonTransportCallback]set door call back error , ret = "
					+ ret);
		}

		IDpsdkCore.DPSDK_SetPecDoorStatusCallback(mPDLLHandle,
				mfDPSDKPecDoorStarusCallBack);
	}

	public DhSdkNotifyEntity fromJSON(String json) {
		// Returns null on any parse failure, so the JSON callback ignores malformed payloads.
		DhSdkNotifyEntity mNotify = null;
		try {
			mNotify = GsonUtil.getInstance().fromJson(json,
					DhSdkNotifyEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNotify;
	}

	private void stopPlay() {
		// Closes the server stream for mSeq first, with a 10000 ms timeout, then the local player;
		// a nonzero return is only logged and the local stop still runs.
		int ret = IDpsdkCore.DPSDK_CloseRealStreamBySeq(mPDLLHandle, mSeq, 10000);
		if (ret != 0) {
			Log.e("error",
					"[AutoVtActivity][StopRealPlay]DPSDK_CloseRealStreamBySeq ret = "
							+ ret);
		}
		StopRealPlay();
	} // 停止直播的代码

	private void StopRealPlay() {
		try {
			// Stops sound sharing, playback and the stream on mPort; exceptions are printed and
			// swallowed.
			int ret = IPlaySDK.PLAYStopSoundShare(mPort);
			Log.d("debug", "[AutoVtActivity][StopRealPlay]PLAYStopSoundShare ret = "
					+ ret);
			ret = IPlaySDK.PLAYStop(mPort);
			Log.d("debug", "[AutoVtActivity][StopRealPlay]PLAYStop ret = " + ret);
			ret = IPlaySDK.PLAYCloseStream(mPort);
			Log.d("debug", "[AutoVtActivity][StopRealPlay]PLAYCloseStream ret = "
					+ ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // 关闭本地播放器

	/*********************************************************
	 * 摄像头直播 代码结束 *
	 *********************************************************/

	private boolean StartRealPlay() {
		// Opens a stream on mPort and starts playback on the surface; these IPlaySDK calls return
		// 0 on failure. If playback fails the stream is closed again; true only when both steps
		// succeed.
		boolean bRet = false;
		if (mSvPlayer != null) {
			int ret = IPlaySDK.PLAYOpenStream(mPort, null, 0, 1536000);
			if (0 != ret) {
				ret = IPlaySDK.PLAYPlay(mPort, mSvPlayer);
				if (0 == ret) {
					IPlaySDK.PLAYCloseStream(mPort);
					Log.e("error",
							"[AutoVtActivity][StartRealPlay]PLAYPlay error ,ret = "
									+ ret);
				} else {
					bRet = true;
				}
			} else {
				Log.e("error",
						"[AutoVtActivity][StartRealPlay]PLAYOpenStream error ,ret = "
								+ ret);
			}
		}
		return bRet;
	} // 打开本地播放器

	private boolean playChannel() {
		// Starts the local player first, then asks the server for the channel's real stream; on
		// success mSeq is saved and the spinner shown, on failure the local player is closed.
		boolean bRet = false;
		if (!StartRealPlay()) {
			Log.e("error", "[AutoVtActivity][playChannel]StartRealPlay error");
		} else {
			try {
				Return_Value_Info_t retVal = new Return_Value_Info_t();
				Get_RealStream_Info_t getRealStreamInfo = new Get_RealStream_Info_t();
				// Copies the channel id into the request's camera id buffer; an id longer than the
				// buffer throws, and the catch below logs it.
				System.arraycopy(mChannelId, 0,
						getRealStreamInfo.szCameraId, 0, mChannelId.length);
				getRealStreamInfo.nMediaType = 1;
				getRealStreamInfo.nRight = 0;
				getRealStreamInfo.nStreamType = 1;
				getRealStreamInfo.nTransType = 1;
				Enc_Channel_Info_Ex_t ChannelInfo = new Enc_Channel_Info_Ex_t();
				IDpsdkCore.DPSDK_GetChannelInfoById(mPDLLHandle,
						mChannelId, ChannelInfo);
				int ret = IDpsdkCore.DPSDK_GetRealStream(mPDLLHandle, retVal,
						getRealStreamInfo, mfMediaDataCallback, 10000);
				// 0 means the stream was opened; retVal then holds its sequence.
				if (ret == 0) {
					mSeq = retVal.nReturnValue;
					bRet = true;
					isFirst = true;
					showProcress();
				} else {
					StopRealPlay();
					Log.e("error",
							"[AutoVtActivity][playChannel]DPSDK_GetRealStream error");
				}
			} catch (Exception e) {
				KJLoger.debug("[AutoVtActivity]playChannel:xss", e.toString());
			}
		}
		return bRet;
	}

	private int startTalk() {
		// Fetches the SDK's audio send callback, then opens microphone recording; each recorded
		// buffer is wrapped with the call's audio type, bit depth and sample rate and sent.
		// Returns the PLAYOpenAudioRecord result.
		audioFunInfo = new Audio_Fun_Info_t();
		int ret = IDpsdkCore.DPSDK_GetAudioSendFunCallBack(mPDLLHandle,
				audioFunInfo);
		Log.d("debug",
				"[AutoVtActivity][startTalk]DPSDK_GetAudioSendFunCallBack ret = "
						+ ret);
		int openaudiordRet = IPlaySDK.PLAYOpenAudioRecord(
				new IPlaySDKCallBack.pCallFunction() {
					public void invoke(byte[] arg0, int arg1, long arg2) {
						// arg1 is the recorded buffer's length and sizes the packet.
						Send_Audio_Data_Info_t sadInfo = new Send_Audio_Data_Info_t(
								arg1);
						sadInfo.pData = arg0;
						sadInfo.nLen = arg1;
						sadInfo.nAudioType = mInviteVtCallParam.audioType;
						sadInfo.nTalkBits = mInviteVtCallParam.audioBit;
						sadInfo.nSampleRate = mInviteVtCallParam.sampleRate;
						sadInfo.pCallBackFun = audioFunInfo.pCallBackFun;
						sadInfo.pUserParam = audioFunInfo.pUserParam;
						int ret = IDpsdkCore.DPSDK_SendVtCallAudioData(
								mPDLLHandle, sadInfo);
						if (ret != 0) {
							KJLoger.debug("[error]DPSDK_SendVtCallAudioData, ret = "
									+ ret);
						}
					}
				}, mInviteVtCallParam.audioBit, mInviteVtCallParam.sampleRate,
				1024, 0);
		Log.d("debug",
				"[AutoVtActivity][startTalk]PLAYOpenAudioRecord openaudiordRet = "
						+ openaudiordRet);
		return openaudiordRet;
	}

	private void stopTalk() {
		try {
			int ret = IPlaySDK.PLAYCloseAudioRecord();
			Log.d("debug", "[AutoVtActivity][stopTalk]PLAYCloseAudioRecord ret = "
					+ ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases everything again when the screen goes away, even if a task already stopped some
		// of it.
		super.onDestroy();
		stopPlay();
		stopTalk();
		releaseAndLock();
		musicTool.stopSound(0);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		// Back ends the call instead of only closing the screen; the task started finishes the
		// activity.
		if (isPickup) {
			onOffcallClick();
		} else {
			onRefuseClick();
		}
	}

	/**
	 * Stops video and microphone, shows the offline state and ends the call with the session ids
	 * from the invite; on completion hides the dialog, restores the lock and finishes whatever the
	 * result.
	 */
	class OffCallTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			stopPlay();
			stopTalk();
			Message msg = mHandler.obtainMessage();
			msg.what = AutoVtActivity.SETOFFSTATE;
			msg.sendToTarget();
			int nRet = IDpsdkCore.DPSDK_StopVtCall(mPDLLHandle,
					mInviteVtCallParam.szUserId, mAudioSessionId,
					mVideoSessionId, mInviteVtCallParam.callId,
					mInviteVtCallParam.dlgId, TIME_OUT);
			return nRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			hideProgressDialog();
			releaseAndLock();
			finish();
			if (result != 0) {
				Log.e("error",
						"[AutoVtActivity]DPSDK_StopVtCall nRet =" + result);
			}
		}
	}

	/**
	 * Out-parameters of DPSDK_InviteVtCall, read after it returns as the audio and video session
	 * ids.
	 */
	Return_Value_Info_t retVal0 = new Return_Value_Info_t();
	Return_Value_Info_t retVal1 = new Return_Value_Info_t();

	/**
	 * Sends the invite for this call on a background thread with a 10000 ms timeout; the media
	 * callback given here discards all data.
	 */
	class PickupTask extends AsyncTask<Void, Integer, Integer> {
		@SuppressWarnings("deprecation")
		@Override
		protected Integer doInBackground(Void... params) {
			int ret = IDpsdkCore.DPSDK_InviteVtCall(mPDLLHandle, retVal0,
					retVal1, mInviteVtCallParam,
					mInviteVtCallParam.nCallType, new fMediaDataCallback() {
						@Override
						public void invoke(int nPDLLHandle, int nSeq,
								int nMediaType, byte[] szNodeId, int nParamVal,
								byte[] szData, int nDataLen) {

						}
					}, 10000);
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.e("error", "[AutoVtActivity][DPSDK_InviteVtCall] result = "
					+ result);
			// A nonzero result shows the mapped error text, but talk still starts and the session
			// ids are still stored.
			if (result != 0) {
				ViewInject.toast(DpsdkRetCodeEnum.valueOf(result)
						.getErrMsg());
			}
			startTalk();
			mAudioSessionId = retVal0.nReturnValue;
			mVideoSessionId = retVal1.nReturnValue;
		}
	}

	/**
	 * Sends the door command for mChannelId; 0 shows the confirmation for delayMillis, anything
	 * else shows the mapped error text.
	 */
	class OpendoorTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... arg0) {
			int nRet = dpsdks.setDoorCmd(mChannelId);
			return nRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			hideProgressDialog();
			Log.d("debug", "[AutoVtActivity][OpendoorTask]setDoorCmd result = "
					+ result);
			if (result == 0) {
				mIvConfirm.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mIvConfirm.setVisibility(View.GONE);
					}
				}, delayMillis);
			} else {
				Log.d("error",
						"[AutoVtActivity][openDoorImg] result = " + result);
				ViewInject.toast(DpsdkRetCodeEnum.valueOf(result)
						.getErrMsg());
			}
		}
	}

	/**
	 * Rejects the call with a 5000 ms timeout; the lock is restored and the activity finishes even
	 * if the reject failed.
	 */
	class RefuseTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... arg0) {
			int nRet = IDpsdkCore.DPSDK_SendRejectVtCall(mPDLLHandle,
					mInviteVtCallParam.szUserId, mInviteVtCallParam.callId,
					mInviteVtCallParam.dlgId, mInviteVtCallParam.tid, 5000);
			return nRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != 0) {
				Log.e("error", "[AutoVtActivity][RefuseTask]DPSDK_SendRejectVtCall result = "
						+ result);
			}
			releaseAndLock();
			finish();
		}
	}

	private void showProcress() {
		// One 6-second linear rotation around the image centre; the first media packet hides it
		// earlier.
		mIvProgress.setVisibility(View.VISIBLE);
		RotateAnimation anim = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());// 不停顿
		anim.setDuration(6000); // 执行时间
		anim.setRepeatCount(0); // -1表示设置动画无限循环
		// 启动动画
		mIvProgress.startAnimation(anim);

	}

	@Override
	public void onStatusChange(final int status) {
		// May arrive off the UI thread, so the work is posted; status 2 shows the connect-failed
		// toast and ends the call the same way Back does.
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (status == 2) {
						ViewInject.toast(getString(R.string.dp_cloud_is_connect_failed));
						if (isPickup) {
							onOffcallClick();
						} else {
							onRefuseClick();
						}
					}
				}

			});
		}
	}

	/**
	 * Acquires a bright wake lock that also turns the screen on, and disables the keyguard;
	 * releaseAndLock undoes both.
	 */
	private void wakeAndUnlock() {
		// 获取电源管理器对象
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 获取PowerManager.WakeLock对象,可以是SCREEN_BRIGHT_WAKE_LOCK,FULL_WAKE_LOCK等
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		// 点亮屏幕
		wakeLock.acquire();
		// 得到键盘锁管理器对象
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// 参数是LogCat里用的Tag
		keyguardLock = km.newKeyguardLock("KeyguardManager");
		keyguardLock.disableKeyguard(); // 解锁屏幕
	}

	private void releaseAndLock() {
		// 判断是否持有WakeLock，因为操作PowerManager.WakeLock之前一定要判断
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}
}
