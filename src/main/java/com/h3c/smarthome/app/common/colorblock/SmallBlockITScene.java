/*
 * Builds a scene block whose name and icon come from the scene type, for example sleep or leaving
 * home. A click asks the central service to apply that scene and reports the result with a toast.
 * genBlock must run before updateImg, because it creates the ImageView. refreshColorBlock does
 * nothing, so nothing in this file's refresh path changes the block after it is built. updateImg
 * can switch the icon between the open and closed variants of the same scene.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneApplyEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.ViewInject;

public class SmallBlockITScene implements IRefreshColorBlock
{
	private int temp;
	private ImageView imgView;// img view
	private Context context;
	/**
	 * Values 1 to 4 choose a fixed name and icon, following the code's own comments. The same
	 * value is passed unchanged to applyScene when the block is clicked.
	 */
	private int sceneType;// 场景类型
	private int imgRlId=999;// 图标显示区域id
	private int textRlId=998;// 文字显示区域id
	private int layoutWidth;// 框的宽度
	private int layoutHeight;// 框的高度
	/**
	 *
	 * @param layoutWidth
	 * @param layoutHeight
	 * @param context
	 * @param sceneType
	 */
	public SmallBlockITScene(int layoutWidth,int layoutHeight,Context context,int sceneType)
	{
		this.layoutWidth=layoutWidth;
		this.layoutHeight=layoutHeight;
		this.context=context;
		temp=0;
		this.sceneType=sceneType;
	}

	/* (non-Javadoc)
	 * @see com.h3c.smarthome.app.common.colorblock.IRefreshColorBlock#genBlock()
	 */
	@Override
	public ViewGroup genBlock() {

		String name="";
		int imgId=0;
		// Any type other than 1 to 4 leaves the name empty and imgId at 0.
		if(sceneType==3)// 回家
		{
			name="回家";
			imgId=R.drawable.main_gohome_open;
		}
		else if(sceneType==4)// 离家
		{
			name="离家";
			imgId=R.drawable.main_goout_open;
		}
		else if(sceneType==1)// 安防
		{
			name="安防";
			imgId=R.drawable.main_protect_open;
		}
		else if(sceneType==2)// 睡眠
		{
			name="睡眠";
			imgId=R.drawable.main_sleep_open;
		}
		// 图标显示区域start
		RelativeLayout imgRl = new RelativeLayout(context);
		imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,layoutHeight*10/16));
		imgRl.setId(imgRlId);
		
		imgView = new ImageView(context);
		// The icon is 6/10 of the width by 6/16 of the height. For example, a 200x160 block gives
		// a 120x60 icon, bottom-aligned in the 100 px icon area.
		imgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth*6/10,layoutHeight*6/16));
		imgView.setImageResource(imgId);
		RelativeLayout.LayoutParams imgrllp=new RelativeLayout.LayoutParams(imgView.getLayoutParams());
		imgrllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imgrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		imgRl.addView(imgView,imgrllp);
		// 图标显示区域end
		
		// 文字显示区域start
		RelativeLayout textRl = new RelativeLayout(context);
		// The text area here takes 5/16, so together with the 10/16 icon area it fills 15/16 of
		// the height. For example, height 160 gives 100 plus 50.
		textRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,layoutHeight*5 / 16));
		textRl.setId(textRlId);

		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText(name);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
		tv.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams textrllp=new RelativeLayout.LayoutParams(tv.getLayoutParams());
		textrllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		textrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textRl.addView(tv,textrllp);
		// 文字显示区域end
		
		// 总的显示区域start
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,layoutHeight));
		rl.addView(imgRl);
		RelativeLayout.LayoutParams rllp=new RelativeLayout.LayoutParams(textRl.getLayoutParams());
		rllp.addRule(RelativeLayout.BELOW, imgRl.getId());
		rl.addView(textRl,rllp);
		// 总的显示区域end
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickDeal();
			}

		});
		return rl;
	}

	@Override
	public void refreshColorBlock() {
		
		
	}
	
	/**
	 * A status of true selects the open icon and false the closed one. Scene types outside 1 to 4
	 * leave the icon unchanged, and imgView must already exist from genBlock.
	 */
	private void updateImg(boolean status)
	{
		if(sceneType==3)// 回家
		{
			if(status)
				imgView.setImageResource(R.drawable.main_gohome_open);
			else
				imgView.setImageResource(R.drawable.main_gohome_close);

		}
		else if(sceneType==4)// 离家
		{
			if(status)
				imgView.setImageResource(R.drawable.main_goout_open);
			else
				imgView.setImageResource(R.drawable.main_goout_close);
		}
		else if(sceneType==1)// 安防
		{
			if(status)
				imgView.setImageResource(R.drawable.main_protect_open);
			else
				imgView.setImageResource(R.drawable.main_protect_close);
		}
		else if(sceneType==2)// 睡眠
		{
			if(status)
				imgView.setImageResource(R.drawable.main_sleep_open);
			else
				imgView.setImageResource(R.drawable.main_sleep_close);
		}
	}

	public void clickDeal() {
		// This applies the scene once, with RUN and ENABLE. The callback casts context, so context
		// must be an Activity. Only a toast reports the outcome, and the icon is not changed.
		ServiceFactory.getCentrumService().applyScene(sceneType, SceneApplyEntity.SingleRunEnum.RUN,SceneApplyEntity.ApplayEnum.ENABLE,
				new CommonSdkCallBack((Activity) (context)) {
					@Override
					public void subSuccess(CallResultEntity crEny) {
						ViewInject.toast(context.getString(R.string.scene_apply_complete));
					}

					@Override
					public void subFailed(RetCodeEnum rc, String msg) {
						ViewInject.toast(context.getString(R.string.scene_apply_failed));
					}
				});
	}

}
