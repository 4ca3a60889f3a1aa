/*
 * Resolves a playable video address and records plays for the lecture video screen through
 * FamousTeacherTask. Each subscription is registered with the view, and the view's progress is
 * dismissed when a request terminates. loadVideoUrl picks the V2 or plain address request by
 * isFree, then passes the address to showVideoUrl or shows a retry toast. addVideoPlayCount
 * reports a play and ignores the reply.
 */
package com.allalix.hfs.sy.presenter;

import com.allalix.hfs.sy.FamousTeacherTask;
import com.allalix.hfs.sy.contract.LectureVideoContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.famous.entity.VideoUrl;
import com.allalix.yxrequest.career.famous.request.PlayReq;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class LectureVideoPresenter implements LectureVideoContract.Presenter {
    @NotNull
    public FamousTeacherTask task;

    @NotNull
    public final LectureVideoContract.View view;

    public LectureVideoPresenter(@NotNull LectureVideoContract.View view) {
        this.view = view;
        this.task = new FamousTeacherTask();
    }

    @Override
    public void loadVideoUrl(@NotNull String vid, @NotNull String type, int offset, int limit, boolean isFree) {
        view.showProgress();
        Flowable<YxHttpResult<VideoUrl>> http;
        // isFree true uses getVideoUrlV2; both requests share the same result handling below.
        if (isFree) {
            http = task.getVideoUrlV2(vid, type, offset, limit);
        } else {
            http = task.getVideoUrl(vid, type, offset, limit);
        }
        view.addDisposable(http.compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(LectureVideoPresenter.this.view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<VideoUrl>>() {
                    @Override
                    public void onValue(YxHttpResult<VideoUrl> t) {
                        // An address is shown only on success with a payload, and a missing src
                        // becomes an empty string. Any failed or empty response shows the retry
                        // toast instead.
                        if (t.isSuccess() && t.getData() != null) {
                            String src = t.getData() != null ? t.getData().getSrc() : null;
                            view.showVideoUrl(src != null ? src : "");
                        } else {
                            view.showToast(("获取视频地址失败，请重试"));
                        }
                    }
                }));
    }

    @Override
    public void addVideoPlayCount(@NotNull String vid) {
        // vid is sent as the PlayReq value, the same slot the search presenter fills with a
        // chapter number; the reply is ignored.
        view.addDisposable(task.getPlayInfo(new PlayReq(vid)).compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
                    @Override
                    public void onValue(YxHttpResult<Object> t) {
                    }
                }));
    }
}
