/*
 * Shows a checkable list of devices passed in by the caller and deletes the checked ones through
 * the centrum service. initWidget binds the list to a DeleteListAdapter, and widgetClick reads
 * that adapter's selection map back by position. The left bottom button checks or unchecks every
 * row, and the right one sends one delOutlineDevice request per checked device. The shared
 * countdown deleteDevCounts and the flag hasFailure gather the asynchronous results, so the
 * progress dialog closes and the screen finishes only after the last callback.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeleteListAdapter;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class DeviceDeleteActivity extends AsyncActivity {
    @BindView(click = true, id = R.id.bottombar_rl_left)
    RelativeLayout mRlBottomLeft;
    @BindView(click = true, id = R.id.bottombar_rl_right)
    RelativeLayout mRlBottomRight;
    @BindView(id = R.id.delete_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.delete_lv_gw)
    ListView mLvDevList;

    private List<AdapterDeviceListView.DeviceTemp> deviceList = new ArrayList<>();
    private int checkNum; // 记录选中删除的条目数量
    private DeleteListAdapter adapter;

    /**
     * Number of delete requests still waiting for a callback. It is set to the checked count
     * before any request is sent and drops by one per result.
     */
    private int deleteDevCounts = 0;
    /**
     * Set by any failed delete other than device-not-found in the current batch, and reset at each
     * delete click.
     */
    private boolean hasFailure = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_delete);
    }

    @Override
    public void initWidget() {
        initTopbar();
        // The caller supplies the list as a serializable extra under "deviceList". Its positions
        // are the keys of the adapter's selection map.
        deviceList = (List<AdapterDeviceListView.DeviceTemp>)getIntent().getSerializableExtra("deviceList");
        adapter = new DeleteListAdapter(deviceList, this,
                DeleteListAdapter.DeleteTypeEnum.DEVICE);
        ListView mLvDelGw = (ListView) findViewById(R.id.delete_lv_gw);
        mLvDelGw.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void widgetClick(View v){
        int size = adapter.getIsSelected().size();
        switch (v.getId()){
            case R.id.bottombar_rl_left :
                // checkNum changes only here, so it records the last toggle rather than per-row
                // checks. For example, with 3 devices the first tap checks all rows and sets 3,
                // and the next tap clears them and sets 0.
                if(checkNum < deviceList.size()){
                    for(int i = 0; i < size; i++){
                        adapter.getIsSelected().put(i, true);
                    }
                    checkNum = deviceList.size();
                }else{
                    for(int i = 0; i < size; i++)
                        adapter.getIsSelected().put(i, false);
                    checkNum = 0;
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.bottombar_rl_right:
                List<AdapterDeviceListView.DeviceTemp> devs = new ArrayList<>();
                for (int i=0; i<size; i++){
                    Boolean ret = adapter.getIsSelected().get(i);
                    if (ret){
                        devs.add(deviceList.get(i));
                    }
                }
                // With nothing checked the user gets a toast and the method returns before the
                // progress dialog, so super.widgetClick is not reached.
                if(devs.size()==0){
                    ViewInject.toast(getString(R.string.select_device_before_del));
                    return;
                }
                showProgressDialog(getString(R.string.msg_delete_device), false);
                final String failureMsg = getString(R.string.msg_delete_device_failure);
                // The counter is set before the loop sends anything, so an early callback cannot
                // reach zero while requests are still unsent.
                deleteDevCounts = devs.size();
                hasFailure = false;
                for (final AdapterDeviceListView.DeviceTemp dev : devs) {
                    int eletype = dev.eleTypeTemp.getDteIndex();
                    final DeviceEntity device =
                            new DeviceEntity<>(dev.elePortNumTemp, eletype);
                    ServiceFactory.getCentrumService().delOutlineDevice(device, new CommonSdkCallBack() {
                        @Override
                        public void subSuccess(CallResultEntity crEny) {
                            // On success the device is removed from the in-memory door-lock data
                            // and the device map before the countdown.
                            MemoryDataManager.deleteDoorLock(device);
                            MemoryDataManager.deleteDeviceFromMap(device);
                            finish();
                        }

                        @Override
                        public void subFailed(RetCodeEnum rc, String msg) {
                            // A device-not-found result still counts down but does not trigger the
                            // failure toast.
                            if (rc != RetCodeEnum.RET_DEVICE_NOTFOUND) {
                                hasFailure = true;
                            }
                            finish();
                        }

                        private void finish() {
                            // For example, with two devices the first callback drops the count to
                            // 1 and stops there. The second drops it to 0, hides the dialog, shows
                            // the failure toast if any delete failed, and closes the activity.
                            if (--deleteDevCounts == 0) {
                                hideProgressDialog();
                                if (hasFailure) {
                                    ViewInject.toast(failureMsg);
                                }
                                DeviceDeleteActivity.this.finish();
                            }
                        }
                    });
                }
                break;

            default:break;
        }
        // Runs after both the toggle branch and the send branch, but not after the empty-selection
        // return.
        super.widgetClick(v);
    }

    /**
     * Blue top bar showing only the left icon, which closes the screen without deleting.
     */
    private void initTopbar(){
        int layoutId = R.id.delete_tb_topbar;
        mRlTopbar.setBackgroundColor(this.getResources().getColor(R.color.color_main_top_blue));
        String Title = this.getResources().getString(R.string.devicedelete);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left: //返回
                        DeviceDeleteActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(layoutId, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }
}
