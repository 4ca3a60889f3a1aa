// Stand-in for Agora's RTM SDK (see ResultCallback.java): call invitations between logged-in clients. An
// invitation to a client that is not logged in fails (code 4, peer offline).
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(client.userId(), calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        // The callee is looked up only among clients logged in within this process through
        // RtmServer; unlike Agora's real SDK, which reaches peers through Agora's servers, this
        // stub treats a callee logged in from any other process or device as offline.
        RtmClient callee = RtmServer.client(invitation.getCalleeId());
        RemoteInvitation remote = new RemoteInvitation(invitation);
        invitation.remote = remote;
        RtmServer.post(() -> {
            if (callback != null) callback.onSuccess(null);
            RtmCallManager calleeCalls = callee == null ? null : callee.getRtmCallManager();
            if (calleeCalls == null) {
                if (listener != null) listener.onLocalInvitationFailure(invitation, 4);
                return;
            }
            if (listener != null) listener.onLocalInvitationReceivedByPeer(invitation);
            if (calleeCalls.listener != null) calleeCalls.listener.onRemoteInvitationReceived(remote);
        });
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        RtmClient callee = invitation == null ? null : RtmServer.client(invitation.getCalleeId());
        RtmServer.post(() -> {
            if (callback != null) callback.onSuccess(null);
            if (invitation == null) return;
            if (listener != null) listener.onLocalInvitationCanceled(invitation);
            RtmCallManager calleeCalls = callee == null ? null : callee.callManagerOrNull();
            if (calleeCalls != null && calleeCalls.listener != null && invitation.remote != null) {
                calleeCalls.listener.onRemoteInvitationCanceled(invitation.remote);
            }
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, true);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, false);
    }

    private void answer(RemoteInvitation invitation, ResultCallback<Void> callback, boolean accept) {
        RtmClient caller = invitation == null ? null : RtmServer.client(invitation.getCallerId());
        RtmServer.post(() -> {
            if (callback != null) callback.onSuccess(null);
            if (invitation == null) return;
            if (listener != null) {
                if (accept) listener.onRemoteInvitationAccepted(invitation);
                else listener.onRemoteInvitationRefused(invitation);
            }
            RtmCallManager callerCalls = caller == null ? null : caller.callManagerOrNull();
            if (callerCalls != null && callerCalls.listener != null) {
                invitation.local.setResponse(invitation.getResponse());
                if (accept) callerCalls.listener.onLocalInvitationAccepted(invitation.local, invitation.getResponse());
                else callerCalls.listener.onLocalInvitationRefused(invitation.local, invitation.getResponse());
            }
        });
    }
}
