/*
 * Draws a device-search animation. While isSearching is true, onDraw rotates a sweep bitmap two
 * degrees per frame and calls invalidate to schedule the next frame. It always draws a logo, a
 * status line, and an icon with a name for each found device. setAddedDevNum adds devices, each
 * placed at a random Point inside the drawn circle. setSearching switches the animation on or off
 * and resets its angle.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.smarthome.app.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.bitmap.BitmapCreate;

public class SearchDevicesView extends RelativeLayout
{
	private Context context;
	private float offsetArgs = 0;
	
	private boolean						isSearching			= true;
	public Bitmap bitmap_search_arg, bitmap_search_logo, bitmap_device;
	private Rect								rect						= new Rect();
	private RectF								rectf						= new RectF();
	private Paint								paint						= new Paint();
	
	private List<Point> plist = new ArrayList<Point>();
	
	private int	addedDevNum =0;
	private String notifyStr = "共扫描出"+addedDevNum+"个设备";
	public SearchDevicesView(Context context)
	{
		super(context);
		this.context = context;
		initBitmap();
	}
	
	public SearchDevicesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initBitmap();
	}
	
	public SearchDevicesView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initBitmap();
	}
	
	public boolean isSearching()
	{
		return isSearching;
	}
	
	/**
	 * Resets the rotation to 0 and redraws. When set to false, onDraw stops calling invalidate, so
	 * the self-repeating frame loop ends after that frame.
	 */
	public void setSearching(boolean isSearching)
	{
		this.isSearching = isSearching;
		offsetArgs = 0;
		invalidate();
	}
	
	private void initBitmap()
	{
		if (bitmap_search_arg == null)
			bitmap_search_arg = BitmapCreate
							.bitmapFromResource(context.getResources(), R.drawable.search_rotate, 0, 0);
		if (bitmap_search_logo == null)
			bitmap_search_logo = BitmapCreate
							.bitmapFromResource(context.getResources(), R.drawable.search_logo, 0, 0);
		if(bitmap_device == null)
			bitmap_device = BitmapCreate.bitmapFromResource(context.getResources(), R.drawable.searched_dev, 0, 0);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The circle fills a square as wide as the view, placed 20 px below the top, so its centre
		// is (width/2, width/2 + 20). For example, a width of 400 gives centre (200, 220) and
		// bounds 0..400 by 20..420.
		float cx = getWidth() / 2.0f;
		float cy =getWidth() / 2.0f + 20;
		paint.setShader(null);
		paint.setTextSize(20);
		paint.setColor(Color.WHITE);
		
		paint.setColor(getResources().getColor(R.color.search_circle));// 画笔颜色
		paint.setStyle(Paint.Style.STROKE);// 设置空心
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		if (isSearching)
		{
			canvas.clipRect(0, 0, getWidth(), getHeight());
			canvas.save();
			canvas.rotate(offsetArgs, cx, cy);
			rectf.set(0, 20, getWidth(), getWidth()+20);
			Shader sweepShader = new LinearGradient(0, 0, 100, 100, new int[] {
							getResources().getColor(R.color.search_rotate_begin),
							getResources().getColor(R.color.search_rotate_end) }, null,
							Shader.TileMode.REPEAT);
			
			paint.setShader(sweepShader);// 画笔设置渐变色 
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setAlpha(155);
			paint.reset();
			rectf.set(0, 20, getWidth(), getWidth()+20);
			canvas.drawBitmap(bitmap_search_arg, null, rectf, null);
			// Decreasing the angle by 2 each frame turns the sweep counter-clockwise about the
			// circle's centre. The rotation applies only between the save and restore calls.
			offsetArgs-=2;
			canvas.restore();
		}
		rectf.set(0, 20, getWidth(), getWidth()+20);
		canvas.drawBitmap(bitmap_search_logo, null, rectf, null);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDimensionPixelOffset(
				R.dimen.length_12));
		
		// The status line is centred 100 px below y = width. With no devices it shows a fixed
		// resource string; otherwise it shows a count message rebuilt from addedDevNum on every
		// draw.
		if(addedDevNum == 0){
			canvas.drawText(
					getResources().getString(R.string.txt_device_can_join),
					getWidth() / 2.0f, 100 + getWidth(), paint);
		}else{
			notifyStr = "共扫描出"+addedDevNum+"个设备";
			canvas.drawText(notifyStr,
					getWidth() / 2.0f, 100 + getWidth(), paint);
		}
		
		
		
		for(Point p:plist){
			paint.setColor(getResources().getColor(R.color.color_main_top_blue));
			// Each icon is a square of side width/16 centred on its point, and the device name is
			// drawn width/24 below the point. For example, a width of 320 gives a 20 px icon and a
			// label 13 px lower.
			rectf.set(p.x-getWidth()/32, p.y - getWidth() / 32, p.x + getWidth() / 32, p.y + getWidth() / 32);
			canvas.drawBitmap(bitmap_device, null, rectf, null);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(p.device.getEleName(), p.x, p.y+getWidth()/24, paint);
		}
		
		if (isSearching)
			invalidate();
	}
	public String getNotifyStr() {
		return notifyStr;
	}
	public void setNotifyStr(String notifyStr) {
		this.notifyStr = notifyStr;
	}
	public int getAddedDevNum() {
		return addedDevNum;
	}
	/**
	 * Adds the list's size to the running count and creates one Point per device. It does not
	 * redraw by itself, and each point uses the view width at the time of the call.
	 */
	public void setAddedDevNum(List<DeviceEntity> devList) {
		this.addedDevNum += devList.size();
		for(DeviceEntity d : devList){
			plist.add(new Point(d));
		}
	}
	
	public class Point{
		public float x;
		public float y;
		public DeviceEntity device;
		public Point(float cx, float cy, DeviceEntity dev){
			this.x = cx;
			this.y = cy;
			this.device = dev;
		}
		
		public Point(DeviceEntity dev){
			int wid = getWidth();
			// With integer division, cx and cy fall in [wid/16, wid - wid/16). For example, wid
			// 320 gives the range [20, 300).
			float cx = (float) Math.random() * (wid - wid/8) + wid/16;
			float cy = (float) Math.random() * (wid - wid/8) + wid/16;
			float r = wid / 2.0f;
			//算法：重新取纵坐标，直到点与中心点距离不大于半径，即点在圆内
			while(cx * cx + cy * cy > (cx+cy-wid/4)*wid){
				cy = (float) Math.random() * (wid - wid/8) + wid/16;
			}
			this.x = cx;
			// The 20 px shift matches the top offset of the drawn circle.
			this.y = 20 + cy;
			this.device = dev;
		}
		
		
	}
	
}
