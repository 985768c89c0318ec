// Plain stand-in of the video player SDK (PlaySDK), a native library that can't be had here.
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The player calls the app makes. Like the player, the PLAY* calls answer 1 for success and 0
 * for failure. A port keeps whether its stream is open and playing; nothing is decoded, so a
 * snapshot of a playing port is a plain grey picture of the stream's size.
 */
public final class IPlaySDK {

    private static final int SNAP_WIDTH = 352;
    private static final int SNAP_HEIGHT = 288;
    private static final int PIC_FORMAT_JPEG = 1;

    private static final Set<Integer> OPEN = new HashSet<Integer>();
    private static final Set<Integer> PLAYING = new HashSet<Integer>();
    private static int lastPort = 0;

    private IPlaySDK() {
    }

    public static synchronized int PLAYGetFreePort() {
        return ++lastPort;
    }

    public static int InitSurface(int port, SurfaceView view) {
        return 1;
    }

    public static int UinitSurface(int port) {
        return 1;
    }

    public static synchronized int PLAYOpenStream(int port, byte[] head, int headLen, int bufSize) {
        OPEN.add(port);
        return 1;
    }

    public static synchronized int PLAYPlay(int port, SurfaceView view) {
        if (!OPEN.contains(port)) {
            return 0;
        }
        PLAYING.add(port);
        return 1;
    }

    public static synchronized int PLAYInputData(int port, byte[] data, int len) {
        return OPEN.contains(port) ? 1 : 0;
    }

    public static synchronized int PLAYStop(int port) {
        PLAYING.remove(port);
        return 1;
    }

    public static synchronized int PLAYCloseStream(int port) {
        PLAYING.remove(port);
        OPEN.remove(port);
        return 1;
    }

    /** Writes a JPEG snapshot of a playing port to path; fails when its folder is missing. */
    public static synchronized int PLAYCatchPicEx(int port, String path, int format) {
        if (!PLAYING.contains(port) || format != PIC_FORMAT_JPEG) {
            return 0;
        }
        File parent = new File(path).getParentFile();
        if (parent == null || !parent.isDirectory()) {
            return 0;
        }
        Bitmap frame = Bitmap.createBitmap(SNAP_WIDTH, SNAP_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        } finally {
            frame.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    public static int PLAYPlaySoundShare(int port) {
        return 1;
    }

    public static int PLAYStopSoundShare(int port) {
        return 1;
    }

    /** There is no microphone behind the stand-in: recording opens and delivers nothing. */
    public static int PLAYOpenAudioRecord(IPlaySDKCallBack.pCallFunction callback, int bits, int sampleRate,
            int len, long user) {
        return 1;
    }

    public static int PLAYCloseAudioRecord() {
        return 1;
    }
}
