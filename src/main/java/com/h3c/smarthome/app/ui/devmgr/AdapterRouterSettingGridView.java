/*
 * Supplies a fixed set of six router-setting tiles to a GridView, each tile built from the entries
 * at the same index in the parallel arrays below. The constructor fills gridviewItem once through
 * setViewData, and getAdapter-style calls then read that list. getView sizes each tile to half of
 * the grid's current height and its icon from a third of the grid's width. Because those sizes are
 * read from the GridView at draw time, the tiles follow whatever size the grid has when it asks
 * for views.
 */
package com.h3c.smarthome.app.ui.devmgr;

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

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.bitmap.BitmapHelper;

public class AdapterRouterSettingGridView extends BaseAdapter {
    private Context            mContext;
    private GridView           mGvSetting;
    private boolean mIsFrag;

    /**
     * Background resource for each tile, indexed like imageIds, names and description; all four
     * arrays must keep at least six entries because setViewData reads indices 0 to 5.
     */
    private int[]              backgrounds = new int[] { R.drawable.white, R.drawable.white,
            R.drawable.white,R.drawable.white,R.drawable.white,R.drawable.white};

    private int[]              imageIds    = new int[] { R.drawable.routersetting_wifi_button,
            R.drawable.routersetting_ie_button, R.drawable.routersetting_clock_button, R.drawable.routersetting_user_button,
            R.drawable.routersetting_led_button, R.drawable.routersetting_setting_button };
    /**
     * Visible tile labels, stored under ItemText and set on the tile's TextView.
     */
    private String[]  names         = { "无线设置", "上网设置","定时功能","家长控制", "灯光控制", "高级设置" };
    /**
     * Used as each tile's content description rather than as displayed text.
     */
    private String[]  description  = {  "wifiFunction","internetFunction","timerFunction","userFunction",
            "lampFunction","advancedFunction" };

    /**
     * Layout resource name, resolved by name through AppUtil.getLayoutRsId each time a tile is
     * inflated.
     */
    private String inflateLayoutStr;

    /**
     * One map per tile keyed BackgroundColor, ItemImage, ItemText and description; getView casts
     * the first two back to Integer, so they must hold resource ids.
     */
    ArrayList<HashMap<String, Object>> gridviewItem = new ArrayList<HashMap<String, Object>>();

    /**
     * Builds the six tile maps in array order; it is called once from the constructor, so calling
     * it again would append a second copy of every tile.
     */
    private void setViewData() {
        HashMap<String, Object> map = null;
        for (int i = 0; i < 6; i++) {
            map = new HashMap<String, Object>();
            map.put("BackgroundColor", backgrounds[i]);
            map.put("ItemImage", imageIds[i]);
            map.put("ItemText", names[i]);
            map.put("description", description[i]);

            gridviewItem.add(map);
        }
    }

    /**
     * isFragment only chooses inflateLayoutStr; the grid reference is kept so getView can size
     * tiles from its measured width and height.
     */
    public AdapterRouterSettingGridView(Context context, GridView gvSetting, boolean isFragment) {

        mContext = context;
        mGvSetting = gvSetting;
        mIsFrag = isFragment;
        if (mIsFrag) {
            inflateLayoutStr = "item_gridview_routesetting";
        } else {
            inflateLayoutStr = "item_gridview_routesetting";
        }
        setViewData();

    }

    @Override
    public int getCount() {
        return gridviewItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative or past the end, give null rather than throwing.
        if ((position >= gridviewItem.size()) || (position < 0)) {
            return null;
        }
        return gridviewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is inflated and tagged with an ItemViewTag only when no recycled view is offered;
     * otherwise the tag stored by the earlier inflate supplies the child views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View l_convertView = convertView;

            ItemViewTag viewTag = null;

            if (null == l_convertView) {
                l_convertView = LayoutInflater.from(mContext).inflate(AppUtil.getLayoutRsId(inflateLayoutStr),
                        null);
                viewTag = new ItemViewTag((ImageView) l_convertView.findViewById(R.id.routersetting_iv_icon),
                		(TextView) l_convertView.findViewById(R.id.routersetting_tv_name));
                l_convertView.setTag(viewTag);
                // Tile height is half of the grid height less length_10; for example a 630px grid
                // with length_10 of 30px gives (630 - 30) / 2 = 300px.
                l_convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (mGvSetting.getHeight() - (int)mContext.getResources().getDimension(R.dimen.length_10)) / 2));
            } else {
                viewTag = (ItemViewTag) l_convertView.getTag();
            }

            HashMap<String, Object> map = gridviewItem.get(position);
            l_convertView.setBackgroundResource((Integer) map.get("BackgroundColor"));
            viewTag.mName.setText(map.get("ItemText").toString());
            /*
             * 获取BitmapImage
             */
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    (Integer) map.get("ItemImage"));
            // tg is one column's width: the grid width less two length_10 gaps, divided by three.
            // The icon side is a third of that, so a 960px grid with length_10 of 30px gives tg =
            // 300 and a 100px square icon.
            int tg=(mGvSetting.getWidth()- (int)mContext.getResources().getDimension(R.dimen.length_10)*2)/3;
            int length=tg/3;
            Bitmap bit = BitmapHelper.scaleWithWH(bitmap, length , length);

            viewTag.mIcon.setImageBitmap(bit);

            // The size is written again on every call, so a reused view picks up the grid's
            // current height rather than the one from its first inflate.
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) l_convertView.getLayoutParams();
            param.width = GridView.LayoutParams.MATCH_PARENT;
            param.height =  (mGvSetting.getHeight() - (int)mContext.getResources().getDimension(R.dimen.length_10)) / 2;

            /*
             * 设置ContentDescription
             */
            l_convertView.setContentDescription(map.get("description").toString());
            l_convertView.setLayoutParams(param);
            return l_convertView;

    }

    /**
     * Holds the two child views looked up once per inflate so that reused tiles skip findViewById.
     */
    class ItemViewTag {
        protected TextView mName;
        protected ImageView mIcon;

        public ItemViewTag(ImageView icon, TextView name) {
            this.mName = name;
            this.mIcon = icon;
        }
    }
}
