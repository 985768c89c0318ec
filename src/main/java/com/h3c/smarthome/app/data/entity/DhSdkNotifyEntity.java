/*
 * Gson fills method from the JSON by field name; no code here sets it otherwise.
 */
package com.h3c.smarthome.app.data.entity;

/**
 * A JSON notification of the video platform (read with Gson), such as the end of a visitor's
 * call: its method names what happened (Scs.NotifyBye, Scs.NotifyCancel, Server.notifyScsStatus).
 */
public class DhSdkNotifyEntity {

    private String method;

    public String getMethod() {
        return method;
    }
}
