/*
 * Fetches three kinds of practice records from the remote services and keeps only the records
 * whose status field equals 1. It tags each kept record with a practise type and writes the list
 * to the local record store under that type. Each fetch method filters inside map, starts
 * saveRecords without waiting for it, and returns the filtered list. The types are 2 for knowledge
 * records, 0 for mentoring records and 1 for subject records.
 */
package com.allalix.hfs.raise.task;

import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.KnowledgesService;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PracticesTask {

    public PracticesService practicesService;
    public KnowledgesService knowledgesService;

    public PracticesTask() {
        practicesService = ServiceCreator.create(PracticesService.class);
        knowledgesService = ServiceCreator.create(KnowledgesService.class);
    }

    public Flowable<List<PractiseRecord>> getKnowledgePractises(int knowledgeId) {
        return knowledgesService.listPractiseRecords(knowledgeId).map(knowledgePower -> {
            List<PractiseRecord> list = knowledgePower.getData();
            List<PractiseRecord> practiseRecords = new ArrayList<>();
            if (list != null && list.size() > 0) {
                // Walks backwards and skips null entries, so the result holds the submitted
                // records in reverse server order; for example [a, b, c], all submitted, gives [c,
                // b, a].
                for (int i = list.size() - 1; i >= 0; i--) {
                    PractiseRecord practiseRecord = list.get(i);
                    if (practiseRecord != null && practiseRecord.getSubmitStatus() == 1) {
                        practiseRecords.add(practiseRecord);
                        practiseRecord.setPractiseType(2);
                    }
                }
            }
            // Runs even when nothing passed the filter, so an empty response clears every stored
            // type-2 record.
            saveRecords(practiseRecords, 2);
            return practiseRecords;
        }).compose(YxSchedulers.ioToMain());
    }

    public Flowable<List<PractiseRecord>> getCorrectPractises(int knowledgeId) {
        return practicesService.listMentoringRecords(knowledgeId).map(knowledgePower -> {
            List<PractiseRecord> list = knowledgePower.getData();
            List<PractiseRecord> practiseRecords = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (PractiseRecord practiseRecord : list) {
                    if (practiseRecord.getCorrectStatus() == 1) {
                        practiseRecords.add(practiseRecord);
                        practiseRecord.setPractiseType(0);
                    }
                }
                // Unlike the other two fetches, the save sits inside the non-empty check, so a
                // null or empty response leaves stored type-0 records untouched.
                saveRecords(practiseRecords, 0);
            }
            return practiseRecords;
        }).compose(YxSchedulers.ioToMain());
    }

    public Flowable<List<PractiseRecord>> getSubjectPractises(int subjectId) {
        return practicesService.listSubjectItems(subjectId).map(knowledgePower -> {
            List<PractiseRecord> practiseRecords = new ArrayList<>();
            List<SubjectPractice> list = knowledgePower.getData();
            if (list != null && list.size() > 0) {
                // Flattens each subject's nested record list into one list, keeping server order.
                for (int i = 0; i < list.size(); i++) {
                    List<PractiseRecord> rs = list.get(i).getList();
                    for (PractiseRecord right : rs) {
                        if (right.getSubmitStatus() == 1) {
                            practiseRecords.add(right);
                            right.setPractiseType(1);
                        }
                    }
                }
            }
            saveRecords(practiseRecords, 1);
            return practiseRecords;
        }).compose(YxSchedulers.ioToMain());
    }

    public final void saveRecords(List<PractiseRecord> practiseRecords, int type) {
        // Runs on the io scheduler and is not awaited, so callers get their list before the write
        // finishes. Deleting by type first makes the new list replace the records of that type
        // instead of adding to them.
        Flowable.create(emitter -> {
            PractiseRecordDbIml.instance.deleteRecordsByType(type);
            PractiseRecordDbIml.instance.saveRecords(practiseRecords);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .subscribe(YxSubscriber.createNoOp());

    }
}
