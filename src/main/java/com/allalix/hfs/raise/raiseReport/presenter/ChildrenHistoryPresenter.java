/*
 * Loads a knowledge count summary and three tab lists from RaiseTask observables, composes each
 * with YxSchedulers.switchSchedulers() and hands every subscription to the view through
 * addDisposable. attachView must come first: it stores the view and runs resetState, which calls
 * view methods and starts the knowledge summary request. Per-tab, per-source, per-mode loaded
 * flags decide in the refresh methods which sources to load. Each local read compares a snapshot
 * of its detail flag with the live one to decide whether to render. Only the exercise tab keeps
 * its list in exerciseResults, which the selection and knowledge panel methods read.
 */
package com.allalix.hfs.raise.raiseReport.presenter;

import androidx.annotation.NonNull;

import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;
import com.allalix.yxrequest.raise.entity.KnowledgePointSizeDetail;

import java.util.List;

/**
 * Drives the three history tabs: error, intelligent and exercise. Each tab has two sources per
 * mode, a local "simple" read and a remote "detail" fetch. Both render into the same view; a
 * local read that ends after a detail fetch answered during it shows nothing, so the backend's
 * answer stays.
 */
public class ChildrenHistoryPresenter implements ChildrenHistoryContract.Presenter {
    public RaiseTask raiseTask;
    /**
     * Holds the last non-empty exercise list from either source and is null after resetState,
     * which makes selectIndex, setKnowledgeVisible and toggleKnowledgeExpanded skip their redraws.
     */
    public List<ExerciseResultItem> exerciseResults;
    /**
     * Index into exerciseResults used by the knowledge redraws; only selectIndex and resetState
     * change it.
     */
    public int selectedIndex = 0;
    public boolean knowledgeExpanded;
    /**
     * Before attachView both knowledge flags hold Java's default false; resetState then sets
     * expanded to false and visible to true.
     */
    public boolean knowledgeVisible;
    public ChildrenHistoryContract.View view;
    /**
     * Twelve flags, one per tab, source and mode, record which reads have delivered. A detail flag
     * returns to false on a failed fetch, while a simple flag stays true once set until
     * resetState.
     */
    public boolean exerciseSimpleSecondLoaded;
    public boolean exerciseSimpleFirstLoaded;
    public boolean exerciseDetailFirstLoaded;
    public boolean exerciseDetailSecondLoaded;

    public boolean intelligentSimpleSecondLoaded;
    public boolean intelligentDetailSecondLoaded;
    public boolean intelligentSimpleFirstLoaded;
    public boolean intelligentDetailFirstLoaded;
    public boolean errorSimpleSecondLoaded;
    public boolean errorDetailSecondLoaded;
    public boolean errorSimpleFirstLoaded;
    public boolean errorDetailFirstLoaded;

    /**
     * Neither resets state nor touches the view, so attachView must run before any method that
     * dereferences view.
     */
    public ChildrenHistoryPresenter(RaiseTask raiseTask) {
        this.raiseTask = raiseTask;
    }

    @Override
    public void attachView(ChildrenHistoryContract.View view) {
        // Assigned before resetState because resetState immediately calls setXTabEnabled and
        // showProgress on it.
        this.view = view;
        resetState();
    }

    @Override
    public void loadKnowledgeSummary() {
        // The progress shown here is hidden inside onValue; on a non-success result the view still
        // gets counts, as 0 and 0.
        view.showProgress();
        view.addDisposable(raiseTask.fetchKnowledgePointSize()
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgePointSizeDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgePointSizeDetail> result) {
                        ChildrenHistoryPresenter.this.view.dismissProgress();
                        if (result.isSuccess()) {
                            ChildrenHistoryPresenter.this.view.showKnowledgeSummary(
                                    result.getData().getPracticeKnowledgeTotal(), result.getData().getLeftWeakKnowledge()
                            );
                        } else {
                            ChildrenHistoryPresenter.this.view.showKnowledgeSummary(
                                    0, 0
                            );
                        }
                    }
                }));
    }

    @Override
    public void selectIndex(int selectIndex) {
        // Rejects both a null list, before any exercise load, and an out-of-range index;
        // selectedIndex then keeps its old value and nothing is redrawn.
        if (!ListUtils.hasElementAt(exerciseResults, selectIndex)) {
            return;
        }
        this.selectedIndex = selectIndex;
        // Both calls read the same element, since selectedIndex was just set to selectIndex.
        view.showKnowledgeInfos(exerciseResults.get(selectIndex).getKnowledgeInfos(), knowledgeExpanded, knowledgeVisible);
        view.showExerciseResult(exerciseResults.get(selectedIndex));
    }

    @Override
    public void setKnowledgeVisible(boolean isVisible) {
        // An unchanged value returns early so the panel is not repainted for nothing.
        if (knowledgeVisible == isVisible) {
            return;
        }
        knowledgeVisible = isVisible;
        // Redraws only with a loaded exerciseResults and a valid selectedIndex, as
        // toggleKnowledgeExpanded does.
        if (ListUtils.hasElementAt(exerciseResults, selectedIndex)) {
            view.showKnowledgeInfos(exerciseResults.get(selectedIndex).getKnowledgeInfos(), knowledgeExpanded, knowledgeVisible);
        }
    }

    // Once one source has delivered for a mode, only the other one is reloaded; otherwise both are.
    @Override
    public void refreshError(boolean needRefresh) {
        // True works on the MODE_SECOND flags and loads, false on MODE_FIRST; one mode's flags
        // never steer the other. Example: refreshError(true) with only errorSimpleSecondLoaded set
        // runs just loadErrorDetail(2).
        if (needRefresh) {
            if (errorDetailSecondLoaded) {
                loadErrorSimple(MODE_SECOND);
            } else if (errorSimpleSecondLoaded) {
                loadErrorDetail(MODE_SECOND);
            } else {
                // The simple read starts first, so its detailBefore snapshot is false; if the
                // detail fetch then succeeds before the local read answers, the local result is
                // dropped.
                loadErrorSimple(MODE_SECOND);
                loadErrorDetail(MODE_SECOND);
            }
        } else {
            if (errorDetailFirstLoaded) {
                loadErrorSimple(MODE_FIRST);
            } else if (errorSimpleFirstLoaded) {
                loadErrorDetail(MODE_FIRST);
            } else {
                loadErrorSimple(MODE_FIRST);
                loadErrorDetail(MODE_FIRST);
            }
        }
    }

    @Override
    public void refreshIntelligent(boolean needRefresh) {
        // Same choice as refreshError, over the intelligent flags.
        if (needRefresh) {
            if (intelligentDetailSecondLoaded) {
                loadIntelligentSimple(MODE_SECOND);
            } else if (intelligentSimpleSecondLoaded) {
                loadIntelligentDetail(MODE_SECOND);
            } else {
                loadIntelligentSimple(MODE_SECOND);
                loadIntelligentDetail(MODE_SECOND);
            }
        } else {
            if (intelligentDetailFirstLoaded) {
                loadIntelligentSimple(MODE_FIRST);
            } else if (intelligentSimpleFirstLoaded) {
                loadIntelligentDetail(MODE_FIRST);
            } else {
                loadIntelligentSimple(MODE_FIRST);
                loadIntelligentDetail(MODE_FIRST);
            }
        }
    }

    @Override
    public void refreshExercise(boolean needRefresh) {
        // Same choice as refreshError, over the exercise flags.
        if (needRefresh) {
            if (exerciseDetailSecondLoaded) {
                loadExerciseSimple(MODE_SECOND);
            } else if (exerciseSimpleSecondLoaded) {
                loadExerciseDetail(MODE_SECOND);
            } else {
                loadExerciseSimple(MODE_SECOND);
                loadExerciseDetail(MODE_SECOND);
            }
        } else {
            if (exerciseDetailFirstLoaded) {
                loadExerciseSimple(MODE_FIRST);
            } else if (exerciseSimpleFirstLoaded) {
                loadExerciseDetail(MODE_FIRST);
            } else {
                loadExerciseSimple(MODE_FIRST);
                loadExerciseDetail(MODE_FIRST);
            }
        }
    }

    @Override
    public void toggleKnowledgeExpanded() {
        // The flag flips even without data, so the new state takes effect on the next redraw
        // through selectIndex or setKnowledgeVisible.
        knowledgeExpanded = !knowledgeExpanded;
        if (ListUtils.hasElementAt(exerciseResults, selectedIndex)) {
            view.showKnowledgeInfos(exerciseResults.get(selectedIndex).getKnowledgeInfos(), knowledgeExpanded, knowledgeVisible);
        }
    }

    @Override
    public void refresh() {
        // Only resets flags and reloads the knowledge summary; the tab lists stay as shown until
        // the next refresh call, which then loads both sources because every flag is false.
        resetState();
    }

    public final void resetState() {
        // Clearing all loaded flags makes the next refreshError, refreshIntelligent or
        // refreshExercise start both sources for its mode.
        exerciseDetailSecondLoaded = false;
        exerciseSimpleSecondLoaded = false;
        exerciseDetailFirstLoaded = false;
        exerciseSimpleFirstLoaded = false;
        intelligentSimpleSecondLoaded = false;
        intelligentDetailSecondLoaded = false;
        intelligentDetailFirstLoaded = false;
        intelligentSimpleFirstLoaded = false;
        errorDetailSecondLoaded = false;
        errorSimpleSecondLoaded = false;
        errorDetailFirstLoaded = false;
        errorSimpleFirstLoaded = false;
        knowledgeExpanded = false;
        knowledgeVisible = true;
        selectedIndex = 0;
        // With the list null, the knowledge panel redraws are skipped until an exercise load
        // stores a new list.
        exerciseResults = null;
        // All three tabs are re-enabled; this class never passes false to these setters.
        view.setErrorTabEnabled(true);
        view.setIntelligentTabEnabled(true);
        view.setExerciseTabEnabled(true);
        // Each reset starts a new knowledge summary request with its own progress indicator.
        loadKnowledgeSummary();
    }

    public final int maxExerciseKnowledgeCount(@NonNull List<ExerciseResultItem> exerciseResults) {
        // Callers test ListUtils.isEmpty first with a short-circuit ||, so this only runs on a
        // non-empty list. A list whose items all have a practice knowledge count of 0 yields 0 and
        // is shown as empty.
        return ListUtils.maxInt(exerciseResults, ExerciseResultItem::getPracticeKnowledgeCount);
    }

    public final void loadExerciseSimple(int mode) {
        // Snapshot taken when the read starts, compared in onValue with the live flag to spot a
        // detail fetch that succeeded in between.
        final boolean detailBefore = mode == MODE_SECOND ? exerciseDetailSecondLoaded : exerciseDetailFirstLoaded;
        view.addDisposable(raiseTask.getLocalExerciseResults(mode, 1)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<List<ExerciseResultItem>>() {
                    @Override
                    public void onValue(List<ExerciseResultItem> exerciseResultItems) {
                        // Set even when the result is dropped below, so the next refresh for this
                        // mode reloads only the detail source.
                        if (mode == MODE_SECOND) {
                            exerciseSimpleSecondLoaded = true;
                        } else {
                            exerciseSimpleFirstLoaded = true;
                        }
                        // Example: the detail flag is false at start and true on arrival, so the
                        // snapshot test returns. If the detail flag was already true at start, as
                        // when refreshExercise reloads only the simple source, this result is
                        // drawn over the detail one.
                        if (!detailBefore && (mode == MODE_SECOND ? exerciseDetailSecondLoaded : exerciseDetailFirstLoaded)) {
                            return;
                        }
                        // An empty list, or one with no positive knowledge count, shows the empty
                        // state with a null result.
                        if (ListUtils.isEmpty(exerciseResultItems)
                                || maxExerciseKnowledgeCount(exerciseResultItems) <= 0) {
                            view.showEmptyExerciseList();
                            view.showExerciseResult(null);
                            return;
                        }
                        // Stored only for a non-empty list, so selectIndex and the knowledge
                        // redraws index into data the view actually shows.
                        exerciseResults = exerciseResultItems;
                        view.showExerciseList(exerciseResultItems);
                        // The summary shows the last item, not the one at selectedIndex.
                        view.showExerciseResult(ListUtils.getLast(exerciseResultItems));
                    }
                }));
    }

    public final void loadExerciseDetail(int mode) {
        // Only remote fetches show progress; local reads never do.
        view.showProgress();
        view.addDisposable(raiseTask.fetchExerciseResults(mode, 1)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ExerciseResultItem>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ExerciseResultItem>> result) {
                        ChildrenHistoryPresenter.this.view.dismissProgress();
                        // On failure the flag drops to false and the view is left as it was, so
                        // any local result stays visible and the next refresh retries this fetch.
                        if (!result.isSuccess()) {
                            if (mode == MODE_SECOND) {
                                exerciseDetailSecondLoaded = false;
                            } else {
                                exerciseDetailFirstLoaded = false;
                            }
                            return;
                        }
                        // Set before rendering; this is the value a pending local read checks
                        // against its snapshot.
                        if (mode == MODE_SECOND) {
                            exerciseDetailSecondLoaded = true;
                        } else {
                            exerciseDetailFirstLoaded = true;
                        }
                        if (ListUtils.isEmpty(result.getData())
                                || maxExerciseKnowledgeCount(result.getData()) <= 0) {
                            view.showEmptyExerciseList();
                            view.showExerciseResult(null);
                            return;
                        }
                        exerciseResults = result.getData();
                        view.showExerciseList(result.getData());
                        view.showExerciseResult(ListUtils.getLast(result.getData()));
                    }
                }));
    }

    public final int maxIntelligentCount(List<IntelligentExerciseCountItem> intelligents) {
        // Each item scores the larger of its right and wrong counts, and the list scores its
        // highest item. Example: items with right and wrong counts (0, 0) and (3, 5) give 5, while
        // all zeros give 0 and the empty state.
        return ListUtils.maxInt(intelligents, intelligent -> Math.max(intelligent.getPracticeRightCount(), intelligent.getPracticeWrongCount()));
    }

    public final void loadIntelligentSimple(int mode) {
        // Same snapshot rule as loadExerciseSimple; the intelligent list is only passed to the
        // view and never stored.
        final boolean detailBefore = mode == MODE_SECOND ? intelligentDetailSecondLoaded : intelligentDetailFirstLoaded;
        view.addDisposable(raiseTask.getLocalIntelligentExerciseCounts(mode, 1)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<List<IntelligentExerciseCountItem>>() {
                    @Override
                    public void onValue(List<IntelligentExerciseCountItem> intelligents) {
                        if (mode == MODE_SECOND) {
                            intelligentSimpleSecondLoaded = true;
                        } else {
                            intelligentSimpleFirstLoaded = true;
                        }
                        // Drops this local result when a detail fetch for the same mode succeeded
                        // after the read started.
                        if (!detailBefore && (mode == MODE_SECOND ? intelligentDetailSecondLoaded : intelligentDetailFirstLoaded)) {
                            return;
                        }
                        if (ListUtils.isEmpty(intelligents)
                                || maxIntelligentCount(intelligents) <= 0) {
                            view.showEmptyIntelligentList();
                            view.showIntelligentSummary(null);
                            return;
                        }
                        view.showIntelligentList(intelligents);
                        view.showIntelligentSummary(ListUtils.getLast(intelligents));
                    }
                }));
    }

    public final void loadIntelligentDetail(int mode) {
        view.showProgress();
        view.addDisposable(raiseTask.fetchIntelligentExerciseCounts(mode, 1)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<IntelligentExerciseCountItem>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<IntelligentExerciseCountItem>> result) {
                        ChildrenHistoryPresenter.this.view.dismissProgress();
                        // A failed fetch clears the flag and leaves the view unchanged, as in
                        // loadExerciseDetail.
                        if (!result.isSuccess()) {
                            if (mode == MODE_SECOND) {
                                intelligentDetailSecondLoaded = false;
                            } else {
                                intelligentDetailFirstLoaded = false;
                            }
                            return;
                        }
                        if (mode == MODE_SECOND) {
                            intelligentDetailSecondLoaded = true;
                        } else {
                            intelligentDetailFirstLoaded = true;
                        }
                        // The empty test uses maxIntelligentCount, so a list whose items have no
                        // right or wrong answers counts as empty.
                        if (ListUtils.isEmpty(result.getData())
                                || maxIntelligentCount(result.getData()) <= 0) {
                            view.showEmptyIntelligentList();
                            view.showIntelligentSummary(null);
                            return;
                        }
                        view.showIntelligentList(result.getData());
                        view.showIntelligentSummary(ListUtils.getLast(result.getData()));
                    }
                }));
    }

    public final int maxErrorCount(List<ErrorExerciseCountItem> errors) {
        // Each item scores the largest of its three counts, and the list scores its highest item.
        // Example: counts (2, 0, 7) score 7, and a list whose items are all zeros shows the empty
        // state.
        return ListUtils.maxInt(errors, error -> Math.max(error.getMasterCuotiCount(), Math.max(error.getAddNoteCount(), error.getCuotiUsageCount())));
    }

    public final void loadErrorSimple(int mode) {
        // Same snapshot rule as the other local reads, over the error flags.
        final boolean detailBefore = mode == MODE_SECOND ? errorDetailSecondLoaded : errorDetailFirstLoaded;
        view.addDisposable(
                raiseTask.getLocalErrorExerciseCounts(mode, 1)
                        .compose(YxSchedulers.switchSchedulers())
                        .subscribeWith(new YxSubscriber<List<ErrorExerciseCountItem>>() {
                            @Override
                            public void onValue(List<ErrorExerciseCountItem> errors) {
                                if (mode == MODE_SECOND) {
                                    errorSimpleSecondLoaded = true;
                                } else {
                                    errorSimpleFirstLoaded = true;
                                }
                                // Returns without rendering when the matching error detail flag
                                // turned true while this read was pending.
                                if (!detailBefore && (mode == MODE_SECOND ? errorDetailSecondLoaded : errorDetailFirstLoaded)) {
                                    return;
                                }
                                if (ListUtils.isEmpty(errors)
                                        || maxErrorCount(errors) <= 0) {
                                    view.showEmptyErrorList();
                                    view.showErrorSummary(null);
                                    return;
                                }
                                view.showErrorList(errors);
                                view.showErrorSummary(ListUtils.getLast(errors));
                            }
                        }));
    }

    public final void loadErrorDetail(int mode) {
        // Progress is hidden in onValue on both success and failure.
        view.showProgress();
        view.addDisposable(raiseTask.fetchErrorExerciseCounts(mode, 1)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ErrorExerciseCountItem>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ErrorExerciseCountItem>> result) {
                        ChildrenHistoryPresenter.this.view.dismissProgress();
                        if (!result.isSuccess()) {
                            if (mode == MODE_SECOND) {
                                errorDetailSecondLoaded = false;
                            } else {
                                errorDetailFirstLoaded = false;
                            }
                            return;
                        }

                        // Marks the detail source delivered for this mode before rendering, so
                        // later refreshError calls reload only the local source.
                        if (mode == MODE_SECOND) {
                            errorDetailSecondLoaded = true;
                        } else {
                            errorDetailFirstLoaded = true;
                        }

                        if (ListUtils.isEmpty(result.getData())
                                || maxErrorCount(result.getData()) <= 0) {
                            view.showEmptyErrorList();
                            view.showErrorSummary(null);
                            return;
                        }
                        view.showErrorList(result.getData());
                        // As in the other tabs, the summary is the last list item.
                        view.showErrorSummary(ListUtils.getLast(result.getData()));
                    }
                }));
    }
}
