/*
 * Implements Socket over blocking java.net sockets: connectAll queues a task on the connect
 * executor, where the SocketSelector tries the given addresses and the winning socket is wrapped
 * in a BioTransporter. send hands packets to that transporter while connected and reports them to
 * onFailed otherwise. Received packets are posted to the callback executor and delivered only
 * while connected. Transport errors are posted back to the connect executor, so connect, delayed
 * disconnect and error handling run one after another on that thread. The connected flag marks a
 * started transporter; the stopped flag, set by shutdown and cleared by flush, makes send and
 * connectAll return early and stops BioTransporter from reporting errors.
 */
package com.allalix.fudao.tcp;

import com.allalix.fudao.tcp.selector.ParallelSocketSelector;
import com.allalix.fudao.tcp.selector.SocketSelector;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class BioSocket implements Socket {
    /**
     * Package-visible so BioTransporter.handleError can read it; true from shutdown until the next
     * flush.
     */
    final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Set true only after a transporter starts; set false by disconnect, by transport errors and
     * when setup of the winning socket fails.
     */
    private final AtomicBoolean connected = new AtomicBoolean();
    private final SocketSelector selector;
    /**
     * Written on the connect executor thread and read by send on caller threads without a lock,
     * which is why send copies it to a local before the null check.
     */
    private Transporter transporter;
    private ConnectCallback connectCallback;
    private TransportCallback transportCallback;
    /**
     * Connect timeout handed to the selector by connectAll(List) when the caller gives none.
     */
    private static final int DEFAULT_TIMEOUT = 20000;
    private final SingleThreadExecutor connectExecutor;
    private final SingleThreadExecutor callbackExecutor;

    /**
     * Package-visible because BioTransporter uses it as the sender's poll timeout in milliseconds:
     * an empty queue for this long triggers onHeartbeat.
     */
    final int heartbeatInterval;
    /**
     * Passed to selector.select together with the connect timeout.
     */
    private final int rwTimeout;

    BioSocket(Builder builder) {
        this.selector = builder.selector;
        this.connectCallback = builder.connectCallback;
        this.transportCallback = builder.transportCallback;
        this.heartbeatInterval = builder.heartbeatInterval;
        this.rwTimeout = builder.rwTimeout;
        this.connectExecutor = builder.connectExecutor;
        this.callbackExecutor = builder.callbackExecutor;
    }

    @Override
    public void disconnect() {
        // connected drops at once, so send starts failing packets and queued receives stop being
        // delivered before the transporter is actually stopped.
        connected.set(false);
        // The Thread object is only used as a Runnable; the executor's worker runs it. Because the
        // executor has one thread, the 2000 ms sleep also delays any connect task queued after
        // this one by that long.
        connectExecutor.submit(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the transporter is still stopped afterwards.
                    Thread.currentThread().interrupt();
                }
                // transporter is null when no connect has succeeded or an earlier disconnect
                // already cleared it.
                if (null != transporter) {
                    transporter.stop();
                    transporter = null;
                }
            }
        }, "thread-disconnect"));
    }


    @Override
    public boolean isConnected() {
        return connected.get();
    }

    @Override
    public void shutdown() {
        // Only sets the flag: the live transporter keeps running, but send drops packets,
        // connectAll returns early, a pending connect closes its winning socket, and
        // BioTransporter stops reporting errors.
        stopped.set(true);
    }

    /**
     * Close failures are dropped because the socket is being abandoned either way.
     */
    private static void closeQuietly(java.net.Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void disconnect(@NotNull Address address) {
        disconnect();
    }

    @Override
    public void send(final Packet packet) {
        // After shutdown, packets are dropped without an onFailed callback.
        if (stopped.get()) {
            return;
        }
        if (connected.get()) {
            Transporter current = transporter;
            // Connected with no transporter means the packet is silently dropped.
            if (null != current) {
                current.send(packet);
            }
        } else {
            transportCallback.onFailed(packet);
        }
    }

    @Override
    public void flush() {
        // Clears the flag set by shutdown, so send and connectAll work again.
        stopped.set(false);

    }

    @Override
    public void connect(@NotNull Address address, int timeout) {
        connectAll(Collections.singletonList(address), timeout);
    }

    @Override
    public void connectAll(@NotNull final List<Address> addressList, final int timeout) {
        // Checked on the caller's thread, before any task is queued.
        if (addressList.isEmpty()) {
            throw new IllegalArgumentException("addressList can not be empty");
        }
        // Returns without any callback when already connected or shut down.
        if (connected.get() || stopped.get()) {
            return;
        }
        // Selection runs on the connect executor, so at most one connect attempt is in progress at
        // a time.
        connectExecutor.submit(new Thread(new Runnable() {
            @Override
            public void run() {
                // Rechecked because an earlier queued task may have connected since the caller's
                // check; for example two quick connectAll calls both pass that check, and the
                // second task stops here.
                if (connected.get()) {
                    return;
                }
                // onFinished fires before selection begins, on every attempt that reaches this
                // point.
                connectCallback.onFinished();
                SocketSelector.Result result = selector.select(addressList, timeout, rwTimeout);
                // A null winner means every address failed, and the losers map carries each
                // address's exception.
                final Pair<Address, java.net.Socket> pair = result.getWinner();
                if (null != pair) {
                    try {
                        // The BioTransporter constructor opens the socket's streams and can throw
                        // IOException, which lands in the catch below.
                        transporter = new BioTransporter(BioSocket.this, pair.getSecond(),
                                new TransportCallbackHandler(transportCallback) {
                                    @Override
                                    public void onError(final Exception e) {
                                        connectExecutor.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                connected.set(false);
                                                connectCallback.onConnectFailed(pair.getFirst(), e);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onReceive(final Packet packet) {
                                        // Delivery moves to the callback executor so user code
                                        // does not block the receiver thread; connected is tested
                                        // when the task runs, so packets queued before a
                                        // disconnect are dropped.
                                        callbackExecutor.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (connected.get()) {
                                                    transportCallback.onReceived(packet);
                                                }
                                            }
                                        });
                                    }
                                });
                        // shutdown() may have happened during selection. In that case the
                        // transporter is stopped without being started, its socket is closed and
                        // no connected callback fires.
                        if (stopped.get()) {
                            transporter.stop();
                            closeQuietly(pair.getSecond());
                        } else {
                            // connected becomes true before the sender and receiver threads start,
                            // so packets received at once are delivered.
                            connected.set(true);
                            transporter.start();
                            connectCallback.onConnected(pair.getFirst());
                        }
                    } catch (Exception e) {
                        // Setup failure closes the winning socket and reports a map holding only
                        // that address and its exception.
                        connected.set(false);
                        closeQuietly(pair.getSecond());
                        connectCallback.onConnectionsFailed(
                                Collections.<Address, Exception>singletonMap(pair.getFirst(), e));
                    }

                } else {
                    connectCallback.onConnectionsFailed(result.getLosers());
                }
            }
        }, "thread-connect"));
    }

    @Override
    public void connectAll(@NotNull List<Address> list) {
        // Uses DEFAULT_TIMEOUT as the connect timeout.
        connectAll(list, DEFAULT_TIMEOUT);
    }

    /**
     * No-op connect callbacks installed by build when none was given.
     */
    private static class DefaultConnectCallback implements ConnectCallback {

        @Override
        public void onConnected(@NotNull Address address) {

        }

        @Override
        public void onConnectionsFailed(@NotNull Map<Address, ? extends Exception> map) {

        }

        @Override
        public void onConnectFailed(@NotNull Address address, @NotNull Exception exception) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * No-op transport callbacks installed by build when none was given.
     */
    private static class DefaultTransportCallback implements TransportCallback {

        @Override
        public void onSent(Packet packet) {

        }

        @Override
        public void onReceived(Packet packet) {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onFailed(Packet packet) {

        }
    }

    /**
     * Fields are package-visible and read directly by the BioSocket constructor.
     */
    public static class Builder {

        SocketSelector selector;
        /**
         * Milliseconds of sender idle time before a heartbeat callback.
         */
        int heartbeatInterval = 10_000;
        ConnectCallback connectCallback;
        TransportCallback transportCallback;
        int rwTimeout = 10_000;
        SingleThreadExecutor connectExecutor;
        SingleThreadExecutor callbackExecutor;

        public Builder selector(@NotNull SocketSelector socketSelector) {
            selector = socketSelector;
            return this;
        }

        /**
         * socket读写timeout
         */
        public Builder rwTimeout(int timeout) {
            // Zero is accepted; only negative values are rejected.
            if (timeout < 0) {
                throw new IllegalArgumentException("rwTimeout < 0");
            }
            rwTimeout = timeout;
            return this;
        }

        public Builder connectCallback(@NotNull ConnectCallback callback) {
            connectCallback = callback;
            return this;
        }

        public Builder transportCallback(@NotNull TransportCallback callback) {
            transportCallback = callback;
            return this;
        }

        /**
         * No null check here; build replaces null with a new executor.
         */
        public Builder callbackExecutor(SingleThreadExecutor executor) {
            callbackExecutor = executor;
            return this;
        }

        public Builder heartbeatInterval(int interval) {
            if (interval < 0) {
                throw new IllegalArgumentException("heartbeatInterval < 0");
            }
            heartbeatInterval = interval;
            return this;
        }

        public Builder connectExecutor(SingleThreadExecutor executor) {
            connectExecutor = executor;
            return this;
        }

        /**
         * Defaults are written into the builder's own fields, so a second build from the same
         * Builder shares those executors, selector and callbacks.
         */
        public Socket build() {
            if (null == connectCallback) {
                connectCallback = new DefaultConnectCallback();
            }
            if (null == transportCallback) {
                transportCallback = new DefaultTransportCallback();
            }
            if (null == selector) {
                selector = new ParallelSocketSelector();
            }
            if (null == connectExecutor) {
                connectExecutor = new SingleThreadExecutor();
            }
            if (null == callbackExecutor) {
                callbackExecutor = new SingleThreadExecutor();
            }
            return new BioSocket(this);
        }
    }
}
