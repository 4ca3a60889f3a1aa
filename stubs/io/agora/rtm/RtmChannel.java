// Stand-in for Agora's RTM SDK (see ResultCallback.java): a channel of the signalling server as one client
// sees it. A message sent goes to every other member's channel listener; joins and leaves are told to the
// others with the new member count.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private volatile String userId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    String userId() {
        return userId;
    }

    RtmClient client() {
        return client;
    }

    /** Joining needs a logged-in client (else code 2). */
    public void join(ResultCallback<Void> callback) {
        String id = client.userId();
        if (id == null) {
            RtmServer.post(() -> {
                if (callback != null) callback.onFailure(new ErrorInfo(2, "not logged in"));
            });
            return;
        }
        userId = id;
        // Membership is kept only in this process's RtmServer, not on Agora's servers as with the
        // real SDK. Members who joined from another process are never counted, listed or told of
        // joins, leaves and messages.
        List<RtmChannel> others = RtmServer.join(this);
        RtmChannelMember member = new RtmChannelMember(id, channelId);
        int count = others.size() + 1;
        RtmServer.post(() -> {
            if (callback != null) callback.onSuccess(null);
            listener.onMemberCountUpdated(count);
            for (RtmChannel other : others) {
                other.listener.onMemberJoined(member);
                other.listener.onMemberCountUpdated(count);
            }
        });
    }

    public void leave(ResultCallback<Void> callback) {
        String id = userId;
        List<RtmChannel> stay = RtmServer.leave(this);
        userId = null;
        RtmServer.post(() -> {
            if (callback != null) callback.onSuccess(null);
            if (id == null) return;
            RtmChannelMember member = new RtmChannelMember(id, channelId);
            for (RtmChannel other : stay) {
                other.listener.onMemberLeft(member);
                other.listener.onMemberCountUpdated(stay.size());
            }
        });
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, new SendMessageOptions(), callback);
    }

    /** Sending before joining fails (code 2). */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String id = userId;
        String text = message.getText();
        List<RtmChannel> members = RtmServer.members(channelId);
        RtmServer.post(() -> {
            if (id == null) {
                if (callback != null) callback.onFailure(new ErrorInfo(2, "not in the channel"));
                return;
            }
            RtmChannelMember from = new RtmChannelMember(id, channelId);
            for (RtmChannel other : members) {
                if (other != this) {
                    RtmMessage copy = new RtmMessage();
                    copy.setText(text);
                    other.listener.onMessageReceived(copy, from);
                }
            }
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannel> members = RtmServer.members(channelId);
        RtmServer.post(() -> {
            List<RtmChannelMember> list = new ArrayList<>();
            for (RtmChannel member : members) {
                list.add(new RtmChannelMember(member.userId(), channelId));
            }
            if (callback != null) callback.onSuccess(list);
        });
    }

    public void release() {
        RtmServer.leave(this);
        userId = null;
    }
}
