// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

/** One recorded audio packet sent into an intercom call. */
public class Send_Audio_Data_Info_t {
    public byte[] pData;
    public int nLen;
    public int nAudioType;
    public int nTalkBits;
    public int nSampleRate;
    public long pCallBackFun;
    public long pUserParam;

    public Send_Audio_Data_Info_t(int nLen) {
        this.nLen = nLen;
        pData = new byte[nLen];
    }
}
