// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** A pan-tilt move (nDirect 1 up, 2 down, 3 left, 4 right) or its stop. */
public class Ptz_Direct_Info_t {
    public byte[] szCameraId = new byte[64];
    public boolean bStop;
    public int nDirect;
    public int nStep;
}
