/*
 * Builds a plain clickable block with an icon above a text label, and sends every click to
 * clickDeal. clickDeal is empty here, so subclasses override it to give the block behaviour.
 * genSmallBlockLayout stores the icon and label in public fields so callers can change them after
 * the block is built. Each call replaces those fields with new views.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义小窗口功能实现
 */
public class SmallBlockITClick 
{
	/**
	 * This field and tv are public and are assigned by genSmallBlockLayout, so they are null until
	 * that method runs.
	 */
	public ImageView devImgView;// img view
	public TextView tv;
	private Context context;
	/**
	 * These ids let the text area be positioned below the icon area with a BELOW rule.
	 */
	private int imgRlId=999;// 图标显示区域id
	private int textRlId=998;// 文字显示区域id
	private int layoutWidth;// 框的宽度
	private int layoutHeight;// 框的高度
	/**
	 * 构造函数
	 * @param layoutWidth
	 * @param layoutHeight
	 * @param context
	 */
	public SmallBlockITClick(int layoutWidth,int layoutHeight,Context context)
	{
		this.layoutWidth=layoutWidth;
		this.layoutHeight=layoutHeight;
		this.context=context;
	}

	public ViewGroup genSmallBlockLayout(String name,int imgId)
	{
		
		// 图标显示区域start
		RelativeLayout imgRl = new RelativeLayout(context);
		imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,layoutHeight*10/16));
		imgRl.setId(imgRlId);
		
		devImgView = new ImageView(context);
		// The icon is half the block width by half its height. For example, a 200x160 block gives
		// a 100x80 icon, bottom-aligned in the 100 px icon area.
		devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth/2,layoutHeight/2));
		// An imgId of 0 or less leaves the ImageView without an image.
		if(imgId>0)
		{
			devImgView.setImageResource(imgId);
		}
		RelativeLayout.LayoutParams imgrllp=new RelativeLayout.LayoutParams(devImgView.getLayoutParams());
		imgrllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imgrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		imgRl.addView(devImgView,imgrllp);
		// 图标显示区域end
		
		// 文字显示区域start
		RelativeLayout textRl = new RelativeLayout(context);
		textRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight*6 / 16));
		textRl.setId(textRlId);

		tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		tv.setText(name);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
		tv.setTextColor(Color.WHITE);
		// The label fills the text area, and this gravity puts the text at the top centre within
		// it.
		tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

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

	// 点击处理,由子类重写
	public void clickDeal() {

	}

}
