// Plain stand-in of the video player SDK (PlaySDK), a native library that can't be had here.
package com.company.PlaySDK;

/** Callbacks of the player. */
public interface IPlaySDKCallBack {

    /** Receives recorded audio: the data, its length and the user parameter. */
    interface pCallFunction {

        void invoke(byte[] data, int len, long user);
    }
}
