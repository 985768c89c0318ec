/*
 * Shows a set-top-box remote screen: a six-button grid, a circular direction pad, channel and
 * volume buttons and a numeric keypad popup, where each press or long press shown here toasts the
 * key's name and number. initWidget builds the key lists first and then hands them to the grid
 * adapter, the direction pad and the keypad popup, so buttons and KeyInfo entries line up by
 * position. Remote requests go through commandSTB and the central service, and InfraredSTBCallback
 * turns each result into a message. showMsgDialog starts a learn or relearn request after the user
 * confirms. An upward fling, or an upward move on the pad, opens the keypad popup.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Acts as its own gesture listener, so that touches the views leave unhandled are classified in
 * onFling.
 */
public class InfraredSTBActivity extends AsyncActivity implements
		GestureDetector.OnGestureListener {

	private GestureDetector detector;
	/**
	 * Command sent by the learn dialog and read by InfraredSTBCallback to pick its result message;
	 * it must be set before either runs, since both dereference it.
	 */
	private CommandInfraredEntity commandSTB;
	/**
	 * Device removed from the in-memory device map when a delete succeeds.
	 */
	private DeviceEntity<InfraredSmartDevEntity> setTopBox;
	/**
	 * Numeric keypad popup, opened both by the pad's upward move and by an upward fling.
	 */
	private TelevisionFigurePopwin figurePopwindow;

	@BindView(id = R.id.infraredSTB_tb_topbar)
	RelativeLayout mRlTopbar;

	@BindView(id = R.id.stbfragment_gv_topopt)
	GridView mGvTopOpt;// 顶部按钮
	@BindView(click = true, id = R.id.stbfragment_rl_channelup)
	RelativeLayout mRlChannelUp;

	@BindView(click = true, id = R.id.stbfragment_rl_channeldown)
	RelativeLayout mRlChannelDown;
	@BindView(click = true, id = R.id.stbfragment_rl_channellist)
	RelativeLayout mRlChannelList;

	@BindView(click = true, id = R.id.stbfragment_rl_volumeins)
	RelativeLayout mRlVolumeins;
	@BindView(click = true, id = R.id.stbfragment_rl_volumedes)
	RelativeLayout mRlVolumedes;

	@BindView(click = true, id = R.id.stbfragment_rl_extend)
	RelativeLayout mRlExtend;
	@BindView(click = true, id = R.id.stbfragment_rl_back)
	RelativeLayout mRlBack;

	@BindView(id = R.id.stbfragment_cv_dirbtn)
	CircleViewDirButton mCvdButton;

	// GridView
	private GridViewAdapter topAdapter;
	/**
	 * Top grid images, parallel to topOptNames and to the topKeys ids 0 to 5; setOptMsg indexes
	 * the names by the image count, so both arrays must keep the same length.
	 */
	private int[] topOptImgs = { R.drawable.infrared_dev_power,
			R.drawable.infrared_dev_tvpower,
			R.drawable.infrared_dev_slience, R.drawable.home_pic,
			R.drawable.menu_pic, R.drawable.infrared_dev_logout };
	private String[] topOptNames = { "开关", "电视开关", "静音", "主页", "菜单", "退出" };
	/**
	 * One map per top button, holding ItemImage and ItemText, filled by setOptMsg and given to the
	 * grid adapter.
	 */
	private ArrayList<HashMap<String, Object>> topItem = new ArrayList<HashMap<String, Object>>();
	private List<KeyInfo> topKeys = new ArrayList<KeyInfo>();

	// DirButton
	private List<KeyInfo> dirKeys = new ArrayList<KeyInfo>();

	/**
	 * Key index that sendCtrMsg copies onto commandSTB.
	 */
	private int keyIndex = 0;

	// Figure
	private List<KeyInfo> figureKeys = new ArrayList<KeyInfo>();

	/**
	 * Set to true by the long-press handlers of the grid, the pad and the buttons.
	 */
	private boolean isLongPress = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_infraredstb);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Because the activity is the listener, flings detected from onTouchEvent arrive in
		// onFling below.
		detector = new GestureDetector(this, this);

		// Both lists must be filled before the adapter and the popup below are built from them.
		setOptMsg();
		setKeyInfos();
		figurePopwindow = new TelevisionFigurePopwin(this, figureKeys);
		initTopBar();

		topAdapter = new GridViewAdapter(this, mGvTopOpt, topItem, topKeys,
				false);
		mGvTopOpt.setAdapter(topAdapter);
		// Three columns lay the six top buttons out as two rows.
		mGvTopOpt.setNumColumns(3);
		mGvTopOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position equals the KeyInfo id of the top button, 0 to 5; each case only
				// toasts the button's name and id.
				switch (position) {
				case 0:
					ViewInject.toast("开关(0)");
					break;
				case 1:
					ViewInject.toast("电视开关(1)");
					break;
				case 2:
					ViewInject.toast("静音(2)");
					break;
				case 3:
					ViewInject.toast("主页(3)");
					break;
				case 4:
					ViewInject.toast("菜单(4)");
					break;
				case 5:
					ViewInject.toast("退出(5)");
					break;
				default:
					break;
				}
			}
		});

		mGvTopOpt.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				case 0:
					ViewInject.toast("开关(0)");
					break;
				case 1:
					ViewInject.toast("电视开关(1)");
					break;
				case 2:
					ViewInject.toast("静音(2)");
					break;
				case 3:
					ViewInject.toast("主页(3)");
					break;
				case 4:
					ViewInject.toast("菜单(4)");
					break;
				case 5:
					ViewInject.toast("退出(5)");
					break;
				default:
					break;
				}

				// Returning true consumes the long press, so the grid does not also report a click
				// for it.
				isLongPress = true;
				return true;
			}
		});

		// The toasts below pair CENTER, UP, DOWN, LEFT and RIGHT with ids 11 to 15, the order in
		// which setKeyInfos builds dirKeys.
		mCvdButton.setKeyInfos(dirKeys);
		mCvdButton.setOnDirClickListener(new CircleViewDirButton.OnDirClickListener() {

			@Override
			public void pressDir(CircleViewDirButton.Dir dir) {
				switch (dir) {
				case CENTER:
					ViewInject.toast("中间(11)");
					break;
				case UP:
					ViewInject.toast("上(12)");
					break;
				case DOWN:
					ViewInject.toast("下(13)");
					break;
				case LEFT:
					ViewInject.toast("左(14)");
					break;
				case RIGHT:
					ViewInject.toast("右(15)");
					break;
				default:
					break;
				}

			}

			@Override
			public void longPressDir(CircleViewDirButton.Dir dir) {

				switch (dir) {
				case CENTER:
					ViewInject.toast("中间(11)");
					break;
				case UP:
					ViewInject.toast("上(12)");
					break;
				case DOWN:
					ViewInject.toast("下(13)");
					break;
				case LEFT:
					ViewInject.toast("左(14)");
					break;
				case RIGHT:
					ViewInject.toast("右(15)");
					break;
				default:
					break;
				}

				isLongPress = true;

			}

			@Override
			public void moveDirection(CircleViewDirButton.Dir dir) {

				// Only MOVE_UP acts: it opens the keypad at the bottom centre of the root layout,
				// the same as an upward fling.
				switch (dir) {
				case MOVE_UP:
					figurePopwindow.showAtLocation(
							(View) findViewById(R.id.stbfragment_ll_all),
							(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), 0, 0);
					break;

				default:
					break;
				}
			}
		});
	}

	// -----------------topbar控制-------------------------
	private void initTopBar() {
		// Paints the bar blue and shows only the left icon, whose click finishes the activity
		// through OptionButtonOnClick.
		mRlTopbar.setBackgroundColor(getResources().getColor(
				R.color.color_main_top_blue));
		setTopBar(R.id.infraredSTB_tb_topbar, "哈哈", new OptionButtonOnClick(),
				TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	private class OptionButtonOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_rl_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds one grid row per image, pairing topOptImgs[i] with topOptNames[i].
	 */
	private void setOptMsg() {
		HashMap<String, Object> map;
		for (int i = 0; i < topOptImgs.length; i++) {
			map = new HashMap<String, Object>();
			map.put("ItemImage", topOptImgs[i]);
			map.put("ItemText", topOptNames[i]);
			topItem.add(map);
		}
	}

	/**
	 * Rebuilds the three key lists, clearing each first so a repeated call does not double them:
	 * ids 0 to 5 for the grid, 11 to 15 for the pad and 18 to 28 for the keypad. Every key gets cd
	 * 0 and st 1, and the keypad draws a key with st 1 at full opacity.
	 */
	private void setKeyInfos() {
		topKeys.clear();
		KeyInfo ki;
		for (int i = 0; i < 6; i++) {
			ki = new KeyInfo();
			ki.setId(i);
			ki.setCd(0);
			ki.setSt(1);
			topKeys.add(ki);
		}

		dirKeys.clear();
		for (int i = 11; i < 16; i++) {
			ki = new KeyInfo();
			ki.setId(i);
			ki.setCd(0);
			ki.setSt(1);
			dirKeys.add(ki);
		}

		figureKeys.clear();
		// The upper bound is exclusive, so i runs 18 through 28, giving eleven keys, one for each
		// of the popup's eleven images in the same order.
		for (int i = 18; i < 29; i++) {
			ki = new KeyInfo();
			ki.setId(i);
			ki.setCd(0);
			ki.setSt(1);
			figureKeys.add(ki);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Handles the views bound with click = true; each case toasts the key name with its id,
		// covering ids 6 to 10, 16 and 17, which lie between the grid, pad and keypad ranges.
		switch (v.getId()) {
		case R.id.stbfragment_rl_channelup:
			ViewInject.toast("频道+(6)");
			break;

		case R.id.stbfragment_rl_channeldown:
			ViewInject.toast("频道-(7)");
			break;
		case R.id.stbfragment_rl_channellist:
			ViewInject.toast("频道列表(8)");
			break;

		case R.id.stbfragment_rl_volumeins:
			ViewInject.toast("音量+(9)");
			break;
		case R.id.stbfragment_rl_volumedes:
			ViewInject.toast("音量-(10)");
			break;

		case R.id.stbfragment_rl_extend:
			ViewInject.toast("扩展(16)");
			break;
		case R.id.stbfragment_rl_back:
			ViewInject.toast("返回(17)");
			break;

		default:
			break;
		}
	}

	/**
	 * Reports an SDK call's outcome: type 0 is a device delete, type 1 a control, learn or relearn
	 * request.
	 */
	private class InfraredSTBCallback extends CommonSdkCallBack {
		private int type;

		/**
		 *
		 * @param type
		 *            0：删除，1：遥控器操作
		 */
		public InfraredSTBCallback(int type) {
			super(InfraredSTBActivity.this);
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (type) {
			// A successful delete drops setTopBox from the in-memory map, finishes this screen and
			// then calls finishActivity on the activity stack as well.
			case 0:
				ViewInject.toast(getString(R.string.infrared_dev_delete_success));
				MemoryDataManager.deleteDeviceFromMap(setTopBox);
				InfraredSTBActivity.this.finish();
				KJActivityStack.create().finishActivity();
				break;
			case 1:
				// The progress dialog opened before the request is closed first; the message then
				// follows commandSTB's command type, and a type other than control, learn or
				// relearn shows nothing.
				hideProgressDialog();
				if (commandSTB.getCommandType() == InfraredDevControlEnum.DEV_CONTROL
						.getIndex()) {
					ViewInject
							.toast(getString(R.string.infrared_dev_control_success));
				} else if (commandSTB.getCommandType() == InfraredDevControlEnum.DEV_LEARN
						.getIndex()) {
					ViewInject
							.toast(getString(R.string.infrared_dev_opt_learned));
				} else if (commandSTB.getCommandType() == InfraredDevControlEnum.DEV_RELEARN
						.getIndex()) {
					ViewInject
							.toast(getString(R.string.infrared_dev_opt_relearned));
				}
				break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			switch (type) {
			// A failed delete keeps the screen open and logs the return code and message.
			case 0:
				ViewInject.toast(getString(R.string.infrared_dev_delete_failed));
				KJLoger.debug("----rc = " + rc + "---msg = " + msg);
				break;
			case 1:
				hideProgressDialog();
				if (commandSTB.getCommandType() == InfraredDevControlEnum.DEV_CONTROL
						.getIndex()) {
					ViewInject
							.toast(getString(R.string.infrared_dev_control_failed));
				} else if (commandSTB.getCommandType() == InfraredDevControlEnum.DEV_LEARN
						.getIndex()) {
					ViewInject
							.toast(getString(R.string.infrared_dev_opt_learned_failed));
				} else if (commandSTB.getCommandType() == InfraredDevControlEnum.DEV_RELEARN
						.getIndex()) {
					ViewInject
							.toast(getString(R.string.infrared_dev_opt_relearned_failed));
				}
				break;
			}
		}

	}

	/**
	 * Gives the long press of each button the same toast as widgetClick and marks isLongPress;
	 * returning true keeps a click from following the long press.
	 */
	private class ButtonOnLongClick implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.stbfragment_rl_channelup:
				ViewInject.toast("频道+(6)");
				break;

			case R.id.stbfragment_rl_channeldown:
				ViewInject.toast("频道-(7)");
				break;
			case R.id.stbfragment_rl_channellist:
				ViewInject.toast("频道列表(8)");
				break;

			case R.id.stbfragment_rl_volumeins:
				ViewInject.toast("音量+(9)");
				break;
			case R.id.stbfragment_rl_volumedes:
				ViewInject.toast("音量-(10)");
				break;

			case R.id.stbfragment_rl_extend:
				ViewInject.toast("扩展(16)");
				break;
			case R.id.stbfragment_rl_back:
				ViewInject.toast("返回(17)");
				break;

			default:
				break;
			}

			isLongPress = true;

			return true;
		}

	}

	/**
	 * Asks the user to confirm a learn or relearn. The views are wired inside the overridden show,
	 * just before super.show, so both buttons have listeners by the time the dialog appears; for
	 * other values the content text stays as the layout sets it.
	 */
	private void showMsgDialog(final InfraredDevControlEnum learnEnum) {
		Dialog showDialog = new CommonDialog(this, false,
				R.layout.dialog_alert_noinput, true, true) {
			@Override
			public void show() {
				Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
				TextView content = (TextView) findViewById(R.id.alert_noinput_tv_content);
				switch (learnEnum) {
				case DEV_LEARN:
					content.setText(R.string.infrared_dev_isneed_learn);
					break;
				case DEV_RELEARN:
					content.setText(R.string.infrared_dev_if_learn_again);
					break;
				default:
					break;
				}

				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// Both learn variants send commandSTB with argument 0 and a type 1
						// callback, which closes the progress dialog opened just before; any other
						// value only dismisses.
						switch (learnEnum) {
						case DEV_LEARN:
						case DEV_RELEARN:
							showProgressDialog(
									getString(R.string.infrared_dev_opt_learning),
									false);
							ServiceFactory.getCentrumService()
									.controlRedDevice(commandSTB, 0,
											new InfraredSTBCallback(1));
							break;

						default:
							break;
						}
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
		showDialog.show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * The activity receives only touches its views did not consume; feeding them to detector is
	 * what lets onFling run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Recognises two flings with minMove 150. A fling from y 800 to y 600 moves up 200, so with
	 * vertical speed above 0.5 it opens the keypad; a fling from x 100 to x 300 only toasts a
	 * right swipe. The upward test runs first, so a diagonal passing both counts as upward, and
	 * anything shorter returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Without both the start and end events no distance can be measured.
		if (e1 == null || e2 == null)
			return false;
		float minMove = 150;
		float minVelocity = 0.5F;
		float beginX = e1.getX();
		float endX = e2.getX();
		float beginY = e1.getY();
		float endY = e2.getY();
		if ((beginY - endY > minMove) && (Math.abs(velocityY) > minVelocity)) {
			ViewInject.toast("上滑");
			figurePopwindow.showAtLocation(
					(View) findViewById(R.id.stbfragment_ll_all),
					(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), 0, 0);
			return true;
		} else if ((endX - beginX > minMove)
				&& (Math.abs(velocityX) > minVelocity)) {
			ViewInject.toast("右滑");
			return true;
		}
		return false;
	}

	/**
	 * Copies keyIndex onto commandSTB, so commandSTB must already be set.
	 */
	private void sendCtrMsg() {
		commandSTB.setKeyIndex(keyIndex);
	}

}
