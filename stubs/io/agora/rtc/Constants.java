// Stand-in for Agora's RTC (real-time audio and video) SDK, which no registry serves: an engine that joins
// a channel of this process and reports joins and leaves of the other engines in it, with no device, media
// or network. The numbers below are the ones the classroom code compares against.
package io.agora.rtc;

public class Constants {
    public static final int ERR_OK = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int LOG_FILTER_INFO = 15;
    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int VIDEO_STREAM_LOW = 1;
    public static final int QUALITY_UNKNOWN = 0;
    public static final int QUALITY_EXCELLENT = 1;
    public static final int QUALITY_GOOD = 2;
    public static final int QUALITY_POOR = 3;
    public static final int QUALITY_BAD = 4;
    public static final int QUALITY_VBAD = 5;
    public static final int QUALITY_DOWN = 6;
    public static final short LASTMILE_PROBE_RESULT_COMPLETE = 1;
    public static final short LASTMILE_PROBE_RESULT_INCOMPLETE_NO_BWE = 2;

    public enum AudioProfile {
        DEFAULT, SPEECH_STANDARD;

        public static int getValue(AudioProfile profile) {
            return profile.ordinal();
        }
    }

    public enum AudioScenario {
        DEFAULT, EDUCATION;

        public static int getValue(AudioScenario scenario) {
            return scenario.ordinal();
        }
    }
}
