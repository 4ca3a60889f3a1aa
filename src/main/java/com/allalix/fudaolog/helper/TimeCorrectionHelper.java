/*
 * Estimates how far the local clock is from a UDP time server. startSync starts a send thread,
 * which sets running, starts a receive thread and sends the current millis as 8 big-endian bytes.
 * The receive thread waits for 16-byte replies, with the echoed client time in bytes 0–7 and the
 * server time in bytes 8–15. handleResponse stores the offset and clears running, which ends the
 * receive loop. The socket, running and timeOffset are shared across these threads, and openSocket
 * is optional because the send thread creates a socket if none exists.
 */
package com.allalix.fudaolog.helper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TimeCorrectionHelper{

	private static final String TAG = "TimeCorrectionHelper";

	private long timeOffset = 0;

	private boolean running = false;

	private DatagramSocket socket;

	private byte[] createClientPacket(){
		long clientTime = System.currentTimeMillis();
		String message = "send data : clientTime = " + clientTime;
		return longToBytes(clientTime);
	}

	public void openSocket(){
		try {
			if(socket != null){
				socket.close();
			}
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void startSync(){
		Thread sendThread = new SendThread();
		sendThread.start();
	}

	private void handleResponse(byte[] data){
		long clientTime = readClientTime(data);
		long serverTime = readServerTime(data);
		running = false;
		long minOffset = 0;
		long maxOffset = 500;
		long offset = serverTime - clientTime;

		// 时间偏移小于 0.5s 默认相等
		long offsetFinal = (offset < minOffset || offset > maxOffset)? offset : 0;
		timeOffset = offsetFinal;

		String message = "receive data : time offset = " + offset
				+ ",final offset == " + offsetFinal;
	}

	private long readServerTime(byte[] data){
		long serverTime = readLong(data, 8 ,8);
		String message = "receive data : serverTime = " + serverTime;
		return serverTime;
	}

	public long getTimeOffset(){
		return timeOffset;
	}

	private long readClientTime(byte[] data){
		long clientTime = readLong(data, 0 ,8);
		String message = "receive data : clientTime = " + clientTime;
		return clientTime;
	}

	/**
	 * Copies length bytes from offset into an 8-byte buffer and reads them as a big-endian long,
	 * the ByteBuffer default. Calling flip through Buffer keeps the call resolvable on runtimes
	 * where ByteBuffer does not override it.
	 */
	private long readLong(byte[] result, int offset, int length){
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.put(result, offset, length);
		((Buffer)buffer).flip();
		return buffer.getLong();
	}

	private byte[] longToBytes(long x) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		// The absolute putLong leaves the position at zero, and the returned backing array holds
		// the value in big-endian order.
		buffer.putLong(0, x);
		byte[] data = buffer.array();
		return data;
	}

	private class SendThread extends Thread{
		@Override
		public void run() {
			super.run();
			// running is set before the receive thread starts so that its loop does not exit at
			// once.
			running = true;
			new ReceiveThread().start();
			byte[] data = createClientPacket();
			try {
				InetAddress host = InetAddress.getByName("time-sync.example");
				DatagramPacket packet = new DatagramPacket(data, data.length, host, 9651);
				if(socket == null){
					socket = new DatagramSocket();
				}
				socket.send(packet);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class ReceiveThread extends Thread{

		@Override
		public void run() {
			super.run();
			while (running){
				byte[] data = new byte[16];
				DatagramPacket packet = new DatagramPacket(data, data.length);
				try {
					if(socket != null){
						// receive blocks until a reply arrives. An IOException is only printed,
						// and the loop waits again while running stays true.
						socket.receive(packet);
					}else{
						running = false;
						break;
					}
					handleResponse(data);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
