/*
 * Lists the gateways passed in the launching intent's "gwList" extra and, when a row is tapped,
 * opens a confirmation dialog that names that gateway. initWidget reads the list and closes the
 * screen if it is missing; otherwise it binds the list to GwSelAdapter. Each row carries its own
 * click listener, which calls showAlert. The top bar's left control closes the screen.
 * showMultiChoiceItems builds a separate dialog over the fixed choice labels, with each label's
 * checked state held at the same index in check.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class GwConfigurationCopyActivity extends AsyncActivity {
	@BindView(id = R.id.configurationcopy_tb_topbar)
	RelativeLayout mRlTopbar;

	private GwSelAdapter adapter;
	@BindView(id = R.id.configurationcopy_lv_gw)
	ListView mLvGwList;
	private List<Gateway> gwList;

	private String[] choice = new String[] { "小区配置", "用户配置", "智能家居", "上网配置", "其他配置" };
	/**
	 * Sized from choice so each label has a checked flag at the same index; Java starts every flag
	 * as false.
	 */
	private boolean[] check = new boolean[choice.length];

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_configurationcopy);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		initTopbar();
		// Unchecked cast: the extra must hold a serializable List of Gateway, and an absent extra
		// yields null.
		gwList = (List<Gateway>) getIntent().getSerializableExtra("gwList");
		if (gwList == null) {
			KJLoger.debug("can not get remote gwlist");
			// Ends the screen instead of binding anything, so adapter stays null on this path.
			finish();
		} else {
			adapter = new GwSelAdapter(gwList);
			mLvGwList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void initTopbar() {
		int layoutId = R.id.configurationcopy_tb_topbar;
		mRlTopbar.setBackgroundColor(getResources().getColor(
				R.color.color_main_top_blue));

		final String Title = getResources().getString(
				R.string.configurationcopy);
		// Only the left top-bar control is handled; clicks on any other id fall through the switch
		// and do nothing.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topbar_rl_left:
					finish();
					break;
				}
			}

		};
		TopBarVisiEnum enumValue = TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY;
		setTopBar(layoutId, Title, listener, enumValue);
	}

	public class GwSelAdapter extends BaseAdapter {
		public class ViewHolder {
			TextView mTvGwName;
			ImageView mIvIcon;
		}

		private List<Gateway> gwList = new ArrayList<Gateway>();

		public GwSelAdapter(List<Gateway> mList) {
			// Keeps the passed list object itself rather than a copy, so the adapter and the
			// activity share one list and the empty default is discarded.
			gwList = mList;
		}

		@Override
		public int getCount() {
			return gwList.size();
		}

		@Override
		public Object getItem(int position) {
			return gwList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			View view;
			// Inflates and caches the row's child views only for a new row; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_configcopylist, null);
				viewHolder.mTvGwName = (TextView) view
						.findViewById(R.id.configcopy_tv_name);
				viewHolder.mIvIcon = (ImageView) view
						.findViewById(R.id.configcopy_iv_image);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// A recycled row still carries the listener for the position it last showed; the
			// listener set below replaces it with one bound to the current position.
			view.setOnClickListener(null);
			viewHolder.mTvGwName.setText(gwList.get(position).getGwName());
			// Every row gets the same icon, resolved by drawable name on each bind; getIdentifier
			// returns 0 if no drawable has that name.
			viewHolder.mIvIcon
					.setImageResource(AppContext.applicationContext
							.getResources()
							.getIdentifier("router_notbind", "drawable",
									AppContext.applicationContext
											.getPackageName()));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlert(gwList.get(position).getGwName());
				}
			});
			return view;
		}

	}

	private void showAlert(String gwName) {
		// The anonymous CommonDialog subclass fills in its views each time show runs and then
		// calls super.show. The message resource is a format string into which gwName is
		// substituted, and both buttons only dismiss the dialog.
		Dialog dialog = new CommonDialog(GwConfigurationCopyActivity.this,
				false, R.layout.dialog_alert_noinput, true, false) {
			@Override
			public void show() {
				Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
				TextView mTvContent = (TextView) findViewById(R.id.alert_noinput_tv_content);
				yesBtn.setText(GwConfigurationCopyActivity.this.getResources()
						.getString(R.string.yes));
				cancelBtn.setText(GwConfigurationCopyActivity.this.getResources().getString(R.string.cancel));
				String msg = GwConfigurationCopyActivity.this.getResources()
						.getString(R.string.msg_configuration_copy);
				mTvContent.setText(String.format(msg, gwName));
				yesBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
		dialog.show();
	}

	private void showMultiChoiceItems() {
		// create returns the dialog itself, despite the variable name; the initial tick state of
		// each item comes from check.
		AlertDialog builder = new AlertDialog.Builder(GwConfigurationCopyActivity.this)
				.setTitle("请选择要恢复的配置项：")
				.setMultiChoiceItems(choice, check,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setNegativeButton("取消", null).create();
		builder.show();

	}
}
