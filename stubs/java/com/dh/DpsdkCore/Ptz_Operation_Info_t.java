// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** A zoom or aperture operation, or its stop. */
public class Ptz_Operation_Info_t {
    public byte[] szCameraId = new byte[64];
    public boolean bStop;
    public int nOperation;
    public int nStep;
}
