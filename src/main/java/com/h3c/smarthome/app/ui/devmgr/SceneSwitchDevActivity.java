/*
 * Shows and edits the keys of a scene switch device. isDevAttrsComplete accepts only a
 * scene-switch device and stores it in sceneDevice, and initPage copies its key list into
 * keyInfos, which SceneSwitchListAdapter shows as one row per key with its bound scene. Tapping a
 * row's bind area loads the sorted scene list and opens a single-choice dialog whose choice is
 * kept in curBindSceneID; tapping the key name opens a rename dialog. Each save, reset or rename
 * edits the in-memory SceneSwitchEntity and then sends the whole device through setDeviceCommand,
 * and SceneBindCommonDevCallback reports the result by a type code.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.SceneSwitchEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class SceneSwitchDevActivity extends BaseDeviceAsyncActivity
{
	@BindView(id = R.id.scene_switch_tb_topbar)
	RelativeLayout mSwTopbar;

	@BindView(id = R.id.scene_switch_bind_list)
	ListView bindList;

	/**
	 * Set by isDevAttrsComplete. initPage, the title and every dialog button read it, so they
	 * depend on that check having accepted a scene-switch device first.
	 */
	private DeviceEntity<SceneSwitchEntity> sceneDevice;
	private SceneSwitchListAdapter mySwitchListAdapter;

	/**
	 * Holds the device's key list for SceneSwitchListAdapter. A row's position is the key index
	 * passed to setSceneIdByIndex and setSwitchNameByIndex.
	 */
	private List<SceneSwitchEntity.SceneAttributes> keyInfos = new ArrayList<SceneSwitchEntity.SceneAttributes>();

	private Dialog sceneListDialog;

	/**
	 * Scenes offered in the bind dialog. getSceneList refills and re-sorts it each time a row's
	 * bind area is tapped.
	 */
	private List<SceneSummaryEntity> mSceneList = new ArrayList<SceneSummaryEntity>();

	/**
	 * Scene id selected in the bind dialog, where 0 means none. It starts as the row's current
	 * binding when the dialog opens, changes on taps in SceneListAdapter, and is read by the save
	 * button.
	 */
	private int curBindSceneID = 0;

	@Override
	public void setRootView()
	{
		setContentView(R.layout.aty_scene_switch);
	}

	@Override
	public void initWidget()
	{
		super.initWidget();

		initTopbar();
	}

	@Override
	protected void initPage()
	{
		// The list is refilled in place because the adapter reads this same list object. The
		// adapter is created on the first call only; later calls just notify it.
		keyInfos.clear();
		keyInfos.addAll(sceneDevice.getAttributeStatus().getKeyList());

		if (null == mySwitchListAdapter)
		{
			mySwitchListAdapter = new SceneSwitchListAdapter();
			bindList.setAdapter(mySwitchListAdapter);
		}
		else
		{
			mySwitchListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void updateActivity(DeviceEntity dev)
	{
		super.updateActivity(dev);

		// 更新页面
		initPage();
	}

	/**
	 * Uses the device name as the title, or a fixed string when sceneDevice or its name is null or
	 * empty. Only the left icon is shown, and tapping it closes the activity.
	 */
	private void initTopbar()
	{
		int layoutId = R.id.scene_switch_tb_topbar;

		String title;
		if (sceneDevice != null && sceneDevice.getEleName() != null && !"".equals(sceneDevice.getEleName()))
		{
			title = sceneDevice.getEleName();
		}
		else
		{
			title = getResources().getString(R.string.name_sixswitch);
		}

		View.OnClickListener onClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.topbar_rl_left:
					finish();
					break;
				}
			}
		};

		setTopBar(layoutId, title, onClickListener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	protected boolean isDevAttrsComplete(DeviceEntity dev)
	{
		// Returns true only for a scene-switch device with at least one key. A device of another
		// type is only logged and does not replace sceneDevice. A scene switch with a null or
		// empty key list is still stored but reported incomplete.
		boolean isAttrsCo = false;

		if (dev.getEleType() == DeviceTypeEnum.SCENE_SWITCH.getIndex())
		{
			sceneDevice = dev;
			if (sceneDevice.getAttributeStatus().getKeyList() == null || sceneDevice.getAttributeStatus().getKeyList().size() == 0)
			{
				isAttrsCo = false;
			}
			else
			{
				isAttrsCo = true;
			}

		}
		else
		{
			KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is" + dev.getEleType() + " . But the device must be SCENE_SWITCH.");
		}

		return isAttrsCo;
	}

	/**
	 * keyIndex is the row position of the key to rename, and name prefills the field. Nothing is
	 * shown when name is null, and an exception from show is only printed.
	 */
	private void showModBtnNameDialog(int keyIndex, String name)
	{
		final int keyIn = keyIndex;
		final String tempName = name;
		Dialog dia = new CommonDialog(SceneSwitchDevActivity.this, false, R.layout.dialog_gw_name, true, true)
		{

			@Override
			public void show()
			{
				Button yesBtn = (Button) findViewById(R.id.dialog_btn_yes);
				Button cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);

				TextView tit = (TextView) findViewById(R.id.dialog_tv_title);
				tit.setText(getString(R.string.switch_scene_dev_modbtnname));

				final EditText edit = (EditText) findViewById(R.id.dialog_editText);
				edit.setText(tempName);
				// MaxLengthWatcher is given a limit of 32 and a pattern of allowed characters for
				// the new name.
				edit.addTextChangedListener(new MaxLengthWatcher(32, "^[\u4e00-\u9fa5_a-zA-Z0-9\\.()]+$", edit));
				edit.setSelection(edit.getText().length());// 光标设置在最末位

				yesBtn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// A blank name only shows a toast and keeps the dialog open. Otherwise the
						// name is written into the in-memory entity before the command is sent, so
						// the command carries it. The dialog then closes without waiting for the
						// result, and the progress dialog stays up until the callback runs.
						String modName = edit.getText().toString();

						if (AppUtil.isBlank(modName))
						{
							ViewInject.toast(getString(R.string.button_name_notnull));
						}
						else
						{
							((SceneSwitchEntity) sceneDevice.getAttributeStatus()).setSwitchNameByIndex(keyIn, modName);

							showProgressDialog(getString(R.string.switch_scene_msg_modbtnname), false);

							// 写命令
							ServiceFactory.getCentrumService().setDeviceCommand(sceneDevice, new SceneBindCommonDevCallback(1));

							dismiss();
						}

					}
				});

				cancelBtn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dismiss();
					}
				});
				super.show();
			}
		};

		if (name != null)
		{
			try
			{
				dia.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * position is the key row being edited, and oldBindId is that key's binding at the time of the
	 * tap. The dialog's buttons capture both values.
	 */
	private void showSceneList(final int position, final int oldBindId)
	{
		if (sceneListDialog != null && sceneListDialog.isShowing())
		{
			sceneListDialog.dismiss();
		}
		else
		{
			// The dialog height is two thirds of the screen height, using integer division; for
			// example, a 1280 px screen gives 853.
			sceneListDialog = new CommonDialog(SceneSwitchDevActivity.this, false, R.layout.dialog_alarm_list, true, true, AppContext.screenHeight * 2 / 3)
			{

				@Override
				public void show()
				{
					((RelativeLayout) findViewById(R.id.dialogalarm_rl_ring)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.dialogalarm_rl_scene)).setVisibility(View.VISIBLE);
					final TextView save = (TextView) findViewById(R.id.dialogalarm_scene_save);
					final TextView reset = (TextView) findViewById(R.id.dialogalarm_scene_reset);

					ListView mLvList = (ListView) findViewById(R.id.dialogalarm_lv_content);

					// A new adapter is built on each show. It reads mSceneList and curBindSceneID
					// as they are at that moment.
					SceneListAdapter mAdapter = new SceneListAdapter(SceneSwitchDevActivity.this, R.layout.item_alarm_list);
					mLvList.setAdapter(mAdapter);

					save.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							// No command is sent while the selection is 0. The dialog closes
							// either way.
							if (curBindSceneID != 0)
							{
								((SceneSwitchEntity) sceneDevice.getAttributeStatus()).setSceneIdByIndex(position, curBindSceneID);
								// 写命令
								ServiceFactory.getCentrumService().setDeviceCommand(sceneDevice, new SceneBindCommonDevCallback(0));

								showProgressDialog(getString(R.string.switch_scene_common_dev_msg_binding), false);
							}

							dismiss();
						}
					});

					reset.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							// Reset sends a command only when the key had a binding when the
							// dialog opened. It writes 0 to clear the binding and uses callback
							// code 2.
							if (oldBindId != 0)
							{
								((SceneSwitchEntity) sceneDevice.getAttributeStatus()).setSceneIdByIndex(position, 0);
								// 写命令
								ServiceFactory.getCentrumService().setDeviceCommand(sceneDevice, new SceneBindCommonDevCallback(2));
								showProgressDialog(getString(R.string.switch_scene_common_dev_msg_reset), false);
							}
							dismiss();
						}
					});

					super.show();
				}

				@Override
				public void dismiss()
				{
					super.dismiss();
				}

			};

			sceneListDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface myDialog, int keyCode, KeyEvent arg2)
				{
					// Key code 4 is Android's back key. It is consumed here and closes the dialog.
					if (keyCode == 4)
					{
						myDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}

		sceneListDialog.show();
	}

	/**
	 * Single-choice list over mSceneList. A row is checked when its scene id equals
	 * curBindSceneID, so the selection follows the data rather than a recycled view.
	 */
	class SceneListAdapter extends BaseAdapter
	{

		private int resourceId;
		private Context context;

		public SceneListAdapter(Context context, int resource)
		{
			this.context = context;
			this.resourceId = resource;
		}

		@Override
		public int getCount()
		{
			return mSceneList.size();
		}

		@Override
		public Object getItem(int position)
		{
			if (position < mSceneList.size() && position >= 0)
			{
				return mSceneList.get(position);
			}
			else
			{
				return null;
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			final SceneSummaryEntity sse = mSceneList.get(position);
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(resourceId, null);

				holder.text = (TextView) convertView.findViewById(R.id.singlelist_tv_name);
				holder.iv = (RadioButton) convertView.findViewById(R.id.singlelist_cb_btn);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}

			holder.text.setText(sse.getSceneName());
			holder.iv.setButtonDrawable(R.drawable.alarmsetting_check_style);
			// Listeners are set again on every bind, because a recycled view would otherwise act
			// on the scene it showed before. Both the radio button and the whole row select the
			// scene and redraw the list, so only one row stays checked.
			holder.iv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					curBindSceneID = sse.getSceneId();
					notifyDataSetChanged();
				}
			});

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					curBindSceneID = sse.getSceneId();
					notifyDataSetChanged();

				}
			});

			if (curBindSceneID == sse.getSceneId())
			{
				holder.iv.setChecked(true);
			}
			else
			{
				holder.iv.setChecked(false);
			}

			return convertView;
		}

	}

	class Holder
	{
		TextView text;
		RadioButton iv;
	}

	/**
	 * Rebuilds mSceneList from the scenes held by MemoryDataManager and sorts them by ascending
	 * scene id; for example, ids 5, 2, 9 become 2, 5, 9. If there are no scenes the list ends up
	 * empty, and the caller then opens no dialog.
	 */
	public void getSceneList()
	{
		mSceneList.clear();
		if (MemoryDataManager.getAllBoneScenes() != null && MemoryDataManager.getAllBoneScenes().size() > 0)
		{
			for (SceneSummaryEntity se : MemoryDataManager.getAllBoneScenes())
			{
				mSceneList.add(se);
			}
		}

		Collections.sort(mSceneList, new Comparator<SceneSummaryEntity>()
		{

			@Override
			public int compare(SceneSummaryEntity sse1, SceneSummaryEntity sse2)
			{
				return Integer.valueOf(sse1.getSceneId()).compareTo(Integer.valueOf(sse2.getSceneId()));
			}

		});
	}

	/**
	 * One row per key in keyInfos, showing the key's name and its bound scene. Row views are
	 * reused through ViewHolder.
	 */
	class SceneSwitchListAdapter extends BaseAdapter
	{

		class ViewHolder
		{
			TextView sceneBtnName;
			LinearLayout sceneBindRl;
			TextView sceneBindName;
		}

		@Override
		public int getCount()
		{
			return keyInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			if (position < keyInfos.size() && position >= 0)
			{
				return keyInfos.get(position);
			}
			else
			{
				return null;
			}
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder viewHolder = null;
			View l_convertView = convertView;

			if (l_convertView == null)
			{
				viewHolder = new ViewHolder();

				l_convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_scene_switch_detail, null);
				viewHolder.sceneBtnName = (TextView) l_convertView.findViewById(R.id.scene_btn_name);
				viewHolder.sceneBindRl = (LinearLayout) l_convertView.findViewById(R.id.scene_bind_rl);
				viewHolder.sceneBindName = (TextView) l_convertView.findViewById(R.id.scene_bind_name);

				l_convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) l_convertView.getTag();
			}

			final SceneSwitchEntity.SceneAttributes sa = keyInfos.get(position);

			viewHolder.sceneBtnName.setText(sa.getName());
			// A binding of 0 or less shows the unbound text. A positive id that MemoryDataManager
			// cannot find shows the deleted text in the same grey colour resource. Otherwise the
			// row shows the scene's name.
			if (sa.getBindSceneId() <= 0)
			{
				viewHolder.sceneBindName.setText(getString(R.string.switch_scene_unbinded));
				viewHolder.sceneBindName.setTextColor(getResources().getColor(R.color.scene_time_gray));
			}
			else
			{
				SceneSummaryEntity sse = MemoryDataManager.getSceneBoneById(sa.getBindSceneId());
				if (sse == null)
				{
					viewHolder.sceneBindName.setText(getString(R.string.switch_scene_bind_delete));
					viewHolder.sceneBindName.setTextColor(getResources().getColor(R.color.scene_time_gray));
				}
				else
				{
					viewHolder.sceneBindName.setText(sse.getSceneName());
					viewHolder.sceneBindName.setTextColor(getResources().getColor(R.color.routersetting_frag_title_black));
				}
			}

			viewHolder.sceneBindRl.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// The dialog opens only when at least one scene exists. curBindSceneID is
					// seeded with this key's binding, so that scene starts out checked.
					getSceneList();
					if (mSceneList.size() > 0)
					{
						curBindSceneID = sa.getBindSceneId();
						showSceneList(position, sa.getBindSceneId());
					}
				}
			});

			viewHolder.sceneBtnName.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					showModBtnNameDialog(position, sa.getName());
				}
			});
			return l_convertView;
		}

	}

	/**
	 * A single callback class serves bind, rename and reset. On both success and failure it hides
	 * the progress dialog and shows the toast for its type code, and on failure it also logs the
	 * return code and message.
	 */
	private class SceneBindCommonDevCallback extends CommonSdkCallBack
	{
		private int type; // 0-绑定，1-修改， 2-恢复

		public SceneBindCommonDevCallback(int type)
		{
			super(SceneSwitchDevActivity.this);
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity callResult)
		{
			switch (type)
			{
			case 0:
				// 绑定
				hideProgressDialog();
				ViewInject.toast(getString(R.string.switch_scene_bind_success));
				break;
			case 1:
				// 修改
				hideProgressDialog();
				ViewInject.toast(getString(R.string.switch_scene_msg_modename_success));
				break;
			case 2:
				//恢复
				hideProgressDialog();
				ViewInject.toast(getString(R.string.switch_scene_common_dev_reset_success));
				break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg)
		{
			KJLoger.debug("----rc = " + rc + "---msg = " + msg);
			hideProgressDialog();

			switch (type)
			{
			case 0:
				hideProgressDialog();
				ViewInject.toast(getString(R.string.switch_scene_bind_fail));
				break;
			case 1:
				// 修改
				hideProgressDialog();
				ViewInject.toast(getString(R.string.switch_scene_msg_modename_failed));
				break;
			case 2:
				//恢复
				hideProgressDialog();
				ViewInject.toast(getString(R.string.switch_scene_common_dev_reset_failed));
				break;
			}
		}
	}
}
