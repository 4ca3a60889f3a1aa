/*
 * Encodes recorded PCM samples into a file through IRecorder on its own HandlerThread. The
 * recording side queues copies of sample chunks with addTask, and each AudioRecord periodic
 * notification encodes and writes one queued chunk. start must run before getHandler or
 * requestStop. requestStop posts a message that drains every pending chunk, flushes and closes the
 * file and IRecorder, and then quits the looper, which ends the thread.
 */
package com.allalix.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编码转换格式线程类
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    /**
     * The only message StopHandler acts on.
     */
    private static final int STOP_MESSAGE = 1;

    private byte[] encodedBuffer;

    private StopHandler stopHandler;

    private FileOutputStream outputStream;

    /**
     * Synchronized because addTask and encodeNextTask may be called from different threads. Chunks
     * are removed from the front, so they are encoded in the order they were added.
     */
    private List<Task> pendingTasks = Collections.synchronizedList(new ArrayList<Task>());

    public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        outputStream = new FileOutputStream(file);
        // The output buffer is sized from the input: bufferSize 4096 gives 7200 + 4096 * 2 * 1.25
        // = 17440 bytes. Both encode and flush write into it.
        encodedBuffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    @Override
    public void onMarkerReached(AudioRecord audioRecord) {
        // Do nothing
    }

    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // write data into mp3 file
        encodeNextTask();
    }

    @Override
    public synchronized void start() {
        super.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler is created on a ready looper. Until then stopHandler is null.
        stopHandler = new StopHandler(getLooper(), this);
    }

    /**
     * Returns the handler; the thread must have been started.
     */
    public Handler getHandler() {
        ensureStarted();
        return stopHandler;
    }

    public void requestStop() {
        ensureStarted();
        stopHandler.sendEmptyMessage(STOP_MESSAGE);
    }

    public void addTask(short[] rawData, int length) {
        pendingTasks.add(new Task(rawData, length));
    }

    /**
     * Throws if the thread has not been started yet.
     */
    private void ensureStarted() {
        if (stopHandler == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * Writes whatever IRecorder.flush leaves in the buffer. The stream and IRecorder are closed in
     * finally, so both are released even if the write fails.
     */
    private void flushEncodedData() {
        int outputBytes = IRecorder.flush(encodedBuffer);
        try {
            if (outputBytes > 0) {
                outputStream.write(encodedBuffer, 0, outputBytes);
            }
        } catch (IOException e) {
            Log.e("DataEncodeThread", "Failed to write final encoded data", e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
            IRecorder.close();
        }
    }

    /**
     * Encodes and writes one queued chunk and returns its sample count, or 0 when the queue is
     * empty. A write failure is only logged, and the chunk is still removed from the queue.
     */
    private int encodeNextTask() {
        if (pendingTasks.size() > 0) {
            Task task = pendingTasks.remove(0);
            short[] rawData = task.getSamples();
            int length = task.getSampleCount();

            // The same sample array is passed as both input buffers.
            int encodedBytes = IRecorder.encode(rawData, rawData, length, encodedBuffer);
            if (encodedBytes > 0) {
                try {
                    outputStream.write(encodedBuffer, 0, encodedBytes);
                } catch (IOException e) {
                    Log.e("DataEncodeThread", "Failed to write encoded data", e);
                }
            }
            return length;
        }
        return 0;
    }

    private static class StopHandler extends Handler {

        private DataEncodeThread encodeThread;

        public StopHandler(Looper looper, DataEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            // Drains the queue until encodeNextTask returns 0, drops any other queued messages,
            // and then flushes and quits. After quit the thread ends and this handler processes
            // nothing more.
            if (msg.what == STOP_MESSAGE) {
                while (encodeThread.encodeNextTask() > 0) ;
                removeCallbacksAndMessages(null);
                encodeThread.flushEncodedData();
                getLooper().quit();
            }
        }
    }

    private class Task {
        private short[] samples;
        private int sampleCount;

        public Task(short[] rawData, int length) {
            // Cloned so that a caller reusing its array for the next recording read cannot change
            // a chunk still waiting in the queue.
            samples = rawData.clone();
            sampleCount = length;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getSampleCount() {
            return sampleCount;
        }
    }
}
