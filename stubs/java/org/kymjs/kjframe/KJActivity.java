// Small replacement of the kjframe library's KJActivity, written for this app.
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.I_KJActivity;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

import java.lang.reflect.Field;

/**
 * Base screen: on create it joins KJActivityStack, calls setRootView(), binds the @BindView
 * fields, starts initDataFromThread() on a background thread, then calls initData() and
 * initWidget(). Clicks on views bound with click = true go to widgetClick().
 */
public abstract class KJActivity extends FragmentActivity implements I_KJActivity, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KJActivityStack.create().addActivity(this);
        setRootView();
        bindViews();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
            }
        }).start();
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        KJActivityStack.create().removeActivity(this);
        super.onDestroy();
    }

    private void bindViews() {
        for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    KJLoger.debug("cannot bind " + field.getName(), e);
                }
                if (bind.click() && view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public void initDataFromThread() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void widgetClick(View v) {
    }

    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }

    public void showActivity(Activity aty, Intent intent) {
        aty.startActivity(intent);
    }

    /** Starts the screen and finishes aty. */
    public void skipActivity(Activity aty, Class<?> cls) {
        showActivity(aty, cls);
        aty.finish();
    }

    /** Starts the screen and finishes aty. */
    public void skipActivity(Activity aty, Intent intent) {
        showActivity(aty, intent);
        aty.finish();
    }
}
