// Stand-in for Agora's RTC SDK (see ../Constants.java): what a last-mile network probe measures.
package io.agora.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
