/*
 * Holds the gesture as one string column beside the id; the setter and getter carry it in and out
 * unchanged.
 */
package com.h3c.smarthome.app.data.entity;

/**
 * The gesture password, kept with KJDB as a single row.
 */
public class GesturePwdEntity {

    //主键
    private int id;

    /** The points of the gesture in drawing order. */
    private String gestureString;

    public GesturePwdEntity() {
        super();
    }

    public String getGestureString() {
        return gestureString;
    }

    public void setGestureString(String gestureString) {
        this.gestureString = gestureString;
    }
}
