package com.allalix.fudao.tcp;

/**
 * 对 TransportCallback 的抽象，所有的函数绑定
 * handler 最适合的是所有Transporter的回调都指定到一个  callback
 */
public abstract class TransportCallbackHandler implements Transporter.Callback {
    /**
     * Forwards sent to onSent, receive to onReceived, discard to onFailed and heartbeat to
     * onClosed. onError is left to subclasses.
     */
    private Socket.TransportCallback delegate;

    public TransportCallbackHandler(Socket.TransportCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void onSent(Packet packet) {
        delegate.onSent(packet);
    }

    @Override
    public void onReceive(Packet packet) {
        delegate.onReceived(packet);
    }

    @Override
    public void onDiscard(Packet packet) {
        delegate.onFailed(packet);
    }

    @Override
    public void onHeartbeat() {
        delegate.onClosed();
    }

}
