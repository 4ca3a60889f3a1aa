// Stand-in for Agora's RTM SDK (see ResultCallback.java): a file message (never sent here).
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}
