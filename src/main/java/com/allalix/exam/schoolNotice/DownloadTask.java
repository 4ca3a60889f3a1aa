/*
 * Reads download records from the DownloadFileDbImpl singleton as one-shot Flowables. Each
 * subscription runs one query, emits exactly one list and completes. A null or empty query result
 * becomes an empty ArrayList, so subscribers never receive null. The query runs on the subscribing
 * thread; the fragments apply ioToMain so it runs off the main thread.
 */
package com.allalix.exam.schoolNotice;

import com.allalix.hfs.room.student.impl.DownloadFileDbImpl;
import com.allalix.yxrequest.exam.entity.DownloadFile;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

    public Flowable<List<DownloadFile>> loadDownloadedFiles() {
        // Only one list is ever emitted, so the BUFFER strategy never holds more than that. An
        // exception thrown by the query reaches subscribers as onError.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadFile>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadFile>> emitter) throws Exception {
                List<DownloadFile> files = DownloadFileDbImpl.INSTANCE
                        .queryAllFiles();
                // Both branches emit and complete. Only the emitted list differs, with the empty
                // ArrayList standing in for a null or empty result.
                if (files != null && files.size() != 0) {
                    emitter.onNext(files);
                    emitter.onComplete();
                } else {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The same shape as loadDownloadedFiles, but it calls queryFiles, and DownloadingFragment is
     * its caller.
     */
    public Flowable<List<DownloadFile>> loadDownloadingFiles() {
        return Flowable.create(new FlowableOnSubscribe<List<DownloadFile>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadFile>> emitter) throws Exception {
                List<DownloadFile> files = DownloadFileDbImpl.INSTANCE
                        .queryFiles();
                if (files != null && files.size() != 0) {
                    emitter.onNext(files);
                    emitter.onComplete();
                } else {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
