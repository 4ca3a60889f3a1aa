// Stand-in for Agora's RTM SDK (see ResultCallback.java): progress of a media upload or download (none here).
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long totalSize;
    public long currentSize;
}
