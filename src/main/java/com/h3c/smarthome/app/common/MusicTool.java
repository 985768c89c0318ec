/*
 * Keeps one SoundPool with every sound in SOUNDS loaded. For each sound it remembers the stream
 * its last playSound started, so stopSound can stop that stream. initSound must run before
 * playSound or stopSound, which use soundPool as it stands.
 */
package com.h3c.smarthome.app.common;

import android.media.AudioManager;
import android.media.SoundPool;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.AppContext;

/**
 * Plays the app's sounds from res/raw through a SoundPool. A sound is named by its index in
 * SOUNDS: 0 is the ring of a visitor's call.
 */
public class MusicTool {

    private static final int[] SOUNDS = { R.raw.phonecall };

    private SoundPool soundPool;

    private final int[] soundIds = new int[SOUNDS.length];

    private final int[] streamIds = new int[SOUNDS.length];

    /** Loads the sounds; call once before playing. */
    public void initSound() {
        // One stream per sound, on the ring stream, so the ringer volume applies.
        soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_RING, 0);
        for (int i = 0; i < SOUNDS.length; i++) {
            soundIds[i] = soundPool.load(AppContext.applicationContext, SOUNDS[i], 1);
        }
    }

    /** Plays a sound, repeated loop more times (-1 for ever, until stopSound). */
    public void playSound(int index, int loop) {
        // Only the newest stream id is kept per sound, so after two plays of one sound stopSound
        // stops only the second.
        streamIds[index] = soundPool.play(soundIds[index], 1f, 1f, 1, loop, 1f);
    }

    public void stopSound(int index) {
        soundPool.stop(streamIds[index]);
    }
}
