// Stand-in for Agora's RTM SDK (see ResultCallback.java): an image message (never sent here).
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
}
