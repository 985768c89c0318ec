// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** Asks for the departments and devices of a department, in arrays of the counted sizes. */
public class Get_Dep_Info_t {
    public byte[] szCoding = new byte[0];
    public int nDepCount;
    public int nDeviceCount;
    public Dep_Info_t[] pDepInfo;
    public Device_Info_Ex_t[] pDeviceInfo;

    public Get_Dep_Info_t(int nDepCount, int nDeviceCount) {
        this.nDepCount = nDepCount;
        this.nDeviceCount = nDeviceCount;
        pDepInfo = new Dep_Info_t[nDepCount];
        for (int i = 0; i < nDepCount; i++) {
            pDepInfo[i] = new Dep_Info_t();
        }
        pDeviceInfo = new Device_Info_Ex_t[nDeviceCount];
        for (int i = 0; i < nDeviceCount; i++) {
            pDeviceInfo[i] = new Device_Info_Ex_t();
        }
    }
}
