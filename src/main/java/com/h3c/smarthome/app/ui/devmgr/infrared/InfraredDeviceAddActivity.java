/*
 * Lets the user pick an infrared device type from a list and then a transponder, and asks the
 * central service to add one device of that type bound to that transponder's port. initWidget
 * relies on the type list, the pending entity and the transponder collection that initData
 * creates. Tapping a type row writes the type and brand into the shared pending entity and opens
 * the transponder dialog. Picking a transponder gives the entity the next device id for that port
 * and sends the add request, whose callback reports the outcome and closes screens on success.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevAddOrDelEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDeviceEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredKnownCodeAcEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.InfraredDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

public class InfraredDeviceAddActivity extends AsyncActivity {

	@BindView(id = R.id.infrareddev_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.infrareddev_lv_list)
	ListView mLvInfraredDevice;

	/**
	 * Rows of the type list, one per InfraredDevTypeEnum value, filled once by setList.
	 */
	private List<InfrareAddTemp> devTempList;
	private int type;
	private SimpleAdapter mAdapter;
	/**
	 * Dialog rows, each holding "itemname" and "itemportnum"; stays null when no transponder is
	 * known, which the dialog treats as none available.
	 */
	private List<Map<String, Object>> mTransponderList = null;
	/**
	 * Result of the latest port lookup, overwritten on each device id calculation.
	 */
	private Collection<DeviceEntity> infraredDevsByPortnum;
	private Collection<DeviceEntity> transponderCollection;
	/**
	 * One pending entity reused for every attempt: a row tap overwrites its type and brand, and a
	 * transponder pick overwrites its id.
	 */
	private InfraredDeviceEntity postInfraredDev;
	private ListViewAdapter listAdapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_infrared_dev_add);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		initTopbar();
		// Fills devTempList before the adapter is attached, so the list shows every type on first
		// draw.
		setList();

		// Builds the dialog rows once, so transponders added later appear only after this screen
		// is recreated.
		initTransponder(); // 初始化中转棒列表
		listAdapter = new ListViewAdapter();
		mLvInfraredDevice.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		super.initData();

		postInfraredDev = new InfraredDeviceEntity();
		devTempList = new ArrayList<InfrareAddTemp>();
		// Snapshot of transponders from memory, read once when the screen is set up.
		transponderCollection = MemoryDataManager.getDevicesByType(DeviceTypeEnum.INFRARED_TRANSPONDER);
	}

	/**
	 * description:初始化TopBar
	 *
	 */
	private void initTopbar() {
		mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
		setTopBar(R.id.infrareddev_tb_topbar, getResources().getString(R.string.infrared_device_add),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.topbar_rl_left:
							InfraredDeviceAddActivity.this.finish();
							break;

						default:
							break;
						}

					}
				}, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	/**
	 * description:初始化整个list
	 */
	private void setList() {

		for (InfraredDevTypeEnum infdev : InfraredDevTypeEnum.values()) {
			InfrareAddTemp temp = new InfrareAddTemp(infdev.getIconName(), infdev.getDevType().getName());
			temp.setDevType(infdev.getDevType());
			devTempList.add(temp);
		}

	}

	/**
	 * description:红外设备添加时，首先要计算出设备id，在遍历MemoryDataManager所持有的红外设备时， 通过中转端口号来寻找红外设备;同时判断设备是未知码或精准匹配码
	 */
	private int getDevIdFromInfraredDev(int bindportnum) {
		// A port with no matching devices starts numbering at 1.
		int devId = 1;
		infraredDevsByPortnum = MemoryDataManager.getInfraredDevicesByTranPortnum(bindportnum);
		if (infraredDevsByPortnum != null && infraredDevsByPortnum.size() > 0) {
			List<Integer> devIds = new ArrayList<Integer>();

			for (DeviceEntity device : infraredDevsByPortnum) {
				// Known-code air conditioners and unknown-code devices keep their id in different
				// attribute classes; devices of any other type add no id.
				if (device.getEleType() == DeviceTypeEnum.KNOWN_CODE_CON_AIRCON.getIndex()) {
					InfraredKnownCodeAcEntity ikcentity = (InfraredKnownCodeAcEntity) device.getAttributeStatus();
					// Only devices whose attribute port equals the chosen port count toward the
					// id.
					if (ikcentity.getBindportnum() == bindportnum) {
						devIds.add(ikcentity.getDevid());
					}
				} else if (DeviceUtils.isUnknownCodeInfraredDevice(device.getEleType())) {
					InfraredSmartDevEntity isentity = (InfraredSmartDevEntity) device.getAttributeStatus();
					if (isentity.getBindportnum() == bindportnum) {
						devIds.add(isentity.getDevid());
					}
				}
			}

			if (devIds != null && devIds.size() > 0) {
				// Next id is one above the highest, e.g. ids 1 and 3 give 4; gaps are not reused.
				devId = Collections.max(devIds) + 1;
			}
		}

		return devId;
	}

	/**
	 * description:初始化中转棒列表
	 *
	 */
	private void initTransponder() {
		// Null or empty collection leaves mTransponderList null.
		if (transponderCollection != null && transponderCollection.size() > 0) {
			mTransponderList = new ArrayList<Map<String, Object>>();

			for (DeviceEntity dev : transponderCollection) {
				// Null entries are skipped, so row positions follow only the non-null
				// transponders.
				if (dev != null) {
					Map<String, Object> addmap = new HashMap<>();
					addmap.put("itemname", dev.getEleName());
					addmap.put("itemportnum", dev.getPortNum());
					mTransponderList.add(addmap);
				}
			}
		}
	}

	/**
	 * 弹出中转棒选择框，选择后添加红外设备
	 */
	private void showSingleListDialog() {
		Dialog dialog = new CommonDialog(this, false, com.h3c.smarthome.app.R.layout.dialog_alert_single_list, true,
				true) {
			@Override
			public void show() {
				TextView title = (TextView) findViewById(com.h3c.smarthome.app.R.id.alert_tv_title);
				ListView mLvList = (ListView) findViewById(com.h3c.smarthome.app.R.id.alert_lv_content);

				title.setText(getString(R.string.infrared_transponder_choose));

				if (mTransponderList != null && mTransponderList.size() > 0) {
					String[] itemvalue = { "itemname" };
					int[] itemIndex = { R.id.singlelist_tv_name };
					mAdapter = new SimpleAdapter(InfraredDeviceAddActivity.this, mTransponderList,
							R.layout.item_single_list, itemvalue, itemIndex) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);// 这里什么都不用做,只是调用一下父类的行为就可以了

							return view;
						}
					};
					mLvList.setAdapter(mAdapter);
					mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							// The dialog closes before the request is sent, so the result is
							// reported only by toast.
							dismiss();

							// The port is read back from the row map by position, matching the
							// order initTransponder added it.
							int bindportnum = (Integer) mTransponderList.get(position).get("itemportnum");
							// The id is computed at pick time from current memory data, so it
							// reflects devices added since the screen opened.
							postInfraredDev.setDevId(getDevIdFromInfraredDev(bindportnum));

							List<InfraredDeviceEntity> postList = new ArrayList<InfraredDeviceEntity>();
							postList.add(postInfraredDev);
							// Sends a list of exactly one entity; callback type 0 selects the add
							// branch.
							ServiceFactory.getCentrumService().addOrDelInfraredDevices(bindportnum,
									InfraredDevAddOrDelEnum.ADD_RED_DEV, postList,
									new InfraredDevAddCallback(0));
						}
					});
					super.show();
				} else {
					ViewInject.toast(getString(R.string.infrared_transponder_add));
				}
			}
		};
		dialog.show();
	}

	private class InfraredDevAddCallback extends CommonSdkCallBack {

		/**
		 * Selects which branch handles the result; only 0 is handled, any other value does
		 * nothing.
		 */
		private int type;

		public InfraredDevAddCallback(int type) {
			super(InfraredDeviceAddActivity.this);
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (type) {
			case 0:
				ViewInject.toast(getString(R.string.infrared_dev_add_success));
				// Success closes this screen and then asks KJActivityStack to finish an activity
				// as well.
				InfraredDeviceAddActivity.this.finish();
				KJActivityStack.create().finishActivity();
				break;

			default:
				break;
			}

		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			switch (type) {
			case 0:
				// The two limit codes are shown through the code-specific toast; every other
				// failure gets the generic add-failed message.
				if (rc == RetCodeEnum.RET_REDDEV_BRAND_NUM_MAX || rc == RetCodeEnum.RET_REDDEV_NUM_MAX) {
					ViewInject.toast(rc);
				} else {
					ViewInject.toast(getString(R.string.infrared_dev_add_failed));
				}
				KJLoger.debug("----rc = " + rc + "---msg = " + msg);
				break;

			default:
				break;
			}

		}

	}

	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devTempList.size();
		}

		@Override
		public Object getItem(int position) {
			return devTempList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Copied into a final local so the click listener can use it.
			final int index = position;
			View l_convertView = convertView;
			ViewHolder viewHolder;
			// Standard view holder reuse: inflate and cache child views only when no recycled view
			// is given.
			if (l_convertView == null) {
				viewHolder = new ViewHolder();
				l_convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_icon_add_title,
						null);
				viewHolder.devIcon = (ImageView) l_convertView.findViewById(R.id.scenepicture_iv_image);
				viewHolder.devName = (TextView) l_convertView.findViewById(R.id.scenepicture_tv_name);
				l_convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) l_convertView.getTag();
			}

			// 查找相应的ID
			String name = devTempList.get(index).devIcon;
			viewHolder.devIcon.setImageResource(getResources().getIdentifier(name.toLowerCase(Locale.ENGLISH),
					"drawable", getPackageName()));
			viewHolder.devName.setText(devTempList.get(index).devName);

			// The listener is set again on every bind so a recycled view always acts on its
			// current row.
			l_convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DeviceTypeEnum type = devTempList.get(index).getDevType();
					postInfraredDev.setEleType(type.getIndex());
					// Known-code air conditioners get brand 1, all other types brand 0.
					if (type.equals(DeviceTypeEnum.KNOWN_CODE_CON_AIRCON)) {
						postInfraredDev.setEleBrand(1);
					} else {
						postInfraredDev.setEleBrand(0);
					}

					// list选择框
					showSingleListDialog();
				}
			});
			return l_convertView;
		}

	}

	/**
	 * Caches the row's icon and name views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		// 图标
		ImageView devIcon;
		// 名称
		TextView devName;
	}


	/**
	 * One entry of the type list: icon resource name, display name and device type, the type being
	 * set after construction by setList.
	 */
	public static class InfrareAddTemp {

		public String devIcon;
		public String devName;
		public DeviceTypeEnum devType;

		public InfrareAddTemp(String devIcon, String devName) {
			this.devIcon = devIcon;
			this.devName = devName;
		}

		@Override
		public boolean equals(Object o) {
			// Two entries are equal when icon and name match; devType is ignored, and any other
			// object falls back to identity comparison.
			if (o instanceof InfrareAddTemp) {
				InfrareAddTemp temp = (InfrareAddTemp) o;
				return temp.devIcon.equals(this.devIcon) && temp.devName.equals(this.devName);
			}
			return super.equals(o);
		}

		public String getDevIcon() {
			return devIcon;
		}

		public void setDevIcon(String devIcon) {
			this.devIcon = devIcon;
		}

		public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}

		public DeviceTypeEnum getDevType() {
			return devType;
		}

		public void setDevType(DeviceTypeEnum devType) {
			this.devType = devType;
		}

	}
}
