// Small replacement of the kjframe library's I_KJActivity, written for this app.
package org.kymjs.kjframe.ui;

import android.view.View;

/**
 * The steps a screen goes through when it is created, and its click handler.
 */
public interface I_KJActivity {
    /** Sets the content view. */
    void setRootView();

    /** Loads data off the main thread. */
    void initDataFromThread();

    /** Loads data before the views are set up. */
    void initData();

    /** Sets up the views. */
    void initWidget();

    /** Handles a click on a view bound with click = true. */
    void widgetClick(View v);
}
