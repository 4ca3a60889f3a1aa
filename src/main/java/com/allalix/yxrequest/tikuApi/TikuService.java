/*
 * Retrofit interface over a question-bank backend with two path families, kb_api and
 * tiku_api_proxy. It lists textbooks, knowledge trees and points, questions and papers, reads and
 * saves a user's book, question and paper settings, reports question errors and drives English
 * follow-read practice. Most calls return a cold Flowable of YxHttpResult, so the request goes out
 * on subscription; getExamPaper alone returns a Call. Paths with {name} placeholders are filled
 * from @Path arguments, and null @Query values are dropped. Several paths are reached by more than
 * one method, with different parameters or response types.
 */
package com.allalix.yxrequest.tikuApi;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.famous.entity.Versions;
import com.allalix.yxrequest.tikuApi.entity.BookEntity;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowRankList;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadDialogDetail;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadWordDetail;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperList;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperListFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperSubjectOverView;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionTreeConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.Knowledge;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;
import com.allalix.yxrequest.tikuApi.entity.ErrorMessage;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;
import com.allalix.yxrequest.tikuApi.entity.KnowledgePointQuestionList;
import com.allalix.yxrequest.tikuApi.entity.PagerUrl;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;
import com.allalix.yxrequest.tikuApi.entity.VersionKnowledge;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.tikuApi.request.BookChapterReq;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.tikuApi.request.EnglishBookReq;
import com.allalix.yxrequest.tikuApi.request.ImageUrlReq;
import com.allalix.yxrequest.tikuApi.request.ReadAudioReq;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface TikuService {

    /**
     * booksPath is shared by listBooks, listBooksByFilter, listBookEntities and getBookConfig,
     * which differ only in their query parameters and in the type the reply is parsed into.
     */
    String booksPath = "/kb_api/v2/books";
    /**
     * This path takes a GET and two POSTs; getBookProfile parses its reply into BookProfileReq,
     * the same class saveBookProfile sends.
     */
    String bookProfilePath = "/tiku_api_proxy/v1/books/profile";
    String versionPath = "/tiku_api_proxy/v1/tiku-kecheng-version";
    String weekKnowledgesMiningPath="/tiku_api_proxy/v1/student/profile/week_knowledges/mining";
    String bookDetailPath = "/kb_api/v2/books/{book_id}/";
    /**
     * The kb_api paths end with a slash while most tiku_api_proxy paths do not, and each is sent
     * exactly as written.
     */
    String knowledgeSearchPath = "/kb_api/v2/knowledge/by_search/";
    String questionFiltersPath = "/kb_api/v2/questions/filters/";
    /**
     * getExamPaper and getExamPaperQuestions both use this path with the same two queries; one
     * returns a Call and the other a Flowable.
     */
    String papersPath = "/tiku_api_proxy/v1/papers";
    String knowledgeTreesPath = "/kb_api/v2/knowledge_trees";
    /**
     * One path for reading and writing: GET in getQuestionConfig, POST in saveQuestionConfig.
     */
    String questionConfigPath = "/tiku_api_proxy/v1/questions/config";
    String questionsPath = "/tiku_api_proxy/v1/questions/";
    /**
     * listKnowledgeQuestions fills this knowledge_id from a long, while getKnowledgeContent fills
     * knowledgeDetailPath's knowledge_id from a String.
     */
    String knowledgeQuestionsPath = "/kb_api/v2/knowledges/{knowledge_id}/questions/";
    String questionDetailPath = "/kb_api/v2/questions/{question_id}/";
    String errorReportPath = "/kb_api/v2/errata/";
    String knowledgeTreeDetailPath = "/kb_api/v2/knowledge_trees/{tree_id}/";
    String simpleRegionsPath = "/kb_api/v2/regions/simple/";
    String knowledgeDetailPath = "/kb_api/v2/knowledges/{knowledge_id}/";
    String studentKnowledgePath = "/tiku_api_proxy/v1/student/profile/knowledges/{knowledge_id}";
    String downloadTimesPath = " /tiku_api_proxy/v1/papers/download_times/";
    String questionDownloadPath = "/kb_api/v2/questions/{question_ids}/download/";


    /**
     * Unfiltered read of the books list, parsed as ExamQuestionBookConfig.
     */
    @GET(booksPath)
    Flowable<YxHttpResult<ExamQuestionBookConfig>> listBooks();

    /**
     * The reply maps keys to VersionKnowledge entries; any of period, subject or key passed as
     * null is left out of the query.
     */
    @GET(knowledgeSearchPath)
    Flowable<YxHttpResult<HashMap<String, VersionKnowledge>>> searchKnowledge(@Query("period") String period,
                                                                              @Query("subject") String subject,
                                                                              @Query("key") String key);

    /**
     * saveBookProfile and saveBaseBookProfile post to the same path and differ only in their body
     * class; the reply data is an untyped Object.
     */
    @POST(bookProfilePath)
    Flowable<YxHttpResult<Object>> saveBookProfile(@Body BookProfileReq bookProfileReq);

    /**
     * Takes no parameters and parses the kb_api simple regions reply as ExamPaperCityFilter.
     */
    @GET(simpleRegionsPath)
    Flowable<YxHttpResult<ExamPaperCityFilter>> listCityFilters();

    /**
     * The first argument fills the subject query and the second the period query; getBookConfig
     * sends the same two queries in the same order.
     */
    @GET(booksPath)
    Flowable<YxHttpResult<ExamQuestionBookConfig>> listBooksByFilter(@Query("subject") String period,
                                                                     @Query("period") String grade);

    @POST(bookProfilePath)
    Flowable<YxHttpResult<Object>> saveBaseBookProfile(@Body BaseBookProfileReq bookProfileReq);

    /**
     * Reads the saved profile back into BookProfileReq, the class saveBookProfile posts.
     */
    @GET(bookProfilePath)
    Flowable<YxHttpResult<BookProfileReq>> getBookProfile();

    /**
     * Returns a Retrofit Call rather than a Flowable, so the caller runs it with execute() or
     * enqueue(); a Call runs only once, and clone() is needed to send it again.
     */
    @GET(papersPath)
    Call<YxHttpResult<RaiseBookExamPaperQuestionList>> getExamPaper(@Query("paper_id") String paperId,
                                                                    @Query("fields_type") String fields_type);

    /**
     * displayWidth is sent under the query name device, next to fields_type.
     */
    @GET(knowledgeDetailPath)
    Flowable<YxHttpResult<KnowledgeContent>> getKnowledgeContent(@Path("knowledge_id") String knowledgeId,
                                                                  @Query("fields_type") String fieldsType,
                                                                  @Query("device") String displayWidth);

    /**
     * Uses the tiku_api_proxy student profile path, whose placeholder has no trailing slash after
     * it.
     */
    @GET(studentKnowledgePath)
    Flowable<YxHttpResult<KnowledgeInfo>> getKnowledgeInfo(@Path("knowledge_id") String knowledgeId);

    /**
     * POSTs an ImageUrlReq to questionsPath and parses the reply as a list of the nested
     * RaiseBookExamPaperQuestionList.ExamPaperQuestion type.
     */
    @POST(questionsPath)
    Flowable<YxHttpResult<List<RaiseBookExamPaperQuestionList.ExamPaperQuestion>>> listQuestionImages(@Body ImageUrlReq imageUrlReq);

    /**
     * bookId is formatted into the {book_id} segment, so 42 gives /kb_api/v2/books/42/.
     */
    @GET(bookDetailPath)
    Flowable<YxHttpResult<BookKnowledge>> getBookKnowledge(@Path("book_id") long bookId);

    /**
     * Same request as getExamPaper but wrapped as a Flowable, so it runs on subscription and can
     * be combined with other streams.
     */
    @GET(papersPath)
    Flowable<YxHttpResult<RaiseBookExamPaperQuestionList>> getExamPaperQuestions(@Query("paper_id") String paperId,
                                                                                 @Query("fields_type") String fields_type);

    /**
     * A PUT that carries only the paper_id query and no body; the reply is a raw YxHttpResult with
     * untyped data.
     */
    @PUT(downloadTimesPath)
    Flowable<YxHttpResult> updateDownloadTimes(@Query("paper_id") String paperId);

    /**
     * The Versions reply type comes from the career.famous entity package rather than
     * tikuApi.entity.
     */
    @GET(versionPath)
    Flowable<YxHttpResult<Versions>> getTikuVersions(@Query("grade") String grade,
                                                           @Query("subject") String subject,
                                                           @Query("version") String version);
    /**
     * No parameters; the reply comes back as an untyped Object, so callers must convert it
     * themselves.
     */
    @GET(weekKnowledgesMiningPath)
    Flowable<YxHttpResult<Object>> getWeekKnowledgesMining();

    /**
     * questionId fills the {question_ids} segment as one string, and a null fields_type is dropped
     * from the query.
     */
    @GET(questionDownloadPath)
    Flowable<YxHttpResult<PagerUrl>> getQuestionDownloadUrl(@Path("question_ids") String questionId,
                                                            @Query("fields_type") String fields_type);

    /**
     * The question filters are requested by period alone.
     */
    @GET(questionFiltersPath)
    Flowable<YxHttpResult<List<ExamQuestionFilter>>> listQuestionFilters(@Query("period") String period);

    /**
     * Another read of booksPath that sends no queries and parses the reply as BookEntity instead
     * of ExamQuestionBookConfig.
     */
    @GET(booksPath)
    Flowable<YxHttpResult<BookEntity>> listBookEntities();


    /**
     * period and subject narrow the trees, and either one passed as null is omitted.
     */
    @GET(knowledgeTreesPath)
    Flowable<YxHttpResult<ExamQuestionTreeConfig>> listKnowledgeTrees(@Query("period") String period,
                                                                      @Query("subject") String subject);

    /**
     * Saves the question bank's config of a subject: by textbook (type book) or knowledge system (knowledge_tree).
     */
    @POST(questionConfigPath)
    Flowable<YxHttpResult> saveQuestionConfig(@Body ExamQuestionUserConfig config);

    /**
     * The question bank's saved config of a subject (null data when none is saved yet).
     */
    @GET(questionConfigPath)
    Flowable<YxHttpResult<ExamQuestionUserConfig>> getQuestionConfig(@Query("period") String period,
                                                                     @Query("subject") String subject,
                                                                     @Query("grade") String grade);

    /**
     * treeId fills {tree_id}, and the reply is parsed as Knowledge.
     */
    @GET(knowledgeTreeDetailPath)
    Flowable<YxHttpResult<Knowledge>> getKnowledgeTree(@Path("tree_id") long treeId);

    /**
     * A knowledge point's questions, page by page (offset, limit), narrowed by difficulty, type and source; a null
     * filter is left out.
     */
    @GET(knowledgeQuestionsPath)
    Flowable<YxHttpResult<KnowledgePointQuestionList>> listKnowledgeQuestions(@Path("knowledge_id") long knowledgeId,
                                                                             @Query("difficulty") String difficulty,
                                                                             @Query("type") String type,
                                                                             @Query("exam_type") String source,
                                                                             @Query("limit") int limit,
                                                                             @Query("offset") int offset);

    /**
     * questionId fills {question_id}, and the detail is parsed as KbQuestionDetail.
     */
    @GET(questionDetailPath)
    Flowable<YxHttpResult<KbQuestionDetail>> getQuestionDetail(@Path("question_id") long questionId);

    /**
     * Reports an error in a question (its resource id and type, the error types and a description).
     */
    @POST(errorReportPath)
    Flowable<YxHttpResult> submitErrorMessage(@Body ErrorMessage errorMessage);

    /**
     * The papers updated lately for a textbook version and subject (the knowledge base's hub).
     */
    @GET("/tiku_api_proxy/v1/papers/last_update")
    Flowable<YxHttpResult<ExamPaperLastUpdateInfo>> getPaperLastUpdate(@Query("version") String versionId,
                                                                       @Query("subject") String subject);

    /**
     * How many papers each subject has.
     */
    @GET("/tiku_api_proxy/v1/papers/subjects")
    Flowable<YxHttpResult<ExamPaperSubjectOverView>> getPaperSubjectOverview(@Query("subject") String subject,
                                                                            @Query("period") String period);

    /**
     * A page of a category's papers (offset, limit), narrowed by exam type, province, city and year; a null filter
     * is left out.
     */
    @GET("/tiku_api_proxy/v1/papers/list")
    Flowable<YxHttpResult<ExamPaperList>> listPapers(@Query("category_id") int categoryId,
                                                     @Query("type") String examType,
                                                     @Query("province") String province,
                                                     @Query("city") String city,
                                                     @Query("year") Integer year,
                                                     @Query("limit") int limit,
                                                     @Query("offset") int offset);

    /**
     * Like the paper calls around it, this one writes its path inline; an inline literal and a
     * String constant are both constant expressions, so the annotation accepts either.
     */
    @GET("/kb_api/v2/exampapers/filters/")
    Flowable<YxHttpResult<ExamPaperListFilter>> listPaperFilters(@Query("period") String period);

    /**
     * The categories (press versions and grades) papers are sorted in.
     */
    @GET("/kb_api/v2/exampapers/categorys/")
    Flowable<YxHttpResult<ExamPaperConfig>> getPaperConfig(@Query("period") String period,
                                                           @Query("subject") String subject);

    /**
     * The papers' saved config of a subject (null data when none is saved yet).
     */
    @GET("/tiku_api_proxy/v1/papers/config")
    Flowable<YxHttpResult<ExamPaperUserConfig>> getPaperUserConfig(@Query("period") String period,
                                                                   @Query("grade") String grade,
                                                                   @Query("subject") String subject);

    /**
     * Posts to the same path getPaperUserConfig reads, sending back the same ExamPaperUserConfig
     * type.
     */
    @POST("/tiku_api_proxy/v1/papers/config")
    Flowable<YxHttpResult> savePaperUserConfig(@Body ExamPaperUserConfig config);

    /**
     * paperId is a long filling a path segment here, while getExamPaper and getExamPaperQuestions
     * take it as a String query on papersPath.
     */
    @GET("/kb_api/v2/exampapers/{paper_id}/")
    Flowable<YxHttpResult<ExamPaperQuestionList>> getPaperQuestions(@Path("paper_id") long paperId);

    /**
     * A page of the raise books (offset, limit).
     */
    @GET("/tiku_api_proxy/v1/raise_books")
    Flowable<YxHttpResult<RaiseBookOverView>> listRaiseBooks(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * The question bank's subjects with their question counts.
     */
    @GET("/tiku_api_proxy/v1/questions/statistics")
    Flowable<YxHttpResult<ExamQuestion>> getQuestionStatistics(@Query("subject") String subject);

    /**
     * English follow-read: the chosen textbook, its catalog, the items' details (ids as a comma list), scoring a
     * reading and the rank lists of an item.
     */
    String englishReadPath = "/tiku_api_proxy/v1/english/follow_read";

    /**
     * The compiler folds englishReadPath + "/book" into one constant, which is why it can sit in
     * the annotation; the EnglishBookReq reply is parsed as ScoreEnglishReadPK.
     */
    @POST(englishReadPath + "/book")
    Flowable<YxHttpResult<ScoreEnglishReadPK>> getEnglishReadPk(@Body EnglishBookReq req);

    /**
     * Same request as listBooksByFilter, subject then period on booksPath, parsed as
     * ExamQuestionBookConfig.
     */
    @GET(booksPath)
    Flowable<YxHttpResult<ExamQuestionBookConfig>> getBookConfig(@Query("subject") String subject,
                                                                 @Query("period") String period);

    /**
     * version is the only query, and a null one is left out.
     */
    @GET(englishReadPath + "/resource")
    Flowable<YxHttpResult<EnglishFollowReadBookResource>> getBookResource(@Query("version") String version);

    /**
     * Chapters are fetched with a POST body, and the raw YxHttpResult leaves the reply data
     * untyped.
     */
    @POST(englishReadPath + "/chapters")
    Flowable<YxHttpResult> getBookChapters(@Body BookChapterReq req);

    /**
     * The ids string goes out as one query value, and Retrofit encodes it, so callers pass it
     * unencoded.
     */
    @GET(englishReadPath + "/sentences")
    Flowable<YxHttpResult<List<EnglishFollowReadSentenceDetail>>> getSentenceDetails(@Query("ids") String ids);

    /**
     * Same shape as getSentenceDetails, with word details parsed from the reply.
     */
    @GET(englishReadPath + "/words")
    Flowable<YxHttpResult<List<EnglishFollowReadWordDetail>>> getWordDetails(@Query("ids") String ids);

    /**
     * Same shape again, with dialog details parsed from the reply.
     */
    @GET(englishReadPath + "/dialogs")
    Flowable<YxHttpResult<List<EnglishFollowReadDialogDetail>>> getDialogDetails(@Query("ids") String ids);

    /**
     * Uploads a reading through a ReadAudioReq body and parses the reply as
     * EnglishFollowReadAudioResult.
     */
    @POST(englishReadPath + "/audio")
    Flowable<YxHttpResult<EnglishFollowReadAudioResult>> uploadReadAudio(@Body ReadAudioReq req);

    /**
     * getWinRankList and getSpeakingRankList call sibling paths with the same id query and parse
     * into the same EnglishFollowRankList type.
     */
    @GET(englishReadPath + "/rank/win")
    Flowable<YxHttpResult<EnglishFollowRankList>> getWinRankList(@Query("id") String id);

    /**
     * A null id is omitted, so the request goes out with no query string.
     */
    @GET(englishReadPath + "/rank/speaking")
    Flowable<YxHttpResult<EnglishFollowRankList>> getSpeakingRankList(@Query("id") String id);
}
