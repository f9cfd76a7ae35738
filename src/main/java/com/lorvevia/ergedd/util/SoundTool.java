/*
 * Plays short raw sounds through one lazily created SoundPool. It remembers each raw id's sample
 * id, so each sound is loaded only once.
 */
package com.lorvevia.ergedd.util;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Short UI sounds, loaded into one SoundPool on first use.
 */
public class SoundTool {
    public static final int[] TAB_SELECTED_SOUNDS = {R.raw.tab_selected};

    private static SoundPool soundPool;
    private static final Map<Integer, Integer> SOUND_IDS = new HashMap<>();

    public static synchronized void play(int rawId) {
        if (soundPool == null) {
            // Up to two sounds play at once on the music stream.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            // Plays any sample as soon as it loads successfully (status 0), which is how a sound's
            // first request gets heard.
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                if (status == 0) {
                    pool.play(sampleId, 1, 1, 0, 0, 1);
                }
            });
        }
        Integer soundId = SOUND_IDS.get(rawId);
        if (soundId == null) {
            // The first request only starts loading, and the listener above plays it; later
            // requests play the stored sample directly.
            SOUND_IDS.put(rawId, soundPool.load(App.getContext(), rawId, 1));
        } else {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
