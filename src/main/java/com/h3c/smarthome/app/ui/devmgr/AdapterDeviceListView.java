/*
 * Binds a list of lightweight device entries to ListView rows, looking up each entry's live state
 * in MemoryDataManager by port number and building a control area that depends on the device type.
 * getView inflates or reuses a row and resets every widget. It then hands off to detectDeviceDeal
 * for sensor types or switchDeviceDeal for controllable types, and finally greys out and disables
 * the row when the entry's work status is 0. Control listeners change the looked-up entity's
 * attributes in place, update the widget at once and send the entity through the centrum service's
 * setDeviceCommand. DevListViewAdapCallback then stores the entity back on success, or toasts and
 * calls the IRefresh on failure. Row taps open a per-type control screen, and title-icon taps open
 * the device edit screen.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * ListView adapter whose rows are positions in deviceList; all device state shown in a row is read
 * fresh from MemoryDataManager on every bind, not from the DeviceTemp itself, except the name,
 * type and work status.
 */
public class AdapterDeviceListView extends BaseAdapter
{
    /**
     * Used to inflate rows, read resources and start activities, and cast to Activity whenever a
     * command callback is built, so commands can only be sent when this is an Activity.
     */
    private Context context;
    /**
     * Both constructors replace this default with the caller's list, so the adapter shares that
     * list and sees the caller's later changes.
     */
    private List<DeviceTemp> deviceList = new ArrayList<DeviceTemp>();
    /**
     * Set to "item_devgrp" by both constructors; getView always inflates R.layout.item_devgrp
     * whatever this holds, and it only steers the pixel offset chosen in the curtain slider
     * branch.
     */
    private String inflateLayoutStr;
    /**
     * When true, an online row's title icon opens the device edit screen; it stays false with the
     * three-argument constructor.
     */
    private boolean isDevicePage = false;
    /**
     * May be null; it is only asked to refresh after a failed device command.
     */
    private IRefresh irefresh;
    
    /**
     * Builds an adapter that does not open the edit screen from the title icon.
     */
    public AdapterDeviceListView(Context context , List<DeviceTemp> deviceList,IRefresh irefresh)
    {
        this.context = context;
        this.deviceList = deviceList;
        this.inflateLayoutStr = "item_devgrp";
        this.irefresh = irefresh;
    }
    
    /**
     * Same as the shorter constructor, but isDevicePage decides whether online rows get the
     * edit-screen icon listener.
     */
    public AdapterDeviceListView(Context context , List<DeviceTemp> deviceList,boolean isDevicePage,IRefresh irefresh)
    {
        this.context = context;
        this.deviceList = deviceList;
        this.inflateLayoutStr = "item_devgrp";
        this.isDevicePage = isDevicePage;
        this.irefresh = irefresh;
    }
    
    @Override
    public int getCount()
    {
        // Throws a NullPointerException if a null list was passed in or set.
        return deviceList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions, negative or past the end, return null instead of throwing, e.g.
        // position 5 in a 5-item list gives null.
        return position < deviceList.size() && position >= 0 ? deviceList.get(position) : null;
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }
    
    /**
     * Builds one row in four stages: obtain a view holder, clear every widget left by a previous
     * binding, fill in the type-specific controls, then apply the online or offline look over
     * them. The stages must run in that order because the last one overrides the clickable state
     * the earlier ones set. Any exception is logged and the row is returned half-bound rather than
     * failing the list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        final ViewHolder viewHolder;
        // A null convertView means ListView has no row to recycle, so a new row is inflated and
        // its child views are looked up once and cached in a holder.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflating with a null parent gives the new row no layout params; ListView attaches
            // AbsListView.LayoutParams only when it adds the row, which matters for the curtain
            // height check below.
            rowView = LayoutInflater.from(context).inflate(R.layout.item_devgrp, null);
            viewHolder.mRlItem = (LinearLayout)rowView.findViewById(R.id.devgrp_rl_itemgrp);
            viewHolder.mRlOpt = (RelativeLayout)rowView.findViewById(R.id.devgrp_rl_opt);
            viewHolder.imageViewTitle = (ImageView)rowView.findViewById(R.id.devgrp_iv_image);
            viewHolder.textView = (TextView)rowView.findViewById(R.id.devgrp_tv_name);
            viewHolder.imageViewBtn = (ImageView)rowView.findViewById(R.id.devgrp_iv_opt);
            viewHolder.imageViewAlarm = (ImageView)rowView.findViewById(R.id.devgrp_iv_alarm);
            viewHolder.tvGrade = (TextView)rowView.findViewById(R.id.devgrp_tv_grade);
            viewHolder.curtainIv = (ImageView)rowView.findViewById(R.id.devgrp_iv_curtain);
            viewHolder.curtainSb = (SeekBar)rowView.findViewById(R.id.devgrp_sb_cursb);
            viewHolder.hydrySb = (SeekBar)rowView.findViewById(R.id.devgrp_sb_hydrySb);
            viewHolder.curtainTvPer = (TextView)rowView.findViewById(R.id.devgrp_tv_curper);
            viewHolder.hydrovalveTvPer = (TextView)rowView.findViewById(R.id.devgrp_tv_hyhydrovalve);
            viewHolder.curtainLlopt = (LinearLayout)rowView.findViewById(R.id.devgrp_ll_curtain);
            viewHolder.curtainOpen = (ImageView)rowView.findViewById(R.id.devgrp_iv_curtainopen);
            viewHolder.curtainStop = (CurtainProgressView)rowView.findViewById(R.id.devgrp_cpv_curtainstop);
            viewHolder.curtainClose = (ImageView)rowView.findViewById(R.id.devgrp_iv_curtainclose);
            viewHolder.mTvNeedAlarm = (TextView)rowView.findViewById(R.id.devgrp_tv_needalarm);
            viewHolder.devBlock = (ImageView) rowView.findViewById(R.id.devgrp_iv_block);
            // The holder rides on the row's tag so a recycled row can skip the findViewById calls.
            rowView.setTag(viewHolder);
        }
        else
        {
            // Recycled rows always carry the holder set when they were first inflated, because
            // every row comes from the branch above.
            viewHolder = (ViewHolder)rowView.getTag();
        }
        
        // Everything after this point reads deviceList and resources; a bad index or a missing
        // picture key throws here and is swallowed by the catch at the end.
        try
        {
            // Recycled rows still hold the previous device's listeners, texts and visibility;
            // clearing them first stops a tap on this row from sending a command for a different
            // device.
            viewHolder.imageViewTitle.setOnClickListener(null);
            rowView.setOnClickListener(null);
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
            // Both sliders start hidden and disabled; only the curtain, dimmer and water-valve
            // branches turn one back on.
            viewHolder.curtainSb.setEnabled(false);
            viewHolder.curtainSb.setVisibility(View.GONE);
            viewHolder.curtainSb.setOnSeekBarChangeListener(null);
            viewHolder.hydrySb.setEnabled(false);
            viewHolder.hydrySb.setVisibility(View.GONE);
            viewHolder.hydrySb.setOnSeekBarChangeListener(null);
            viewHolder.devBlock.setVisibility(View.GONE);
            // 窗帘模式为1时调整item高度
            if (deviceList.get(position).eleTypeTemp == AppDevTypeEnum.CURTAIN)
            {
                // Null for a row that was just inflated with no parent, so the taller height is
                // only applied when the row already has ListView layout params.
                AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams)rowView.getLayoutParams();
                
                if (linearParams != null)
                {
                    @SuppressWarnings("unchecked")
                    final DeviceEntity<CurtainEntity> curtain = (DeviceEntity<CurtainEntity>)MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
                    
                    // Only curtain mode 1, which uses the three-button open/stop/close panel, gets
                    // the taller length_70 height; other modes leave the height as it is.
                    if (curtain != null && curtain.getAttributeStatus() != null
                            && 1 == curtain.getAttributeStatus().getCurtain_mode())
                    {
                        linearParams.height = context.getResources().getDimensionPixelSize(R.dimen.length_70);
                        rowView.setLayoutParams(linearParams);
                    }
                    
                }
                
            }
            
            // Picture key for the online icon: the app type from genAppType plus "_def",
            // lowercased before lookup in AppContext.devicePicMap, e.g. a type whose string form
            // is CURTAIN gives "curtain_def".
            final String name = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp)) + "_def";
            // Picture key for the offline icon, built the same way with "_offline_def", e.g.
            // "curtain_offline_def" after lowercasing.
            final String offName = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp)) + "_offline_def";
            
            // 设置控制界面显示的设备名称，优先级，设备自己设置的名字，若没设置，则显示设备类型
            if (deviceList.get(position).eleNameTemp != null && !deviceList.get(position).eleNameTemp.equals(""))
            {
                // An entry name that is neither null nor empty wins over the type name.
                viewHolder.textView.setText(deviceList.get(position).eleNameTemp);
            }
            else
            {
                // Falls back to the type's display name when the entry has no name of its own.
                viewHolder.textView.setText(deviceList.get(position).eleTypeTemp.getName());
            }
            
            // Sensor types get the read-only grade text; every other type goes through the
            // per-type control switch.
            if (DeviceComUtils.isDetector(deviceList.get(position).eleTypeTemp.getDteIndex()))
            {
                detectDeviceDeal(viewHolder, rowView, position);
            }
            else
            {
                switchDeviceDeal(viewHolder, rowView, position);
            }
            
            // 此段代码必须放在前面两段代码加载完成之后执行
            if (deviceList.get(position).workStatusTemp == 0)
            {
                // A work status of exactly 0 is treated as offline; any other value takes the
                // online branch. The listeners set by the type branches make their views clickable
                // again, so this block must come after them to turn that clickability back off.
                rowView.setAlpha(0.5f);
                rowView.setClickable(false);
                viewHolder.imageViewBtn.setClickable(false);
                viewHolder.imageViewBtn.setEnabled(false);
                // Removing the listener does not by itself reset clickability, which is why the
                // clickable and enabled flags are also set explicitly.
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
                // Swaps in the offline picture; a missing key returns null from the map and the
                // unboxing throws, which ends the bind through the catch.
                viewHolder.imageViewTitle.setImageDrawable(context.getResources()
                        .getDrawable(AppContext.devicePicMap.get(offName.toLowerCase(Locale.ENGLISH))));
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray));
            }
            else
            {
                // Restores full opacity and clickability, since a recycled row may have been
                // greyed out by the offline branch last time.
                rowView.setAlpha(1);
                rowView.setClickable(true);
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
                // Uses the online picture key; the same missing-key behaviour as the offline
                // lookup applies.
                viewHolder.imageViewTitle.setImageDrawable(context.getResources()
                        .getDrawable(AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
                // Only online rows on a device page get the edit shortcut; offline rows keep the
                // null listener set during the reset.
                if (isDevicePage)
                {
                    viewHolder.imageViewTitle.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // position is final and captured, so the listener always edits the
                            // entry this row was bound to.
                            imgClickEdit(position);
                            
                        }
                    });
                }
                
            }
            
        }
        catch (Exception e)
        {
            // Only the message is logged, so a failing row is shown with whatever the earlier
            // steps managed to set.
            KJLoger.debug(e.getMessage());
        }
        // The row is returned even after an exception, because ListView needs a non-null view for
        // every position.
        return rowView;
    }
    
    /**
     * Fills the grade text of a sensor row. Only air-quality (CO2), PM2.5 and temperature/humidity
     * types write text; for other sensor types, or when the device or its status is missing, the
     * text stays empty from the reset.
     */
    private void detectDeviceDeal(ViewHolder viewHolder, View rowView, int position)
    {
        // Type 1 shows only the grade text and hides the toggle, sliders and alarm icon.
        setEndVisible(viewHolder, 1);
        DeviceEntity dev = MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
        
        if (dev != null && dev.getAttributeStatus() != null)
        {
            if (deviceList.get(position).eleTypeTemp.getDteIndex() == DeviceTypeEnum.AIRQ.getIndex())
            {
                // The CO2 reading is shown as a number in PPM plus a word grade in a matching
                // colour.
                int co2 = ((AirQEntity)dev.getAttributeStatus()).getCo2();
                String co2Concen;
                // Bands are half-open: below 1000, 1000–1999, 2000–4999, then 5000 and above; a
                // negative reading falls into the first band.
                if (co2 < 1000)
                {
                    co2Concen = context.getResources().getString(R.string.fine);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.goback));
                }
                else if (co2 >= 1000 && co2 < 2000)
                {
                    co2Concen = context.getResources().getString(R.string.notgood);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.goout));
                }
                else if (co2 >= 2000 && co2 < 5000)
                {
                    co2Concen = context.getResources().getString(R.string.feeluncom);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.airq));
                }
                else
                {
                    co2Concen = context.getResources().getString(R.string.dangrous);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.alarm));
                }
                
                // E.g. a reading of 1500 shows "1500PPM" on one line and the notgood string on the
                // next, in the goout colour.
                viewHolder.tvGrade.setText(co2 + "PPM" + "\n" + co2Concen);
            }
            else if (deviceList.get(position).eleTypeTemp.getDteIndex() == DeviceTypeEnum.PM25.getIndex())
            {
                // PM2.5 shows only the word grade, without the number.
                int pm25 = ((PM25Entity)dev.getAttributeStatus()).getPM25();
                String airqGrade = null;
                // Bands are closed at the top: up to 50, 51–100, 101–150, 151–200, 201–300,
                // 301–500; e.g. 120 gives the slightly string in the pm25_slightly colour.
                if (pm25 <= 50)
                {
                    airqGrade = context.getResources().getString(R.string.excellent);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_excellent));
                }
                else if (pm25 > 50 && pm25 <= 100)
                {
                    airqGrade = context.getResources().getString(R.string.good);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_good));
                }
                else if (pm25 > 100 && pm25 <= 150)
                {
                    airqGrade = context.getResources().getString(R.string.slightly);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_slightly));
                }
                else if (pm25 > 150 && pm25 <= 200)
                {
                    airqGrade = context.getResources().getString(R.string.moderately);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_moderately));
                }
                else if (pm25 > 200 && pm25 <= 300)
                {
                    airqGrade = context.getResources().getString(R.string.heavy);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_heavy));
                }
                else if (pm25 > 300 && pm25 <= 500)
                {
                    airqGrade = context.getResources().getString(R.string.severely);
                    viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.pm25_severely));
                }
                
                // A reading above 500 matches no band, so airqGrade stays null and the text is
                // cleared, with the colour left as it was.
                viewHolder.tvGrade.setText(airqGrade);
                
            }
            else if (deviceList.get(position).eleTypeTemp.getDteIndex() == DeviceTypeEnum.HUMITURE.getIndex())
            {
                // Builds two labelled lines, one for temperature and one for humidity,
                // left-aligned.
                String centigr = context.getResources().getString(R.string.centigrade);
                String humidi = context.getResources().getString(R.string.humidity);
                int centigrade = ((HumiTureEntity)dev.getAttributeStatus()).getCentigrade();
                int humidity = ((HumiTureEntity)dev.getAttributeStatus()).getHumidity();
                viewHolder.tvGrade.setGravity(Gravity.LEFT);
                // E.g. 23 and 60 give the centigrade label + "23℃" on one line and the humidity
                // label + "60%" on the next.
                viewHolder.tvGrade.setText(centigr + centigrade + "℃" + "\n" + humidi + humidity + "%");
                
            }
        }
        
    }
    
    /**
     * Builds the control area for a non-sensor row from the entity stored under the entry's port.
     * Most branches cast the attribute status to the class that matches the type, so a status of
     * another class throws ClassCastException into getView's catch. After the switch, types that
     * have their own control screen also get a row tap listener.
     */
    @SuppressWarnings("unchecked")
    private void switchDeviceDeal(final ViewHolder viewHolder, View rowView, final int position)
    {
        // Guards against a position past the end of the list, which would otherwise throw on get.
        if (deviceList != null && deviceList.size() > position)
        {
            final DeviceEntity dev = MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
            // With no stored device the row keeps the reset state from getView: operation area
            // visible and no listeners, including no row tap.
            if (dev == null)
            {
                return;
            }
            
            setEndVisible(viewHolder, 0);// 先重置操作区控件的显示状态
            
            // Switches on the app-level type, not the SDK type, so each channel of a multi-channel
            // device is a separate case below.
            switch (deviceList.get(position).eleTypeTemp)
            {
                // All three types are read and written through AirConEntity's work status.
                case FRESHAIR:// 新风机
                case AIRCON:// 空调
                case FLOORHEATING:
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    // The toggle is selected only when the stored status equals OPEN; any other
                    // value shows it as off.
                    if (((AirConEntity)dev.getAttributeStatus()).getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    // Taps flip both the entity's work status and the toggle's selection at once,
                    // before the device answers; if the command fails, the callback toasts and
                    // asks the IRefresh owner to refresh.
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                ((AirConEntity)dev.getAttributeStatus()).setWorkStatus(AirConEntity.WorkStatusEnum.CLOSE.getIndex());
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                ((AirConEntity)dev.getAttributeStatus()).setWorkStatus(AirConEntity.WorkStatusEnum.OPEN.getIndex());
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            // Sends the whole entity; on success the callback writes it back into
                            // MemoryDataManager.
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    break;
                
                // Same toggle pattern as the air-conditioner case, but through FreshAirEntity's
                // work status enum.
                case FRESH_AIR:// 新风机
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    if (((FreshAirEntity)dev.getAttributeStatus()).getWorkStatus() == FreshAirEntity.WorkStatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    // On tap, the toggle's current selection decides the direction: selected means
                    // the next state is CLOSE, otherwise OPEN.
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                ((FreshAirEntity)dev.getAttributeStatus())
                                        .setWorkStatus(FreshAirEntity.WorkStatusEnum.CLOSE.getIndex());
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                ((FreshAirEntity)dev.getAttributeStatus()).setWorkStatus(FreshAirEntity.WorkStatusEnum.OPEN.getIndex());
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    break;
                
                // The curtain entity is looked up again with its generic type so its getters can
                // be called without casts.
                case CURTAIN:// 窗帘
                    final DeviceEntity<CurtainEntity> curtain = MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
                    // Breaking out here leaves the toggle shown by setEndVisible(0) but with no
                    // listener.
                    if (curtain == null || curtain.getAttributeStatus() == null)
                    {
                        break;
                    }
                    // Mode 1 swaps the normal operation area for the open/stop/close panel; any
                    // other mode uses a 0–100 slider.
                    if (1 == curtain.getAttributeStatus().getCurtain_mode())
                    {
                        viewHolder.mRlOpt.setVisibility(View.GONE);
                        viewHolder.curtainLlopt.setVisibility(View.VISIBLE);
                        viewHolder.curtainOpen.setClickable(true);
                        viewHolder.curtainStop.setClickable(true);
                        viewHolder.curtainClose.setClickable(true);
                        int openRatio = curtain.getAttributeStatus().getOpenRatio();
                        // The middle control displays the current open ratio while also acting as
                        // the stop button.
                        viewHolder.curtainStop.setProgress(openRatio);
                        // Each of the three buttons only sets the work status and sends the
                        // command; the open ratio is left for the device to report.
                        viewHolder.curtainOpen.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ((CurtainEntity)curtain.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex());
                                ServiceFactory.getCentrumService().setDeviceCommand(curtain, new DevListViewAdapCallback(curtain));
                            }
                        });
                        
                        // STOP is sent with the ratio unchanged, so the curtain halts wherever it
                        // currently is.
                        viewHolder.curtainStop.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ((CurtainEntity)curtain.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.STOP.getIndex());
                                ServiceFactory.getCentrumService().setDeviceCommand(curtain, new DevListViewAdapCallback(curtain));
                            }
                        });
                        
                        // Same pattern as open, with the CLOSE status.
                        viewHolder.curtainClose.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ((CurtainEntity)curtain.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex());
                                ServiceFactory.getCentrumService().setDeviceCommand(curtain, new DevListViewAdapCallback(curtain));
                            }
                        });
                    }
                    else
                    {
                        // Hides the toggle and grade text so the slider and percentage text take
                        // the operation area.
                        viewHolder.imageViewBtn.setVisibility(View.GONE);
                        viewHolder.tvGrade.setVisibility(View.GONE);
                        viewHolder.curtainSb.setVisibility(View.VISIBLE);
                        viewHolder.hydrySb.setVisibility(View.GONE);
                        viewHolder.curtainSb.setEnabled(true);
                        // The slider runs 0 to 100 so its progress maps straight onto the open
                        // percentage.
                        viewHolder.curtainSb.setMax(100);
                        // This runs before the new listener is attached, and the old one was
                        // removed in the reset, so setting the stored ratio here triggers no
                        // listener; the percentage text is therefore set explicitly on the next
                        // lines.
                        viewHolder.curtainSb.setProgress(curtain.getAttributeStatus().getOpenRatio());
                        viewHolder.curtainTvPer.setVisibility(View.VISIBLE);
                        viewHolder.curtainTvPer.setText(getCurOpenRateString(curtain.getAttributeStatus().getOpenRatio()));
                        viewHolder.curtainIv.setVisibility(View.GONE);
                        // Picks length_10 while the layout key is the default "item_devgrp" and
                        // length_8 for any other key.
                        int appSize =
                                getInflateLayoutStr().equals("item_devgrp")
                                        ? context.getResources().getDimensionPixelOffset(R.dimen.length_10)
                                        : context.getResources().getDimensionPixelOffset(R.dimen.length_8);
                        
                        // Progress changes only update the text; the command is sent once when the
                        // user lets go.
                        viewHolder.curtainSb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                        {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar)
                            {
                                // With the CONTROL flag the slider sets an exact ratio and the
                                // status becomes PART.
                                if (((CurtainEntity)curtain.getAttributeStatus()).getControlFlag() == CurtainEntity.CurtainControlFlagEnum.CONTROL.getIndex())
                                {
                                    ((CurtainEntity)curtain.getAttributeStatus()).setOpenRatio(seekBar.getProgress());
                                    ((CurtainEntity)curtain.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.PART.getIndex());
                                }
                                else
                                {
                                    // Otherwise only the direction is sent: e.g. stored ratio 40
                                    // and release at 70 gives OPEN, release at 20 gives CLOSE, and
                                    // release at 40 leaves the status unchanged.
                                    int openRatio = ((CurtainEntity)curtain.getAttributeStatus()).getOpenRatio();
                                    if (seekBar.getProgress() > openRatio)
                                    {
                                        ((CurtainEntity)curtain.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex());
                                    }
                                    else if (seekBar.getProgress() < openRatio)
                                    {
                                        ((CurtainEntity)curtain.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex());
                                    }
                                }
                                
                                // The command is sent on every release, including when neither
                                // status was changed.
                                ServiceFactory.getCentrumService().setDeviceCommand(curtain, new DevListViewAdapCallback(curtain));
                                
                            }
                            
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar)
                            {
                            }
                            
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                            {
                                // Keeps the percentage text in step while dragging, e.g. progress
                                // 65 gives the open-rate label followed by "65%".
                                viewHolder.curtainTvPer.setText(getCurOpenRateString(progress));
                            }
                        });
                    }
                    break;
                case SMOKE:// 烟雾
                case LEAKAGE: // 漏水检测
                    // Smoke and leak sensors show an alarm icon instead of the toggle.
                    viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    AlarmPostEntity ap = (AlarmPostEntity)dev.getAttributeStatus();
                    // A needAlarm value of exactly 1 shows the push-alarm label.
                    if (ap != null && ap.getNeedAlarm() == 1)
                    {
                        viewHolder.mTvNeedAlarm.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                    }
                    
                    // Any alarm value other than ALARM_OFF counts as active.
                    if (ap.getAlarm() != AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex())
                    {
                        // Picture key built from "alarm_" plus the string from switchIntegerToDt
                        // for the SDK type, lowercased before the map lookup.
                        String name = "alarm_" + DeviceComUtils.switchIntegerToDt(dev.getEleType());
                        viewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(
                                AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                        
                    }
                    else
                    {
                        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the
                        // row does not shift between alarm states.
                        viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                    }
                    // Tapping the icon clears an active alarm on the device.
                    viewHolder.imageViewAlarm.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            // Looks the device up again at tap time instead of using the captured
                            // one, so the newest stored entity is changed.
                            DeviceEntity<AlarmPostEntity> dev =
                                    MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
                            
                            if (dev != null && dev.getAttributeStatus() != null)
                            {
                                // Only an active alarm is cleared and sent; tapping when the alarm
                                // is already off does nothing.
                                if (!(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex() == dev.getAttributeStatus().getAlarm()))
                                {
                                    dev.getAttributeStatus().setAlarm(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex());
                                    ServiceFactory.getCentrumService()
                                            .setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                                    // Hides the icon at once, before the device answers.
                                    viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                                }
                                
                            }
                            
                        }
                    });
                    break;
                case RED:// 人体
                case DOORWIN:// 门磁
                    // Motion and door/window sensors show the same alarm icon and push label as
                    // smoke and leak sensors, but get no tap listener, so the alarm cannot be
                    // cleared from this row.
                    viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    AlarmPostEntity rap = (AlarmPostEntity)dev.getAttributeStatus();
                    if (rap != null && rap.getNeedAlarm() == 1)
                    {
                        viewHolder.mTvNeedAlarm.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                    }
                    
                    // Same active test and picture key as the smoke branch.
                    if (rap.getAlarm() != AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex())
                    {
                        String name = "alarm_" + DeviceComUtils.switchIntegerToDt(dev.getEleType());
                        viewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(
                                AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                        
                    }
                    else
                    {
                        viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                    }
                    break;
                
                case GAS:// 燃气
                    // Gas sensors show the alarm icon with no push label and no tap listener.
                    viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    // Hidden outright since this branch never reads needAlarm.
                    viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                    if (((AlarmPostEntity)dev.getAttributeStatus()).getAlarm() != AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex())
                    {
                        String name = "alarm_" + DeviceComUtils.switchIntegerToDt(dev.getEleType());
                        viewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(
                                AppContext.devicePicMap.get(name.toLowerCase(Locale.ENGLISH))));
                        
                    }
                    else
                    {
                        viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                    }
                    break;
                // The four switch channels share one status object; getSwitchIndex picks the
                // channel this entry stands for.
                case SWITCHKEY1ST:// 智能开关
                case SWITCHKEY2ND:// 智能开关
                case SWITCHKEY3RD:// 智能开关
                case SWITCHKEY4TH:// 智能开关
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    // Reads only this channel's status, so each channel row shows its own state.
                    if (((ISwitchEntity)dev.getAttributeStatus()).getSwitchStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceList
                            .get(position).eleTypeTemp)) == ISwitchEntity.StatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    // Changes only this channel through setSwitchStatusbyAppType, then sends the
                    // whole switch entity.
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                // The selected toggle means this channel is on now, so the tap
                                // turns it off.
                                DeviceComUtils.setSwitchStatusbyAppType((ISwitchEntity)dev.getAttributeStatus(),
                                        DeviceComUtils.getSwitchIndex(deviceList.get(position).eleTypeTemp),
                                        ISwitchEntity.StatusEnum.CLOSE, false);
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                DeviceComUtils.setSwitchStatusbyAppType((ISwitchEntity)dev.getAttributeStatus(),
                                        DeviceComUtils.getSwitchIndex(deviceList.get(position).eleTypeTemp),
                                        ISwitchEntity.StatusEnum.OPEN, false);
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    break;
                // Same per-channel pattern as the switch keys, using WallSocketEntity and its
                // socket status.
                case SOCKETKEY1ST:// 智能插座
                case SOCKETKEY2ND:// 智能插座
                case SOCKETKEY3RD:// 智能插座
                case SOCKETKEY4TH:// 智能插座
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    
                    // The channel index comes from the same getSwitchIndex mapping used for switch
                    // keys.
                    if (((WallSocketEntity)dev.getAttributeStatus()).getSocketStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceList
                            .get(position).eleTypeTemp)) == WallSocketEntity.StatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                
                                // Changes only this socket channel before the whole entity is
                                // sent.
                                DeviceComUtils.setSocketStatusbyAppType((WallSocketEntity)dev.getAttributeStatus(),
                                        DeviceComUtils.getSwitchIndex(deviceList.get(position).eleTypeTemp),
                                        WallSocketEntity.StatusEnum.CLOSE, false);
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                DeviceComUtils.setSocketStatusbyAppType((WallSocketEntity)dev.getAttributeStatus(),
                                        DeviceComUtils.getSwitchIndex(deviceList.get(position).eleTypeTemp),
                                        WallSocketEntity.StatusEnum.OPEN, false);
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    break;
                case WSLW:// 无线声光报警
                    // The wireless sound-and-light alarm shows an alarm icon, and the push label
                    // when needAlarm is 1.
                    viewHolder.imageViewAlarm.setVisibility(View.VISIBLE);
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    WirelessSLAlarm wslw = (WirelessSLAlarm)dev.getAttributeStatus();
                    if (wslw != null && wslw.getNeedAlarm() == 1)
                    {
                        viewHolder.mTvNeedAlarm.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
                    }
                    // The red alarm picture is shown for any alarm value other than 1; a value of
                    // 1 hides the icon.
                    if (dev != null && null != dev.getAttributeStatus()
                            && 1 != ((WirelessSLAlarm)dev.getAttributeStatus()).getAlarm())
                    {
                        // Uses a fixed drawable instead of a picture-map key.
                        viewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_red));
                    }
                    else
                    {
                        viewHolder.imageViewAlarm.setVisibility(View.INVISIBLE);
                    }
                    
                    // Re-reads the device at tap time, like the smoke branch.
                    viewHolder.imageViewAlarm.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DeviceEntity<WirelessSLAlarm> dev =
                                    MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
                            
                            if (dev != null && dev.getAttributeStatus() != null)
                            {
                                // Only the ALARM_ON value is switched to ALARM_OFF.
                                if (AlarmPostEntity.AarmEnum.ALARM_ON.getIndex() == dev.getAttributeStatus().getAlarm())
                                {
                                    dev.getAttributeStatus().setAlarm(AlarmPostEntity.AarmEnum.ALARM_OFF.getIndex());
                                }
                                
                                // Unlike the smoke branch, the command is sent on every tap,
                                // whether or not the alarm was changed, and the icon is not hidden
                                // here.
                                ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                            }
                            
                        }
                    });
                    
                    break;
                // Colour light toggle: each tap sets the work status and also sets control mode 9
                // in both directions before sending.
                case LEDCOLORLIGHT:// 彩灯
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    if (((LedColorLightEntity)dev.getAttributeStatus()).getWorkStatus() == LedColorLightEntity.WorkStatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    // As with the other toggles, the current selection decides whether the next
                    // state is CLOSE or OPEN.
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                ((LedColorLightEntity)dev.getAttributeStatus())
                                        .setWorkStatus(LedColorLightEntity.WorkStatusEnum.CLOSE.getIndex());
                                ((LedColorLightEntity)dev.getAttributeStatus())
                                        .setControlmode(9);
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                ((LedColorLightEntity)dev.getAttributeStatus())
                                        .setWorkStatus(LedColorLightEntity.WorkStatusEnum.OPEN.getIndex());
                                ((LedColorLightEntity)dev.getAttributeStatus())
                                        .setControlmode(9);
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    break;
                case HYDROVALVE:// 水阀
                    // The water valve gets both the on/off toggle and a duration slider.
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    
                    final DeviceEntity<HydrovalveEntity> hydrovalve =
                            MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
                    
                    // On a missing entity the branch stops before either listener is attached.
                    if (hydrovalve == null || hydrovalve.getAttributeStatus() == null)
                    {
                        break;
                        
                    }
                    viewHolder.hydrySb.setVisibility(View.VISIBLE);
                    viewHolder.curtainSb.setVisibility(View.GONE);
                    
                    // The slider runs up to 7200, and the label shows the value divided by 60, so
                    // the top position reads 120.
                    viewHolder.hydrySb.setMax(7200);
                    viewHolder.hydrySb.setEnabled(true);
                    
                    // The stored duration sets the slider's starting position and the label
                    // further below.
                    int openTime = hydrovalve.getAttributeStatus().getOpenTimeLen();
                    viewHolder.hydrovalveTvPer.setVisibility(View.VISIBLE);
                    
                    // The toggle writes through the captured dev, which was looked up under the
                    // same port as hydrovalve.
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                ((HydrovalveEntity)dev.getAttributeStatus())
                                        .setOpenStatus(HydrovalveEntity.WorkStatusEnum.CLOSE.getIndex());
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                ((HydrovalveEntity)dev.getAttributeStatus())
                                        .setOpenStatus(HydrovalveEntity.WorkStatusEnum.OPEN.getIndex());
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    
                    // Attached before the starting progress is set, so that setProgress call also
                    // runs onProgressChanged and updates the label.
                    viewHolder.hydrySb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                    {
                        
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar)
                        {
                            // Re-reads the valve at release time so the newest stored entity is
                            // changed.
                            DeviceEntity<HydrovalveEntity> hydrovalve =
                                    MemoryDataManager.getDeviceByPortNum(deviceList.get(position).elePortNumTemp);
                            
                            if (hydrovalve == null || hydrovalve.getAttributeStatus() == null)
                            {
                                return;
                            }
                            // A positive position sets the duration and also opens the valve and
                            // selects the toggle.
                            if (seekBar.getProgress() > 0)
                            {
                                hydrovalve.getAttributeStatus().setOpenTimeLen(seekBar.getProgress());
                                hydrovalve.getAttributeStatus().setOpenStatus(HydrovalveEntity.WorkStatusEnum.OPEN.getIndex());
                                viewHolder.imageViewBtn.setSelected(true);
                            }
                            else
                            {
                                // A position of 0 only resets the duration to 60 and leaves the
                                // open status unchanged.
                                hydrovalve.getAttributeStatus().setOpenTimeLen(60);
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(hydrovalve, new DevListViewAdapCallback(hydrovalve));
                        }
                        
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar)
                        {
                        }
                        
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                        {
                            // Positions below 60 snap up to 60; setProgress(60) runs this method
                            // again with 60. E.g. a drag to 30 shows a label of 1.
                            if (progress >= 0 && progress < 60)
                            {
                                progress = 60;
                                seekBar.setProgress(60);
                            }
                            // Integer division drops the remainder: 150 gives 2, 7200 gives 120.
                            viewHolder.hydrovalveTvPer.setText(getHydclosedelayString(progress / 60));
                            
                        }
                    });
                    
                    // A stored duration below 60 is shown at 60, so the slider never rests below
                    // the minimum.
                    viewHolder.hydrySb.setProgress(openTime < 60 ? 60 : openTime);
                    
                    // Sets the label again explicitly; e.g. 1800 gives 30, and anything below 60
                    // gives 1.
                    viewHolder.hydrovalveTvPer.setText(getHydclosedelayString(openTime < 60 ? 1 : openTime / 60));
                    // The toggle reflects the stored open status, independent of the duration.
                    if (hydrovalve.getAttributeStatus().getOpenStatus() == HydrovalveEntity.WorkStatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    break;
                case RILI_AIRCON:// 日立空调
                    viewHolder.imageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_style4));
                    // Same toggle pattern as the other air-conditioner types, but through
                    // RLAirconEntity's run status.
                    if (((RLAirconEntity)dev.getAttributeStatus()).getRunStatus() == RLAirconEntity.RunStatusEnum.OPEN.getIndex())
                    {
                        viewHolder.imageViewBtn.setSelected(true);
                    }
                    else
                    {
                        viewHolder.imageViewBtn.setSelected(false);
                    }
                    // Each tap flips the run status and the selection, then sends the command.
                    viewHolder.imageViewBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (viewHolder.imageViewBtn.isSelected())
                            {
                                ((RLAirconEntity)dev.getAttributeStatus()).setRunStatus(RLAirconEntity.RunStatusEnum.CLOSE.getIndex());
                                viewHolder.imageViewBtn.setSelected(false);
                            }
                            else
                            {
                                ((RLAirconEntity)dev.getAttributeStatus()).setRunStatus(RLAirconEntity.RunStatusEnum.OPEN.getIndex());
                                viewHolder.imageViewBtn.setSelected(true);
                                
                            }
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                    });
                    break;
                
                // Dimmer channels reuse the curtain slider as a 0–100 brightness bar, with no
                // percentage text.
                case DIMMER1ST:// 智能调光
                case DIMMER2ND:// 智能调光
                case DIMMER3RD:// 智能调光
                case DIMMER4TH:// 智能调光
                case DIMMER5TH:// 智能调光
                case DIMMER6TH:
                    // Reads the brightness of this entry's channel from the shared dimmer status.
                    int lighteness = ((DimmerEntity)dev.getAttributeStatus()).getDimmerBrightbyIndex(DeviceComUtils.getSwitchIndex(deviceList.get(position).eleTypeTemp));
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    viewHolder.tvGrade.setVisibility(View.GONE);
                    viewHolder.curtainSb.setVisibility(View.VISIBLE);
                    viewHolder.hydrySb.setVisibility(View.GONE);
                    viewHolder.curtainSb.setEnabled(true);
                    viewHolder.curtainSb.setMax(100);
                    // A value outside 0–100 leaves the slider's progress as it was.
                    if (lighteness >= 0 && lighteness <= 100)
                    {
                        viewHolder.curtainSb.setProgress(lighteness);
                    }
                    // Only the release sends a command; dragging changes nothing until then.
                    viewHolder.curtainSb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                    {
                        
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar)
                        {
                            // Writes the released position into this channel's brightness before
                            // the whole entity is sent.
                            DeviceComUtils.setDimmerLightenessByAppType((DimmerEntity)dev.getAttributeStatus()
                                    , DeviceComUtils.getSwitchIndex(deviceList.get(position).eleTypeTemp) , seekBar.getProgress(), false);
                            ServiceFactory.getCentrumService().setDeviceCommand(dev, new DevListViewAdapCallback(dev));
                        }
                        
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar)
                        {
                        }
                        
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                        {
                        }
                    });
                    break;
                // Only the toggle is hidden; nothing else is added to the row.
                case INFRARED_TRANSPONDER:
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    break;
                // These infrared-controlled and scene-switch types hide the toggle and show the
                // devBlock icon instead.
                case INFRARED_CON_AIRCON:
                case INFRARED_CON_TELEVISION:
                case INFRARED_CON_AMPLIFIER:
                case KNOWN_CODE_CON_AIRCON:
                case INFRARED_COMMON_DEV:
                case INFRARED_DIGITAL_STB: 
                case INFRARED_CUSTOM_AIRCON:
                case SCENE_SWITCH://场景开关
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    viewHolder.devBlock.setVisibility(View.VISIBLE);
                    break;
                // Door locks hide the toggle and get no control in the row.
                case DOOR_LOCK:
                    viewHolder.imageViewBtn.setVisibility(View.GONE);
                    break;
                    
                // Other types keep the setEndVisible(0) state: a visible toggle with no listener.
                default:
                    break;
            }
            
            // 如果设备可以跳转界面则设置该界面的监听器
            if (DeviceComUtils.hasPageType(deviceList.get(position).eleTypeTemp.getDteIndex()))
            {
                // Set after the switch so every type with its own page gets the tap, whichever
                // branch it took.
                rowView.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        showAtyByIndex(position);
                        
                    }
                });
            }
            
        }
        
    }
    
    /**
     * Sets the starting visibility of the operation area: 0 for controllable rows shows only the
     * toggle, 1 for sensor rows shows only the grade text. Any other value changes nothing.
     * Callers apply this before the type branches so those can then show their own widgets.
     */
    private void setEndVisible(ViewHolder viewHolder, int type)
    {
        if (type == 0)
        {
            viewHolder.imageViewBtn.setVisibility(View.VISIBLE);
            viewHolder.tvGrade.setVisibility(View.GONE);
            viewHolder.curtainIv.setVisibility(View.GONE);
            viewHolder.curtainSb.setVisibility(View.GONE);
            viewHolder.hydrySb.setVisibility(View.GONE);
            viewHolder.curtainTvPer.setVisibility(View.GONE);
            viewHolder.imageViewAlarm.setVisibility(View.GONE);
            viewHolder.mTvNeedAlarm.setVisibility(View.GONE);
        }
        else if (type == 1)
        {
            // The sensor layout, used by detectDeviceDeal.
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
     * Caches a row's child views after the first findViewById so recycled rows can be rebound
     * without looking them up again.
     */
    class ViewHolder
    {
        LinearLayout mRlItem;// 总的item
        RelativeLayout mRlOpt;// 操作区
        /**
         * Panel holding the open, stop and close buttons for curtain mode 1, shown in place of the
         * operation area.
         */
        LinearLayout curtainLlopt;
        ImageView imageViewTitle;// 设备标题图标
        TextView textView;// 设备名称展示
        ImageView imageViewBtn;// 设备操作区图标
        ImageView curtainIv;// 窗帘操作区展示图标
        SeekBar curtainSb;// 窗帘/调光操作区滑动条
        SeekBar hydrySb;// 水阀操作区
        TextView curtainTvPer;// 窗帘百分比
        TextView hydrovalveTvPer;// 水阀时间
        ImageView imageViewAlarm;// 报警设备报警区
        TextView tvGrade;// 传感器等级
        /**
         * The three buttons of the curtain-mode-1 panel; the middle one also shows the open ratio.
         */
        ImageView curtainOpen;
        CurtainProgressView curtainStop;
        ImageView curtainClose;
        TextView mTvNeedAlarm; // 推送报警标签
        /**
         * Icon shown for infrared-controlled and scene-switch rows.
         */
        ImageView devBlock;
    }
    
    /**
     * Replaces the shared list; as with any BaseAdapter, the caller must call notifyDataSetChanged
     * for the ListView to redraw.
     */
    public void setDeviceList(List<DeviceTemp> deviceList)
    {
        this.deviceList = deviceList;
    }
    
    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<DeviceTemp> getDeviceList()
    {
        return deviceList;
    }
    
    /**
     * Only changes the slider pixel-offset choice, not the inflated layout.
     */
    public void setInflateLayoutStr(String inflateLayoutStr)
    {
        this.inflateLayoutStr = inflateLayoutStr;
    }
    
    public String getInflateLayoutStr()
    {
        return inflateLayoutStr;
    }
    
    /**
     * Opens the control screen for an entry's device. Nothing happens when the device is missing
     * or offline.
     */
    private void showAtyByIndex(int index)
    {
        DeviceEntity deviece = MemoryDataManager.getDeviceByPortNum(deviceList.get(index).elePortNumTemp);
        // The port and SDK type are logged whenever the device exists, even when it is offline.
        if (deviece != null)
        {
            KJLoger.debug("AdapterDeviceList[showAtyByIndex]:PortNum:" + deviece.getPortNum() + "\neleType" + deviece.getEleType());
        }
        // Offline devices get no control screen, even though the row tap listener is attached.
        if (deviece != null && deviece.isDevOnline())
        {
            Bundle bundle = new Bundle();
            // The control screen receives the port, the entry's type index and the entry's display
            // name.
            bundle.putInt("portNum", deviceList.get(index).elePortNumTemp);
            bundle.putInt("eleType", deviceList.get(index).eleTypeTemp.getDteIndex()); // 控制界面需要传递设备类型
            bundle.putString("eleName", deviceList.get(index).eleNameTemp);
            // The app type decides which screen opens, through the action string built in
            // showActivityByType.
            showActivityByType(DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(deviceList.get(index).elePortNumTemp)),
                    bundle);
        }
    }
    
    /**
     * Opens DeviceEditActivity for the entry, passing its port, group id, app type index and an
     * option code of 2. Returns false and prints the stack trace if building or starting the
     * intent throws.
     */
    private boolean imgClickEdit(int index)
    {
        
        try
        {
            
            Intent intent = new Intent(context, DeviceEditActivity.class);
            intent.putExtra("portNum", deviceList.get(index).elePortNumTemp);
            intent.putExtra("groupId", deviceList.get(index).groupId);
            intent.putExtra("optionCode", 2);
            intent.putExtra("appDevType", deviceList.get(index).eleTypeTemp.getAppIndex());
            
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        
    }
    
    /**
     * Starts the screen whose intent action is the fixed prefix followed by the type's string
     * form, e.g. a type that prints as CURTAIN ends the action with "CURTAIN".
     */
    private void showActivityByType(AppDevTypeEnum dte, Bundle bundle)
    {
        // The screen is resolved by action string, so a type with no matching registered activity
        // makes startActivity throw.
        Intent intent = new Intent("com.h3c.smarthome.app.action." + dte);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // A failed start, such as no activity for the action, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
        
    }
    
    /**
     * Shared result handler for all commands sent from the rows. Each instance holds the entity
     * that was sent.
     */
    private class DevListViewAdapCallback extends CommonSdkCallBack
    {
        @SuppressWarnings("rawtypes")
        private DeviceEntity devEnty;
        
        @SuppressWarnings("rawtypes")
        public DevListViewAdapCallback(DeviceEntity devEnty)
        {
            // The cast throws ClassCastException when the adapter's context is not an Activity, so
            // no command can be sent from such a context.
            super((Activity)context);
            this.devEnty = devEnty;
        }
        
        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            // Stores the entity, already changed by the listener, into the in-memory device map.
            MemoryDataManager.updateDeviceToMap(devEnty);
        }
        
        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            // The toast is skipped when no return code is given.
            if (rc != null)
            {
                ViewInject.toast(rc);                
            }
            // Lets the owner rebuild the list so a toggle changed before the device answered can
            // be redrawn; when no IRefresh was given, nothing is refreshed.
            if(irefresh != null)
            {
            	irefresh.refresh();
            }
        }
    }
    
    /**
     * One list entry per displayed control, identified by port number and app type; it is
     * Serializable so it can be carried in Bundles and Intents.
     */
    public static class DeviceTemp implements Serializable
    {
        public AppDevTypeEnum eleTypeTemp;// 设备类型
        public int elePortNumTemp;// 设备端口号
        public String eleNameTemp;// 设备名称
        /**
         * Zero makes getView draw the row as offline; any other value counts as online.
         */
        public int workStatusTemp; // 设备状态
        /**
         * Passed to the edit screen as its groupId extra.
         */
        public int groupId;
        /**
         * Not set by the constructor, so it stays 0 until setWorkMode is called.
         */
        public int workMode; // 工作模式
        
        /**
         * Copies the values as given; a null name is accepted and shows the type name instead.
         */
        public DeviceTemp(AppDevTypeEnum eleType, int elePortNum, String eleName, int workStatus, int groupId)
        {
            this.eleTypeTemp = eleType;
            this.elePortNumTemp = elePortNum;
            this.eleNameTemp = eleName;
            this.workStatusTemp = workStatus;
            this.groupId = groupId;
        }
        
        public int getWorkMode()
        {
            return workMode;
        }
        
        public void setWorkMode(int m)
        {
            workMode = m;
        }
        
        /**
         * Two entries are equal when both port and app type match; name, status, group and mode
         * are ignored, e.g. two channels of one switch differ only by type.
         */
        @Override
        public boolean equals(Object objDeviceTemp)
        {
            if (objDeviceTemp instanceof DeviceTemp)
            {
                DeviceTemp dev = (DeviceTemp)objDeviceTemp;
                return dev.elePortNumTemp == this.elePortNumTemp && dev.eleTypeTemp == this.eleTypeTemp;
            }
            else
            {
                // For any other object this is Object's identity check, so it is false except for
                // the same instance.
                return super.equals(objDeviceTemp);
            }
        }

		/**
		 * Plain getter for the public type field.
		 */
		public AppDevTypeEnum getEleTypeTemp() {
			return eleTypeTemp;
		}

    }
    
    /**
     * Appends the ratio and a percent sign to the localized open-rate label, e.g. 40 gives the
     * label followed by "40%".
     */
    private String getCurOpenRateString(int rate)
    {
        return context.getResources().getString(R.string.curtain_open_rate) + rate + "%";
    }
    
    /**
     * Appends a fixed suffix to the minute count, e.g. 30 gives "30" followed by that suffix.
     */
    private String getHydclosedelayString(int time)
    {
        return time + "分关闭";
    }
}
