// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** A department of the logical organisation: its coding and its name. */
public class Dep_Info_Ex_t {
    public byte[] szCoding = new byte[0];
    public byte[] szDepName = new byte[0];
}
