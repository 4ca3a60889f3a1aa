/*
 * Submits task ids to TaskService and reads a task's status message, reporting results through the
 * BaseView it was built with. Each id is sent as its own request, and every subscription is
 * registered with the view through addDisposable. When a response has a zero code and a non-empty
 * message, that message is shown as a toast. Delayed submission uses a one-second RxJava timer
 * kept in disposable, so scheduling a new delay drops any pending one.
 */
package com.allalix.hfs.task;

import android.text.TextUtils;

import com.allalix.hfs.base.BaseView;
import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.task.TaskReq;
import com.allalix.yxrequest.task.TaskService;
import com.allalix.yxrequest.task.TaskStatus;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public class TaskPresenter implements TaskContract.BasePresent {

    public BaseView view;
    public String tag = getClass().getSimpleName();
    public TaskService taskService;
    /**
     * Holds the most recent delayed-submit timer; doTasksDelayed disposes it before starting
     * another.
     */
    public Disposable disposable;


    public TaskPresenter(BaseView view) {
        this.view = view;
        taskService = ServiceCreator.create(TaskService.class);
    }

    @Override
    public void doTasks(int... taskIds) {
        doTasksWithCallback(null, taskIds);
    }

    @Override
    public void doTasksWithCallback(@Nullable Function0<Unit> callback, int... taskIds) {
        // One request per id, all started at once; an empty array submits nothing and never calls
        // the callback.
        for (int i = 0; i < taskIds.length; i++) {
            int taskId = taskIds[i];
            final int index = i;
            view.addDisposable(taskService.submitTask(new TaskReq(taskId))
                    .compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult value) {
                            if (value.getCode() == 0 && !TextUtils.isEmpty(value.getMsg())) {
                                view.showToast(value.getMsg());
                            }
                            // Only the response for the last id in the array fires the callback,
                            // even if earlier requests answer after it, so the callback does not
                            // wait for every id.
                            if (index == taskIds.length - 1 && null != callback) {
                                callback.invoke();
                            }
                        }
                    }));
        }
    }

    @Override
    public void getTaskMessage(int taskId, @Nullable Function1<String, Unit> callback) {
        view.addDisposable(taskService.getTaskStatus(taskId)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<TaskStatus>>() {
                    @Override
                    public void onValue(YxHttpResult<TaskStatus> value) {
                        if (null != callback) {
                            // A null result or null data yields an empty string rather than null.
                            callback.invoke(null == value || null == value.getData() ? "" : value.getData().getMessage());
                        }
                    }
                }));

    }

    @Override
    public void doTasksDelayed(long delay, int... taskIds) {
        if (delay == 0) {
            doTasks(taskIds);
        } else {
            // Cancelling the previous timer means only the latest delayed batch is submitted; the
            // delay 0 branch above bypasses this and leaves any pending timer running.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // Emits delay ticks one second apart, starting after one second, and completes after the
            // last tick. For example, delay 3 ticks at 1, 2 and 3 s and submits at about 3 s.
            // intervalRange rejects a negative count.
            disposable = Flowable.intervalRange(0,
                    delay,
                    1,
                    1,
                    TimeUnit.SECONDS)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnComplete(() -> doTasks(taskIds))
                    .subscribe();
            view.addDisposable(disposable);
        }
    }
}
