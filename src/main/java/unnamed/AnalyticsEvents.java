/*
 * Holds static hooks shaped like player analytics callbacks, each taking the listener it concerns,
 * the event time and the values of that event. Every method body is empty, so a call only
 * evaluates its arguments and returns. No listener method is invoked, nothing is stored and no
 * exception is raised. The hooks share no state, so they do not depend on one another or on the
 * order in which they are called.
 */
package unnamed;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public final class AnalyticsEvents {
    /**
     * The audio attributes are dropped, and the listener is never told of the change.
     */
    public static void onAudioAttributesChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final AudioAttributes audioAttributes) {
    }

    /**
     * Takes a track type and two long values, but none of them reaches the listener or any other
     * code.
     */
    public static void onAudioDecoderInitialized(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int trackType,
            final long timestampMs,
            final long durationMs) {
    }

    /**
     * The decoder counters are neither read nor kept, so their totals are not recorded by this
     * call.
     */
    public static void onAudioDisabled(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int trackType,
            final DecoderCounters decoderCounters) {
    }

    /**
     * A format change on the given track is ignored, and the format object is not retained.
     */
    public static void onAudioInputFormatChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int trackType,
            final Format format) {
    }

    /**
     * The session id arrives as a plain int and is discarded without any range check.
     */
    public static void onAudioSessionIdChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int audioSessionId) {
    }

    /**
     * The three underrun figures (buffer size, buffer length in milliseconds and time since the
     * last feed) are not forwarded or accumulated.
     */
    public static void onAudioUnderrun(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int bufferSize,
            final long bufferSizeMs,
            final long elapsedSinceLastFeedMs) {
    }

    /**
     * Downstream media load data is accepted but not inspected.
     */
    public static void onDownstreamFormatChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * Like the other DRM key and session hooks below, this takes only the listener and the event
     * time and uses neither.
     */
    public static void onDrmKeysLoaded(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmKeysRemoved(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmKeysRestored(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmSessionAcquired(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * The exception is swallowed: it is neither rethrown nor handed on, so DRM errors routed here
     * leave no trace.
     */
    public static void onDrmSessionManagerError(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final Exception ex) {
    }

    public static void onDrmSessionReleased(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * The dropped-frame count and its elapsed time are not summed anywhere, so repeated calls
     * build up no total.
     */
    public static void onDroppedVideoFrames(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int droppedFrames,
            final long elapsedMs) {
    }

    /**
     * The loading flag is discarded.
     */
    public static void onIsLoadingChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final boolean isLoading) {
    }

    /**
     * Carries no playing flag, only the listener and the event time, and does nothing with either.
     */
    public static void onIsPlayingChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * Same shape as the hook above: two arguments and an empty body.
     */
    public static void onIsPlayingStateChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * A cancelled load leaves no record here, because the load info and the media data are not
     * inspected.
     */
    public static void onLoadCanceled(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final MediaSourceEventListener.LoadEventInfo loadEventInfo,
            final MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * Completion data is ignored, so no load timing or byte count is derived from it.
     */
    public static void onLoadCompleted(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final MediaSourceEventListener.LoadEventInfo loadEventInfo,
            final MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * The IOException is not rethrown and wasCanceled is never read, so a load error passed here
     * cannot fail the caller or change playback.
     */
    public static void onLoadError(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final MediaSourceEventListener.LoadEventInfo loadEventInfo,
            final MediaSourceEventListener.MediaLoadData mediaLoadData,
            final IOException ex,
            final boolean wasCanceled) {
    }

    /**
     * The start of a load is not tracked, so nothing here can pair it with a later completion or
     * error.
     */
    public static void onLoadStarted(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final MediaSourceEventListener.LoadEventInfo loadEventInfo,
            final MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * Metadata entries are not iterated or kept.
     */
    public static void onMetadata(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final Metadata metadata) {
    }

    /**
     * The new playback parameters are discarded.
     */
    public static void onPlaybackParametersChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final PlaybackParameters playbackParameters) {
    }

    /**
     * The state int is neither range-checked nor stored.
     */
    public static void onPlaybackStateChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int state) {
    }

    /**
     * Receives no reason value at all, only the listener and the event time.
     */
    public static void onPlaybackSuppressionReasonChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * The player error is swallowed in the same way as the DRM error above.
     */
    public static void onPlayerError(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final ExoPlaybackException ex) {
    }

    /**
     * Both the flag and its reason code are dropped.
     */
    public static void onPlayWhenReadyChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final boolean playWhenReady,
            final int reason) {
    }

    /**
     * The discontinuity reason is not examined.
     */
    public static void onPositionDiscontinuity(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int reason) {
    }

    public static void onRenderedFirstFrame(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            @Nullable final Surface surface) {
    }

    /**
     * The repeat mode int is accepted without validation.
     */
    public static void onRepeatModeChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int repeatMode) {
    }

    /**
     * The end of a seek is not recorded.
     */
    public static void onSeekProcessed(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * The start of a seek is not recorded either, so no seek duration can be measured from these
     * two hooks.
     */
    public static void onSeekStarted(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime) {
    }

    /**
     * The shuffle flag is discarded.
     */
    public static void onShuffleModeChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final boolean shuffleModeEnabled) {
    }

    /**
     * The width and height are not checked for zero or negative values.
     */
    public static void onSurfaceSizeChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int width,
            final int height) {
    }

    /**
     * The track groups and the selections are neither inspected nor copied.
     */
    public static void onTracksChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final TrackGroupArray trackGroupArray,
            final TrackSelectionArray trackSelectionArray) {
    }

    /**
     * Discarded upstream data is ignored.
     */
    public static void onUpstreamDiscarded(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * The decoder name and the initialization time are not logged.
     */
    public static void onVideoDecoderInitialized(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int trackType,
            final String decoderName,
            final long initializationDurationMs) {
    }

    /**
     * As with the audio variant, the counters are neither read nor kept.
     */
    public static void onVideoDisabled(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int trackType,
            final DecoderCounters decoderCounters) {
    }

    /**
     * The size, rotation and pixel aspect ratio are all dropped, so no display size is computed.
     */
    public static void onVideoSizeChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final int width,
            final int height,
            final int unappliedRotationDegrees,
            final float pixelWidthHeightRatio) {
    }

    /**
     * The volume float is accepted with no range check.
     */
    public static void onVolumeChanged(
            final AnalyticsListener listener,
            final AnalyticsListener.EventTime eventTime,
            final float volume) {
    }
}
