/*
 * Saves a user's textbook and region profile and loads the book catalogue for two views: rgView
 * for book choice and regionView for region choice. Both attachView overloads must run before any
 * other method, because every other method dereferences these fields. Both save methods go through
 * executeRequest, which reloads the book profile after a successful save and then broadcasts
 * refresh events. detachView fetches the catalogue and the saved profile in parallel. It merges
 * them through applySelection so the catalogue arrives with the saved choices pre-selected.
 */
package com.allalix.user.mine.presenter;

import android.text.TextUtils;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.event.RefreshHomePageEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.BookConfig;
import com.allalix.yxrequest.tikuApi.entity.BookEntity;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

public class RGVPresenter implements RGVContract.RGVPresent, RGVContract.RegionPresent {

    /**
     * Set only by attachView and null until then; saveProfile, detachView and applySelection all
     * use it without a null check.
     */
    public RGVContract.RGView rgView;
    public RGVContract.RegionView regionView;
    public UserCenterTask userCenterTask = new UserCenterTask();

    @Override
    public void saveProfile(BookProfileReq req) {
        // The callback runs only after both the save and the profile reload succeed;
        // executeRequest already hides the progress indicator, so the callback additionally hides
        // the loading state.
        Flowable<YxHttpResult<Object>> flowable = userCenterTask.saveBookProfile(req);
        executeRequest(flowable, rgView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                rgView.hideLoading();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void loadRegions() {
        // The progress indicator is hidden in doAfterTerminate, so it disappears on success and on
        // error alike.
        regionView.showProgress();
        regionView.addDisposable(userCenterTask.getExamPaperCityFilter()
                .compose(YxSchedulers.ioToMain())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        regionView.hideProgress();
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<ExamPaperCityFilter>>() {
                    @Override
                    public void onValue(YxHttpResult<ExamPaperCityFilter> value) {
                        // A zero code with null data is treated like a failure and shows the
                        // server message instead of an empty filter.
                        if (value.getCode() == 0 && value.getData() != null) {
                            regionView.showCityFilter(value.getData());
                        } else {
                            regionView.showToast(value.getMsg());
                        }
                    }
                }));
    }

    @Override
    public void attachView(RGVContract.RGView view) {
        this.rgView = view;
    }

    @Override
    public void attachView(RGVContract.RegionView view) {
        this.regionView = view;
    }

    @Override
    public void saveRegion(final BaseBookProfileReq req) {
        Flowable<YxHttpResult<Object>> flowable = userCenterTask.saveBaseBookProfile(req);
        // On success the view is given the request it just sent, not the reloaded profile.
        executeRequest(flowable, regionView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                regionView.showRegionProfile(req);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void detachView() {
        // Despite its name, this loads data: zip waits for both requests and pairs their first
        // results, so nothing reaches the view until both have answered.
        rgView.showProgress();
        rgView.addDisposable(Flowable.zip(userCenterTask.getBookEntity(),
                userCenterTask.getBookProfile(), new BiFunction<YxHttpResult<BookEntity>,
                        YxHttpResult<BookProfileReq>, YxHttpResult<BookEntity>>() {
                    @Override
                    public YxHttpResult<BookEntity> apply(YxHttpResult<BookEntity> bookEntityResult,
                                                          YxHttpResult<BookProfileReq> bookProfileResult) {
                        // The saved profile is pushed to the view before the book result's code is
                        // checked, so it is shown even when the catalogue request fails.
                        rgView.showProfile(bookProfileResult != null
                                ? bookProfileResult.getData()
                                : null);
                        // applySelection mutates the BookEntity in place, so the value passed on
                        // to showBook already carries the selected indexes and grades.
                        if (bookEntityResult.getCode() == 0 && bookEntityResult.getData() != null) {
                            applySelection(bookProfileResult.getData(), bookEntityResult.getData());
                        }
                        return bookEntityResult;
                    }
                })
                .compose(YxSchedulers.ioToMain())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        rgView.hideProgress();
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<BookEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<BookEntity> value) {
                        // A zero code passes the data through even if it is null; any other code
                        // shows the server message.
                        if (value.getCode() == 0) {
                            rgView.showBook(value.getData());
                        } else {
                            rgView.showToast(value.getMsg());
                        }
                    }
                }));
    }

    /**
     * Attaches grades to each book config and marks the subject, press version and book
     * chosen in the saved profile as selected.
     */
    public final void applySelection(BookProfileReq req, BookEntity bookEntity) {
        // With no book tree the list is empty and the main loop below does nothing, leaving only
        // the grade map built.
        List<BookConfig> configList = bookEntity.getBook() == null
                ? new ArrayList<>()
                : bookEntity.getBook().getChildren();
        // An empty string means no saved grade; the first config then supplies a default.
        String selGrade = req != null && req.getBookProfile() != null
                ? req.getBookProfile().getGrade()
                : "";
        // Grade entities are keyed by name, so a duplicate name keeps the last entry. A config
        // whose name has no entry gets null grades and is skipped by the selection branch.
        Map<String, List<String>> grades = new HashMap<>();
        for (int i = 0; i < bookEntity.getGrades().size(); i++) {
            List<BookEntity.GradeEntity> gradeEntities = bookEntity.getGrades();
            grades.put(gradeEntities.get(i).getName(), gradeEntities.get(i).getGrades());
        }
        for (int i = 0; i < configList.size(); i++) {
            BookConfig config = configList.get(i);
            config.setGrades(grades.get(config.getName()));
            // The default grade comes only from the first config, and that config is never marked.
            // Example: saved grade empty and config 0 grades ["G7","G8"] gives selGrade "G7"; a
            // later config is marked only if its grades contain "G7".
            if (TextUtils.isEmpty(selGrade) && i == 0) {
                selGrade = ListUtils.isEmpty(config.getGrades())
                        ? "" : config.getGrades().get(0);
            } else if (req != null && config.getGrades() != null && config.getGrades().contains(selGrade)) {
                // Only configs whose grade list contains the selected grade get their subject,
                // press version and book indexes set.
                List<BookConfig> profileSubjects = config.getChildren();
                for (int j = 0; j < profileSubjects.size(); j++) {
                    BookConfig profileSubject = profileSubjects.get(j);
                    // The subject index comes from the view's current profile name, not from the
                    // saved books; if several subjects match, the last one wins.
                    if (!TextUtils.isEmpty(rgView.getProfileName())
                            && rgView.getProfileName().equals(profileSubject.getName())) {
                        config.setSelectedIndex(j);
                    }
                    // Each saved book is matched down the tree: subject by name, then press
                    // version by name, then book by id. Later matches overwrite earlier indexes.
                    for (BookProfileReq.BookProfileBean.BooksBean book
                            : req.getBookProfile().getBooks()) {
                        if (book.getSubject().equals(profileSubject.getName())) {
                            List<BookConfig> pressVersions = profileSubject.getChildren();
                            for (int p = 0; p < pressVersions.size(); p++) {
                                BookConfig pressVersion = pressVersions.get(p);
                                if (book.getPress_version().equals(pressVersion.getName())) {
                                    List<BookConfig> books = pressVersion.getChildren();
                                    for (int b = 0; b < books.size(); b++) {
                                        BookConfig bookConfig = books.get(b);
                                        if (bookConfig.getId() == book.getId()) {
                                            pressVersion.setSelectedIndex(b);
                                        }
                                    }
                                    // The press version is marked whenever its name matches, even
                                    // if no book id under it matched.
                                    profileSubject.setSelectedIndex(p);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both save paths. It shows progress on the given view, runs the save, optionally
     * reloads, and calls the callback only on full success.
     */
    public final void executeRequest(Flowable<YxHttpResult<Object>> saveRequest,
                                     final BaseView view, final Function0<Unit> callback) {
        view.showProgress();
        // After a successful save, reload the book profile.
        Flowable<YxHttpResult> flowable = saveRequest
                .flatMap(new Function<YxHttpResult<Object>, Publisher<? extends YxHttpResult>>() {
                    @Override
                    public Publisher<? extends YxHttpResult> apply(@NonNull YxHttpResult<Object> objectYxHttpResult) {
                        // On success the save result is replaced by a profile reload, so the code
                        // checked below is the reload's. A failed save is passed through unchanged
                        // so that its message gets shown.
                        if (objectYxHttpResult.getCode() == 0) {
                            return userCenterTask.getBookProfile();
                        } else {
                            return Flowable.just(objectYxHttpResult);
                        }
                    }
                });
        view.addDisposable(flowable
                .compose(YxSchedulers.ioToMain())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        // Runs after completion or error, so the progress indicator never stays
                        // visible.
                        view.hideProgress();
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        if (value.getCode() == 0) {
                            if (callback != null) {
                                callback.invoke();
                            }
                            // The events are posted after the callback, so the view's own update
                            // runs before other screens refresh; the empty BookProfileReq is only
                            // a signal.
                            EventBus.getDefault().post(new RefreshHomePageEvent());
                            EventBus.getDefault().post(new BookProfileReq());
                        } else {
                            view.showToast(value.getMsg());
                        }
                    }
                }));
    }

}
