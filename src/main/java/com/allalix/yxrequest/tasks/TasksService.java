/*
 * Retrofit interface for the credit task endpoints under /v2/tasks: task lists, rankings, weekly
 * points, sign-in and task rewards, and the new-task and claimable-count flags. Each call returns
 * a Flowable of YxHttpResult wrapping the response type, and the path constants are reused in the
 * method annotations.
 */
package com.allalix.yxrequest.tasks;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tasks.entity.CreditRankingListUpdateTime;
import com.allalix.yxrequest.tasks.entity.CreditSignInReward;
import com.allalix.yxrequest.tasks.entity.CreditSignInState;
import com.allalix.yxrequest.tasks.entity.CreditTaskItem;
import com.allalix.yxrequest.tasks.entity.CreditTaskNewStateFlag;
import com.allalix.yxrequest.tasks.entity.Rankings;
import com.allalix.yxrequest.tasks.entity.TaskCanReceivedCount;
import com.allalix.yxrequest.tasks.entity.TaskReward;
import com.allalix.yxrequest.tasks.entity.WeekPoints;
import com.allalix.yxrequest.tasks.request.SubmitTaskReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://backend.example")
public interface TasksService {

    String TASKS_PATH = "/v2/tasks";
    String POINTS_STATS_PATH = "/v2/tasks/points/stats";
    String TASK_LIST_PATH = "/v2/tasks/list";
    String TASK_REWARD_PATH = "/v2/tasks/{taskId}/reward";
    String SIGN_IN_REWARD_PATH = "/v2/tasks/sign-in-reward";
    String TASK_OPERATION_PATH = "/v2/tasks/task-operation";
    String RANKING_LIST_PATH = "/v2/tasks/ranking-list";
    /**
     * Same path as SIGN_IN_REWARD_PATH; the HTTP method tells the two calls apart. POST claims the
     * reward, while GET reads the sign-in state.
     */
    String SIGN_IN_REWARD_ALIAS_PATH = "/v2/tasks/sign-in-reward";
    String COULD_RECEIVED_TASKS_PATH = "/v2/tasks/could-received-tasks";
    String RANKING_LIST_UPDATE_TIME_PATH = "/v2/tasks/ranking-list-update-time";
    String NEW_TASKS_FLAG_PATH = "/v2/tasks/new-tasks-flag";

    @GET(TASK_LIST_PATH)
    Flowable<YxHttpResult<List<CreditTaskItem>>> getTaskList(
            @Query("taskType") int taskType);

    /**
     * Parameter names differ from the query keys: timerangType is sent as timeDimension and
     * rangeType as rangeDimension.
     */
    @GET(RANKING_LIST_PATH)
    Flowable<YxHttpResult<Rankings>> getRankings(
            @Query("timeDimension") int timerangType,
            @Query("rankingType") int rankingType,
            @Query("rangeDimension") int rangeType
    );

    /**
     * The result type has no data parameter, so any response data is not mapped to a specific
     * class.
     */
    @POST(TASK_OPERATION_PATH)
    Flowable<YxHttpResult> submitTask(
            @Body SubmitTaskReq request
    );

    @GET(POINTS_STATS_PATH)
    Flowable<YxHttpResult<WeekPoints>> getPointsStats(
            @Query("dimension") String dimension
    );

    @POST(SIGN_IN_REWARD_ALIAS_PATH)
    Flowable<YxHttpResult<CreditSignInReward>> claimSignInReward();

    /**
     * Retrofit URL-encodes the taskId before putting it into the path.
     */
    @POST(TASK_REWARD_PATH)
    Flowable<YxHttpResult<TaskReward>> claimTaskReward(
            @Path("taskId") String taskId
    );

    @GET(SIGN_IN_REWARD_PATH)
    Flowable<YxHttpResult<CreditSignInState>> getSignInState();

    @GET(COULD_RECEIVED_TASKS_PATH)
    Flowable<YxHttpResult<TaskCanReceivedCount>> getCanReceivedTaskCount();

    @GET(NEW_TASKS_FLAG_PATH)
    Flowable<YxHttpResult<CreditTaskNewStateFlag>> getNewTasksFlag();

    @GET(RANKING_LIST_UPDATE_TIME_PATH)
    Flowable<YxHttpResult<CreditRankingListUpdateTime>> getRankingListUpdateTime();
}
