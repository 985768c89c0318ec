// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** The address and account a login goes to. */
public class Login_Info_t {
    public byte[] szIp = new byte[0];
    public int nPort;
    public byte[] szUsername = new byte[0];
    public byte[] szPassword = new byte[0];
    public int nProtocol;
}
