// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** Asks for the channels of a device, in an array of the given size. */
public class Get_Channel_Info_Ex_t {
    public byte[] szDeviceId = new byte[0];
    public int nEncChannelChildCount;
    public Enc_Channel_Info_Ex_t[] pEncChannelnfo;

    public Get_Channel_Info_Ex_t(int nEncChannelChildCount) {
        this.nEncChannelChildCount = nEncChannelChildCount;
        pEncChannelnfo = new Enc_Channel_Info_Ex_t[nEncChannelChildCount];
        for (int i = 0; i < nEncChannelChildCount; i++) {
            pEncChannelnfo[i] = new Enc_Channel_Info_Ex_t();
        }
    }
}
