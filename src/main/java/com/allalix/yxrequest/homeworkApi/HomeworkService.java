/*
 * Declares the homework HTTP endpoints as a Retrofit interface. Each method's annotation names one
 * of the path constants declared here, Retrofit fills {subject} and {chapter_id} from the @Path
 * arguments and appends @Query values to the URL, and the reply is wrapped in a YxHttpResult
 * emitted by an RxJava Flowable. The @BaseUrl annotation supplies the host that the paths are
 * joined to. Nothing is sent until the returned Flowable is subscribed.
 */
package com.allalix.yxrequest.homeworkApi;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkAnswerChapterList;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkBookDetail;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkSubject;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface HomeworkService {

    String subjectsPath = "/homework_api/v1/subjects";

    String subjectBookPath = "/homework_api/v1/subjects/{subject}/book";

    String chapterPath = "/homework_api/v1/chapters/{chapter_id}";

    /**
     * For example, getChapterList("12", "pad") requests /homework_api/v1/chapters/12?device=pad.
     */
    @GET(chapterPath)
    Flowable<YxHttpResult<HomeworkAnswerChapterList>> getChapterList(@Path("chapter_id") String chapterID,
                                                                     @Query("device") String device);

    String booksPath = "/homework_api/v1/books";


    @GET(subjectBookPath)
    Flowable<YxHttpResult<HomeworkBookDetail>> getBookDetail(@Path("subject") String subjectId, @Query
            ("grade") String grade);

    @GET(subjectsPath)
    Flowable<YxHttpResult<List<HomeworkSubject>>> getSubjects(@Query
            ("grade") String grade);


    /**
     * Calls the homework books path but parses the reply as ExamQuestionBookConfig from the tiku
     * entity package, the same package that holds saveUserBook's body type.
     */
    @GET(booksPath)
    Flowable<YxHttpResult<ExamQuestionBookConfig>> getExamBookConfig(@Query
            ("grade") String grade);

    String userBookPath = "/homework_api/v1/user/book";

    /**
     * Saves the child's textbook (press version and grade) for a subject.
     */
    @POST(userBookPath)
    Flowable<YxHttpResult<Object>> saveUserBook(@Body ExamQuestionUserConfig config);
}
