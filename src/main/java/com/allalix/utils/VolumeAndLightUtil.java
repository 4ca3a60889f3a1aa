package com.allalix.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads the media volume, which the video player changes with a finger and restores on leaving.
 */
public final class VolumeAndLightUtil {
    private VolumeAndLightUtil() {
    }

    public static int getCurrentVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
