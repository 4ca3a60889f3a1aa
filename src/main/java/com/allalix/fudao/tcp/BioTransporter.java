/*
 * Drives one connected socket with two threads: a sender that drains an unbounded queue and a
 * receiver that reads packets, both reporting through a Transporter.Callback. send only enqueues;
 * start launches both threads once. stop or the first error sets running to false and closes the
 * socket, which makes a blocked read or write fail. Once running is false, the sender passes the
 * packet in hand and everything still queued to onDiscard. handleError reports at most one error
 * per transporter, and none while the owning BioSocket is stopped.
 */
package com.allalix.fudao.tcp;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BioTransporter implements Transporter {
    private final AtomicBoolean running = new AtomicBoolean();
    private final SenderThread sender;
    private final ReceiverThread receiver;
    private final java.net.Socket socket;
    /**
     * Unbounded, so send never blocks or rejects a packet.
     */
    private final LinkedBlockingQueue<Packet> sendQueue = new LinkedBlockingQueue<Packet>();
    private BioSocket bioSocket;
    private
    Callback callback;

    public BioTransporter(BioSocket socket, java.net.Socket raw, Callback callback) throws IOException {
        this.bioSocket = socket;
        this.callback = callback;
        this.socket = raw;
        // Here socket is the BioSocket parameter, which shadows the field; its heartbeatInterval
        // becomes the sender's poll timeout.
        this.sender = new SenderThread(new WriterImpl(this.socket.getOutputStream()), socket.heartbeatInterval);
        this.receiver = new ReceiverThread(new ReaderImpl(this.socket.getInputStream()));
    }

    @Override
    public void send(Packet packet) {
        sendQueue.offer(packet);
    }

    @Override
    public void start() {
        // The compare-and-set keeps a second start from calling Thread.start again, which would
        // throw IllegalThreadStateException.
        if (running.compareAndSet(false, true)) {
            sender.start();
            receiver.start();
        }
    }

    @Override
    public void stop() {
        // Only the first stop closes the socket; stop before start does nothing, because running
        // is still false.
        if (running.compareAndSet(true, false)) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * current is a packet taken from the queue but not written; it is discarded first, then each
     * queued packet is removed and discarded once.
     */
    private void flushPackets(Packet current) {
        if (null != current) {
            callback.onDiscard(current);
        }
        for (Iterator<Packet> iterator = sendQueue.iterator(); iterator.hasNext(); ) {
            Packet packet = iterator.next();
            iterator.remove();
            callback.onDiscard(packet);
        }
    }

    private void handleError(Exception e) {
        // Only the first thread to fail reports. If the receiver's read fails and then the
        // sender's write fails, the second call finds running already false and returns.
        if (running.compareAndSet(true, false)) {
            // 当前已处于断开状态，不再向上层回调异常
            if (bioSocket.stopped.get()) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e1) {
            }
            callback.onError(e);
        }
    }


    private class SenderThread extends Thread {
        private Writer writer;
        private int pollTimeout;

        SenderThread(Writer writer, int pollTimeout) {
            super("thread-sender");
            this.writer = writer;
            this.pollTimeout = pollTimeout;
        }

        @Override
        public void run() {
            Packet packet = null;
            while (true) {
                // 上一轮已发送的包不再作为丢弃包回调
                packet = null;
                try {
                    // A null result means the queue stayed empty for pollTimeout ms, for example
                    // 10000 idle ms, and leads to onHeartbeat below.
                    packet = sendQueue.poll(pollTimeout, TimeUnit.MILLISECONDS);
                    // A stop is noticed within one poll timeout, and the packet just taken is
                    // discarded rather than written.
                    if (!running.get()) {
                        flushPackets(packet);
                        break;
                    }
                    if (null == packet) {
                        callback.onHeartbeat();
                    } else {
                        writer.write(packet);
                        callback.onSent(packet);
                    }
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                    handleError(e);
                    // The packet whose write failed is discarded along with the rest of the queue.
                    flushPackets(packet);
                    break;
                }
            }
        }
    }

    private class ReceiverThread extends Thread {
        private Reader reader;

        ReceiverThread(Reader reader) {
            super("thread-sender");
            this.reader = reader;
        }

        @Override
        public void run() {
            // After the socket is closed, read throws, handleError finds running false and does
            // nothing, and this condition ends the loop.
            while (running.get()) {
                try {
                    Packet packet = reader.read();
                    callback.onReceive(packet);
                } catch (IOException e) {
                    Thread.currentThread().interrupt();
                    handleError(e);
                }
            }
        }
    }
}
