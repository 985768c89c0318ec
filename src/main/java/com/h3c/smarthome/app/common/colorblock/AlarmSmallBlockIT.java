/*
 * Builds a small home-screen block whose badge and tap action depend on devAppType and devEleType.
 * For the WSLW type it shows the gateway alarm count and opens AlarmActivity. For the DOOR_LOCK
 * type it shows "new" for pending lock opens with push enabled, and routes to a screen chosen from
 * the lock's app type. For devEleType "-1" with devAppType 3 it shows "new" for door-lock alarms
 * and opens DoorLockAlarmLogsActivity. setMesNum holds the badge logic and runs at the end of
 * genBlock and on every refresh. Each door-lock path looks up the locks in MemoryDataManager and
 * acts on the first entry of the generated list.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.alarmmgr.AlarmActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;
import com.h3c.smarthome.app.ui.devmgr.doorlock.DoorLockAlarmLogsActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmSmallBlockIT extends DoorMidBlockIT {

    /**
     * Inset in pixels on the inner block's bottom and left, subtracted twice from each dimension.
     */
    private int margin;

    /**
     * Badge created in genBlock; setMesNum leaves it untouched while it is null.
     */
    private TextView mesNum;

    private Context mContext;

    public AlarmSmallBlockIT(int layoutWidth,
                             int layoutHeight,
                             String devEleType,
                             int devAppType,
                             Context context,
                             int margin) {
        super(layoutWidth, layoutHeight, devEleType, devAppType, context);

        this.mContext = context;
        this.margin = margin;
    }

    @Override
    public ViewGroup genBlock() {

        // The full-size outer container lets the corner badge overlap the inner block.
        RelativeLayout main = new RelativeLayout(mContext);
        ViewGroup.LayoutParams mainLp = new ViewGroup.LayoutParams(
                layoutWidth,
                layoutHeight);
        main.setLayoutParams(mainLp);

        // The branches differ only in color. WSLW, or "-1" with 3, gets R.color.alarm, and any
        // other type gets R.color.router. Size, anchoring and margins match; for example, 300x300
        // with margin 10 yields a 280x280 block at the bottom-left.
        if (devAppType == AppDevTypeEnum.WSLW.getAppIndex() || ("-1".equals(devEleType) && devAppType == 3)) {
            RelativeLayout rl = (RelativeLayout)super.genBlock();

            RelativeLayout.LayoutParams rlBlock = new RelativeLayout.LayoutParams(
                    layoutWidth - margin * 2, layoutHeight-margin * 2);
            rlBlock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlBlock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rlBlock.bottomMargin = margin;
            rlBlock.leftMargin = margin;
            rl.setBackgroundColor(mContext.getResources().getColor(R.color.alarm));
            rl.setLayoutParams(rlBlock);
            rl.setContentDescription("alertManage");

            main.addView(rl);
        }else{
            RelativeLayout rl = (RelativeLayout)super.genBlock();

            RelativeLayout.LayoutParams rlBlock = new RelativeLayout.LayoutParams(
                    layoutWidth - margin * 2, layoutHeight-margin * 2);
            rlBlock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlBlock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rlBlock.bottomMargin = margin;
            rlBlock.leftMargin = margin;
            rl.setBackgroundColor(mContext.getResources().getColor(R.color.router));
            rl.setLayoutParams(rlBlock);
            rl.setContentDescription("alertManage");
            main.addView(rl);
        }

        // The top-right third of the container, e.g. 100x100 for 300x300, holds the badge.
        RelativeLayout alarmrl = new RelativeLayout(context);
        RelativeLayout.LayoutParams alarmrlparams = new RelativeLayout.
                LayoutParams(layoutWidth / 3, layoutHeight / 3);
        alarmrlparams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        alarmrlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        alarmrl.setLayoutParams(alarmrlparams);


        mesNum = new TextView(context);

        // The badge size derives only from the height (300 gives 100x60), with the badge anchored
        // bottom-left in its corner area.
        RelativeLayout.LayoutParams alarmtvParams = new RelativeLayout.
                LayoutParams(layoutHeight / 3, layoutHeight / 5);


        alarmtvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        alarmtvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mesNum.setLayoutParams(alarmtvParams);
        mesNum.setBackground(mContext.getResources()
                .getDrawable(R.drawable.homepage_warnbg));
        // Seeds the text with the gateway alarm count; setMesNum below overwrites or hides it for
        // the door-lock cases.
        mesNum.setText(String.valueOf(MemoryDataManager
                .getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn())));
        mesNum.setTextColor(mContext.getResources().getColor(R.color.alarm_msgcount));
        mesNum.setGravity(Gravity.CENTER);
        // Removes the extra top and bottom font padding so the text fits the short badge height.
        mesNum.setIncludeFontPadding(false);

        mesNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDeal();
            }
        });

        alarmrl.addView(mesNum);
        alarmrl.setContentDescription("alertCounter");
        main.addView(alarmrl);

        // Runs after the badge exists, so its null check passes and the door-lock rules apply from
        // the first draw.
        setMesNum();

        return main;

    }

    @Override
    public void refreshColorBlock() {
        // A refresh reruns the full badge logic rather than only the alarm count.
        setMesNum();

    }

    @Override
    public void clickDeal(){
        // This if/else-if picks at most one target by app type. The "-1"/3 check after it is
        // separate, so it is tested even when a branch above already ran.
        if(devAppType == AppDevTypeEnum.WSLW.getAppIndex()) {
            Intent intent = new Intent(mContext.getApplicationContext(), AlarmActivity.class);
            mContext.startActivity(intent);
        }else if(devAppType == AppDevTypeEnum.DOOR_LOCK.getAppIndex()){
            goToDoorLock();
        }
        if ("-1".equals(devEleType) && devAppType == 3) {
            //进入门锁告警记录
            goToDoorLockAlarm();
        }
    }

    /**
     * Does nothing unless the badge exists and the gateway serial is non-empty. The WSLW type
     * shows the numeric alarm count, and the door-lock cases show either "new" or nothing.
     */
    public void setMesNum(){

        if(mesNum!=null&&AbsSmartHomeHttp.curGwInfo.getGwSn()!=null
                &&!"".equals(AbsSmartHomeHttp.curGwInfo.getGwSn())){

            if(devAppType == AppDevTypeEnum.WSLW.getAppIndex()) {
                mesNum.setText(
                        String.valueOf(MemoryDataManager.getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn())));
            }else if(devAppType == AppDevTypeEnum.DOOR_LOCK.getAppIndex()){
                int num = 0 ;
                boolean pushState = false;

                // A HashSet drops duplicate entities before the display list is built. Only index
                // 0 is inspected, so with several locks the badge reflects whichever lock comes
                // first.
                Set<DeviceEntity> set = new HashSet<>();
                set.addAll(MemoryDataManager.
                        getDevicesByType(DeviceTypeEnum.DOOR_LOCK));
                List<AdapterDeviceListView.DeviceTemp> deviceList =
                        DeviceComUtils.genAppDeviceList(set,
                                AppDevTypeEnum.DOOR_LOCK.getAppIndex());

                // With no door lock, the text resets to "0" and the badge is hidden.
                if(deviceList.size()==0){
                    mesNum.setText("0");
                    mesNum.setVisibility(View.GONE);
                }else{
                    // Fetches the full entity by the first entry's port number.
                    DeviceEntity deviece = MemoryDataManager.getDeviceByPortNum(
                            deviceList.get(0).elePortNumTemp);
                    if(deviece != null){
                        DeviceEntity<DoorLockEntity> doorLock = deviece;
                        // Without attribute status the method returns early, leaving the badge as
                        // it was and skipping the check further down.
                        if (doorLock == null || doorLock.getAttributeStatus() == null) {
                           return;
                        }
                        num = AppUtil.getDoorLockOpenNum(doorLock.getAttributeStatus().getLockSn());
                        pushState = AppUtil.getDoorLockPushState(
                                doorLock.getAttributeStatus().getLockSn());

                        // Shown only with at least one recorded open and push enabled for this
                        // lock serial, and the return skips the later block. For example, num 2
                        // with push off hides the badge.
                        if (num!= 0 && pushState) {
                            mesNum.setVisibility(View.VISIBLE);
                            mesNum.setText("new");
                            return;
                        } else {
                            mesNum.setVisibility(View.GONE);
                        }
                    }else{
                        // No entity for that port, so the badge is hidden.
                        mesNum.setVisibility(View.GONE);
                    }

                }

            }

            // Runs after the type branches under the same gateway guard. It uses the lock's alarm
            // count instead of its open count and ignores push state.
            if ("-1".equals(devEleType) && devAppType == 3) {
                int num = 0 ;

                Set<DeviceEntity> set = new HashSet<>();
                set.addAll(MemoryDataManager.
                        getDevicesByType(DeviceTypeEnum.DOOR_LOCK));
                List<AdapterDeviceListView.DeviceTemp> deviceList =
                        DeviceComUtils.genAppDeviceList(set,
                                AppDevTypeEnum.DOOR_LOCK.getAppIndex());
                if(deviceList.size()==0){
                    mesNum.setText("0");
                    mesNum.setVisibility(View.GONE);
                }else{
                    DeviceEntity deviece = MemoryDataManager.getDeviceByPortNum(
                            deviceList.get(0).elePortNumTemp);
                    if(deviece != null){
                        DeviceEntity<DoorLockEntity> doorLock = deviece;
                        if (doorLock == null || doorLock.getAttributeStatus() == null) {
                            return;
                        }
                        num = AppUtil.getDoorLockAlarmNum(doorLock.getAttributeStatus().getLockSn());

                        // Any nonzero alarm count shows "new" rather than the number itself.
                        if (num!= 0) {
                            mesNum.setVisibility(View.VISIBLE);
                            mesNum.setText("new");
                        } else {
                            mesNum.setVisibility(View.GONE);
                        }
                    }else{
                        mesNum.setVisibility(View.GONE);
                    }
                }

            }
        }

    }
    /**
     * Opens the alarm log for the first door lock in the list, passing its port number as
     * "portNum". With no locks it shows a toast asking to add a device; a missing or offline
     * device leads to no action.
     */
    public void goToDoorLockAlarm(){
        Set<DeviceEntity> set = new HashSet<>();
        set.addAll(MemoryDataManager.
                getDevicesByType(DeviceTypeEnum.DOOR_LOCK));
        List<AdapterDeviceListView.DeviceTemp> deviceList =
                DeviceComUtils.genAppDeviceList(set,
                        AppDevTypeEnum.DOOR_LOCK.getAppIndex());

        if(deviceList.size()==0){
            ViewInject.toast(
                    context.getString(R.string.please_add_dev));
        }else{
            DeviceEntity deviece = MemoryDataManager.getDeviceByPortNum(
                    deviceList.get(0).elePortNumTemp);
            if(deviece != null&&deviece.isDevOnline()==true){
                Intent intent = new Intent(mContext.getApplicationContext(), DoorLockAlarmLogsActivity.class);
                intent.putExtra("portNum", deviceList.get(0).elePortNumTemp);
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * Puts the first door lock's port number, element type index and name in a bundle, then routes
     * by its app type. It shows the same toast on an empty list and takes no action when the
     * device is missing or offline.
     */
    public void goToDoorLock(){
        Set<DeviceEntity> set = new HashSet<>();
        set.addAll(MemoryDataManager.
                getDevicesByType(DeviceTypeEnum.DOOR_LOCK));
        List<AdapterDeviceListView.DeviceTemp> deviceList =
                DeviceComUtils.genAppDeviceList(set,
                        AppDevTypeEnum.DOOR_LOCK.getAppIndex());

        if(deviceList.size()==0){
            ViewInject.toast(
                    context.getString(R.string.please_add_dev));
        }else{
            DeviceEntity deviece = MemoryDataManager.getDeviceByPortNum(
                    deviceList.get(0).elePortNumTemp);
            if(deviece != null&&deviece.isDevOnline()==true){
                Bundle bundle = new Bundle();
                bundle.putInt("portNum", deviceList.get(0).
                        elePortNumTemp);
                bundle.putInt("eleType", deviceList.get(0).
                        eleTypeTemp.getDteIndex());
                bundle.putString("eleName", deviceList.get(0).
                        eleNameTemp);

                // Looks the device up by port again to derive the app type that names the target
                // action.
                showActivityByType(DeviceComUtils.
                        genAppType(MemoryDataManager
                                .getDeviceByPortNum(deviceList.get(0).elePortNumTemp)), bundle);
            }
        }

    }
    /**
     * Starts an implicit intent whose action is the fixed prefix plus the enum's string form.
     * NEW_TASK allows launching from a non-activity context. Any exception from startActivity,
     * such as no matching activity, is printed and otherwise ignored.
     */
    private void showActivityByType(AppDevTypeEnum dte, Bundle bundle) {
        Intent intent = new Intent("com.h3c.smarthome.app.action." + dte);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
