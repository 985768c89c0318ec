// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** A door command for the door station of a channel. */
public class SetDoorCmd_Request_t {
    public byte[] szCameraId = new byte[0];
    public int cmd;
    public long start;
    public long end;
}
