/*
 * Checked exception whose message joins the call's name and its return code, e.g. "open, ret =
 * -1".
 */
package com.h3c.smarthome.app.ui.dhsdk;

/**
 * A failed video platform call: what was called and the code it returned.
 */
public class IDpsdkCoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public IDpsdkCoreException(String call, int ret) {
        super(call + ", ret = " + ret);
    }
}
