/*
 * Wraps the remote question-bank service for the English follow-read feature: each method builds a
 * request or an id string and returns the service's Flowable. Sentence, word and dialog fetches
 * pass the reply through a map step. That step replaces each item's result with one stored on the
 * device, matched by item id, whenever such a stored result exists. The book version comes from
 * KnowledgePref at call time. Only the two rank-list fetches set their own schedulers, so
 * subscribing on the right thread is otherwise the caller's job.
 */
package com.allalix.hfs.englishfollowread;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.room.student.impl.EnglishFollowReadAudioResultImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.FileUtil;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowRankList;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadDialogDetail;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadWordDetail;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;
import com.allalix.yxrequest.tikuApi.request.BookChapterReq;
import com.allalix.yxrequest.tikuApi.request.EnglishBookReq;
import com.allalix.yxrequest.tikuApi.request.ReadAudioReq;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

public class EnglishFollowReadTask {
    private TikuService tikuService;

    {
        // Runs before any constructor body, so every instance has its service proxy ready before
        // the first fetch is called.
        tikuService = ServiceCreator.create(TikuService.class);
    }

    public Flowable<YxHttpResult<ScoreEnglishReadPK>> fetchEnglishBookPk(String subject,String version,String grade,long examId) {
        // The first argument is a fixed "book" literal and the third a fixed subject-name literal;
        // only subject, version, grade and examId vary with the call.
        EnglishBookReq req = new EnglishBookReq("book",subject,"英语",version,grade,examId);
        return tikuService.getEnglishReadPk(req);
    }


    /**
     * 获取英语初中课本配置信息
     */
    public Flowable<YxHttpResult<ExamQuestionBookConfig>> fetchBookConfig() {
        // Both filters are fixed literals, so this asks for the same config whatever the user's
        // settings are.
        return tikuService.getBookConfig("英语","初中");
    }


    /**
     * 获取句子详情
     */
    public Flowable<YxHttpResult<List<EnglishFollowReadSentenceDetail>>> fetchSentenceDetails(List<Long> sentenceIds) {
        // The ids are serialized and then stripped of their first and last character, so a list
        // serialized as [12,34] is sent as the plain comma-joined string 12,34.
        String idsSring = JsonUtils.toJson3(sentenceIds);
        idsSring = idsSring.substring(1,idsSring.length()-1);
        // map runs once per emitted reply, after the network call, so local results are merged on
        // whatever thread delivers the reply.
        return tikuService.getSentenceDetails(idsSring).map(new Function<YxHttpResult<List<EnglishFollowReadSentenceDetail>>,
                YxHttpResult<List<EnglishFollowReadSentenceDetail>>>() {
            @Override
            public YxHttpResult<List<EnglishFollowReadSentenceDetail>> apply(YxHttpResult<List<EnglishFollowReadSentenceDetail>> result) throws Exception {
                return attachSentenceAudioResults(result);
            }
        });
    }


    /**
     * 获取单词详情
     */
    public Flowable<YxHttpResult<List<EnglishFollowReadWordDetail>>> fetchWordDetails(List<Long> ids) {
        // Same id formatting as in fetchSentenceDetails: [5,6] is sent as 5,6.
        String idsSring = JsonUtils.toJson3(ids);
        idsSring = idsSring.substring(1,idsSring.length()-1);
        return tikuService.getWordDetails(idsSring).map(new Function<YxHttpResult<List<EnglishFollowReadWordDetail>>, YxHttpResult<List<EnglishFollowReadWordDetail>>>() {
            @Override
            public YxHttpResult<List<EnglishFollowReadWordDetail>> apply(YxHttpResult<List<EnglishFollowReadWordDetail>> result) throws Exception {
                return attachWordAudioResults(result);
            }
        });
    }

    public Flowable<YxHttpResult> fetchBookChapters(long subjectId, List<String> bookIds) {
        String version = KnowledgePref.getVersion();
        // Version is read from preferences on every call, so a change of textbook version takes
        // effect on the next fetch; fetchBookResource reads it the same way.
        BookChapterReq bookChapterReq = new BookChapterReq(subjectId, "book", version, bookIds);
        return tikuService.getBookChapters(bookChapterReq);
    }

    /**
     * 把本地保存的跟读结果附加到句子上
     */
    static YxHttpResult attachSentenceAudioResults(YxHttpResult result) throws Exception {
        // A non-zero code leaves the reply untouched, so error replies pass through with whatever
        // data they carry.
        if (result.getCode() == 0) {
            // The cast is unchecked: the data must be a list of sentence details, or the first get
            // in the loop fails with ClassCastException.
            List<EnglishFollowReadSentenceDetail>  infos  = (List<EnglishFollowReadSentenceDetail>) result.getData();
            if (infos != null && infos.size() > 0) {
                for (int i = 0;i < infos.size(); i++) {
                    EnglishFollowReadSentenceDetail sentenceDetail = infos.get(i);
                    // Looked up by the sentence's id; null means nothing is stored for it, and the
                    // server's result stays in place.
                    EnglishFollowReadAudioResult data = EnglishFollowReadAudioResultImpl.INSTANCE.getResult(sentenceDetail.getId());
                    if(data!=null){
                        sentenceDetail.setResult(data);
                    }
                }
            }
        }
        // The same instance is returned after being changed in place, which lets this method serve
        // directly as a map function.
        return result;
    }

    /**
     * 把本地保存的跟读结果附加到单词上
     */
    static YxHttpResult attachWordAudioResults(YxHttpResult result) throws Exception {
        if (result.getCode() == 0) {
            // Same unchecked cast as for sentences; here the data must hold word details.
            List<EnglishFollowReadWordDetail>  infos  = (List<EnglishFollowReadWordDetail>) result.getData();
            if (infos != null && infos.size() > 0) {
                for (int i = 0;i < infos.size(); i++) {
                    EnglishFollowReadWordDetail details = infos.get(i);
                    EnglishFollowReadAudioResult data = EnglishFollowReadAudioResultImpl.INSTANCE.getResult(details.getId());
                    if(data!=null){
                        details.setResult(data);
                    }
                }
            }
        }
        return result;
    }

    public Flowable<YxHttpResult<EnglishFollowReadAudioResult>> uploadReadAudio(long subjectId, String type, String text, String categoryType, String itemId, final File file) {
        // The whole file is read and encoded here, on the calling thread, when the method is
        // called, not when the Flowable is subscribed.
        String base64Data = FileUtil.encodeFileToBase64(file);
        return tikuService.uploadReadAudio(new ReadAudioReq(subjectId, type, text, categoryType, itemId, base64Data));
    }


    /**
     * 获取课本资源
     */
    public Flowable<YxHttpResult<EnglishFollowReadBookResource>> fetchBookResource() {
        String version = KnowledgePref.getVersion();
        return tikuService.getBookResource(version);
    }

    /**
     * 获取跟读榜单
     */
    public Flowable<YxHttpResult<EnglishFollowRankList>> fetchWinRankList(String resultId){
        // Only the two rank-list calls apply YxSchedulers (compose). The other fetches return the
        // Flowable as is and leave threading to the caller.
        return tikuService.getWinRankList(resultId)
                          .compose(YxSchedulers.applySchedulers());
    }


    /**
     * 获取跟读榜单
     */
    public Flowable<YxHttpResult<EnglishFollowRankList>> fetchSpeakingRankList(String resultId){
        return tikuService.getSpeakingRankList(resultId)
                          .compose(YxSchedulers.applySchedulers());
    }

    /**
     * 获取对话详情
     */
    public Flowable<YxHttpResult<List<EnglishFollowReadDialogDetail>>> fetchDialogDetails(List<Long> ids){
        String idsSring = JsonUtils.toJson3(ids);
        idsSring = idsSring.substring(1,idsSring.length()-1);
        return tikuService.getDialogDetails(idsSring)
                .map(new Function<YxHttpResult<List<EnglishFollowReadDialogDetail>>,
                        YxHttpResult<List<EnglishFollowReadDialogDetail>>>() {
                    @Override
                    public YxHttpResult<List<EnglishFollowReadDialogDetail>> apply(YxHttpResult<List<EnglishFollowReadDialogDetail>> listYxHttpResult) throws Exception {
                        // Walks three levels (dialog detail, its dialog entries, then each entry's
                        // sentences), and only for a reply with code 0; null or empty lists at any
                        // level are skipped.
                        if(listYxHttpResult.getCode()==0){
                            List<EnglishFollowReadDialogDetail> datas = listYxHttpResult.getData();
                            if(datas!=null&&datas.size()>0){
                                for (int i = 0; i < datas.size(); i++) {
                                    EnglishFollowReadDialogDetail data = datas.get(i);
                                    if(data!=null){
                                        List<EnglishFollowReadDialogDetail.EnglishFollowReadDetail> dialogs = data.getDialog();
                                        if(dialogs!=null&&dialogs.size()>0){
                                            for (int j = 0; j < dialogs.size(); j++) {
                                                EnglishFollowReadDialogDetail.EnglishFollowReadDetail details = dialogs.get(j);
                                                List<EnglishFollowReadSentenceDetail> sentences = details.getSentences();
                                                if(sentences!=null&&sentences.size()>0){
                                                    for (int k = 0; k < sentences.size(); k++) {
                                                        EnglishFollowReadSentenceDetail sentence = sentences.get(k);
                                                        EnglishFollowReadAudioResult localResult = EnglishFollowReadAudioResultImpl.INSTANCE.getResult(sentence.getId());
                                                        // Like attachSentenceAudioResults, a sentence with no
                                                        // locally stored result keeps the server's result.
                                                        if(localResult!=null){
                                                            sentence.setResult(localResult);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        return listYxHttpResult;
                    }
                });

    }
}
