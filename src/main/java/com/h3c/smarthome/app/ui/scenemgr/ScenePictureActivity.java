/*
 * Lets the user pick a scene picture from a list built from each SceneTypeEnum value and hands the
 * choice back to the calling activity. initWidget sets up the top bar, fills pictureList, then
 * attaches ListViewAdapter, which draws each entry's drawable and name. Tapping a row returns a
 * SceneSummaryEntity holding that entry's picture and scene names under the "picture" extra with
 * RESULT_OK; the back button finishes without setting a result.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.entity.SceneTypeEnum;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.ui.BindView;

/**
 *选择场景图片的ACTIVITY
 *
 */
public class ScenePictureActivity extends AsyncActivity
{
    private ListViewAdapter listAdapter;
    
    private List<PictureTemp> pictureList = new ArrayList<PictureTemp>();
    
    /**
     * Built new on each row tap and carries only the picture name and scene name back to the
     * caller.
     */
    private SceneSummaryEntity sceneBone;
    @BindView(id = R.id.scenepicture_tb_topbar, click = false)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.scenepicture_iv_list, click = false)
    ListView mLvScenepic;
    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_scenepicture);
    }
    
    public void initWidget()
    {
        super.initWidget();
        initTopbar();
        // Runs before the adapter is created so the first draw already has every entry.
        setList();
        listAdapter = new ListViewAdapter();
        mLvScenepic.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        
    }
    
    private void setList()
    {
        // Entries follow the enum's declaration order, so row positions match the order of
        // values().
        for(SceneTypeEnum st : SceneTypeEnum.values())
        {
            pictureList.add(new PictureTemp(st.getPicName(),st.getSceneName()));
        }
    }
    /**
     * 初始化标题栏
     **/
    private void initTopbar()
    {
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.scece_blue));
        String title = getResources().getString(R.string.scenecreate_pic_tit);
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                
                    case R.id.topbar_rl_left:
                        // Finishing without setResult leaves the caller with the default
                        // RESULT_CANCELED and no "picture" extra.
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(R.id.scenepicture_tb_topbar, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
        
    }
    /**
     * listview适配器
     * 
     */
    public class ListViewAdapter extends BaseAdapter
    {
        
        public int getCount()
        {
            return pictureList.size();
        }
        
        public Object getItem(int position)
        {
            // Positions outside the list return null instead of throwing.
            if(position<pictureList.size() && position>=0){
                return pictureList.get(position);
            }else{
                return null;
            }
            
        }
        
        public long getItemId(int position)
        {
            // Positions serve as ids because pictureList is only added to, in setList, and never
            // reordered.
            return position;
        }
        
        public View getView(final int index, View view, ViewGroup parent)
        {
            
            ViewHolder viewHolder;
            View itemView = view;
            // A recycled row already holds its views in the ViewHolder tag, so findViewById runs
            // only when a row is first inflated.
            if (itemView == null)
            {
                viewHolder = new ViewHolder();
                itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_scenepicture, null);
                viewHolder.picIcon = (ImageView) itemView.findViewById(R.id.scenepicture_iv_image);
                viewHolder.sceneName = (TextView) itemView.findViewById(R.id.scenepicture_tv_name);
                itemView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) itemView.getTag();
            }
            
            String name = pictureList.get(index).picName;
            // Lower-casing with a fixed locale keeps the lookup the same whatever the device
            // language; getIdentifier returns 0 when no drawable has that name.
            viewHolder.picIcon.setImageResource(getResources().getIdentifier(name.toLowerCase(Locale.ENGLISH),
                    "drawable",
                    getPackageName()));
            viewHolder.sceneName.setText(pictureList.get(index).sceneName);
            // Set again on each call because a recycled row may now show a different index.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    sceneBone = new SceneSummaryEntity();
                    sceneBone.setPictureName(pictureList.get(index).picName);
                    sceneBone.setSceneName(pictureList.get(index).sceneName);
                    Intent intend = new Intent();
                    // The cast picks the Serializable overload of putExtra; the caller reads it
                    // back under "picture".
                    intend.putExtra("picture", (Serializable)sceneBone);
                    ScenePictureActivity.this.setResult(Activity.RESULT_OK, intend);
                    ScenePictureActivity.this.finish();
                }
            });
            return itemView;
        }
        
       
    }
    
    class ViewHolder
    {
        ImageView picIcon;
        
        TextView sceneName;
    }
    
    /**
     * Pairs a drawable name with the scene name shown beside it.
     */
    public static class PictureTemp implements Serializable
    {
        
        public String picName;
        
        public String sceneName;
        
        public PictureTemp(String picName, String sceneName)
        {
            this.picName = picName;
            this.sceneName = sceneName;
        }
        
        @Override
        public boolean equals(Object o)
        {
            if(o instanceof PictureTemp)
            {
                PictureTemp pic = (PictureTemp) o;
                // Expects the other entry's fields to be non-null; two entries with the same
                // picture and scene names are equal.
                return pic.picName.equals(this.picName) && pic.sceneName.equals(this.sceneName);
            }
            
            // For anything that is not a PictureTemp this falls back to identity, which gives
            // false since this object is a PictureTemp.
            return super.equals(o);
        }
    }
}
