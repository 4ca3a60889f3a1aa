package com.allalix.fudao.util

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager

/**
 * A bell for the classroom: the ringing of an incoming call ("fudao") and the speaker check's tone ("speakerCheck").
 * The sound is the app's raw resource of that name where there is one, else the device's ringtone; [playLoop] plays
 * it the given number of times in a row and [stop] ends it.
 */
class BellUtils(private val context: Context, private val name: String) {
    private var player: MediaPlayer? = null
    private var left = 0

    fun playLoop(times: Int) {
        stop()
        left = times
        val raw = context.resources.getIdentifier(name, "raw", context.packageName)
        val player = (if (raw != 0) MediaPlayer.create(context, raw)
        else MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))) ?: return
        player.setOnCompletionListener {
            left--
            if (left > 0) it.start() else stop()
        }
        this.player = player
        player.start()
    }

    fun stop() {
        player?.release()
        player = null
        left = 0
    }
}
