/*
 * Runs a full-screen gesture check. It reads the expected pattern from the "passwd" extra and
 * passes it to a ContentView in checking mode, the third argument being false. A correct gesture
 * sets MemoryDataManager.isActive and closes the screen. A wrong one only changes the title, so
 * the user can retry with no limit here.
 */
package com.h3c.smarthome.app.ui.setting;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.ContentView;
import com.h3c.smarthome.app.common.Drawl;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * @类功能说明：手势密码界面
 */
public class GesturePwdActivity extends KJActivity
{

    @BindView(id = R.id.gesture_rl_context)
    private RelativeLayout mRlContext;

    private String pwdcur;
    private ContentView gestureView;
    @BindView(id = R.id.gesture_iv_title)
    private TextView mtvTitle;

    @BindView(id = R.id.gesture_fl_point)
    private FrameLayout mFlGesture;

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_gesture);
    }

    @Override
    public void initData()
    {
        super.initData();
        Bundle data = getIntent().getExtras();
        if (data != null)
        {
            pwdcur = data.getString("passwd");
        }
        else
        {
            // Without extras the activity finishes at once, and pwdcur stays null.
            finish();
        }
    }
	
	@Override
	public void initWidget()
	{
		super.initWidget();
        // The background set here is released in onDestroy through BitmapUtil.bgDrawableRecycle.
        BitmapUtil.setBgDrawable(mRlContext, R.drawable.gesture_back);
		mtvTitle.setText(getString(R.string.msg_gesture_title));
		
		gestureView = new ContentView(this, pwdcur, false, new Drawl.GestureCallBack()
		{

			@Override
			public void setGesture(String gesturepwd)
			{
			}

			@Override
			public void checkedSuccess()
			{
				// This flag is set before finish(), so it is already true when the screen closes.
				MemoryDataManager.isActive = true;
				finish();
			}

			@Override
			public void checkedFail()
			{
				mtvTitle.setText(getString(R.string.msg_gesture_wrong));
			}
		});
		gestureView.setParentView(mFlGesture);
		
	}
	
	// 禁止返回键跳过手势验证
	@Override
	public void onBackPressed()
	{
		
	}
	

	@Override
    protected void onDestroy()
    {
        BitmapUtil.bgDrawableRecycle(mRlContext);
        super.onDestroy();
    }
}
