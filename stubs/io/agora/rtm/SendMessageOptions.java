// Stand-in for Agora's RTM SDK (see ResultCallback.java): options of a send (kept, no effect here).
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
