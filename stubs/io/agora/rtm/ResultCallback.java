// Stand-in for Agora's RTM (real-time messaging) SDK, which no registry serves: the classroom's signalling
// (channel messages, peer messages, call invitations) goes through an in-process server (RtmServer) that
// the clients of this process share, so two clients here can log in, join a channel and talk; no network.
package io.agora.rtm;

/** The answer of an asynchronous call. */
public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
