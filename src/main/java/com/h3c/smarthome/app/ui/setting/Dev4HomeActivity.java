/*
 * Shows two lists, air conditioners and switch keys, each built by DeviceComUtils.genAppDeviceList
 * from the in-memory device list. showList hands each list to its own HomeDevAdapter. Each adapter
 * reads a row's check state from mPrefer in getView and writes it back when the row is tapped, so
 * mPrefer must be set before any list is shown. The note text changes only when both lists are
 * empty.
 */
package com.h3c.smarthome.app.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Home page devices: picks the air conditioners and switch keys that the home page's big blocks show first.
 * A checked row is stored in the "homePrefer" preferences as true under "appIndex-portNum", the
 * key the home blocks read (ColorBlockLinearLayout.getDeviceName); unchecking removes it.
 */
public class Dev4HomeActivity extends AsyncActivity {

    /**
     * Name of the preferences file. Renaming it leaves earlier choices unread, since they stay in
     * the old file.
     */
    private static final String PREFER_NAME = "homePrefer";

    @BindView(id = R.id.dev4home_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.dev4home_tv_note)
    TextView mTvNote;

    @BindView(id = R.id.dev4home_tv_aircon)
    TextView mTvAircon;

    @BindView(id = R.id.dev4home_lv_aircon)
    ListView mLvAircon;

    @BindView(id = R.id.dev4home_tv_iswitch)
    TextView mTvIswitch;

    @BindView(id = R.id.dev4home_lv_iswitch)
    ListView mLvIswitch;

    private SharedPreferences mPrefer;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_dev4home);
    }

    @Override
    public void initWidget() {
        // initTopbar uses mRlTopbar before super.initWidget() runs, so it relies on the @BindView
        // fields being filled before initWidget is called.
        initTopbar();
        super.initWidget();
        // mPrefer is set before showList, because each adapter reads it in getView as soon as its
        // list lays out rows.
        mPrefer = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        // The same lists the home blocks build: air conditioners (with the RILI ones) and one row
        // per switch key.
        List<AdapterDeviceListView.DeviceTemp> aircons = DeviceComUtils.genAppDeviceList(
                MemoryDataManager.getAllDeviceList(), AppDevTypeEnum.AIRCON.getAppIndex());
        List<AdapterDeviceListView.DeviceTemp> iswitches = DeviceComUtils.genAppDeviceList(
                MemoryDataManager.getAllDeviceList(), AppDevTypeEnum.ISWITCH.getAppIndex());
        showList(mTvAircon, mLvAircon, aircons);
        showList(mTvIswitch, mLvIswitch, iswitches);
        // Otherwise the note keeps the text it has in the layout.
        if (aircons.isEmpty() && iswitches.isEmpty()) {
            mTvNote.setText(getString(R.string.dev4home_noshow_device));
        }
    }

    private void initTopbar() {
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        // A single listener for the top bar. Only a click on topbar_rl_left finishes the screen,
        // and every other id is ignored.
        View.OnClickListener listener = new View.OnClickListener() {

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
        };
        setTopBar(R.id.dev4home_tb_topbar, getString(R.string.device_for_home), listener,
                TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    /** An empty list hides with its title. */
    private void showList(TextView title, ListView listView, List<AdapterDeviceListView.DeviceTemp> devices) {
        // The title and its list are shown or hidden together. An adapter is set even on a hidden
        // list, so the list always has one, possibly empty.
        int visibility = devices.isEmpty() ? View.GONE : View.VISIBLE;
        title.setVisibility(visibility);
        listView.setVisibility(visibility);
        listView.setAdapter(new HomeDevAdapter(devices));
    }

    /**
     * The key joins the device type's app index and its port. For example, app index 3 and port 12
     * give "3-12", so two rows with the same type and port share one stored choice.
     */
    private static String preferKey(AdapterDeviceListView.DeviceTemp dev) {
        return dev.eleTypeTemp.getAppIndex() + "-" + dev.elePortNumTemp;
    }

    private class HomeDevAdapter extends BaseAdapter {

        private final List<AdapterDeviceListView.DeviceTemp> devices;

        HomeDevAdapter(List<AdapterDeviceListView.DeviceTemp> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView recycles rows. A reused row gets its name, its check state and a new
            // click listener below, so nothing from its previous position stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(Dev4HomeActivity.this).inflate(R.layout.item_delete, parent, false);
            }
            final AdapterDeviceListView.DeviceTemp dev = devices.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.delete_tv_name);
            final CheckBox check = (CheckBox) convertView.findViewById(R.id.delete_cb_select);
            name.setText(dev.eleNameTemp);
            // The row takes the taps, so the box only shows the stored choice.
            check.setClickable(false);
            check.setFocusable(false);
            // A missing key reads as false. That is why unchecking can remove the key instead of
            // storing false.
            check.setChecked(mPrefer.getBoolean(preferKey(dev), false));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The new state is the opposite of what the box shows. The box was set from
                    // the preferences in getView and changes only here, so the box and the stored
                    // value agree.
                    boolean show = !check.isChecked();
                    SharedPreferences.Editor edit = mPrefer.edit();
                    if (show) {
                        edit.putBoolean(preferKey(dev), true);
                    } else {
                        edit.remove(preferKey(dev));
                    }
                    // commit writes synchronously, so the stored choice is in place before the box
                    // changes and before the tap returns.
                    edit.commit();
                    check.setChecked(show);
                }
            });
            return convertView;
        }
    }
}
