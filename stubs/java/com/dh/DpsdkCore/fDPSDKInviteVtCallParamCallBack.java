// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** Receives a visitor's call: the channel of the calling door station and the call's parameters. */
public interface fDPSDKInviteVtCallParamCallBack {

    void invoke(int nPDLLHandle, byte[] szCameraId, InviteVtCallParam_t param);
}
