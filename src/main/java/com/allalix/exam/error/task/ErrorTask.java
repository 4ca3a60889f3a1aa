/*
 * Wraps the wrong-item, knowledge-base and practice services behind Flowable-returning calls. For
 * several of these calls, it copies successful server results into local stores before passing the
 * result on. Plain read calls return the service Flowable unchanged. The refresh and mark calls
 * add a map step that writes to WeakKnowledgePointImpl, WrongSubjectImpl or WrongDetailImpl and
 * then re-emits the same YxHttpResult. loadWeakKnowledgePoints reads the weak points that
 * refreshWeakKnowledgePoints last stored, without going to the network. Each write happens inside
 * the stream, so nothing is stored unless a caller subscribes.
 */
package com.allalix.exam.error.task;

import com.allalix.hfs.room.student.impl.WeakKnowledgePointImpl;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.hfs.room.student.impl.WrongSubjectImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.knowledgeBase.KnowledgeBaseService;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgePointInfo;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.wrongItems.WrongItemsService;
import com.allalix.yxrequest.wrongItems.entity.AddNoteRep;
import com.allalix.yxrequest.wrongItems.entity.ErrorLockedDetailEntity;
import com.allalix.yxrequest.wrongItems.entity.WrongItem;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;
import com.allalix.yxrequest.wrongItems.request.MarkReq;
import com.allalix.yxrequest.wrongItems.request.NoteReq;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ErrorTask {

    public WrongItemsService wrongItemsService;
    public KnowledgeBaseService knowledgeBaseService;
    public PracticesService practicesService;

    /**
     * The three service fields are filled here, and every method below reads them.
     */
    public ErrorTask() {
        wrongItemsService = ServiceCreator.create(WrongItemsService.class);
        knowledgeBaseService = ServiceCreator.create(KnowledgeBaseService.class);
        practicesService = ServiceCreator.create(PracticesService.class);
    }

    public Flowable<YxHttpResult<AddNoteRep>> addNote(String markId, String content, String remark){
        // NoteReq takes the remark first and the content second, the reverse of this method's
        // parameter order.
        return wrongItemsService.addNote(markId, new NoteReq(remark, content));
    }

    public Flowable<YxHttpResult> deleteNote(String markNodeId){
        return wrongItemsService.deleteNote(markNodeId);
    }

    public Flowable<YxHttpResult<KnowledgePointInfo>> getKnowledgePointInfo(String kpId) {
        return knowledgeBaseService.getKnowledgePoint(kpId, 1);
    }

    public Flowable<YxHttpResult<ErrorLockedDetailEntity>> getErrorLockedDetail() {
        return wrongItemsService.getUnlockStatus();
    }

    /**
     * 拉取本地弱点
     *
     * @return Flowable
     */
    public Flowable<List<WeakKnowledgePointInfo>> loadWeakKnowledgePoints() {
        // Emits exactly one list and then completes. When ListUtils.isEmpty reports the local
        // query empty, a new empty ArrayList is sent instead. No scheduler is applied here, so the
        // query runs on whatever thread subscribes.
        return Flowable.create(emitter -> {
            List<WeakKnowledgePointInfo> infoList = WeakKnowledgePointImpl.instance.queryAll();
            if (ListUtils.isEmpty(infoList)) {
                emitter.onNext(new ArrayList<>());
            } else {
                emitter.onNext(infoList);
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 拉取线上弱点
     *
     * @return Flowable
     */
    public Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> refreshWeakKnowledgePoints() {
        // Subscribes the request on the io scheduler, so the database writes in the map step also
        // run there.
        return practicesService.listWeakKnowledges()
                .subscribeOn(Schedulers.io())
                .map(httpResult -> {
                    if (httpResult.getCode() == 0) {
                        List<WeakKnowledgePointInfo> pointList = httpResult.getData();
                        // The local store is replaced only when the call returned code 0 with a
                        // non-empty list, so an empty server list leaves the old local points in
                        // place. clearAll runs before saveInfos so the stored set matches the
                        // latest response instead of growing.
                        if (pointList != null && pointList.size() > 0) {
                            WeakKnowledgePointImpl impl = WeakKnowledgePointImpl.instance;
                            impl.clearAll();
                            impl.saveInfos(pointList);
                        }
                    }
                    return httpResult;
                });
    }

    /**
     * 拉取线上数据
     *
     * @return Flowable
     */
    public Flowable<YxHttpResult<List<WrongSubject>>> refreshWrongSubjects(){
        return wrongItemsService
                .getOverview()
                .map(httpResult -> {
                    // Success here is judged by isSuccess rather than by a code check. The result
                    // is passed on whether or not it was stored.
                    if (httpResult.isSuccess()){
                        WrongSubjectImpl.INSTANCE.saveAll(httpResult.getData());
                    }
                    return httpResult;
                });
    }

    public Flowable<YxHttpResult<WrongItem>> refreshWrongDetail(String subjectCode){
        return wrongItemsService.getWrongItems(subjectCode, -1)
                .map(httpResult -> {
                    // Stores the questions only when the result, its success flag and its data are
                    // all present. replaceAll is keyed by subjectCode, so cached details of other
                    // subjects are left as they are.
                    if (httpResult!= null
                            && httpResult.isSuccess()
                            && httpResult.getData() != null){
                        WrongDetailImpl.instance.replaceAll(
                                subjectCode,
                                httpResult.getData().getQuestions());
                    }
                    return httpResult;
                });
    }

    /**
     * 标记掌握,同时更新本地的数据
     */
    public Flowable<YxHttpResult> markWrongItem(String subjectCode, String qId, int mark) {
        return wrongItemsService
                .updateMark(qId, new MarkReq(mark))
                .map(httpResult -> {
                    // The local mastery flag follows the server only after a successful update, so
                    // a failed request leaves local state unchanged.
                    if (httpResult.isSuccess()) {
                        WrongDetailImpl.instance
                                .updateMaster(qId, subjectCode, mark);
                    }
                    return httpResult;
                });
    }

}
