// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** A value the SDK hands back: a sequence number, a status, a count. */
public class Return_Value_Info_t {
    public int nReturnValue;
}
