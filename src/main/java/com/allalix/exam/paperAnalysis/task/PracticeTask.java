/*
 * Starts a specific practice and fetches a practice record. Each response with code 0 is written
 * to the local practice-record database inside map before being passed on unchanged. The
 * schedulers are composed after map, so the database writes run upstream of that transformer.
 */
package com.allalix.exam.paperAnalysis.task;

import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.NewStartSpecificsReq;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class PracticeTask {

    public PracticesService practicesService;

    public PracticeTask() {
        practicesService = ServiceCreator.create(PracticesService.class);
    }

    public Flowable<YxHttpResult<Specific>> fetchSpecificPractise(int size, int difficult, String ids, String quesTypes) {
        // The request takes difficulty before size, the reverse of this method's parameter order.
        return practicesService.startNewSpecifics(new NewStartSpecificsReq(difficult, size, ids, quesTypes))
                .map(result -> {
                    if (result.getCode() == 0) {
                        Specific specific = result.getData();
                        // The started practice is stored whenever the code is 0, before the caller
                        // receives it.
                        PractiseRecordDbIml.instance.saveSpecific(specific);
                    }
                    return result;
                })
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<PractiseRecord>> fetchPractiseRecord(String bizId, String subjectId) {
        return practicesService.getSpecificsRecord(bizId, subjectId)
                .map(result -> {
                    if (result.getCode() == 0) {
                        PractiseRecord mData = result.getData();
                        if (mData != null) {
                            // The record is marked with practise type 1 and wrapped in a
                            // one-element list, because saveRecords takes a list; a null record is
                            // not stored.
                            mData.setPractiseType(1);
                            List<PractiseRecord> records = new ArrayList<>();
                            records.add(mData);
                            PractiseRecordDbIml.instance.saveRecords(records);
                        }
                    }
                    return result;
                })
                .compose(YxSchedulers.applySchedulers());
    }


}
