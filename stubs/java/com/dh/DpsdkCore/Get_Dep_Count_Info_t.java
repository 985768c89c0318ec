// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** Asks how many departments and devices a department holds. */
public class Get_Dep_Count_Info_t {
    public byte[] szCoding = new byte[0];
    public int nDepCount;
    public int nDeviceCount;
}
