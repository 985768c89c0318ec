/*
 * Callback interface that lets code holding fresh data ask a page to redraw.
 */
package com.h3c.smarthome.app.ui;

/**
 * A page that redraws itself from the data held in memory, called when pushed or fetched data
 * has changed.
 */
public interface IRefresh {
    void refresh();
}
