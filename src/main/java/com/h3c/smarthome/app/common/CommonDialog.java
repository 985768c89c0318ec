/*
 * Dialog template that applies shared window settings in each constructor: no title bar unless the
 * hasTitle flag keeps one, the given layout, a width of four fifths of the screen, zero decor
 * padding, a transparent background and the chosen outside-touch and back-key cancel rules. The
 * three constructors differ only in gravity (caller-given or centred), whether a title may stay,
 * and whether height is wrap-content or a pixel value. show swallows any exception from the base
 * show.
 */
package com.h3c.smarthome.app.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.AppContext;

/**
 * dialog 通用模板。设定了一部分筛选，对于特殊的东西还需要直接操作dialog
 */
public class CommonDialog extends Dialog {
    /**
     * 对话框宽度，屏幕宽度的4/5
     */
    public final int dialogWidth = AppContext.screenWidth * 4 / 5;
    public Context context;

    /**
     * @param context     上下文
     * @param contentView 内容布局ID
     * @param outCancel   点击外部是否消除
     * @param canCancel   可用返回键到消除
     * @param gravity     Gravity.CENTER|CENTER_HORIZONTAL这样的东西
     */
    public CommonDialog(Context context, int contentView, boolean outCancel,
                        boolean canCancel, int gravity) {
        super(context);
        this.context = context;
        // 默认都没标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before setContentView, which is why the order
        // is fixed.
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();

        lp.gravity = gravity;
        // dialogWidth is set from AppContext.screenWidth when the instance is initialised, before
        // this body runs; e.g. a 1080 px screen gives 1080*4/5 = 864 px.
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置dialog背景的位置
        View decorView = getWindow().getDecorView();
        // Clearing the decor view's padding lets the content layout fill the full window width.
        decorView.setPadding(0, 0, 0, 0);

        // 设置dialog的背景
        getWindow().setBackgroundDrawableResource(R.color.transparent_fordialog);
        // The changed gravity and size only take effect once the params are passed back through
        // setAttributes.
        getWindow().setAttributes(lp);
        // 是否能自动dismiss
        if (outCancel) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
        // 是否能按返回键消除
        if (!canCancel) {
            // Cancelable is only ever turned off here, never set true, so a true canCancel leaves
            // the dialog's default.
            setCancelable(false);
        }
    }

    /**
     * @param context     上下文
     * @param hasTitle    自带标题--如使用预置对话框模板，该参数为false
     * @param contentView 内容布局ID
     * @param outCancel   点击外部是否消除
     * @param canCancel   可用返回键到消除
     */
    public CommonDialog(Context context, boolean hasTitle, int contentView,
                        boolean outCancel, boolean canCancel) {
        super(context);
        this.context = context;
        // 默认都没标题
        if (!hasTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置dialog背景的位置
        View decorView = getWindow().getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        // 设置dialog的背景
        getWindow().setBackgroundDrawableResource(R.color.transparent_fordialog);
        getWindow().setAttributes(lp);

        // 是否能自动dismiss
        if (outCancel) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
        // 是否能按返回键消除
        if (!canCancel) {
            setCancelable(false);
        }

    }

    /**
     * @param context     上下文
     * @param hasTitle    自带标题--如使用预置对话框模板，该参数为false
     * @param contentView 内容布局ID
     * @param outCancel   点击外部是否消除
     * @param canCancel   可用返回键到消除
     * @param heightInt   高度，单位PX
     */
    public CommonDialog(Context context, boolean hasTitle, int contentView,
                        boolean outCancel, boolean canCancel, int heightInt) {
        super(context);
        this.context = context;
        // 默认都没标题
        if (!hasTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = dialogWidth;
        // heightInt is used as raw pixels, so callers must convert from dp themselves.
        lp.height = heightInt;
        // 设置dialog背景的位置
        View decorView = getWindow().getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        // 设置dialog的背景
        getWindow().setBackgroundDrawableResource(R.color.transparent_fordialog);
        getWindow().setAttributes(lp);

        // 是否能自动dismiss
        if (outCancel) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
        // 是否能按返回键消除
        if (!canCancel) {
            setCancelable(false);
        }

    }

    public void show() {
        try {
            // Any exception from the base show is caught and dropped so the caller keeps running.
            super.show();
        } catch (Exception e) {
        }
    }
}
