// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** An encoder channel (camera) of a device. */
public class Enc_Channel_Info_Ex_t {
    public byte[] szId = new byte[0];
    public byte[] szName = new byte[0];
    public int nCameraType;
    public int nRight;
}
