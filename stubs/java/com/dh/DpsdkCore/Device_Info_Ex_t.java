// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** A device of the platform. nStatus 1 is online, 2 offline. */
public class Device_Info_Ex_t {
    public byte[] szId = new byte[0];
    public byte[] szName = new byte[0];
    public byte[] szIP = new byte[0];
    public int nPort;
    public byte[] szUser = new byte[0];
    public byte[] szPassword = new byte[0];
    public int nFactory;
    public int nDevType;
    public int nStatus;
    public int nEncChannelChildCount;
}
