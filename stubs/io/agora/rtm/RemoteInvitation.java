// Stand-in for Agora's RTM SDK (see ResultCallback.java): an invitation another client sent to this one.
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String content;
    private String response = "";
    final LocalInvitation local;

    RemoteInvitation(LocalInvitation local) {
        this.local = local;
        this.callerId = local.callerId;
        this.content = local.getContent();
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
