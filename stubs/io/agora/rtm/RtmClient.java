// Stand-in for Agora's RTM SDK (see ResultCallback.java): a client of the signalling server. login makes it
// reachable under its user id (state CONNECTED, reason login success), logout takes it off (DISCONNECTED,
// reason logout), a later login of another client with the same user id puts it off (ABORTED, reason remote
// login); peer messages reach the peer's listener, channels and calls go through RtmServer.
package io.agora.rtm;

import android.content.Context;

public class RtmClient {
    private final RtmClientListener listener;
    private volatile String userId;
    private RtmCallManager callManager;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /** An empty app id is refused with IllegalArgumentException. */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        return new RtmClient(listener);
    }

    /** Forgets every client and channel of this process (tests start afresh with it). */
    public static void resetServer() {
        RtmServer.reset();
    }

    String userId() {
        return userId;
    }

    RtmClientListener listener() {
        return listener;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.isEmpty()) {
            RtmServer.post(() -> {
                if (callback != null) callback.onFailure(new ErrorInfo(3, "invalid user id"));
            });
            return;
        }
        this.userId = userId;
        RtmClient previous = RtmServer.login(userId, this);
        if (previous != null) {
            previous.kickedOut();
        }
        RtmServer.post(() -> {
            listener.onConnectionStateChanged(2, 1);
            listener.onConnectionStateChanged(3, 2);
            if (callback != null) callback.onSuccess(null);
        });
    }

    /** Another client logged in with this one's user id: it is off the server (state aborted, reason remote login). */
    private void kickedOut() {
        userId = null;
        RtmServer.post(() -> listener.onConnectionStateChanged(5, 8));
    }

    public void logout(ResultCallback<Void> callback) {
        String id = userId;
        if (id != null) {
            RtmServer.logout(id, this);
        }
        userId = null;
        RtmServer.post(() -> {
            listener.onConnectionStateChanged(1, 6);
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        RtmServer.post(() -> {
            if (callback != null) callback.onSuccess(null);
        });
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public RtmMessage createMessage(String text) {
        RtmMessage message = new RtmMessage();
        message.setText(text);
        return message;
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        sendMessageToPeer(peerId, message, new SendMessageOptions(), callback);
    }

    /** A peer that is not logged in fails the send (code 3). */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String from = userId;
        RtmClient peer = RtmServer.client(peerId);
        String text = message.getText();
        RtmServer.post(() -> {
            if (from == null || peer == null) {
                if (callback != null) callback.onFailure(new ErrorInfo(3, "peer unreachable"));
                return;
            }
            peer.listener.onMessageReceived(createMessage(text), from);
            if (callback != null) callback.onSuccess(null);
        });
    }

    public synchronized RtmCallManager getRtmCallManager() {
        if (callManager == null) {
            callManager = new RtmCallManager(this);
        }
        return callManager;
    }

    synchronized RtmCallManager callManagerOrNull() {
        return callManager;
    }

    public void release() {
        String id = userId;
        if (id != null) {
            RtmServer.logout(id, this);
        }
        userId = null;
    }
}
