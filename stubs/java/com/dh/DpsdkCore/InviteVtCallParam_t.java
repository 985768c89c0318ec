// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** The parameters of a visitor intercom call. */
public class InviteVtCallParam_t {
    public byte[] szUserId = new byte[0];
    public int callId;
    public int dlgId;
    public int tid;
    public int audioBit;
    public int audioType;
    public int sampleRate;
    public int rtpAPort;
    public int rtpVPort;
    public int nCallType;
    public byte[] rtpServIP = new byte[0];
}
