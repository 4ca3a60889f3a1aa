// Stand-in for Agora's RTM SDK (see ResultCallback.java): an invitation this client sends.
package io.agora.rtm;

/**
 * Callee, content and response only; the response is set only inside this package.
 */
public class LocalInvitation {
    final String callerId;
    private final String calleeId;
    private String content = "";
    private String response = "";
    RemoteInvitation remote;

    LocalInvitation(String callerId, String calleeId) {
        this.callerId = callerId;
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResponse() {
        return response;
    }

    void setResponse(String response) {
        this.response = response;
    }
}
