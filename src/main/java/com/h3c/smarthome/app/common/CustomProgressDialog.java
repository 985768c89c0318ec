/*
 * Shows a progress dialog with a looping animation. show sets the display time and starts a
 * background thread that polls once a second and dismisses the dialog after autoCloseTime. Back
 * closes the dialog once canbackCloseTime has passed since show, even when cancelling is turned
 * off. dismiss resets showTime, which ends the polling thread and the Back timeout.
 */
package com.h3c.smarthome.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.smarthome.app.R;

import java.util.concurrent.TimeUnit;

public class CustomProgressDialog extends Dialog
{
	private Context context;
	private long showTime = 0;//0 代表未显示 ， 反之为其显示时刻时间
	private long canbackCloseTime = 10000;//back按钮自动关闭时间 毫秒值
	private boolean canCancel = true;//能否关闭
	private long autoCloseTime = 15000;//自动关闭时间 默认15秒关闭

	public CustomProgressDialog(Context context, int theme)
	{
		super(context, theme);

		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_progress);
	}

	public CustomProgressDialog(Context context, int theme, boolean canCancel)
	{
		super(context, theme);

		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_progress);

		this.canCancel = canCancel;
		this.setCancelable(canCancel);
	}


	/**
	 * The loading animation starts on every focus change, whether focus is gained or lost, and the
	 * superclass method is not called.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

		ImageView imageView = (ImageView)findViewById(R.id.progress_iv_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
		animationDrawable.start();

	}

	public void setTitile(String strTitle)
	{
		this.setTitle(strTitle);
	}

	public void setMessage(String strMessage)
	{
		TextView tvMsg = (TextView) this.findViewById(R.id.progress_tv_loadingmsg);
		if (tvMsg != null)
		{
			tvMsg.setText(strMessage);
		}
	}

	@Override
	public void show()
	{
		// The dialog appears only when the context is an Activity that is not finishing. Otherwise
		// show does nothing and no close thread starts.
		if( context != null && context instanceof Activity)
		{
			if(!((Activity) context).isFinishing())
			{
				showTime = System.currentTimeMillis();
				boolean isShowSuccess = true;
				try
				{
					super.show();
				}catch (Exception e)
				{
					isShowSuccess = false;
				}

				// A failed super.show, or an autoCloseTime of zero or less, skips the close
				// thread, so nothing closes the dialog automatically.
				if (isShowSuccess && autoCloseTime > 0)
				{
					new Thread(new DialogTimeCloseRunnable(this)).start();
				}
			}
		}
	}

	@Override
	public void dismiss()
	{
		// Resetting showTime ends the close thread's wait loop and turns off the Back timeout,
		// also when the activity is finishing.
		showTime = 0;


		if( context != null && context instanceof Activity)
		{
			// For a non-Activity context, super.dismiss is never reached.
			if (!((Activity) context).isFinishing() || isShowing())
			{
				super.dismiss();
			}
		}

	}

	public void setCanbackCloseTime(long canbackCloseTime)
	{
		this.canbackCloseTime = canbackCloseTime;
	}

	public void setAutoCloseTime(long autoCloseTime)
	{
		this.autoCloseTime = autoCloseTime;
	}

	@Override
	public void onBackPressed()
	{
		//超过canbackCloseTime后按back关闭
		if(showTime != 0 && (System.currentTimeMillis()-showTime) > canbackCloseTime)
		{
			dismiss();
		}

		// With the defaults, pressing Back 12 s after show dismisses the dialog even when
		// canCancel is false. Pressing it at 5 s with canCancel false does nothing.
		if (canCancel)
		{
			super.onBackPressed();
		}
	}

	public boolean isCanCancel()
	{
		return canCancel;
	}

	private class DialogTimeCloseRunnable implements Runnable
	{
		private CustomProgressDialog cpDialog = null;

		public DialogTimeCloseRunnable(CustomProgressDialog cpDialog)
		{
			this.cpDialog = cpDialog;
		}

		@Override
		public void run()
		{
			// This loop reads the live showTime and autoCloseTime of the outer dialog, so
			// setAutoCloseTime still takes effect after show. Because it polls once a second, the
			// default 15000 ms closes the dialog between about 15 and 16 seconds after show.
			while((System.currentTimeMillis() - showTime) < autoCloseTime)
			{
				try
				{
					TimeUnit.SECONDS.sleep(1);
				}catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			// The isShowing check skips dialogs that were already dismissed, for example by Back
			// or by the caller.
			if( cpDialog != null && cpDialog.isShowing())
			{
				cpDialog.dismiss();
			}
		}
	}
}
