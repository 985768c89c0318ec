/*
 * Shows device groups in an expandable list: each group row shows the group name and its device
 * count, and each child row shows one device with controls chosen by its type. The constructors
 * and setDataList copy the groups and, for each group id, build a device list from
 * MemoryDataManager into the static groupDevsMap; getChildrenCount, getChild and getChildView read
 * that map. getChildView resets the recycled row, sends detectors to detectDeviceDeal and other
 * devices to switchDeviceDeal, then applies the online or offline look. Taps change the cached
 * device entity, update the widget at once and send the entity through the centrum service.
 * DevListViewAdapCallback then stores the entity on success, or shows the error and asks the
 * IRefresh host to reload on failure.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.AirQEntity;
import com.h3c.app.shome.sdk.entity.AlarmPostEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DimmerEntity;
import com.h3c.app.shome.sdk.entity.FreshAirEntity;
import com.h3c.app.shome.sdk.entity.HumiTureEntity;
import com.h3c.app.shome.sdk.entity.HydrovalveEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.LedColorLightEntity;
import com.h3c.app.shome.sdk.entity.PM25Entity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.entity.WallSocketEntity;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CurtainProgressView;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;
import com.h3c.smarthome.app.ui.devmgr.DeviceEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * Group positions index the adapter's own groups list, and child data comes from groupDevsMap
 * under each group's id. Every group placed in groups therefore needs an entry in that map, which
 * the constructors and setDataList put in.
 */
public class AdapterGroupListView extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, read resources and start activities. DevListViewAdapCallback casts it
     * to Activity, so each device command needs an Activity here.
     */
    private Context context;
    /**
     * The adapter's private copy of the groups; its positions are the group positions the list
     * view passes in.
     */
    private List<DeviceGroup> groups;
    /**
     * Set to "item_devgrp" by both constructors; the curtain slider branch compares it with that
     * name to pick between two thumb-width dimensions.
     */
    private String inflateLayoutStr;
    /**
     * When true, tapping an online device's icon opens DeviceEditActivity through imgClickEdit;
     * the three-argument constructor leaves it false.
     */
    private boolean isDevicePage = false;
    /**
     * Host screen told to reload after a device command fails; the failure callback checks it for
     * null first.
     */
    private IRefresh irefresh;
    /**
     * Static, so every instance of this adapter shares one map from group id to that group's
     * device rows. A later build for the same group id replaces the earlier list, and nothing in
     * this class removes entries.
     */
    private static Map<Integer,List<AdapterDeviceListView.DeviceTemp>> groupDevsMap =
            new HashMap<Integer,List<AdapterDeviceListView.DeviceTemp>>();

    /**
     * Copies the caller's groups and builds each group's device rows right away, so the child
     * counts are ready before the first getGroupView.
     */
    public AdapterGroupListView(Context context, List<DeviceGroup> groups, IRefresh irefresh) {
        // A new list keeps the adapter apart from the caller's list, so setDataList's clear and
        // refill never change the caller's collection.
        this.groups = new ArrayList<DeviceGroup>();
        this.context = context;
        this.inflateLayoutStr = "item_devgrp";
        this.irefresh = irefresh;
        this.groups.clear();
        this.groups.addAll(groups);
        // For each group, the devices with that group id are turned into display rows by
        // DeviceComUtils.genAppDeviceList and stored under the id. A group listed twice just
        // overwrites its own entry.
        for (DeviceGroup group : groups) {
            List<AdapterDeviceListView.DeviceTemp> devList = DeviceComUtils.genAppDeviceList(
                    MemoryDataManager.getDevsByGroupId(group.getGroupId()), 0);
            groupDevsMap.put(group.getGroupId(), devList);
        }
    }

    /**
     * Same as the three-argument constructor, but the caller also says whether this list sits on
     * the device page, which turns on the icon tap to edit.
     */
    public AdapterGroupListView(Context context, boolean isDevicePage, List<DeviceGroup> groups, IRefresh irefresh) {
        this.groups = new ArrayList<DeviceGroup>();
        this.context = context;
        this.inflateLayoutStr = "item_devgrp";
        this.isDevicePage = isDevicePage;
        this.irefresh = irefresh;

        this.groups.clear();
        this.groups.addAll(groups);
        for (DeviceGroup group : groups) {
            List<AdapterDeviceListView.DeviceTemp> devList = DeviceComUtils.genAppDeviceList(
                    MemoryDataManager.getDevsByGroupId(group.getGroupId()), 0);
            groupDevsMap.put(group.getGroupId(), devList);
        }
    }
    /**
     * Replaces the groups and rebuilds their device rows in the shared map. It does not notify the
     * list view, so the host must do that for the screen to redraw.
     */
    public void setDataList(List<DeviceGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        for (DeviceGroup group : groups) {
            List<AdapterDeviceListView.DeviceTemp> devList = DeviceComUtils.genAppDeviceList(
                    MemoryDataManager.getDevsByGroupId(group.getGroupId()), 0);
            groupDevsMap.put(group.getGroupId(), devList);
        }
    }

    /**
     * The number of group headers equals the size of the copied group list.
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Returns null instead of throwing when the position is negative or past the end; getGroupView
     * casts the result and reads its name.
     */
    @Override
    public Object getGroup(int groupPosition) {
        Object object = null;
        if(groupPosition < groups.size() && groupPosition >= 0) {
            object = groups.get(groupPosition);
        }
        return object;
    }

    /**
     * Finds the device list by the group's id rather than by position. For example, a group with
     * id 7 whose map entry holds two rows reports 2 children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groupDevsMap.get(groups.get(groupPosition).getGroupId()).size();
    }

    /**
     * Returns the AdapterDeviceListView.DeviceTemp at that index in the group's device list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupDevsMap.get(groups.get(groupPosition).getGroupId()).get(childPosition);
    }

    /**
     * The position doubles as the id. Together with hasStableIds returning false, the list view
     * does not carry ids across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are positions, so they move whenever setDataList reorders or replaces groups.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows handle taps through listeners set in getChildView, not through the list's
     * child-click callback.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the name label and the expand-state image of a group header, so recycled headers skip
     * findViewById.
     */
    private class GroupViewHolder {
        TextView textView;
        ImageView img;
    }

    /**
     * Inflates a header only when no recycled view is given and otherwise takes the cached holder
     * from the tag. The label is the group name followed by the child count in brackets, for
     * example "Hall(3)" for a group named Hall with three devices.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        View l_convertView = convertView;
        if (l_convertView == null) {
            viewHolder = new GroupViewHolder();
            l_convertView = LayoutInflater.from(context).inflate(R.layout.item_devfrg_grouplist, null);
            viewHolder.textView = (TextView)l_convertView.findViewById(R.id.devgrouplist_tv_name);
            viewHolder.img = (ImageView)l_convertView.findViewById(R.id.devgrouplist_iv_exp);
            l_convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder)l_convertView.getTag();
        }
        viewHolder.textView.setText(((DeviceGroup)getGroup(groupPosition)).getGroupName()
                + "(" + getChildrenCount(groupPosition) + ")");
        // The image's selected state follows whether the group is expanded, so the header's image
        // changes as the group opens and closes.
        if (isExpanded) {
            viewHolder.img.setSelected(true);
        } else {
            viewHolder.img.setSelected(false);
        }

        return l_convertView;
    }

    /**
     * One holder serves every device type: it holds the toggle button, the grade text, the alarm
     * views, both sliders, the curtain button panel and the block image. getChildView therefore
     * resets all of them before any type-specific code runs.
     */
    class ViewHolder {
        LinearLayout mRlItem;
        RelativeLayout mRlOpt;
        ImageView imageViewTitle;
        TextView textView;
        ImageView imageViewBtn;
        ImageView imageViewAlarm;
        TextView mTvNeedAlarm;
        TextView tvGrade;
        ImageView curtainIv;
        SeekBar curtainSb;
        SeekBar hydrySb;
        TextView curtainTvPer;
        TextView hydrovalveTvPer;
        LinearLayout curtainLlopt;
        ImageView curtainOpen;
        CurtainProgressView curtainStop;
        ImageView curtainClose;
        ImageView devBlock;
    }

    /**
     * Binds one device row: it resets the reused holder, adjusts the curtain row height, sets the
     * name, hands off to detectDeviceDeal or switchDeviceDeal, then applies the offline or online
     * state. That state step runs last so it overrides whatever clickability the type handlers
     * set.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Final so the icon click listener below can read the row's DeviceTemp when tapped.
        final List<AdapterDeviceListView.DeviceTemp> deviceList =
                groupDevsMap.get(groups.get(groupPosition).getGroupId());
        ViewHolder viewHolder = null;
        View l_convertView = convertView;
        // The views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the tag.
        if (l_convertView == null) {
            viewHolder = new ViewHolder();
            l_convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_devgrp, null);
            viewHolder.mRlItem = (LinearLayout) l_convertView
                    .findViewById(R.id.devgrp_rl_itemgrp);
            viewHolder.mRlOpt = (RelativeLayout) l_convertView
                    .findViewById(R.id.devgrp_rl_opt);
            viewHolder.imageViewTitle = (ImageView) l_convertView
                    .findViewById(R.id.devgrp_iv_image);
            viewHolder.textView = (TextView) l_convertView
                    .findViewById(R.id.devgrp_tv_name);
            viewHolder.imageViewBtn = (ImageView) l_convertView
                    .findViewById(R.id.devgrp_iv_opt);
            viewHolder.imageViewAlarm = (ImageView) l_convertView
                    .findViewById(R.id.devgrp_iv_alarm);
            viewHolder.tvGrade = (TextView) l_convertView
                    .findViewById(R.id.devgrp_tv_grade);
            viewHolder.curtainIv = (ImageView) l_convertView.findViewById(R.id.devgrp_iv_curtain);
            viewHolder.curtainSb = (SeekBar) l_convertView.findViewById(R.id.devgrp_sb_cursb);
            viewHolder.hydrySb = (SeekBar) l_convertView.findViewById(R.id.devgrp_sb_hydrySb);
            viewHolder.curtainTvPer = (TextView) l_convertView.findViewById(R.id.devgrp_tv_curper);
            viewHolder.hydrovalveTvPer = (TextView) l_convertView.findViewById(R.id.devgrp_tv_hyhydrovalve);
            viewHolder.curtainLlopt = (LinearLayout) l_convertView.findViewById(R.id.devgrp_ll_curtain);
            viewHolder.curtainOpen = (ImageView) l_convertView.findViewById(R.id.devgrp_iv_curtainopen);
            viewHolder.curtainStop = (CurtainProgressView) l_convertView.findViewById(R.id.devgrp_cpv_curtainstop);
            viewHolder.curtainClose = (ImageView) l_convertView.findViewById(R.id.devgrp_iv_curtainclose);
            viewHolder.mTvNeedAlarm = (TextView)l_convertView.findViewById(R.id.devgrp_tv_needalarm);
            viewHolder.devBlock = (ImageView) l_convertView.findViewById(R.id.devgrp_iv_block);
            l_convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) l_convertView.getTag();
        }
        // Any exception while binding is logged with KJLoger, and the row is returned as far as it
        // got bound, so one bad device does not stop the list from drawing.
        try{
            // A recycled row may have shown another device type, so every listener, text and
            // optional widget is cleared first. Without this, a sensor row could keep a switch's
            // click listener and send commands for the wrong device.
            viewHolder.imageViewTitle.setOnClickListener(null);
            l_convertView.setOnClickListener(null);
            viewHolder.mRlOpt.setVisibility(View.VISIBLE);
            viewHolder.curtainLlopt.setVisibility(View.GONE);
            viewHolder.imageViewBtn.setOnClickListener(null);
            viewHolder.imageViewAlarm.setOnClickListener(null);
            viewHolder.tvGrade.setText(null);
            viewHolder.curtainTvPer.setText(null);
            viewHolder.hydrovalveTvPer.setText(null);
            viewHolder.hydrovalveTvPer.setVisibility(View.GONE);
            viewHolder.curtainOpen.setOnClickListener(null);
            viewHolder.curtainStop.setOnClickListener(null);
            viewHolder.curtainClose.setOnClickListener(null);
            viewHolder.textView.setText(null);
            viewHolder.curtainIv.setOnClickListener(null);
            // Both sliders start disabled and hidden; only the curtain, dimmer and valve branches
            // show and enable them again.
            viewHolder.curtainSb.setEnabled(false);
            viewHolder.curtainSb.setVisibility(View.GONE);
            viewHolder.curtainSb.setOnSeekBarChangeListener(null);
            viewHolder.hydrySb.setEnabled(false);
            viewHolder.hydrySb.setVisibility(View.GONE);
            viewHolder.hydrySb.setOnSeekBarChangeListener(null);
            viewHolder.devBlock.setVisibility(View.GONE);

            // A curtain in mode 1 shows the open, stop and close button panel, so its row is
            // raised to the length_70 height. A freshly inflated row may have no layout params
            // yet, in which case the height is left as it is.
            if(deviceList.get(childPosition).eleTypeTemp == AppDevTypeEnum.CURTAIN){
                AbsListView.LayoutParams linearParams =(AbsListView.LayoutParams) l_convertView.getLayoutParams();
                if(linearParams != null) {
                    DeviceEntity<CurtainEntity> curtain = MemoryDataManager.getDeviceByPortNum(
                            deviceList.get(childPosition).elePortNumTemp);
                    if(curtain != null && null != curtain.getAttributeStatus()
                            && 1 == curtain.getAttributeStatus().getCurtain_mode()){
                        linearParams.height = context.getResources().getDimensionPixelSize(R.dimen.length_70);
                        l_convertView.setLayoutParams(linearParams); //使设置好的布局参数应用到布局中
                    }
                }
            }

            // Builds the icon key from the device's app type plus "_def" and "_offline_def"; both
            // are lowercased later and looked up in AppContext.devicePicMap. For example, a type
            // that prints as CURTAIN gives "curtain_def" and "curtain_offline_def".
            String name = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(
                    deviceList.get(childPosition).elePortNumTemp)) + "_def";
            String offName = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(
                    deviceList.get(childPosition).elePortNumTemp)) + "_offline_def";

            //设备名称显示‘备注名称’
            if(deviceList.get(childPosition).eleNameTemp == null
                    || deviceList.get(childPosition).eleNameTemp.equals("")){
                // An empty or missing remark name falls back to the type's display name.
                viewHolder.textView.setText(deviceList.get(childPosition).eleTypeTemp.getName());
            }else{
                viewHolder.textView.setText(deviceList.get(childPosition).eleNameTemp);
            }

            // Detector types only show readings, so detectDeviceDeal fills the grade text; all
            // other types get controls from switchDeviceDeal.
            if(DeviceComUtils.isDetector(deviceList.get(childPosition).eleTypeTemp.getDteIndex())) {      //传感器类设备
                detectDeviceDeal(viewHolder, l_convertView, deviceList.get(childPosition));
            } else {
                switchDeviceDeal(viewHolder, l_convertView, deviceList.get(childPosition));
            }

            // A work status of 0 means offline. The row is dimmed to half opacity, every control
            // is made unclickable, the toggle loses its listener, and the offline icon and gray
            // text are used. Because this runs after switchDeviceDeal, it overrides the clickable
            // state that setOnClickListener gave the row there.
            if(0 == deviceList.get(childPosition).workStatusTemp){		// 离线
                l_convertView.setAlpha(0.5f);
                l_convertView.setClickable(false);
                viewHolder.imageViewBtn.setClickable(false);
                viewHolder.imageViewBtn.setEnabled(false);
                // Removing the listener means a tap on an offline toggle cannot send a command,
                // even if something makes it clickable again.
                viewHolder.imageViewBtn.setOnClickListener(null);
                viewHolder.curtainIv.setClickable(false);
                viewHolder.curtainSb.setClickable(false);
                viewHolder.curtainSb.setEnabled(false);
                viewHolder.hydrySb.setClickable(false);
                viewHolder.hydrySb.setEnabled(false);
                viewHolder.imageViewTitle.setClickable(false);
                viewHolder.curtainOpen.setClickable(false);
                viewHolder.curtainStop.setClickable(false);
                viewHolder.curtainClose.setClickable(false);
                viewHolder.imageViewTitle.setImageDrawable(
                        context.getResources().getDrawable(AppContext.devicePicMap.get(offName.toLowerCase(Locale.ENGLISH))));
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                // Online rows turn every control back on, since a recycled view may have been
                // disabled by an offline device earlier.
                l_convertView.setAlpha(1.0f);
                l_convertView.setClickable(true);
                viewHolder.imageViewTitle.setClickable(true);
                viewHolder.imageViewBtn.setEnabled(true);
                viewHolder.imageViewBtn.setClickable(true);
                viewHolder.curtainIv.setClickable(true);
                viewHolder.curtainSb.setClickable(true);
                viewHolder.curtainSb.setEnabled(true);
                viewHolder.hydrySb.setClickable(true);
                viewHolder.hydrySb.setEnabled(true);
                viewHolder.curtainOpen.setClickable(true);
                viewHolder.curtainStop.setClickable(true);
                viewHolder.curtainClose.setClickable(true);
                viewHolder.imageViewTitle.setImageDrawable(
                        context.getResources().getDrawable(AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
                // The icon opens the edit screen only on the device page and only for online
                // devices; elsewhere it stays without a listener after the reset.
                if(isDevicePage) {
                    viewHolder.imageViewTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgClickEdit(deviceList.get(childPosition));
                        }
                    });
                }
            }
            
        }catch (Exception e) {
            // Only the exception message is logged; the partly bound row is still returned below.
            KJLoger.debug(e.getMessage());
        }
        return l_convertView;
    }
    
    /**
     * Shows the grade text via setEndVisible(1), then fills it for AIRQ, PM25 and HUMITURE devices
     * from their cached status. If the device or its status is missing, the text stays empty from
     * the earlier reset.
     */
    private void detectDeviceDeal(final ViewHolder viewHolder, View l_convertView, AdapterDeviceListView.DeviceTemp deviceTemp){
        setEndVisible(viewHolder, 1);
        final DeviceEntity dev = MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
        if(dev != null && dev.getAttributeStatus() != null) {
            // CO2 bands: below 1000 is fine, 1000 to 1999 not good, 2000 to 4999 uncomfortable,
            // and 5000 or more dangerous, each with its own color. For example, co2 = 1500 shows
            // "1500PPM" and the not-good text on the next line.
            if (deviceTemp.eleTypeTemp.getDteIndex() == DeviceTypeEnum.AIRQ.getIndex()) {
                int co2 = ((AirQEntity) (dev.getAttributeStatus())).getCo2();
                String co2Concen = null;
                if (co2 < 1000) {
                    co2Concen = context.getResources().getString(R.string.fine);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.goback));
                } else if (co2 >= 1000 && co2 < 2000) {
                    co2Concen = context.getResources().getString(R.string.notgood);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.goout));
                } else if (co2 >= 2000 && co2 < 5000) {
                    co2Concen = context.getResources().getString(R.string.feeluncom);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.airq));
                } else {
                    co2Concen = context.getResources().getString(R.string.dangrous);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.alarm));
                }
                viewHolder.tvGrade.setText(co2 + "PPM" + "\n" + co2Concen);
            } else if (deviceTemp.eleTypeTemp.getDteIndex() == DeviceTypeEnum.PM25.getIndex()) {
                // PM2.5 bands: up to 50 excellent, 51 to 100 good, 101 to 150 slightly, 151 to 200
                // moderately, 201 to 300 heavy, and 301 to 500 severely polluted. A value above
                // 500 matches no band, so the text is set to null and the color is left unchanged.
                int pm25 = ((PM25Entity) (dev.getAttributeStatus())).getPM25();
                String airqGrade = null;
                if (pm25 <= 50) {
                    airqGrade = context.getResources().getString(R.string.excellent);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_excellent));
                } else if (pm25 > 50 && pm25 <= 100) {
                    airqGrade = context.getResources().getString(R.string.good);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_good));
                } else if (pm25 > 100 && pm25 <= 150) {
                    airqGrade = context.getResources().getString(R.string.slightly);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_slightly));
                } else if (pm25 > 150 && pm25 <= 200) {
                    airqGrade = context.getResources().getString(R.string.moderately);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_moderately));
                } else if (pm25 > 200 && pm25 <= 300) {
                    airqGrade = context.getResources().getString(R.string.heavy);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_heavy));
                } else if (pm25 > 300 && pm25 <= 500) {
                    airqGrade = context.getResources().getString(R.string.severely);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_severely));
                }
                viewHolder.tvGrade.setText(airqGrade);
            } else if (deviceTemp.eleTypeTemp.getDteIndex() == DeviceTypeEnum.HUMITURE.getIndex()) {
                String centigr = context.getResources().getString(R.string.centigrade);
                String humidi = context.getResources().getString(R.string.humidity);
                int centigrade = ((HumiTureEntity) (dev.getAttributeStatus())).getCentigrade();
                int humidity = ((HumiTureEntity) (dev.getAttributeStatus())).getHumidity();
                viewHolder.tvGrade.setGravity(Gravity.LEFT);
                viewHolder.tvGrade.setText(centigr + centigrade + "℃" + "\n" + humidi + humidity + "%");
            }
        }

    }

    /**
     * Fills the right side of a non-detector row by device type. Most toggle branches follow one
     * pattern: the button's selected state mirrors the cached status; a tap flips the cached
     * entity and the button at once, then sends the whole entity. If the device is not in memory,
     * the method returns early and the row keeps its reset state with no detail-page tap.
     */
    private void switchDeviceDeal(final ViewHolder viewHolder, View l_convertView, final AdapterDeviceListView.DeviceTemp deviceTemp) {
        final DeviceEntity dev = MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
        if (dev == null) {
            return;
        }
        // Starts from the toggle-button layout; branches that need the alarm icon, the sliders or
        // the block image switch those on themselves.
        setEndVisible(viewHolder, 0);
        switch (deviceTemp.eleTypeTemp) {
            // Infrared and scene devices get no toggle here; the block image is shown instead, and
            // any control goes through the detail page set up at the end.
            case INFRARED_CON_AIRCON:
            case INFRARED_CON_TELEVISION:
            case INFRARED_CON_AMPLIFIER:
            case KNOWN_CODE_CON_AIRCON:
            case INFRARED_COMMON_DEV:
            case INFRARED_DIGITAL_STB:
            case INFRARED_CUSTOM_AIRCON:
            case SCENE_SWITCH:
                viewHolder.imageViewBtn.setVisibility(View.GONE);
                viewHolder.devBlock.setVisibility(View.VISIBLE);
                break;
            // These three types all keep their status in AirConEntity, so one branch serves them,
            // keyed on its work status.
            case FRESHAIR:
            case FLOORHEATING:
            case AIRCON:
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));
                if (((AirConEntity) (dev.getAttributeStatus())).getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN.getIndex()) {
                    viewHolder.imageViewBtn.setSelected(true);
                } else {
                    viewHolder.imageViewBtn.setSelected(false);
                }
                // The listener holds the entity fetched when the row was bound and changes it
                // directly. If the command fails, DevListViewAdapCallback asks the host to refresh
                // so the optimistic change can be redrawn.
                viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.imageViewBtn.isSelected()) {
                            ((AirConEntity) (dev.getAttributeStatus()))
                                    .setWorkStatus(AirConEntity.WorkStatusEnum.CLOSE.getIndex());
                            viewHolder.imageViewBtn.setSelected(false);
                        } else {
                            ((AirConEntity) (dev.getAttributeStatus()))
                                    .setWorkStatus(AirConEntity.WorkStatusEnum.OPEN.getIndex());
                            viewHolder.imageViewBtn.setSelected(true);
                        }
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // Same toggle pattern, but for RLAirconEntity and its run status instead of a work
            // status.
            case RILI_AIRCON:
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));
                if (((RLAirconEntity) (dev.getAttributeStatus())).getRunStatus() == RLAirconEntity.RunStatusEnum.OPEN.getIndex()) {
                    viewHolder.imageViewBtn.setSelected(true);
                } else {
                    viewHolder.imageViewBtn.setSelected(false);
                }
                viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.imageViewBtn.isSelected()) {
                            ((RLAirconEntity) (dev.getAttributeStatus()))
                                    .setRunStatus(RLAirconEntity.RunStatusEnum.CLOSE.getIndex());
                            viewHolder.imageViewBtn.setSelected(false);
                        } else {
                            ((RLAirconEntity) (dev.getAttributeStatus()))
                                    .setRunStatus(RLAirconEntity.RunStatusEnum.OPEN.getIndex());
                            viewHolder.imageViewBtn.setSelected(true);
                        }
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // Same toggle pattern for FreshAirEntity; FRESH_AIR is a different type from FRESHAIR,
            // which uses the air-conditioner status above.
            case FRESH_AIR:
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));
                if (((FreshAirEntity) (dev.getAttributeStatus())).getWorkStatus() == FreshAirEntity.WorkStatusEnum.OPEN.getIndex()) {
                    viewHolder.imageViewBtn.setSelected(true);
                } else {
                    viewHolder.imageViewBtn.setSelected(false);
                }
                viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.imageViewBtn.isSelected()) {
                            ((FreshAirEntity) (dev.getAttributeStatus()))
                                    .setWorkStatus(FreshAirEntity.WorkStatusEnum.CLOSE.getIndex());
                            viewHolder.imageViewBtn.setSelected(false);
                        } else {
                            ((FreshAirEntity) (dev.getAttributeStatus()))
                                    .setWorkStatus(FreshAirEntity.WorkStatusEnum.OPEN.getIndex());
                            viewHolder.imageViewBtn.setSelected(true);
                        }
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // The curtain is fetched again as a typed entity. In mode 1 it gets open, stop and
            // close buttons; in any other mode it gets a 0 to 100 percentage slider with a label.
            case CURTAIN:
                final DeviceEntity<CurtainEntity> curtain =
                        MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
                if (curtain != null && curtain.getAttributeStatus() != null) {
                    if (1 == curtain.getAttributeStatus().getCurtain_mode()) {
                        viewHolder.mRlOpt.setVisibility(View.GONE);
                        viewHolder.curtainLlopt.setVisibility(View.VISIBLE);
                        viewHolder.curtainOpen.setClickable(true);
                        viewHolder.curtainStop.setClickable(true);
                        viewHolder.curtainClose.setClickable(true);
                        // The progress view in the middle of the button panel shows the current
                        // open ratio.
                        int openRatio = curtain.getAttributeStatus().getOpenRatio();
                        viewHolder.curtainStop.setProgress(openRatio);
                        // Each of the three buttons only sets the work status (OPEN, STOP or
                        // CLOSE) on the cached curtain and sends it; the open ratio is left to the
                        // device.
                        viewHolder.curtainOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                curtain.getAttributeStatus()
                                        .setWorkStatus(CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex());
                                ServiceFactory.getCentrumService().setDeviceCommand(
                                        curtain, new DevListViewAdapCallback(curtain));
                            }
                        });
                        viewHolder.curtainStop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                curtain.getAttributeStatus()
                                        .setWorkStatus(CurtainEntity.CurtainCurStatusEnum.STOP.getIndex());
                                ServiceFactory.getCentrumService().setDeviceCommand(
                                        curtain, new DevListViewAdapCallback(curtain));
                            }
                        });
                        viewHolder.curtainClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                curtain.getAttributeStatus()
                                        .setWorkStatus(CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex());
                                ServiceFactory.getCentrumService().setDeviceCommand(
                                        curtain, new DevListViewAdapCallback(curtain));
                            }
                        });

                    } else {
                        // Slider mode hides the toggle and the grade text and shows the curtain
                        // slider, its percentage label and nothing else on the right.
                        viewHolder.imageViewBtn.setVisibility(View.GONE);
                        viewHolder.tvGrade.setVisibility(View.GONE);
                        viewHolder.curtainSb.setVisibility(View.VISIBLE);
                        viewHolder.hydrySb.setVisibility(View.GONE);
                        viewHolder.curtainSb.setEnabled(true);
                        viewHolder.curtainSb.setMax(100);
                        // The progress is set while the slider still has no listener, since the
                        // reset cleared it and the new one is attached below. So this first
                        // setProgress sends nothing.
                        viewHolder.curtainSb.setProgress(curtain.getAttributeStatus().getOpenRatio());
                        viewHolder.curtainTvPer.setVisibility(View.VISIBLE);
                        viewHolder.curtainTvPer.setText(getCurOpenRateString(curtain.getAttributeStatus().getOpenRatio()));
                        viewHolder.curtainIv.setVisibility(View.GONE);

                        // The thumb width depends on which layout name the adapter was given:
                        // length_10 for "item_devgrp", length_8 for any other name.
                        int thumbWidth = 0;
                        if (getInflateLayoutStr().equals("item_devgrp")) {
                            thumbWidth = context.getResources().getDimensionPixelOffset(R.dimen.length_10);
                        } else {
                            thumbWidth = context.getResources().getDimensionPixelOffset(R.dimen.length_8);
                        }
                        // Dragging only updates the percentage label; the command goes out once,
                        // when the finger is lifted.
                        viewHolder.curtainSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                viewHolder.curtainTvPer.setText(getCurOpenRateString(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            // With the control flag set to CONTROL, the released position becomes
                            // the new open ratio and the status becomes PART. Otherwise only a
                            // direction is sent: for example, with a ratio of 40, releasing at 70
                            // sends OPEN and at 20 sends CLOSE. Releasing at exactly 40 leaves the
                            // status as it was.
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                                //窗帘操作模式为控制时按进度设置开度
                                if (curtain.getAttributeStatus().getControlFlag()
                                        == CurtainEntity.CurtainControlFlagEnum.CONTROL.getIndex()) {
                                    curtain.getAttributeStatus().setOpenRatio(seekBar.getProgress());
                                    curtain.getAttributeStatus().setWorkStatus(
                                            CurtainEntity.CurtainCurStatusEnum.PART.getIndex());
                                } else {
                                    int openRatio = curtain.getAttributeStatus().getOpenRatio();
                                    if (seekBar.getProgress() > openRatio) {
                                        curtain.getAttributeStatus().setWorkStatus(
                                                CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex());
                                    } else if (seekBar.getProgress() < openRatio) {
                                        curtain.getAttributeStatus().setWorkStatus(
                                                CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex());
                                    }
                                }
                                // The command is sent in every case, including when the released
                                // position equals the current ratio.
                                ServiceFactory.getCentrumService().setDeviceCommand(
                                        curtain, new DevListViewAdapCallback(curtain));
                            }
                        });
                    }
                }

                break;
            // Smoke and leakage detectors show the alarm icon instead of a toggle, plus the
            // need-alarm label when getNeedAlarm is 1. The icon key is "alarm_" plus the type from
            // switchIntegerToDt, lowercased. When the alarm is off, the icon is INVISIBLE, so it
            // keeps its space.
            case SMOKE:		// 烟雾
            case LEAKAGE:	// 漏电
                viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                viewHolder.imageViewBtn.setVisibility(View.GONE);
                final AlarmPostEntity ap = (AlarmPostEntity) dev.getAttributeStatus();
                if(ap != null && ap.getNeedAlarm() == 1) {
                    viewHolder.mTvNeedAlarm.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                }

                if (ap.getAlarm() != AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex()) {
                    String name = "alarm_" + DeviceComUtils.switchIntegerToDt(dev.getEleType());
                    viewHolder.imageViewAlarm.setImageDrawable(context.getResources().
                            getDrawable(AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                } else {
                    viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                }
                // Tapping the icon reads the device from memory again, so it acts on the latest
                // state rather than the one bound to the row. If the alarm is still on, it sets it
                // off, sends it and hides the icon; otherwise nothing is sent.
                viewHolder.imageViewAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DeviceEntity<AlarmPostEntity> dev = MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
                        if (null != dev && null != dev.getAttributeStatus() && AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex() != dev.getAttributeStatus().getAlarm()) {
                            dev.getAttributeStatus().setAlarm(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex());
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                            viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
            // Gas detectors show the alarm icon by the same key rule but never the need-alarm
            // label, and tapping the icon does nothing.
            case GAS:		// 气体
                viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                viewHolder.imageViewBtn.setVisibility(View.GONE);
                viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                if (((AlarmPostEntity) dev.getAttributeStatus()).getAlarm() != AlarmPostEntity.AarmEnum.ALARM_OFF
                        .getIndex()) {
                    String name = "alarm_" + DeviceComUtils.switchIntegerToDt(dev.getEleType());
                    viewHolder.imageViewAlarm.setImageDrawable(context.getResources().
                            getDrawable(AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                } else {
                    viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                }
                break;
            // Motion and door sensors show the icon and need-alarm label like smoke detectors, but
            // without a tap handler.
            case RED:		// 人体
            case DOORWIN:	// 门磁
                viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                viewHolder.imageViewBtn.setVisibility(View.GONE);
                final AlarmPostEntity rap = (AlarmPostEntity) dev.getAttributeStatus();
                if(rap != null && rap.getNeedAlarm() == 1) {
                    viewHolder.mTvNeedAlarm.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                }
                if (rap.getAlarm() != AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex()) {
                    String name = "alarm_" + DeviceComUtils.switchIntegerToDt(dev.getEleType());
                    viewHolder.imageViewAlarm.setImageDrawable(context.getResources().
                            getDrawable(AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                } else {
                    viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                }
                break;
            // The wireless alarm uses the fixed alarm_red drawable. The icon shows when the alarm
            // value is anything other than 1 and is hidden when it equals 1.
            case WSLW:
                viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                viewHolder.imageViewBtn.setVisibility(View.GONE);
                final WirelessSLAlarm wslw = (WirelessSLAlarm) dev.getAttributeStatus();
                if(wslw != null && wslw.getNeedAlarm() == 1) {
                    viewHolder.mTvNeedAlarm.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                }
                if (null != dev && null != dev.getAttributeStatus() && 1 != ((WirelessSLAlarm) dev.getAttributeStatus()).getAlarm()) {
                    viewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_red));
                } else {
                    viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                }

                // The tap re-reads the device and turns the alarm off only if it equals ALARM_ON.
                // The entity is sent whenever the device and its status exist, even if nothing was
                // changed.
                viewHolder.imageViewAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceEntity<WirelessSLAlarm> dev = MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
                        if (null != dev && null != dev.getAttributeStatus()) {
                            if (AlarmPostEntity.AarmEnum.ALARM_ON.getIndex() == dev.getAttributeStatus().getAlarm()) {
                                dev.getAttributeStatus().setAlarm(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex());
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    }
                });
                break;
            // Each key type stands for one channel of a multi-key switch. getSwitchIndex turns the
            // app type into that channel, so the toggle reads and writes only its own channel in
            // the shared ISwitchEntity.
            case SWITCHKEY1ST:		// 一路开关
            case SWITCHKEY2ND:		// 二路开关
            case SWITCHKEY3RD:		// 三路开关
            case SWITCHKEY4TH:		// 四路开关
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));
                if (((ISwitchEntity) dev.getAttributeStatus())
                        .getSwitchStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp))
                        == ISwitchEntity.StatusEnum.OPEN.getIndex()) {
                    viewHolder.imageViewBtn.setSelected(true);
                } else {
                    viewHolder.imageViewBtn.setSelected(false);
                }
                viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.imageViewBtn.isSelected()) {
                            DeviceComUtils.setSwitchStatusbyAppType((ISwitchEntity) dev.getAttributeStatus(),
                                    DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp),
                                    ISwitchEntity.StatusEnum.CLOSE, false);
                            viewHolder.imageViewBtn.setSelected(false);
                        } else {
                            DeviceComUtils.setSwitchStatusbyAppType((ISwitchEntity) dev.getAttributeStatus(),
                                    DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp),
                                    ISwitchEntity.StatusEnum.OPEN, false);
                            viewHolder.imageViewBtn.setSelected(true);
                        }
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // Same per-channel pattern for wall sockets, through getSocketStatusbyIndex and
            // setSocketStatusbyAppType.
            case SOCKETKEY1ST:		// 一路插座
            case SOCKETKEY2ND:		// 二路插座
            case SOCKETKEY3RD:		// 三路插座
            case SOCKETKEY4TH:		// 四路插座
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));
                if (((WallSocketEntity) dev.getAttributeStatus())
                        .getSocketStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp))
                        == WallSocketEntity.StatusEnum.OPEN.getIndex()) {
                    viewHolder.imageViewBtn.setSelected(true);
                } else {
                    viewHolder.imageViewBtn.setSelected(false);
                }
                viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.imageViewBtn.isSelected()) {
                            DeviceComUtils.setSocketStatusbyAppType((WallSocketEntity) dev.getAttributeStatus(),
                                    DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp),
                                    WallSocketEntity.StatusEnum.CLOSE, false);
                            viewHolder.imageViewBtn.setSelected(false);
                        } else {
                            DeviceComUtils.setSocketStatusbyAppType((WallSocketEntity) dev.getAttributeStatus(),
                                    DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp),
                                    WallSocketEntity.StatusEnum.OPEN, false);
                            viewHolder.imageViewBtn.setSelected(true);
                        }
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // The LED toggle sets the work status and also sets the control mode to 9 before
            // sending, for both open and close.
            case LEDCOLORLIGHT:
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));
                if (((LedColorLightEntity) dev.getAttributeStatus())
                        .getWorkStatus() == LedColorLightEntity.WorkStatusEnum.OPEN.getIndex()) {
                    viewHolder.imageViewBtn.setSelected(true);
                } else {
                    viewHolder.imageViewBtn.setSelected(false);
                }
                viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.imageViewBtn.isSelected()) {
                            ((LedColorLightEntity) (dev.getAttributeStatus()))
                                    .setWorkStatus(LedColorLightEntity.WorkStatusEnum.CLOSE.getIndex());
                            ((LedColorLightEntity) (dev.getAttributeStatus()))
                                    .setControlmode(9);
                            viewHolder.imageViewBtn.setSelected(false);
                        } else {
                            ((LedColorLightEntity) (dev.getAttributeStatus()))
                                    .setWorkStatus(LedColorLightEntity.WorkStatusEnum.OPEN.getIndex());
                            ((LedColorLightEntity) (dev.getAttributeStatus()))
                                    .setControlmode(9);
                            viewHolder.imageViewBtn.setSelected(true);
                        }
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // The water valve gets a toggle plus a slider from 0 to 7200. The slider value is
            // stored as the open time, and the label shows it divided by 60 in whole units, so
            // 7200 shows as 120.
            case HYDROVALVE:
                viewHolder.imageViewBtn.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.check_box_style4));

                final DeviceEntity<HydrovalveEntity> hydrovalve =
                        MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
                if (hydrovalve != null && hydrovalve.getAttributeStatus() != null) {
                    viewHolder.hydrySb.setVisibility(View.VISIBLE);
                    viewHolder.curtainSb.setVisibility(View.GONE);
                    viewHolder.hydrySb.setMax(7200);
                    viewHolder.hydrySb.setEnabled(true);
                    // The open time is read once here to place the slider and label after the
                    // listeners are attached.
                    final int openTime = hydrovalve.getAttributeStatus().getOpenTimeLen();
                    viewHolder.hydrovalveTvPer.setVisibility(View.VISIBLE);
                    // Toggling writes the open status on the outer dev entity, which is the same
                    // cached device as hydrovalve.
                    viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (viewHolder.imageViewBtn.isSelected()) {
                                ((HydrovalveEntity) dev.getAttributeStatus())
                                        .setOpenStatus(HydrovalveEntity.WorkStatusEnum.CLOSE.getIndex());
                                viewHolder.imageViewBtn.setSelected(false);
                            } else {
                                ((HydrovalveEntity) dev.getAttributeStatus())
                                        .setOpenStatus(HydrovalveEntity.WorkStatusEnum.OPEN.getIndex());
                                viewHolder.imageViewBtn.setSelected(true);
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(
                                    dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    viewHolder.hydrySb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Values below 60 are pushed up to 60. The setProgress(60) call fires
                            // this method again with 60, which passes the check, so the label
                            // never shows 0. For example, progress 150 shows 150 / 60 = 2.
                            if (progress >= 0 && progress < 60) {
                                progress = 60;
                                seekBar.setProgress(60);
                            }
                            viewHolder.hydrovalveTvPer.setText(getHydclosedelayString(progress / 60));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Reads the valve from memory again, so the released value goes onto
                            // the current entity.
                            DeviceEntity<HydrovalveEntity> hydrovalve =
                                    MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
                            if (hydrovalve != null && hydrovalve.getAttributeStatus() != null) {
                                // Because of the clamp, the released value is normally at least
                                // 60. The valve is then opened with that duration and the toggle
                                // is shown as selected; a value of 0 is replaced by 60 before
                                // sending.
                                if (seekBar.getProgress() > 0) {
                                    hydrovalve.getAttributeStatus().setOpenTimeLen(seekBar.getProgress());
                                    hydrovalve.getAttributeStatus()
                                            .setOpenStatus(HydrovalveEntity.WorkStatusEnum.OPEN.getIndex());
                                    viewHolder.imageViewBtn.setSelected(true);
                                } else {
                                    hydrovalve.getAttributeStatus().setOpenTimeLen(60);
                                }
                                ServiceFactory.getCentrumService().setDeviceCommand(
                                        hydrovalve, new DevListViewAdapCallback(hydrovalve));
                            }
                        }
                    });

                    // The slider is placed after its listener is attached, so moving it can fire
                    // onProgressChanged; the label is then set directly. For example, an open time
                    // of 30 gives position 60 and label 1, and 600 gives position 600 and label
                    // 10.
                    viewHolder.hydrySb.setProgress((openTime < 60) ? 60 : openTime);
                    viewHolder.hydrovalveTvPer.setText(getHydclosedelayString((openTime < 60) ? 1 : (openTime / 60)));

                    // The toggle mirrors the cached open status, set last so the listener calls
                    // above cannot leave it out of step.
                    if (hydrovalve.getAttributeStatus().getOpenStatus() == HydrovalveEntity.WorkStatusEnum.OPEN.getIndex()) {
                        viewHolder.imageViewBtn.setSelected(true);
                    } else {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                }
                break;
            // The infrared transponder shows no toggle and nothing else on the right; it can still
            // open its detail page below.
            case INFRARED_TRANSPONDER:
                viewHolder.imageViewBtn.setVisibility(View.GONE);
                break;
            // Dimmer channels use the curtain slider as a 0 to 100 brightness bar. getSwitchIndex
            // picks the channel within the shared DimmerEntity.
            case DIMMER1ST:
            case DIMMER2ND:
            case DIMMER3RD:
            case DIMMER4TH:
            case DIMMER5TH:
            case DIMMER6TH:
                int lighteness = ((DimmerEntity) (dev.getAttributeStatus()))
                        .getDimmerBrightbyIndex(DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp));

                viewHolder.imageViewBtn.setVisibility(View.GONE);
                viewHolder.tvGrade.setVisibility(View.GONE);
                viewHolder.curtainSb.setVisibility(View.VISIBLE);
                viewHolder.hydrySb.setVisibility(View.GONE);
                viewHolder.curtainSb.setEnabled(true);
                viewHolder.curtainSb.setMax(100);

                // A brightness outside 0 to 100 is not applied, so the slider keeps whatever
                // position it had before.
                if ((lighteness >= 0) && (lighteness <= 100)) {
                    viewHolder.curtainSb.setProgress(lighteness);
                }
                viewHolder.curtainSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // The brightness is sent only when the finger is lifted; dragging itself sends
                    // nothing.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        DeviceComUtils.setDimmerLightenessByAppType((DimmerEntity) dev.getAttributeStatus(),
                                DeviceComUtils.getSwitchIndex(deviceTemp.eleTypeTemp), seekBar.getProgress(), false);
                        ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                    }
                });
                break;
            // The door lock hides the toggle and then falls through to default, which does nothing
            // more.
            case DOOR_LOCK:		// 门锁

                viewHolder.imageViewBtn.setVisibility(View.GONE);
            default:
                break;
        }

        // Types that have a detail page open it when the row is tapped. setOnClickListener also
        // makes the row clickable, which is why getChildView's offline step, which runs later,
        // turns clickability off again.
        if (DeviceComUtils.hasPageType(deviceTemp.eleTypeTemp.getDteIndex())) {
            l_convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAtyByIndex(deviceTemp);
                }
            });
        }
    }
    /**
     * 设置右边显示内容
     * @param viewHolder
     * @param type 0 可以按
     */
    private void setEndVisible(ViewHolder viewHolder, int type) {
        // Type 0 shows the toggle button and type 1 shows the grade text; both hide the sliders,
        // the curtain image, the percentage label and the alarm views. Any other type changes
        // nothing.
        if (type == 0) {
            viewHolder.imageViewBtn.setVisibility(View.VISIBLE);
            viewHolder.tvGrade.setVisibility(View.GONE);
            viewHolder.curtainIv.setVisibility(View.GONE);
            viewHolder.curtainSb.setVisibility(View.GONE);
            viewHolder.hydrySb.setVisibility(View.GONE);
            viewHolder.curtainTvPer.setVisibility(View.GONE);
            viewHolder.imageViewAlarm.setVisibility(View.GONE);
            viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
        } else if (type == 1) {
            viewHolder.imageViewBtn.setVisibility(View.GONE);
            viewHolder.tvGrade.setVisibility(View.VISIBLE);
            viewHolder.curtainIv.setVisibility(View.GONE);
            viewHolder.curtainSb.setVisibility(View.GONE);
            viewHolder.hydrySb.setVisibility(View.GONE);
            viewHolder.curtainTvPer.setVisibility(View.GONE);
            viewHolder.imageViewAlarm.setVisibility(View.GONE);
            viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * 设置布局文件名称
     * @param inflateLayoutStr 布局文件名称
     */
    public void setInflateLayoutStr(String inflateLayoutStr) {
        // Affects only rows bound after the change, through the thumb-width choice in the curtain
        // slider branch.
        this.inflateLayoutStr = inflateLayoutStr;
    }

    /**
     * 获取布局文件名称
     * @return 布局文件名称
     */
    public String getInflateLayoutStr() {
        return inflateLayoutStr;
    }

    /**
     * Opens the device's detail screen only if the device is still in memory and online, so an
     * offline row that somehow gets a tap does nothing. The bundle carries portNum, eleType as the
     * type's index, and eleName.
     */
    private void showAtyByIndex(AdapterDeviceListView.DeviceTemp deviceTemp) {
        final DeviceEntity deviece = MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp);
        if (deviece == null || !deviece.isDevOnline()) {
            return;
        }
        KJLoger.debug("AdapterDeviceList[showAtyByIndex]" + ":PortNum:" + deviece.getPortNum() + "\n" + "eleType" + deviece.getEleType());
        /*parms:PortNum eleType eleName*/
        Bundle bundle = new Bundle();
        bundle.putInt("portNum", deviceTemp.elePortNumTemp);
        bundle.putInt("eleType", deviceTemp.eleTypeTemp.getDteIndex());
        bundle.putString("eleName", deviceTemp.eleNameTemp);
        // The target activity comes from the device's app type, looked up again from memory by
        // port number.
        showActivityByType(DeviceComUtils.
                        genAppType(MemoryDataManager.getDeviceByPortNum(deviceTemp.elePortNumTemp)),
                bundle);
    }

    /**
     * Opens DeviceEditActivity for this row, passing portNum, groupId, optionCode 2 and the app
     * type index. It returns false if starting the activity threw; the exception is printed.
     */
    private boolean imgClickEdit(AdapterDeviceListView.DeviceTemp deviceTemp) {
        boolean result = true;
        try {
            Intent intent = new Intent(context, DeviceEditActivity.class);
            intent.putExtra("portNum", deviceTemp.elePortNumTemp);
            intent.putExtra("groupId", deviceTemp.groupId);
            intent.putExtra("optionCode", 2);
            intent.putExtra("appDevType", deviceTemp.eleTypeTemp.getAppIndex());
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Builds an implicit intent whose action is the app's action prefix followed by the app type's
     * string form. If no activity declares that action, startActivity throws; the exception is
     * caught and printed, so the tap just does nothing.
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

    /**
     * The curtain label text followed by the rate and a percent sign; for example, 45 gives the
     * label, then "45%".
     */
    private String getCurOpenRateString(int rate) {
        return context.getResources().getString(R.string.curtain_open_rate) + rate + "%";
    }

    /**
     * Puts the number of minutes in front of a fixed suffix; for example, 2 gives "2分关闭".
     */
    private String getHydclosedelayString(int time) {
        return time + "分关闭";
    }

    /**
     * Callback for each device command sent from a row; it keeps the entity that was changed and
     * sent.
     */
    private class DevListViewAdapCallback extends CommonSdkCallBack {
        private DeviceEntity devEnty;
        public DevListViewAdapCallback(DeviceEntity devEnty) {
            // The base callback gets the context cast to Activity, so the adapter must have been
            // built with an Activity.
            super((Activity) context);
            this.devEnty = devEnty;
        }
        @Override
        public void subSuccess(CallResultEntity crEny) {
            // On success, the changed entity is written back to the memory cache, so later binds
            // show the new state.
            MemoryDataManager.updateDeviceToMap(devEnty);
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // On failure, the return code is shown as a toast if there is one, and the host is
            // asked to refresh. The widgets were already flipped before the send, so this reload
            // is how they can be brought back in step.
            if (rc != null) {
                ViewInject.toast(rc);
            }
            if(irefresh != null)
                irefresh.refresh();
        }
    }

    /**
     * A serializable description of one device row: its type, port number, display name, work
     * status, work mode and group id.
     */
    public static class DeviceTemp implements Serializable {
        public AppDevTypeEnum eleTypeTemp;
        public int elePortNumTemp;
        public String eleNameTemp;
        public int workStatusTemp;
        /**
         * Not set by the constructor, so it stays 0 until setWorkMode is called.
         */
        public int workMode;
        public int groupId;
        public DeviceTemp(AppDevTypeEnum eleTypeTemp,
                          int elePortNumTemp,
                          String eleNameTemp,
                          int workStatusTemp,
                          int grpId) {
            this.eleTypeTemp = eleTypeTemp;
            this.elePortNumTemp = elePortNumTemp;
            this.eleNameTemp = eleNameTemp;
            this.workStatusTemp = workStatusTemp;
            this.groupId = grpId;
        }

        public int getWorkMode() {
            return workMode;
        }

        public void setWorkMode(int workMode) {
            this.workMode = workMode;
        }

        /**
         * Two rows are equal when their port number and type match, whatever their names, status
         * or group. For example, two rows on port 5 of the same type but with different names
         * compare equal; any other kind of object falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof DeviceTemp) {
                DeviceTemp dev = (DeviceTemp)o;
                result = (dev.elePortNumTemp == this.elePortNumTemp) && (dev.eleTypeTemp == this.eleTypeTemp);
            } else {
                result = super.equals(o);
            }
            return result;
        }
    }
}
