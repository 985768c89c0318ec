/*
 * A selectable list of items to delete, one row per entry, for one of four kinds: devices, scenes,
 * groups or gateways. The constructor stores the caller's list in the field for its kind. initData
 * copies that list into the shared list and marks every position unselected in a static map.
 * getView draws each row by kind and adds click handlers on the checkbox and the whole row, which
 * change the selection through modSelectStatus and refuse new picks once the optional cap from
 * checkMaxNum is reached. The map is static, so every instance shares it, and each new adapter
 * replaces it; callers read the result through getIsSelected.
 */
package com.h3c.smarthome.app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeleteListAdapter extends BaseAdapter {
    private Context context;
    public List<Object> list = new ArrayList<Object>();
    private List<GwItem> gwList = new ArrayList<GwItem>();
    private List<AdapterDeviceListView.DeviceTemp> deviceList = new ArrayList<AdapterDeviceListView.DeviceTemp>();
    private List<SceneSummaryEntity> sceneList = new ArrayList<SceneSummaryEntity>();

    private List<DeviceGroup> grpList;
    /**
     * Maps a row position to whether it is checked. Each constructor call swaps in a fresh map, so
     * the most recently built adapter decides its contents.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private LayoutInflater inflater = null;

    public enum DeleteTypeEnum{DEVICE, SCENE, GW, GROUP}
    private DeleteTypeEnum deleteType;
    /**
     * Zero or less means no cap, because the click handlers only test the cap when this is above
     * zero.
     */
    private int checkMaxNum = 0;
    private String overMaxToast = "";


    /**
     * The raw list is taken without a check, so its elements must match dte; otherwise the cast
     * fails with a ClassCastException when initData loops over it. deleteType has to be set before
     * initData runs, because initData picks its list by that value.
     */
    @SuppressWarnings("unchecked")
    public DeleteListAdapter(@SuppressWarnings("rawtypes") List mList, Context context, DeleteTypeEnum dte) {
        this.context = context;
        isSelected = new HashMap<Integer, Boolean>();
        deleteType = dte;
        inflater = LayoutInflater.from(context);

        switch (dte){
            case DEVICE:
                deviceList = mList;
                break;
            case SCENE:
                sceneList = mList;
                break;
            case GROUP:
                grpList = mList;
                break;
            case GW:
                gwList = mList;
                break;
        }
        initData();
    }

    /**
     * Rebuilds the list and puts false for keys 0 to size-1, so the Boolean unboxing in getView
     * and the click handlers finds a value for every row.
     */
    private void initData() {
        list.clear();
        switch (deleteType){
            case DEVICE:
                for (AdapterDeviceListView.DeviceTemp dev : deviceList ) {
                    list.add(dev);
                }
                break;
            case SCENE:
                for (SceneSummaryEntity se : sceneList ) {
                    list.add(se);
                }
                break;
            case GROUP:
                for (DeviceGroup dg : grpList ) {
                    list.add(dg);
                }
                break;
            case GW:
                for (GwItem gw : gwList ) {
                    list.add(gw);
                }
                break;
        }
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }

    }

    /**
     * Sets how many rows may be checked at once and the message shown when a further pick is
     * refused.
     */
    public void checkMaxNum(int checkMaxNum, String maxToast) {
        this.checkMaxNum = checkMaxNum;
        this.overMaxToast = maxToast;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list gives null instead of throwing.
        if(position < list.size() && position >= 0){
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ViewHolder kept in the view tag lets a recycled row be refilled without finding its
     * children again. The listeners capture this row's index, so each bind replaces the ones left
     * by the row's previous use.
     */
    @SuppressLint("InlinedApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final View l_convertView;
        final int index = position;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_delete, null);
            viewHolder.mCbSelected = (CheckBox) convertView.findViewById(R.id.delete_cb_select);
            viewHolder.mIvIcon = (ImageView) convertView.findViewById(R.id.delete_iv_image);
            viewHolder.mTvGwName = (TextView) convertView.findViewById(R.id.delete_tv_name);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        l_convertView = convertView;
        l_convertView.setOnClickListener(null);

        switch (deleteType){
            case DEVICE:
                final AdapterDeviceListView.DeviceTemp device = (AdapterDeviceListView.DeviceTemp) list.get(index);
                viewHolder.mCbSelected.setSelected(false);
                String devName = "";
                // A workStatusTemp of 0 counts as offline: the icon name gets the "_offline_def"
                // suffix instead of "_def" and the name turns gray.
                if (device.workStatusTemp == 0) {
                    devName = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(device.elePortNumTemp)) + "_offline_def";
                    viewHolder.mTvGwName.setTextColor(context.getResources().getColor(R.color.gray));
                }
                else {
                    devName = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(device.elePortNumTemp)) + "_def";
                    viewHolder.mTvGwName.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
                }
                // The name is lowercased with the English locale so the resource lookup does not
                // depend on the device language.
                viewHolder.mIvIcon.setImageResource(context.getResources().getIdentifier(devName.toLowerCase(Locale.ENGLISH) , "drawable", context.getPackageName()));

                // The name is read from deviceList while the icon comes from list; both line up
                // because initData copies deviceList in the same order.
                viewHolder.mTvGwName.setText(deviceList.get(position).eleNameTemp);
                break;
            case SCENE:
                final SceneSummaryEntity se = (SceneSummaryEntity) list.get(index);
                viewHolder.mCbSelected.setSelected(false);
                String sceneName = se.getPictureName();
                viewHolder.mIvIcon.setImageResource(context.getResources().getIdentifier(sceneName.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName()));
                viewHolder.mTvGwName.setText(se.getSceneName());
                viewHolder.mTvGwName.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
                break;
            case GROUP:
                final DeviceGroup devGroup = (DeviceGroup) list.get(index);
                viewHolder.mCbSelected.setSelected(false);
                viewHolder.mIvIcon.setImageResource(R.drawable.setting_tv_group);
                viewHolder.mTvGwName.setText(devGroup.getGroupName());
                viewHolder.mTvGwName.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
                break;
            case GW:
                final GwItem gw = (GwItem) list.get(index);
                viewHolder.mCbSelected.setSelected(false);
                // Gateways start with the "router_notbind" icon, and an offline one switches to
                // "router_offline" with gray text.
                String gwName = "router";
                viewHolder.mIvIcon.setImageResource(AppContext.applicationContext.getResources().getIdentifier(gwName + "_notbind", "drawable", AppContext.applicationContext.getPackageName()));

                viewHolder.mTvGwName.setText(gw.gwName);
                viewHolder.mTvGwName.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
                if (!gw.online) {
                    viewHolder.mIvIcon.setImageResource(AppContext.applicationContext.getResources().getIdentifier(gwName + "_offline", "drawable", AppContext.applicationContext.getPackageName()));
                    viewHolder.mTvGwName.setTextColor(context.getResources().getColor(R.color.gray));
                }
                break;
        }
        viewHolder.mCbSelected.setChecked(getIsSelected().get(position));

        final ViewHolder holder = viewHolder;
        // The CheckBox has already toggled itself when this runs, so a refused pick has to set it
        // back to unchecked by hand.
        viewHolder.mCbSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIsSelected().get(index)){
                    modSelectStatus(index, false);
                }else{
                    // The cap test counts the current selection before adding, so with a cap of 3
                    // and 3 rows checked the fourth click is refused.
                    if(checkMaxNum > 0 && isMaxGroupNum()){
                        holder.mCbSelected.setChecked(false);
                        ViewInject.toast(overMaxToast);
                    }else{
                        modSelectStatus(index, true);
                    }
                }
            }
        });
        // A click on the row itself does not toggle the box, so this handler sets the checkbox
        // state itself before updating the map.
        l_convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIsSelected().get(index)){
                    holder.mCbSelected.setChecked(false);
                    modSelectStatus(index, false);
                }else{
                    if(checkMaxNum > 0 && isMaxGroupNum()){
                        holder.mCbSelected.setChecked(false);
                        ViewInject.toast(overMaxToast);
                    }else{
                        holder.mCbSelected.setChecked(true);
                        modSelectStatus(index, true);
                    }
                }
            }
        });

        return l_convertView;
    }

    /**
     * Counts the true entries for keys 0 up to the map size and reports whether that count has
     * reached checkMaxNum. For example, entries {0:true, 1:false, 2:true} with a cap of 2 give
     * true.
     */
    private boolean isMaxGroupNum(){
        int i = 0;
        int selectNum = 0;
        for (i = 0; i < getIsSelected().size(); i++) {
            Boolean ret = getIsSelected().get(i);
            if(ret){
                selectNum++;
            }
        }
        return selectNum >= checkMaxNum;
    }

    /**
     * Switch-key and dimmer channels that share a port number are checked or unchecked together.
     * For example, channels at positions 2 and 3 on the same port both change when either one is
     * clicked. notifyDataSetChanged is called so the other rows redraw their boxes. Other kinds
     * only change their own entry.
     */
    private void modSelectStatus(int index, boolean isSelect){
        if(deleteType == DeleteTypeEnum.DEVICE){
            AdapterDeviceListView.DeviceTemp devTemp = (AdapterDeviceListView.DeviceTemp) list.get(index);
            if(devTemp.eleTypeTemp == AppDevTypeEnum.SWITCHKEY1ST ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.SWITCHKEY2ND ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.SWITCHKEY3RD ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.SWITCHKEY4TH ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.DIMMER1ST ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.DIMMER2ND ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.DIMMER3RD ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.DIMMER4TH ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.DIMMER5TH ||
                    devTemp.eleTypeTemp == AppDevTypeEnum.DIMMER6TH
                    ){
                int pn = devTemp.elePortNumTemp;
                for (int i = 0; i < list.size(); i++) {
                    AdapterDeviceListView.DeviceTemp temp = (AdapterDeviceListView.DeviceTemp) list.get(i);
                    if(temp.elePortNumTemp == pn){
                        getIsSelected().put(i, isSelect);
                    }
                }
                notifyDataSetChanged();
            }else{
                getIsSelected().put(index, isSelect);
            }
        }else{
            getIsSelected().put(index, isSelect);
        }
    }

    /**
     * Caches the checkbox, icon and name views of one row in its tag.
     */
    public static class ViewHolder {
        CheckBox mCbSelected;
        ImageView mIvIcon;
        TextView mTvGwName;

    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * A replacement map must hold a Boolean for every row position, or the unboxing in getView
     * fails.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        DeleteListAdapter.isSelected = isSelected;
    }
}
