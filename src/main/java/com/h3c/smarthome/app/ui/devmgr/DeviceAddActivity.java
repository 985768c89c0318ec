/*
 * Screen that lets new devices join: while it is in the foreground it tells the central service to
 * accept joins, and it turns acceptance off when the user leaves through the top-bar back icon or
 * the back key. Joined devices arrive through deviceAdd and are passed to the search view.
 * initWidget and initData replace the parent's versions without calling super, so no port number,
 * cached device or live device fetch is used here. The update and delete callbacks do nothing.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 添加设备页(用于设备添加)
 * 
 */
public class DeviceAddActivity extends BaseDeviceAsyncActivity {

    @BindView(id = R.id.adddevice_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.adddevice_ll_context)
    LinearLayout mLlContext;
    @BindView(id = R.id.adddevice_view_search, click = true)
    SearchDevicesView mViewSearch;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_adddevice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen turns joining back on.
        sendCommand(1);
    }

    @Override
    public void initWidget() {
        BitmapUtil.setBgDrawable(mLlContext, R.drawable.search_bg);
        mViewSearch.setWillNotDraw(false);

        int layoutId = R.id.adddevice_tb_topbar;
        final String title = getResources().getString(R.string.add_device);
        // Empties the in-memory list of added devices each time the widgets are built.
        MemoryDataManager.clearAddDevices();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        // Turns joining off before closing; the back key does the same in
                        // onBackPressed.
                        sendCommand(0);
                        finish();
                        break;
                }
            }
        };
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    @Override
    public void initData() {
    }

    @Override
    public void deviceAdd(List<DeviceEntity> devList) {
        if (devList != null) {
            // A null list is ignored; otherwise the whole list goes to the search view.
            mViewSearch.setAddedDevNum(devList);
        }
    }

    @Override
    public void onBackPressed() {
        // The callback is built without the activity and has empty handlers, so the reply is
        // ignored while the screen closes.
        ServiceFactory.getCentrumService().acceptDeviceJoin(0, new CommonSdkCallBack() {
            public void subSuccess(CallResultEntity crEny) {
            }

            public void subFailed(RetCodeEnum rc, String msg) {
            }
        });
        super.onBackPressed();
    }

    private void sendCommand(final int enable) {
        ServiceFactory.getCentrumService().acceptDeviceJoin(enable, new CommonSdkCallBack(this) {
            public void subSuccess(CallResultEntity crEny) {
            }

            public void subFailed(RetCodeEnum rc, String msg) {
                // Only a failed enable is reported; a failed disable stays silent.
                if (enable == 1) {
                    ViewInject.toast(getString(R.string.msg_device_cmd_failed));
                }
            }
        });
    }

    @Override
    public void deviceDelete(List<DeviceEntity> devList) {
    }

    @Override
    public void deviceUpdate(List<DeviceEntity> devList) {
    }

    @Override
    protected void onDestroy() {
        // Frees the background and the search view's three bitmaps before the parent's teardown
        // runs.
        BitmapUtil.bgDrawableRecycle(mLlContext);
        BitmapUtil.bitmapRecycle(mViewSearch.bitmap_device);
        BitmapUtil.bitmapRecycle(mViewSearch.bitmap_search_arg);
        BitmapUtil.bitmapRecycle(mViewSearch.bitmap_search_logo);
        super.onDestroy();
    }
}
