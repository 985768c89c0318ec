// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** Receives the JSON notifications of the platform. */
public interface fDPSDKGeneralJsonTransportCallback {

    void invoke(int nPDLLHandle, byte[] szJson);
}
