/*
 * Feeds a grid of four extension-key buttons. The labels are generated once in the constructor.
 * Each button's selected state follows the st value of the KeyInfo at the same position, where 1
 * means selected.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.smarthome.app.R;

import java.util.ArrayList;
import java.util.List;

public class ExtendBtnGvAdapter extends BaseAdapter {

    private Context mContext;
    private List<KeyInfo> keyInfos;
    private List<String> btnNames;

    public ExtendBtnGvAdapter(Context mContext, List<KeyInfo> keyInfos) {
        this.mContext = mContext;
        this.keyInfos = keyInfos;
        // The count comes from the four generated labels, not from keyInfos.
        btnNames = getExtendName();

    }

    @Override
    public int getCount() {
        return btnNames.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < btnNames.size() && position >= 0) {
            return btnNames.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View l_convertView = convertView;
        // A fresh holder is created on each call, but it is replaced by the tagged one when a view
        // is recycled.
        ViewHolder viewholder = new ViewHolder();
        if (l_convertView == null) {
            l_convertView = LayoutInflater.from(mContext).inflate(R.layout.item_extend_btn4tv, null);
            viewholder.mTvExtend = (TextView) l_convertView.findViewById(R.id.extend_tv_4tv);
            l_convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) l_convertView.getTag();
        }
        viewholder.mTvExtend.setText(btnNames.get(position));
        // With a null or empty keyInfos, the view keeps whatever selection state it already had.
        // Otherwise keyInfos needs an entry for every shown position.
        if (keyInfos != null && keyInfos.size() > 0) {
            if (keyInfos.get(position).getSt() == 1) {
                viewholder.mTvExtend.setSelected(true);
            } else {
                viewholder.mTvExtend.setSelected(false);
            }
        }
        return l_convertView;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<KeyInfo> getKeyInfos() {
        return keyInfos;
    }

    public void setKeyInfos(List<KeyInfo> keyInfos) {
        this.keyInfos = keyInfos;
    }

    class ViewHolder {
        TextView mTvExtend;
    }

    /**
     * Each label is a fixed prefix followed by a number from 0 to 3.
     */
    private List<String> getExtendName() {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            String str = "扩展键_" + i;
            items.add(str);
        }
        return items;
    }
}
