/*
 * Turns a list of scene summaries into list rows, with one row style per start mode fixed in the
 * constructor: 1 for timed, 2 for status and 4 for manual scenes. getView builds or reuses a row
 * through ViewHolder and fills in the icon and name, then adds the widgets for that mode. Timed
 * rows show a time and a weekday text built by getStringFromWeek and changeInt, and toggle enable
 * state through applyScene; manual rows spin an icon and run the scene once. Each SDK call reports
 * to SceneAdapterSdkCb, which writes the scene held in the shared applySse field back into
 * MemoryDataManager. Tapping any row opens SceneCreateActivity with that scene.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 手动场景、定时场景、状态场景展示列表
 */
public class AdapterSceneListView extends BaseAdapter {

    /**
     * Backing rows; the constructor and setSceneList assign the caller's list reference directly,
     * so the adapter shows whatever that list holds.
     */
    private List<SceneSummaryEntity> mSceneList = new ArrayList<SceneSummaryEntity>();// 场景列表

    /**
     * Chooses the row style in getView: 1 timed, 2 status, 4 manual; any other value gets only the
     * icon, name and click-to-edit.
     */
    private int mStartCondition;// 启动方式判断
    /**
     * May be null; it is used only when a timed toggle fails, so the list can redraw from current
     * data.
     */
    private IRefresh fresh;

    /**
     * Layout resource name, resolved through AppUtil.getLayoutRsId whenever a new row is inflated.
     */
    private String inflateLayoutStr;
    private Context context;
    /**
     * Holds the row most recently handled by getView and is overwritten on every call.
     */
    private View itemView;
    /**
     * The manual-scene icon that last started spinning, exposed by getManualOpt; null until the
     * first manual tap.
     */
    private ImageView animImage;
    /**
     * Scene whose status the last timed toggle changed; SceneAdapterSdkCb.subSuccess writes this
     * object into MemoryDataManager.
     */
    private SceneSummaryEntity applySse; // 用于在sdk调用


    /**
     * context must be an Activity, because every SceneAdapterSdkCb casts it when it is created.
     */
    public AdapterSceneListView(Context context,
            List<SceneSummaryEntity> sceneList, int startCon, IRefresh fresh) {
        this.context = context;
        mSceneList = sceneList;
        this.mStartCondition = startCon;
        inflateLayoutStr = "item_scene_listview";
        this.fresh = fresh;
    }

    
    @Override
    public int getCount() {
        return mSceneList.size();
    }

   
    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when position is outside 0..size-1.
        if (position < mSceneList.size() && position >= 0) {
            return mSceneList.get(position);
        }
        return null;
    }

   
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow a scene when the list changes.
        return position;
    }

   
    /**
     * Reuses the ViewHolder tagged on convertView, or inflates a row and caches all its child
     * views in a new holder; the holder is then filled for this position, so every per-mode
     * setting is applied again on each call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        itemView = convertView;
        ViewHolder holder;
        if (itemView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(
                    AppUtil.getLayoutRsId(inflateLayoutStr), null);
            holder.mRlItem = (LinearLayout) itemView
                    .findViewById(R.id.scenelist_ll_item);
            holder.imageIcon = (ImageView) itemView
                    .findViewById(R.id.scenelist_iv_image);// 获得图标
            holder.sceneName = (TextView) itemView
                    .findViewById(R.id.scenelist_tv_name);// 获得场景名称
            holder.mRlOpt = (RelativeLayout) itemView
                    .findViewById(R.id.scenelist_rl_opt);// 获得启动方式
            holder.mRlManualOpt = (RelativeLayout) itemView
                    .findViewById(R.id.scenelist_rl_manualopt);// 手动场景的启动/停止布局
            holder.mIvManualOpt = (ImageView) itemView
                    .findViewById(R.id.scenelist_iv_manualopt);// 手动场景的启动/停止按钮
            holder.mIvOtherOpt = (ImageView) itemView
                    .findViewById(R.id.scenelist_iv_opt);// 定时场景 、状态场景的启动/禁用按钮
            holder.mRlTimeDescrop = (RelativeLayout) itemView
                    .findViewById(R.id.scenelist_rl_timedescro);// 时间布局，包括周
            holder.mImageTime = (ImageView) itemView
                    .findViewById(R.id.scenelist_iv_timer);// 时间图标
            holder.mTvTime = (TextView) itemView
                    .findViewById(R.id.scenelist_tv_timedescrop);// 时间、周描述
            holder.mTvWeek = (TextView) itemView
                    .findViewById(R.id.scenelist_tv_weekdescrop);// 时间、周描述
            holder.mTvStatusDescrop = (TextView) itemView
                    .findViewById(R.id.scenelist_tv_statusdescro);// 状态描述
            itemView.setTag(holder);
        }
        else {
            holder = (ViewHolder) itemView.getTag();
        }

        // 设置图标
        String name = mSceneList.get(index).getPictureName();
        // Recycled rows keep listeners from their previous position; clearing both first means a
        // status row, which sets none, has no toggle handler.
        holder.mRlOpt.setOnClickListener(null);// 清空手动动画的监听事件
        holder.mIvOtherOpt.setOnClickListener(null);
        if (name != null) {
            // The picture name is lowercased and looked up as a drawable in this package;
            // getIdentifier returns 0 when no drawable has that name.
            holder.imageIcon
                    .setImageResource(context
                            .getResources()
                            .getIdentifier(name.toLowerCase(Locale.ENGLISH),
                                    "drawable", context.getPackageName()));
        }
        final SceneSummaryEntity scene = mSceneList.get(index);
        holder.sceneName.setText(scene.getSceneName());
        if (mStartCondition == 1) {// 定时场景
            // Time and weekdays come from MemoryDataManager by scene id; when there is no entry,
            // the two texts are not set here.
            SceneTimeConditionEntity sceneTime = MemoryDataManager
                    .getSceneTimeConditionById(scene.getSceneId());
            if (sceneTime != null) {
                // 设置时间
                DecimalFormat df = new DecimalFormat("00");
                int hour = sceneTime.getHour();
                int min = sceneTime.getMinute();
                int week = sceneTime.getWeek();
                holder.mTvTime.setText(df.format(hour) + ":" + df.format(min));// 时分
                // 设置周
                StringBuilder weeklist = getStringFromWeek(week);
                holder.mTvWeek.setText(weeklist);
            }
            holder.mRlTimeDescrop.setVisibility(View.VISIBLE);// 定时场景显示时间
            holder.mIvOtherOpt.setVisibility(View.VISIBLE);// 定时场景显示启动开关
            holder.mRlManualOpt.setVisibility(View.GONE);// 隐藏手动控制界面
            // Status 2 marks an enabled timed scene, drawn as a selected toggle.
            if (scene.getSceneStatus() == 2) {// 当前定时场景为启动状态
                holder.mIvOtherOpt.setSelected(true);
            }
            else {
                holder.mIvOtherOpt.setSelected(false);
            }
            holder.mIvOtherOpt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle's selected state decides the request: if selected, it sends
                    // DISABLE and unselects; otherwise it sends ENABLE and selects. The UI and the
                    // local status change before the SDK answers, and callback type 1 asks fresh
                    // to refresh if the call fails.
                    if (holder.mIvOtherOpt.isSelected()) {
                        // 设置当前定时场景为禁用状态
                        ServiceFactory
                                .getCentrumService()
                                .applyScene(scene.getSceneId(),
                                        SceneApplyEntity.SingleRunEnum.DONT_RUN,
                                        SceneApplyEntity.ApplayEnum.DISABLE,
                                        new SceneAdapterSdkCb(1));// 调用接口
                        // The callback reads applySse when the reply arrives, so it is pointed at
                        // this scene, with its status set to the same key as the request.
                        applySse = scene;
                        applySse.setSceneStatus(SceneApplyEntity.ApplayEnum.DISABLE
                                .getKey()); // 设置成禁用状态

                        holder.mIvOtherOpt.setSelected(false);// 禁用
                    }
                    else {
                        holder.mIvOtherOpt.setSelected(true);
                        // 设置当前定时场景为启动状态
                        ServiceFactory
                                .getCentrumService()
                                .applyScene(scene.getSceneId(),
                                        SceneApplyEntity.SingleRunEnum.DONT_RUN,
                                        SceneApplyEntity.ApplayEnum.ENABLE,
                                        new SceneAdapterSdkCb(1));// 调用接口
                        applySse = scene;
                        applySse.setSceneStatus(SceneApplyEntity.ApplayEnum.ENABLE
                                .getKey()); // 设置成启动状态

                    }
                }
            });
        }
        else if (mStartCondition == 2) {// 状态场景
            holder.mTvStatusDescrop.setVisibility(View.VISIBLE);// 状态场景显示状态描述
            holder.mIvOtherOpt.setVisibility(View.VISIBLE);// 显示启动开关
            holder.mRlManualOpt.setVisibility(View.GONE);// 隐藏手动控制界面

        }
        else if (mStartCondition == 4) {// 手动场景
            // Manual rows react to a tap on the operation area: the icon spins, and applyScene
            // runs the scene once with RUN and callback type 4, which only toasts the outcome.
            holder.mRlOpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One full counter-clockwise turn about the icon's centre in 1 s at constant
                    // speed; repeat count 1 plays it twice, about 2 s in all.
                    RotateAnimation anim = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    anim.setInterpolator(lin);
                    anim.setDuration(1 * 1000);
                    anim.setRepeatCount(1);
                    holder.mIvManualOpt.startAnimation(anim);
                    animImage = holder.mIvManualOpt;

                    // 监听动画状态，使用动画或者图片资源展示
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The rotating image is shown only while the animation runs;
                            // onAnimationEnd puts the normal button image back.
                            holder.mIvManualOpt
                                    .setImageResource(R.drawable.scene_apply_rotate);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            holder.mIvManualOpt
                                    .setImageResource(R.drawable.scene_button_normal);

                        }
                    });

                    // 调用接口
                    ServiceFactory
                            .getCentrumService()
                            .applyScene(scene.getSceneId(),
                                    SceneApplyEntity.SingleRunEnum.RUN,
                                    SceneApplyEntity.ApplayEnum.DISABLE,
                                    new SceneAdapterSdkCb(4));
                }
            });
        }
        // A row tap in any mode opens SceneCreateActivity with isCreated false and the scene at
        // this position; the entity has to be Serializable for the cast to succeed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 跳转到设置界面
                Intent intent = new Intent(context, SceneCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCreated", false);
                bundle.putSerializable("scene", (Serializable) mSceneList.get(index));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return itemView;
    }

    /**
     * Bit i of week stands for day i, with bit 0 as Sunday. Three exact masks map to one word; any
     * other value lists each set day from Sunday on, joined by 、. For example, week 5 (bits 0 and
     * 2) gives 周日、周二, and 0 gives an empty builder.
     */
    private StringBuilder getStringFromWeek(int week) {
        StringBuilder sb = new StringBuilder();
        /**
         * 对周进行位运算 若week==65代表周六、周日 若week==62代表周一~周五 若week==127代表周一~周日
         */
        if (week == 65) {
            sb.append("周末");
        }
        else if (week == 62) {
            sb.append("工作日");
        }
        else if (week == 127) {
            sb.append("每天");
        }
        else {
            for (int i = 0; i <= 6; i++) {
                // For i from 0 to 6 this yields 1, 2, 4 … 64, the same as 1 << i.
                int param = (int) Math.pow(2, i);
                if ((week & param) == param) {
                    // The separator goes in only once the builder already holds a day.
                    if (!"".equals(sb.toString())) {
                        sb.append("、" + "周" + changeInt(i));
                    }
                    else {
                        sb.append("周" + changeInt(i));
                    }
                }
            }

        }
        return sb;
    }

    /**
     * Maps 0..6 to the Chinese day character, with 0 as Sunday; other values return null, though
     * getStringFromWeek only passes 0..6.
     */
    private String changeInt(int param) {
        String str = null;
        switch (param) {
            case 0:
                str = "日";
                break;
            case 1:
                str = "一";
                break;
            case 2:
                str = "二";
                break;
            case 3:
                str = "三";
                break;
            case 4:
                str = "四";
                break;
            case 5:
                str = "五";
                break;
            case 6:
                str = "六";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Child views of one row, looked up once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        LinearLayout mRlItem;
        ImageView imageIcon;// 场景图标
        TextView sceneName;// 场景名称
        RelativeLayout mRlOpt;// 启动方式
        ImageView mIvManualOpt;// 场景启动/停止
        ImageView mIvOtherOpt;// 定时/状态 启动/禁用
        RelativeLayout mRlManualOpt;// 手动场景的启动/停止布局
        RelativeLayout mRlTimeDescrop;// 时间布局
        ImageView mImageTime;
        TextView mTvTime;// 时间描述
        TextView mTvWeek;// 周描述
        TextView mTvStatusDescrop;// 状态
    }


    /**
     * Returns the icon of the last manual tap, or null if there has been none.
     */
    public ImageView getManualOpt() {
        return animImage;
    }


    /**
     * Swaps the backing list without notifying, so the caller has to call notifyDataSetChanged for
     * the rows to redraw.
     */
    public void setSceneList(List<SceneSummaryEntity> sceneList) {
        this.mSceneList = sceneList;
    }


    public List<SceneSummaryEntity> getSceneList() {
        return mSceneList;
    }


    /**
     * Affects only rows inflated afterwards; the layout has to contain every id that getView looks
     * up.
     */
    public void setInflateLayoutStr(String inflateLayoutStr) {
        this.inflateLayoutStr = inflateLayoutStr;
    }


    public String getInflateLayoutStr() {
        return inflateLayoutStr;
    }

    /**
     * Shared SDK callback; type 1 marks a timed enable or disable request and 4 a manual run.
     */
    private class SceneAdapterSdkCb extends CommonSdkCallBack {
        int type = 0;


        public SceneAdapterSdkCb(int type) {
            super((Activity) context);
            this.type = type;
        }


        @Override
        public void subSuccess(CallResultEntity crEny) {
            // On success, the entity held in applySse is written to memory, whatever the type.
            MemoryDataManager.updateSceneBoneToMap(applySse); // 更新内存
            if (type == 4) {// 立即执行
                ViewInject.toast(context
                        .getString(R.string.scene_apply_complete));
            }
        }


        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // Manual runs show a fixed failure string and other types show the text for the return
            // code; timed failures also refresh, because the toggle and local status were changed
            // before the call.
            if (type == 4) {
                ViewInject.toast(context.getString(R.string.scene_apply_failed));
            }
            else {
                ViewInject.toast(rc);
            }
            if (type == 1 && fresh != null) {// 定时场景
                fresh.refresh();
            }
        }

    }
}
