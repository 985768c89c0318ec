/*
 * Turns a list of custom air-conditioner settings into list rows showing work mode, fan speed and
 * temperature. getView inflates item_infrared_newaircon_detail only when no recycled row is
 * supplied and caches its three TextViews in a ViewHolder tag. It maps each item's numeric mode
 * and fan-speed codes to display names by scanning the CustomAirConWorkModeEnum and
 * CustomAirConBlowRateEnum constants. The list is held by reference and can be swapped through
 * setCustomAcInfo.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.devmgr.infrared.CustomAirConConfigActivity.CustomAirConBlowRateEnum;
import com.h3c.smarthome.app.ui.devmgr.infrared.CustomAirConConfigActivity.CustomAirConWorkModeEnum;
import com.h3c.smarthome.app.ui.devmgr.infrared.InfraredCustomAirconActivity.AirConConfigTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义空调子页面列表Adapter
 */
public class AdapterCustomAirconMsg extends BaseAdapter {

    private Context context;
    /**
     * The initial empty list is replaced by whatever the constructor receives; it must be
     * non-null, since getCount calls size() on it.
     */
    private List<AirConConfigTemp> customAcInfo = new ArrayList<AirConConfigTemp>();
    
    public AdapterCustomAirconMsg(Context context,List<AirConConfigTemp> customAcInfo) {
        this.context = context;
        this.customAcInfo = customAcInfo;
    }


    
    @Override
    public int getCount() {
        return customAcInfo.size();
    }

    @Override
    public Object getItem(int position) {
        
        // An out-of-range position returns null rather than throwing; getView performs no such
        // check and indexes the list directly.
        if (position >= customAcInfo.size() || position < 0) {
            return null;
        }
        
        return customAcInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_infrared_newaircon_detail, null);
            viewHolder.mTvModeWork=(TextView)convertView.findViewById(R.id.infrared_newaircon_tv_workmode);
            viewHolder.mTvBlowRate=(TextView)convertView.findViewById(R.id.infrared_newaircon_tv_blowrate);
            viewHolder.mTvTemperture=(TextView)convertView.findViewById(R.id.infrared_newaircon_tv_cur_temperature);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AirConConfigTemp keyinfo = customAcInfo.get(position);
        
        //设置工作模式
        for (CustomAirConWorkModeEnum workmode : CustomAirConWorkModeEnum.values()) {
            // Codes are matched against getIndex(); when no constant matches, the TextView keeps
            // its earlier text, which on a recycled row is the previous item's.
            if (keyinfo.getWorkMode() == workmode.getIndex()) {
                viewHolder.mTvModeWork.setText(workmode.getName());
            }
        }
        //设置风速
        for (CustomAirConBlowRateEnum blowrate : CustomAirConBlowRateEnum.values()) {
            if (keyinfo.getBlowRate() == blowrate.getIndex()) {
                viewHolder.mTvBlowRate.setText(blowrate.getName());
            }
        }
        // A temperature of 26 is shown as "26℃".
        viewHolder.mTvTemperture.setText(keyinfo.getTempterature()+"℃");
        return convertView;
    }
    
    class ViewHolder{
        TextView mTvModeWork;
        TextView mTvBlowRate;
        TextView mTvTemperture;
    }
    
    /**
     * @return 返回 customAcInfo
     */
    public List<AirConConfigTemp> getCustomAcInfo() {
        return customAcInfo;
    }

    /**
     * @param 对customAcInfo进行赋值
     */
    public void setCustomAcInfo(List<AirConConfigTemp> customAcInfo) {
        // Swaps the reference only; no change notification is sent from here.
        this.customAcInfo = customAcInfo;
    }

    
}
