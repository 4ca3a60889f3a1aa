package com.raldador.templatesdk.ad.api;

import com.raldador.templatesdk.re.video.TVideoController;

/**
 * Playback callbacks. Progress and status values use the types nested in TVideoController, and
 * onSeek reports the new position as an int.
 */
public interface VideoInteractionListener {

    /**
     * callback when video playing
     *
     * @param progress progress
     */
    void onProgress(TVideoController.Progress progress);

    /**
     * callback when video state changed
     *
     * @param status video status refers to {@link TVideoController.Status}
     */
    void onStatusChanged(TVideoController.Status status);

    /**
     * callback when mute state changed
     *
     * @param isMute is mute under current condition
     */
    void onMuteChanged(boolean isMute);

    /**
     * callback when seek to a new position
     *
     * @param position new position
     */
    void onSeek(int position);
}
