/*
 * Lays out a grid of icon-and-label buttons sized from the GridView's measured dimensions so they
 * fill it. Each item map supplies ItemText and an ItemImage drawable id. The item count divided by
 * three sets the number of columns when vertical or rows when horizontal, and the other side is
 * always three. The key info at the same position decides whether an item looks active (st 1, full
 * opacity, label selected) or dimmed.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.smarthome.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.bitmap.BitmapHelper;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private GridView mGridView;
    /**
     * Each map needs ItemText and an Integer ItemImage resource id.
     */
    private ArrayList<HashMap<String, Object>> gridviewItem = new ArrayList<HashMap<String, Object>>();
    private List<KeyInfo> keyInfos;
    /**
     * True means count columns by 3 rows, and false means 3 columns by count rows.
     */
    private boolean isVertical = false;

    public GridViewAdapter(Context mContext, GridView mGridView,
            ArrayList<HashMap<String, Object>> gridviewItem, List<KeyInfo> keyInfos, boolean isVertical) {
        this.mContext = mContext;
        this.mGridView = mGridView;
        this.gridviewItem = gridviewItem;
        this.keyInfos = keyInfos;
        this.isVertical = isVertical;
    }

    @Override
    public int getCount() {
        return gridviewItem.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < gridviewItem.size() && position >= 0) {
            return gridviewItem.get(position);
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
        ViewHolder viewholder = new ViewHolder();
        View l_convertView = convertView;
        if (l_convertView == null) {
            l_convertView = LayoutInflater.from(mContext).inflate(R.layout.item_infrared_gv_icon_text, null);
            viewholder.mIcon = (ImageView) l_convertView.findViewById(R.id.item_infraredgv_iv_icon);
            viewholder.mName = (TextView) l_convertView.findViewById(R.id.item_infraredgv_iv_name);
            l_convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) l_convertView.getTag();
        }

        HashMap<String, Object> map = gridviewItem.get(position);
        viewholder.mName.setText(map.get("ItemText").toString());
        // The drawable is decoded on every bind and then scaled to a square icon.
        Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), (Integer) map.get("ItemImage"));
        // Integer division, so 9 items give 3 and 7 items give 2.
        int count = gridviewItem.size() / 3;
        int iconLength = 0;
        // Vertical uses count columns and 3 rows. The icon is half of one column's width minus two
        // length_10 margins. For example, with a width of 600 and count 3, (200 - 20) / 2 = 90.
        if (isVertical) {
            iconLength = (mGridView.getMeasuredWidth() / count - (int) mContext.getResources().getDimension(
                    R.dimen.length_10) * 2) / 2;
            // Each cell is sized as one column by one row so the grid fills its measured area.
            // This relies on the GridView having been measured already.
            l_convertView.setLayoutParams(new AbsListView.LayoutParams(mGridView.getMeasuredWidth() / count, mGridView
                    .getMeasuredHeight() / 3));
        } else {
            // Horizontal uses the height instead. For example, a height of 450 with count 3 and
            // length_10 at 10 px gives (150 - 20) / 2 = 65.
            iconLength = (mGridView.getMeasuredHeight() / count - (int) mContext.getResources().getDimension(
                    R.dimen.length_10) * 2) / 2;
            l_convertView.setLayoutParams(new AbsListView.LayoutParams(mGridView.getMeasuredWidth() / 3, mGridView
                    .getMeasuredHeight() / count));
        }

        Bitmap bit = BitmapHelper.scaleWithWH(src, iconLength, iconLength);
        viewholder.mIcon.setImageBitmap(bit);
        // Without key infos, the alpha and selection stay as the view already had them.
        if (keyInfos != null && keyInfos.size() > 0) {
            if (keyInfos.get(position).getSt() == 1) {
                viewholder.mName.setSelected(true);
                viewholder.mIcon.setAlpha(1.0f);
            } else {
                viewholder.mName.setSelected(false);
                // Inactive keys get their icon drawn at 0.3 alpha.
                viewholder.mIcon.setAlpha(0.3f);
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

    public GridView getmGridView() {
        return mGridView;
    }

    public void setmGridView(GridView mGridView) {
        this.mGridView = mGridView;
    }

    public ArrayList<HashMap<String, Object>> getGridviewItem() {
        return gridviewItem;
    }

    public void setGridviewItem(ArrayList<HashMap<String, Object>> gridviewItem) {
        // getCount and getView read whichever list is set at the time they run.
        this.gridviewItem = gridviewItem;
    }

    public List<KeyInfo> getKeyInfos() {
        return keyInfos;
    }

    public void setKeyInfos(List<KeyInfo> keyInfos) {
        this.keyInfos = keyInfos;
    }

    /**
     * Cached view lookups, stored as the row's tag.
     */
    class ViewHolder {
        ImageView mIcon;
        TextView mName;
    }

}
