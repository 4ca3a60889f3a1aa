/*
 * Lifecycle and send contract for one connection, plus a Callback that reports sent, received and
 * discarded packets, errors and idle heartbeats.
 */
package com.allalix.fudao.tcp;

public interface Transporter {
    /**
     * send packet
     */
    void send(Packet packet);

    void start();

    void stop();

    interface Callback {
        void onSent(Packet packet);

        void onReceive(Packet packet);

        void onError(Exception e);

        void onDiscard(Packet packet);
        // 心跳间隔内没有待发送的包时回调
        void onHeartbeat();
    }
}
