// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** Receives door status changes. */
public interface fDPSDKPecDoorStarusCallBack {

    void invoke(int nPDLLHandle, byte[] szCameraId, int nStatus, int nTime);
}
