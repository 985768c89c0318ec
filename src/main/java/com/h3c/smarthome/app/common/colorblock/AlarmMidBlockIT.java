/*
 * Builds a home-screen alarm block. The parent's block is shrunk by a margin, pinned bottom-left,
 * painted in the alarm color, and wrapped in a full-size container. A counter badge sits in the
 * container's top-right corner. The badge first shows the current gateway's alarm count from
 * MemoryDataManager, and refreshColorBlock rewrites that text later. Tapping the badge opens
 * AlarmActivity. genBlock must run before refreshColorBlock, which does nothing while the badge is
 * still null.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.alarmmgr.AlarmActivity;

public class AlarmMidBlockIT extends MidBlockIT {

    /**
     * Inset in pixels applied to the bottom and left of the inner block, and subtracted twice from
     * each dimension.
     */
    private int margin;

    /**
     * Counter badge created in genBlock, and null until genBlock has run.
     */
    private TextView mesNum;

    private Context mContext;

    public AlarmMidBlockIT(int layoutWidth,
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

        RelativeLayout rl = (RelativeLayout)super.genBlock();

        // Shrinks the parent's block by two margins per axis and pins it bottom-left. For 300x300
        // with margin 10 it becomes 280x280, 10 in from the left and bottom, which leaves a
        // 10-pixel band along the top and right.
        RelativeLayout.LayoutParams rlBlock = new RelativeLayout.LayoutParams(
                layoutWidth - margin * 2, layoutHeight-margin * 2);
        rlBlock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlBlock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlBlock.bottomMargin = margin;
        rlBlock.leftMargin = margin;
        rl.setBackgroundColor(mContext.getResources().getColor(R.color.alarm));
        rl.setLayoutParams(rlBlock);
        rl.setContentDescription("alertManage");


        // The outer container keeps the full size so the badge can overlap the block's corner.
        RelativeLayout main = new RelativeLayout(mContext);
        ViewGroup.LayoutParams mainLp = new ViewGroup.LayoutParams(
                layoutWidth,
                layoutHeight);
        main.setLayoutParams(mainLp);
        main.addView(rl);

        // The top-right third of the container holds the badge, e.g. 100x100 for a 300x300 block.
        RelativeLayout alarmrl = new RelativeLayout(context);
        RelativeLayout.LayoutParams alarmrlparams = new RelativeLayout.
                LayoutParams(layoutWidth / 3, layoutHeight / 3);
        alarmrlparams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        alarmrlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        alarmrl.setLayoutParams(alarmrlparams);


        mesNum = new TextView(context);

        // The badge size comes only from the height (300 gives 100x60), and the badge sits at the
        // bottom-left of the corner area.
        RelativeLayout.LayoutParams alarmtvParams = new RelativeLayout.
                LayoutParams(layoutHeight / 3, layoutHeight / 5);


        alarmtvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        alarmtvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mesNum.setLayoutParams(alarmtvParams);
        mesNum.setBackground(mContext.getResources()
                .getDrawable(R.drawable.homepage_warnbg));
        // The initial text is the alarm count stored for the current gateway serial.
        mesNum.setText(String.valueOf(MemoryDataManager
                .getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn())));
        mesNum.setTextColor(mContext.getResources().getColor(R.color.alarm_msgcount));
        mesNum.setGravity(Gravity.CENTER);
        mesNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDeal();
            }
        });

        alarmrl.addView(mesNum);
        alarmrl.setContentDescription("alertCounter");
        main.addView(alarmrl);

        return main;
    }

    @Override
    public void refreshColorBlock() {
        // Skips the update when genBlock has not yet created the badge, or when no gateway serial
        // is set or it is empty.
        if(mesNum!=null&&AbsSmartHomeHttp.curGwInfo.getGwSn()!=null
                &&!"".equals(AbsSmartHomeHttp.curGwInfo.getGwSn())){

            mesNum.setText(String.valueOf(MemoryDataManager.getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn())));

        }

    }

    @Override
    public void clickDeal(){
        // Built from the application context but launched through the block's own context.
        Intent intent = new Intent(mContext.getApplicationContext(), AlarmActivity.class);
        mContext.startActivity(intent);
    }

}
