// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** The SDK's audio send function and its parameter, handed back with each audio packet. */
public class Audio_Fun_Info_t {
    public long pCallBackFun;
    public long pUserParam;
}
