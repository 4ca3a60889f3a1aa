// Stand-in for Agora's RTC SDK (see Constants.java): the engine. joinChannel puts it into a channel of this
// process (answering onJoinChannelSuccess, and onUserJoined to and from the engines already in it),
// leaveChannel takes it out (onLeaveChannel; onUserOffline to the others); a network probe completes with no
// measurements (quality unknown). Every other call is accepted (ERR_OK) and changes nothing: there is no
// camera, microphone, speaker or media. Events come on the SDK's callback thread, in order.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the SDK, whose server assigns uids and reports users on other devices, this engine gives
 * a uid of 0 the next number from a process counter (1001, then 1002, and so on) and reports only
 * engines of this process; every elapsed time is 0, onLeaveChannel carries zeroed stats,
 * onUserOffline gives reason 0, destroy leaves the channel without onLeaveChannel, and probes
 * report QUALITY_UNKNOWN with an incomplete result whose rtt and reports are zero.
 */
public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final AtomicInteger uids = new AtomicInteger(1000);
    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-rtc-stub");
        thread.setDaemon(true);
        return thread;
    });
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final IAudioEffectManager audioEffectManager = new IAudioEffectManager();
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine a process, as the SDK keeps; an empty app id is refused. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leave(false);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public IAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        final List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : uids.incrementAndGet();
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final int joinedUid = uid;
        callbacks.execute(() -> {
            handler.onJoinChannelSuccess(channelName, joinedUid, 0);
            for (RtcEngine other : others) {
                handler.onUserJoined(other.uid, 0);
                other.handler.onUserJoined(joinedUid, 0);
            }
        });
        return Constants.ERR_OK;
    }

    public int leaveChannel() {
        leave(true);
        return Constants.ERR_OK;
    }

    private void leave(boolean tell) {
        final List<RtcEngine> others;
        final int leftUid = uid;
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return;
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            others = new ArrayList<>(members);
            channel = null;
        }
        callbacks.execute(() -> {
            if (tell) handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            for (RtcEngine other : others) {
                other.handler.onUserOffline(leftUid, 0);
            }
        });
    }

    public int setClientRole(int role) {
        int old = this.role;
        this.role = role;
        if (channel != null && old != role) {
            callbacks.execute(() -> handler.onClientRoleChanged(old, role));
        }
        return Constants.ERR_OK;
    }

    public int startLastmileProbeTest(LastmileProbeConfig config) {
        callbacks.execute(() -> {
            handler.onLastmileQuality(Constants.QUALITY_UNKNOWN);
            IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
            result.state = Constants.LASTMILE_PROBE_RESULT_INCOMPLETE_NO_BWE;
            handler.onLastmileProbeResult(result);
        });
        return Constants.ERR_OK;
    }

    public int enableLastmileTest() {
        callbacks.execute(() -> handler.onLastmileQuality(Constants.QUALITY_UNKNOWN));
        return Constants.ERR_OK;
    }

    public int stopLastmileProbeTest() { return Constants.ERR_OK; }
    public int disableLastmileTest() { return Constants.ERR_OK; }
    public int renewToken(String token) { return Constants.ERR_OK; }
    public int setParameters(String parameters) { return Constants.ERR_OK; }
    public int setLogFilter(int filter) { return Constants.ERR_OK; }
    public int setChannelProfile(int profile) { return Constants.ERR_OK; }
    public int setAudioProfile(int profile, int scenario) { return Constants.ERR_OK; }
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return Constants.ERR_OK; }
    public int enableWebSdkInteroperability(boolean enabled) { return Constants.ERR_OK; }
    public int adjustPlaybackSignalVolume(int volume) { return Constants.ERR_OK; }
    public int adjustRecordingSignalVolume(int volume) { return Constants.ERR_OK; }
    public int muteLocalAudioStream(boolean muted) { return Constants.ERR_OK; }
    public int enableVideo() { return Constants.ERR_OK; }
    public int disableVideo() { return Constants.ERR_OK; }
    public int enableLocalVideo(boolean enabled) { return Constants.ERR_OK; }
    public int enableDualStreamMode(boolean enabled) { return Constants.ERR_OK; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return Constants.ERR_OK; }
    public int startPreview() { return Constants.ERR_OK; }
    public int stopPreview() { return Constants.ERR_OK; }
    public int muteLocalVideoStream(boolean muted) { return Constants.ERR_OK; }
    public int muteRemoteVideoStream(int uid, boolean muted) { return Constants.ERR_OK; }
    public int muteAllRemoteVideoStreams(boolean muted) { return Constants.ERR_OK; }
    public int setRemoteVideoStreamType(int uid, int streamType) { return Constants.ERR_OK; }
    public int setupLocalVideo(VideoCanvas canvas) { return Constants.ERR_OK; }
    public int setupRemoteVideo(VideoCanvas canvas) { return Constants.ERR_OK; }
    public int startEchoTest(int intervalInSeconds) { return Constants.ERR_OK; }
    public int stopEchoTest() { return Constants.ERR_OK; }
    /** Records nothing (no media here). */
    public int startAudioRecording(String filePath, int quality) { return Constants.ERR_OK; }
}
