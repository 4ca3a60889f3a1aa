/*
 * Shows one recorded wrong question and lets the user add images, answers, knowledge points and
 * tags before submitting it. On creation the question comes from the arguments Bundle, and
 * bindQuestion copies it into the views; modeSetter then calls applyMode, which binds again and
 * passes the mode to both JieDaView panels. Submitting goes through tagClickListener (or the flags
 * dialog) to submitQuestion, which gathers unsent Uri images into imageParameters. Later presenter
 * callbacks (showRemainRight, showRemainDialog, getOnSearchFailed) upload that list and merge the
 * returned URLs back into question. The shared state is the fields question, picSource,
 * knowledgeChildren, imageParameters, filterOptions and mode, and onViewCreated must find the
 * views before onActivityCreated uses them.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.entity.ImageParameter;
import com.allalix.app_tools.error.entity.QuesFilterOption;
import com.allalix.app_tools.error.entity.QuesFilterOption.MasterEnum;
import com.allalix.app_tools.error.present.ImagePresenter;
import com.allalix.app_tools.error.present.QuesFilterPresenter;
import com.allalix.app_tools.error.present.WrongQuesPresenter;
import com.allalix.app_tools.error.view.camara.CameraActivity;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.CustomRoundAngleImageView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQues;
import com.allalix.yxrequest.task.TASK_IDS;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Implements three presenter view contracts. The presenters report back either through the
 * overridden show methods or through the Kotlin function objects returned by the get... methods,
 * so most flow here runs as callbacks rather than direct calls.
 */
public class WrongQuestionFragment extends BaseFragment implements KnowledgeContract.QuesFiltersView,
        KnowledgeContract.ImageView, KnowledgeContract.WrongQuesView {

    /**
     * Argument keys read in onActivityCreated: URI_KEY for a freshly taken picture, WRONG_QUES_KEY
     * for the Serializable question, BOOK_ID_KEY and MODE_KEY for the starting book and mode.
     */
    public static final String GROUP_KEY = "group";
    public static final String GROUP_NAME_KEY = "group_name";
    public static final String CHILD_KEY = "child";
    public static final String BOOK_ID_KEY = "book_id";
    public static final String VERSION_NAME_KEY = "version_name";
    public static final String POINTS_KEY = "points";
    public static final String MODE_KEY = "mode";
    public static final String URI_KEY = "uri";
    public static final String WRONG_QUES_KEY = "wrongQues";
    /**
     * These three keys also act as ImageParameter flags; getOnSearchFailed switches on them to
     * decide which list of question picture URLs an uploaded image belongs to.
     */
    public static final String ANSWER_STEP_KEY = "answerStep";
    public static final String ANSWER_PICS_KEY = "AnswerPics";
    public static final String PICS_KEY = "Pics";

    /**
     * imagePresenter and wrongQuesPresenter are built in onActivityCreated and rebuilt if null in
     * uploadImage and reloadQuestion. filterPresenter is only built when the arguments carry a
     * question, and flagsCallback calls it without a check.
     */
    public ImagePresenter imagePresenter;
    public QuesFilterPresenter filterPresenter;
    public WrongQuesPresenter wrongQuesPresenter;

    /**
     * Holds either a Uri (a local picture not yet uploaded) or a String (the first URL in the
     * question's pics). submitQuestion checks the runtime type: a Uri is queued for upload and a
     * String is stored as-is.
     */
    public Object picSource;

    /**
     * Looked up in onViewCreated. The four views taken from the inflated ViewStub stay null when
     * no layoutIdProvider is set, which is why the code checks them for null before each use.
     */
    public Group knowledgeGroup;
    public CustomRoundAngleImageView quesImageView;
    public TextView uploadTimeView, lrTimeView,
            markMasterView, degreeView, typeView, fromView;

    public FlexboxLayout pointsLayout;

    /**
     * Zero means no book chosen; onActivityResult only replaces it with a nonzero id, and
     * refreshKnowledgePoints passes it to the knowledge-point picker.
     */
    public long bookId = 0;
    /**
     * The knowledge points currently shown. bindQuestion rebuilds the list from question,
     * getOnChildrenLoaded appends to it, and onActivityResult replaces it. submitQuestion turns it
     * back into WrongQues.Knowledge entries.
     */
    public List<KnowledgeChildren> knowledgeChildren;
    /**
     * Rebuilt by every submitQuestion call with one entry per Uri image. The upload branches in
     * showRemainRight and showRemainDialog send it, and getOnSearchFailed matches returned strings
     * against each entry's key.
     */
    public List<ImageParameter> imageParameters;

    /**
     * The stem picture upload started from onActivityCreated when the fragment is opened with a
     * fresh Uri.
     */
    public ImageParameter pendingImageParameter;

    /**
     * Either 0 or 1 in practice. Mode 1 shows the add-knowledge button and every answer section.
     * Mode 0 shows the mark button and hides answer sections that have no content.
     */
    public int mode = 1;

    public WrongQues question;

    /**
     * The tag groups (difficulty, type, source) the flags dialog offers, built in
     * getOnFiltersLoaded. When this list is empty, flagsCallback asks the filter presenter instead
     * of opening the dialog.
     */
    public List<QuesFilterOption> filterOptions = new ArrayList<>();

    /**
     * clickedJieDaView remembers which of the two panels started the camera, so that
     * onActivityResult can load the returned picture into that same panel.
     */
    public JieDaView answerStepJieDaView, myAnswerJieDaView, clickedJieDaView;

    public View flagsResultView, analysisView, answerView, jieDaTipView;

    /**
     * modeListener is told the new mode after showWrongQues. layoutIdProvider supplies the layout
     * for the ViewStub that holds the stem image and time labels.
     */
    public Function1<Integer, Unit> modeListener;
    public Function0<Integer> layoutIdProvider;

    /**
     * Child-click handler shared by both panels. The add-picture child records the panel and opens
     * the camera. The bound-image child opens a full image viewer with that panel's current url.
     * Both cast the host to BaseActivity, and a null child is ignored.
     */
    public Function2<View, View, Unit> jieDaClickHandler = (view, child) -> {
        if (getActivity() != null && child != null) {
            if (view.getId() == R.id.tvAddPic) {
                clickedJieDaView = (JieDaView) child;
                CameraActivity.start((BaseActivity) getActivity());
            } else if (view.getId() == R.id.ivBound) {
                JieDaView earlierJieDa = (JieDaView) child;
                ImagesActivity.start(getActivity(), earlierJieDa.getUrl());
            }
        }
        return Unit.INSTANCE;
    };

    /**
     * Set by flagsCallback. When true, saving the flags dialog immediately runs submitQuestion, so
     * tagging started by the submit button continues into the save.
     */
    public boolean pendingSave = false;

    /**
     * The listeners are stored on the instance rather than in the arguments Bundle, so only the
     * Bundle's contents reach onActivityCreated through getArguments.
     */
    public static WrongQuestionFragment create(Bundle args,
            Function1<Integer, Unit> modeListener,
            Function0<Integer> layoutIdProvider) {
        WrongQuestionFragment fragment = new WrongQuestionFragment();
        fragment.setArguments(args);
        fragment.modeListener = modeListener;
        fragment.layoutIdProvider = layoutIdProvider;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imagePresenter = new ImagePresenter(this);
        wrongQuesPresenter = new WrongQuesPresenter(this);
        // Without a serialized question the method returns at the next check. Listeners, binding,
        // the mode setup, the filter presenter and the client-type calls at the end are then all
        // skipped.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Uri uri = bundle.getParcelable(URI_KEY);
            picSource = uri;
            Serializable serializable = getArguments().getSerializable(WRONG_QUES_KEY);
            if (serializable == null) {
                return;
            }
            question = (WrongQues) serializable;
            bookId = bundle.getLong(BOOK_ID_KEY, 0);
            mode = bundle.getInt(MODE_KEY, 1);
            // The stem picture is uploaded right away only when the host activity's simple name
            // contains WrongQuestionActivity's name, a Uri was passed, and the question's period
            // differs from the literal it is compared with.
            if (getActivity() != null) {
                if (getActivity().getClass().getSimpleName().contains(
                        WrongQuestionActivity.class.getSimpleName()) && uri != null && !question.getPeriod().equals("小学")) {
                    pendingImageParameter = new ImageParameter((Uri) picSource, PICS_KEY,
                            ImageParameter.createKeyTemp());
                    imagePresenter.uploadImage(pendingImageParameter);
                }
            }

            // Both panels get the same listener; it opens the camera only when the clicked view
            // carries one of the two panel ids, and it records that panel first.
            answerStepJieDaView.setOnClickListener(v -> {
                if (getActivity() == null) {
                    return;
                }
                if (v.getId() == R.id.jdMy || v.getId() == R.id.jdAnswer) {
                    clickedJieDaView = (JieDaView) v;
                    CameraActivity.start((BaseActivity) getActivity());
                }
            });
            myAnswerJieDaView.setOnClickListener(v -> {
                if (getActivity() == null) {
                    return;
                }
                if (v.getId() == R.id.jdMy || v.getId() == R.id.jdAnswer) {
                    clickedJieDaView = (JieDaView) v;
                    CameraActivity.start((BaseActivity) getActivity());
                }
            });
            answerStepJieDaView.setOnChildrenClickListener(jieDaClickHandler);
            myAnswerJieDaView.setOnChildrenClickListener(jieDaClickHandler);

            // A stored stem URL takes priority over the passed Uri for picSource, although the
            // Glide call below still loads the passed uri; bindQuestion then loads picSource
            // again.
            if (!ListUtils.isEmpty(question.getPics())) {
                picSource = question.getPics().get(0);
            }
            if (quesImageView != null && picSource != null) {
                GlideUtil.loadImage(getActivity(), uri, quesImageView);
                // The viewer reads picSource when clicked rather than when registered, so it shows
                // whatever source the field holds at that moment.
                quesImageView.setOnClickListener(v -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    ImagesActivity.start(getActivity(), picSource);
                });
            }
            if (uploadTimeView != null) {
                uploadTimeView.setText(DateUtils.formatIsoToDateTime(question.getCtime()) + " 录入");
            }
            if (lrTimeView != null) {
                lrTimeView.setText("导出：" + question.getExported() + "次");
            }

            // Binding happens twice in a row: once here and once inside modeSetter, which calls
            // applyMode. applyMode binds again and then pushes the mode into both panels.
            bindQuestion();

            modeSetter.invoke(mode);

            if (filterPresenter == null) {
                filterPresenter = new QuesFilterPresenter(this);
            }
        }
        // Both panels receive the client type only after their views exist, which onViewCreated
        // has already guaranteed by this point.
        if (getActivity() != null) {
            answerStepJieDaView.setClientType(getActivity(),
                    HfsApp.getInstance().getClientType());
            myAnswerJieDaView.setClientType(getActivity(),
                    HfsApp.getInstance().getClientType());
        }
    }

    /**
     * Copies question into every view. It loads the stem image and the first picture of each
     * answer list, and converts the question's knowledges into knowledgeChildren. It then sets the
     * tag labels and answer texts and picks section visibility by mode. Because knowledgeChildren
     * is replaced on each call, points picked but not yet submitted are lost whenever the fragment
     * rebinds, for example on a mode change.
     */
    private void bindQuestion() {
        if (question != null) {
            if (!ListUtils.isEmpty(question.getPics())) {
                picSource = question.getPics().get(0);
            }
            if (quesImageView != null && picSource != null) {
                GlideUtil.loadImage(getActivity(), picSource, quesImageView);
            }
            // Panels are cleared before loading so a question with no answer pictures does not
            // keep an image from an earlier binding.
            resetImageViews();
            if (!ListUtils.isEmpty(question.getAnswerStepPics())) {
                loadAnswerStepImage(question.getAnswerStepPics().get(0));
            }
            if (!ListUtils.isEmpty(question.getMyAnswerPics())) {
                loadMyAnswerImage(question.getMyAnswerPics().get(0));
            }

            // Reset to an empty list first, so a question without knowledges still leaves a
            // non-null list for refreshKnowledgePoints.
            knowledgeChildren = new ArrayList<>();
            if (!ListUtils.isEmpty(question.getKnowledges())) {
                List<KnowledgeChildren> knowledgeChildren = new ArrayList<>();
                for (WrongQues.Knowledge knowledge : question.getKnowledges()) {
                    KnowledgeChildren item = new KnowledgeChildren();
                    item.setGrade(knowledge.getTeachingMaterial());
                    item.setPressVersion(knowledge.getVersion());
                    item.setId(knowledge.getId());
                    item.setName(knowledge.getName());
                    knowledgeChildren.add(item);
                }
                this.knowledgeChildren = knowledgeChildren;
            }
            refreshKnowledgePoints();

            // The tag row is only made visible here, never hidden. Once shown, it stays until the
            // view is rebuilt. A difficulty of 0 counts as unset.
            if (!TextUtils.isEmpty(question.getFrom()) && !TextUtils.isEmpty(question.getQtype())
                    && question.getDifficulty() != 0) {
                flagsResultView.setVisibility(View.VISIBLE);
            }
            fromView.setText(question.getFrom());
            typeView.setText(question.getQtype());
            // The difficulty label is set even when the tag row stays hidden, so the views are
            // filled in for a later showFlagsDialog save.
            MasterEnum masterByCode = MasterEnum.getMasterByCode(question.getDifficulty());
            degreeView.setText(masterByCode.getName());

            myAnswerJieDaView.setEtJieDaText(question.getMyAnswer());
            answerStepJieDaView.setEtJieDaText(question.getAnswerStep());

            // Example in mode 0: empty my-answer text and no my-answer pictures hide answerView; a
            // non-empty answer step makes jieDaTipView visible, which keeps analysisView visible.
            if (mode == 0) {
                int visibility = View.VISIBLE;
                if (TextUtils.isEmpty(question.getMyAnswer()) && ListUtils.isEmpty(
                        question.getMyAnswerPics())) {
                    visibility = View.GONE;
                }
                answerView.setVisibility(visibility);

                if (TextUtils.isEmpty(question.getAnswerStep()) && ListUtils.isEmpty(
                        question.getAnswerStepPics())) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
                jieDaTipView.setVisibility(visibility);

                // The analysis header hides only
                // when both the answer and the steps sections are hidden.
                int analysisVisibility = answerView.getVisibility() != View.VISIBLE &&
                        jieDaTipView.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE;
                analysisView.setVisibility(analysisVisibility);
            } else {
                jieDaTipView.setVisibility(View.VISIBLE);
                answerView.setVisibility(View.VISIBLE);
                analysisView.setVisibility(View.VISIBLE);
            }

            if (markMasterView != null) {
                markMasterView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
                // A status of 1 shows the first label and any other status shows the second; the
                // click handler in onViewCreated sends 3 minus the current status.
                markMasterView.setText(question.getStatus() == 1 ? "标记掌握" : "已掌握");
            }
        }
    }

    /**
     * The order matters: bindQuestion sets the texts first, then the panels get the edit mode, and
     * updateVisibility runs last so it sees both the text and the mode.
     */
    public void applyMode(int mode) {
        bindQuestion();

        myAnswerJieDaView.setEditMode(mode);
        answerStepJieDaView.setEditMode(mode);

        myAnswerJieDaView.updateVisibility();
        answerStepJieDaView.updateVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wrong_question, container, false);
    }

    /**
     * Pending panel messages are cancelled after the fragment is destroyed so they do not run
     * against a dead fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        answerStepJieDaView.cancelPendingMessages();
        myAnswerJieDaView.cancelPendingMessages();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stub is inflated only when a layout provider exists. A ViewStub can inflate just
        // once, and this happens during view creation.
        ViewStub ivQuesViewStub = view.findViewById(R.id.ivQuesViewStub);
        if (layoutIdProvider != null && ivQuesViewStub != null) {
            ivQuesViewStub.setLayoutResource(layoutIdProvider.invoke());
            View inflate = ivQuesViewStub.inflate();
            quesImageView = inflate.findViewById(R.id.ivQues);
            uploadTimeView = inflate.findViewById(R.id.tvUploadTime);
            lrTimeView = inflate.findViewById(R.id.tvLrTime);
            markMasterView = inflate.findViewById(R.id.tvMarkMaster);

            if(markMasterView != null) {
                markMasterView.setOnClickListener(v -> {
                    // Marking only works when the host is WrongQuestionDetailActivity. 3 minus the
                    // status swaps the value: status 1 sends 2, status 2 sends 1.
                    if (question != null && getActivity() != null && ( getActivity() instanceof
                            WrongQuestionDetailActivity)) {
                        ((WrongQuestionDetailActivity)getActivity()).markQuestion(3 - question.getStatus());
                    }
                });
            }
        }

        knowledgeGroup = view.findViewById(R.id.konwledgeGroup);
        pointsLayout = view.findViewById(R.id.flexBoxPoint);
        flagsResultView = view.findViewById(R.id.includeFlagsResult);
        analysisView = view.findViewById(R.id.tvJieXi);
        answerView = view.findViewById(R.id.tvAnswer);
        jieDaTipView = view.findViewById(R.id.tvJieDa);
        fromView = view.findViewById(R.id.tvItemFrom);
        typeView = view.findViewById(R.id.tvItemType);
        degreeView = view.findViewById(R.id.tvItemDegree);

        // Both panels must be found here because onActivityCreated and bindQuestion use them
        // without null checks.
        answerStepJieDaView = view.findViewById(R.id.jdMy);
        myAnswerJieDaView = view.findViewById(R.id.jdAnswer);
        myAnswerJieDaView.setEtJieDaHitText("请输入答案");
    }

    public WrongQues getQuestion() {
        return question;
    }

    public String getMyAnswerText() {
        return this.myAnswerJieDaView.getEtJieDa();
    }

    public String getAnswerStepText() {
        return this.answerStepJieDaView.getEtJieDa();
    }

    /**
     * These url getters return Object because a panel holds a Uri for a picture just taken and a
     * String for one already stored; submitQuestion branches on that type.
     */
    public Object getMyAnswerUrl() {
        return this.myAnswerJieDaView.getUrl();
    }

    public Object getAnswerStepUrl() {
        return this.answerStepJieDaView.getUrl();
    }

    /**
     * Clears the pictures in both panels; bindQuestion calls this before loading the question's
     * first answer pictures.
     */
    public void resetImageViews() {
        myAnswerJieDaView.clearImage();
        answerStepJieDaView.clearImage();
    }

    /**
     * Pictures are limited to the screen width minus 28dp and to 100dp of height. On a 1080px
     * screen at density 3, that gives 1080 - 84 = 996px wide and 300px high.
     */
    public void loadMyAnswerImage(Object url) {
        if (getActivity() == null) {
            return;
        }
        if (url == null) {
            return;
        }

        int maxWidth =
                CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dp2px(28.0F);
        int maxHeight = CommonUtils.dp2px(100.0F);
        myAnswerJieDaView.loadImage(getActivity(), url, maxWidth, maxHeight);
    }

    public void loadAnswerStepImage(Object url) {
        if (getActivity() == null) {
            return;
        }
        if (url == null) {
            return;
        }

        int maxWidth =
                CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dp2px(28.0F);
        int maxHeight = CommonUtils.dp2px(100.0F);
        answerStepJieDaView.loadImage(getActivity(), url, maxWidth, maxHeight);
    }

    /**
     * Loads into whichever panel last started the camera; it does nothing if no panel was clicked,
     * and unlike the two loaders above it does not check url for null.
     */
    public void loadClickedImage(Object url) {
        if (getActivity() == null || clickedJieDaView == null) {
            return;
        }

        int maxWidth = CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dp2px(28.0F);
        int maxHeight = CommonUtils.dp2px(100.0F);
        clickedJieDaView.loadImage(getActivity(), url, maxWidth, maxHeight);
    }

    /**
     * Starts an image search on the given path with the question's subject and period. getOnError
     * routes its string here.
     */
    public final void uploadImage(String path, String subject, String period) {
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(this);
        }
        imagePresenter.submitImageSearch(path, subject, period);
    }

    /**
     * Required by the view contract; this fragment shows nothing for the empty state.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void hideProgress2() {

    }

    @Override
    public void showWarning(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    /**
     * A successful search stores its result text on the question as the OCR result; it is ignored
     * when no question is loaded.
     */
    @Override
    public Function1<String, Unit> getOnSearchSuccess() {
        return s -> {
            if (question != null) {
                question.setOcrResult(s);
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * Crop results and text changes are accepted and ignored by this fragment.
     */
    @Override
    public Function1<String, Unit> getOnCropResult() {
        return s -> Unit.INSTANCE;
    }

    @Override
    public Function1<String, Unit> getOnTextChanged() {
        return s -> Unit.INSTANCE;
    }

    /**
     * A selected filter is only shown to the user as a toast.
     */
    @Override
    public Function1<String, Unit> getOnFilterSelected() {
        return s -> {
            showToast(s);
            return Unit.INSTANCE;
        };
    }

    /**
     * The error string is passed to uploadImage as the path, together with the question's subject
     * and period; with no question the progress indicator is hidden instead.
     */
    @Override
    public Function1<String, Unit> getOnError() {
        return s -> {
            if (question != null) {
                uploadImage(s, question.getSubject(), question.getPeriod());
            } else {
                hideProgress();
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * The question is only added when its stem pictures list is not empty; otherwise a toast
     * reports the failed stem upload and nothing is sent.
     */
    @Override
    public Function0<Unit> getOnCancel() {
        return () -> {
            if (question != null && ListUtils.isEmpty(question.getPics())) {
                showToast("题干图片上传失败");
                return Unit.INSTANCE;
            }
            wrongQuesPresenter.addWrongQues(WrongQuestionFragment.this.question);
            return Unit.INSTANCE;
        };
    }

    @Override
    public Function0<Unit> getOnDismiss() {
        return () -> Unit.INSTANCE;
    }

    /**
     * The message is used as a question id, falling back to the current question's qid, to reload
     * the detail. It then runs the camera wrong-question tasks through the inherited
     * taskPresenter, which is created on first use.
     */
    @Override
    public void showErrorMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = question.getQid();
        }
        if (!TextUtils.isEmpty(msg)) {
            wrongQuesPresenter.loadWrongQuesDetail(msg);
        }

        if (taskPresenter == null) {
            taskPresenter = new TaskPresenter(this);
        }
        taskPresenter.doTasks(TASK_IDS.CAMERA_WRONG_QUES.getCodes());
    }

    /**
     * A freshly loaded question replaces the current one and forces mode 0 through modeSetter,
     * which binds once more. modeListener then receives the new mode, which is 0.
     */
    @Override
    public void showWrongQues(WrongQues question) {
        this.question = question;

        bindQuestion();
        modeSetter.invoke(0);
        if (getActivity() != null && modeListener != null) {
            modeListener.invoke(mode);
        }
    }

    /**
     * VIP users upload straight away. Parent clients always see the remaining-count dialog. Other
     * users proceed while their remaining uploads are above zero and otherwise see a limit dialog
     * with the daily total. Each proceed path uploads imageParameters when present and otherwise
     * adds the question directly.
     */
    @Override
    public void showRemainRight(RemainRightResult result) {
        if (result.isVip()) {
            if (!ListUtils.isEmpty(imageParameters)) {
                imagePresenter.uploadImageList(imageParameters);
            } else {
                wrongQuesPresenter.addWrongQues(WrongQuestionFragment.this.question);
            }
        } else {
            if (HfsApp.getInstance().isParentClient()) {
                showRemainDialog(result.getUploadRemain());
            } else {
                if (result.getUploadRemain() > 0) {
                    if (!ListUtils.isEmpty(imageParameters)) {
                        imagePresenter.uploadImageList(imageParameters);
                    } else {
                        wrongQuesPresenter.addWrongQues(WrongQuestionFragment.this.question);
                    }
                } else {
                    AfdDialogsKt.createDialog1b(this, (dialogView) -> {
                        dialogView.setDialogTitle("温馨提示");
                        dialogView.setContent(
                                "录题次数达到上限" + result.getUploadTotal()
                                        + "次/天，更多功能使用请前往家长端开通。");
                        dialogView.setPositiveButton("知道了", true, (v) -> Unit.INSTANCE);
                        return Unit.INSTANCE;
                    }).show();
                }
            }
        }
    }

    /**
     * Appends loaded points until the list holds 5. Example: with 3 points already present and 4
     * loaded, only the first 2 are added. A list that already has 5 or more gets nothing.
     */
    @Override
    public Function1<List<KnowledgeChildren>, Unit> getOnChildrenLoaded() {
        return list -> {
            Iterator<KnowledgeChildren> iterator = list.iterator();
            if (knowledgeChildren == null) {
                knowledgeChildren = new ArrayList<>();
            }
            while (iterator.hasNext() && knowledgeChildren.size() < 5) {
                KnowledgeChildren next = iterator.next();
                knowledgeChildren.add(next);
            }
            refreshKnowledgePoints();
            return Unit.INSTANCE;
        };
    }

    /**
     * Rebuilds the point chips from knowledgeChildren. Every view is inserted at index 0, so the
     * chips appear in reverse order and the add button, inserted first, ends up last. Example in
     * mode 1 with [A, B]: the add button goes in first, then A gives [A, add], then B gives [B, A,
     * add]. Null entries and nameless points are skipped.
     */
    public final void refreshKnowledgePoints() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        pointsLayout.removeAllViews();
        if (mode == 1) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.child_btn_add_point, null, false);
            view.setOnClickListener(v -> {
                // The current points are serialized before the lifecycle checks and handed to the
                // picker with bookId, subject and period; its result comes back to
                // onActivityResult.
                String json = JsonUtils.toJson3(knowledgeChildren);
                if (getActivity() == null || getActivity().isFinishing() || question == null) {
                    return;
                }
                WrongKnowledgePointActivity.start((BaseActivity) getActivity(), bookId,
                        question.getSubject(), question.getPeriod(), json);
            });
            pointsLayout.addView(view, 0);
        }
        if (!ListUtils.isEmpty(knowledgeChildren)) {
            for (int i = 0; i < knowledgeChildren.size(); i++) {
                KnowledgeChildren knowledgeChild = knowledgeChildren.get(i);
                if (knowledgeChild == null || knowledgeChild.getName() == null) {
                    continue;
                }
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.child_layout_knowledge_point, null, false);
                TextView tvKnowledge = view.findViewById(R.id.tvPointName);
                tvKnowledge.setText(knowledgeChild.getName());
                pointsLayout.addView(view, 0);
            }
        } else {
            // A null or empty list is normalised to a fresh empty list, so later code never sees
            // null here.
            knowledgeChildren = new ArrayList<>();
        }
        // The knowledge section is always visible in mode 1, where the add button exists, and in
        // mode 0 only when there are points to show.
        knowledgeGroup.setVisibility(mode == 1 || !ListUtils.isEmpty(knowledgeChildren) ? View.VISIBLE :
                View.GONE);
    }

    /**
     * Submitting needs all three tags: source, type and a non-zero difficulty. Otherwise a toast
     * is shown and flagsCallback runs with true, so saving the tags continues straight into
     * submitQuestion.
     */
    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (question == null || TextUtils.isEmpty(question.getFrom()) ||
                    TextUtils.isEmpty(question.getQtype()) || question.getDifficulty() == 0) {
                WrongQuestionFragment.this.showToast("请先设置错题标签");
                if (flagsCallback != null) {
                    flagsCallback.invoke(true);
                }
                return;
            }
            submitQuestion();
        }
    };

    /**
     * Camera results carry a uri extra that goes into the panel that started the camera. Results
     * for request code 1000 carry book_id and a points JSON that replaces knowledgeChildren
     * outright.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == CameraActivity.REQUEST_CODE) {
                if (data.getExtras() != null) {
                    Uri uri = data.getExtras().getParcelable("uri");
                    loadClickedImage(uri);
                }
            } else if (requestCode == 1000) {
                long bookId = data.getLongExtra("book_id", 0);
                if (bookId != 0) {
                    this.bookId = bookId;
                }
                List<KnowledgeChildren> points = JsonUtils.fromJson(data.getStringExtra(POINTS_KEY),
                        new TypeToken<List<KnowledgeChildren>>() {}.getType());
                this.knowledgeChildren = points;
                refreshKnowledgePoints();
            }
        }
    }

    /**
     * Finds the filter entry for the question's period and then the subject matching the
     * question's subject. From it, it builds a difficulty group plus type and source groups when
     * those option lists are non-empty.
     */
    @Override
    public Function2<List<ExamQuestionFilter>, Boolean, Unit> getOnFiltersLoaded() {
        return (examQuestionFilters, loaded) -> {
            if (examQuestionFilters != null) {
                if (question != null) {
                    for (int i = 0; i < examQuestionFilters.size(); i++) {
                        ExamQuestionFilter examQuestionFilter = examQuestionFilters.get(i);
                        if (examQuestionFilter != null && examQuestionFilter.getPeriod() != null &&
                                examQuestionFilter.getPeriod().equals(question.getPeriod())) {
                            if (examQuestionFilter.getSubjects() != null) {
                                for (int j = 0; j < examQuestionFilter.getSubjects().size(); j++) {
                                    ExamQuestionFilter.SubjectFilter subject = examQuestionFilter
                                            .getSubjects().get(j);
                                    // filterOptions gets a new list for each subject examined, and
                                    // the break only leaves the inner loop. After a match the
                                    // field holds that subject's groups. If no subject matches, it
                                    // holds the empty list from the last subject tried. If the
                                    // subjects list is empty, it keeps its earlier value.
                                    filterOptions = new ArrayList<>();
                                    if (subject != null && subject.getSubject() != null) {
                                        if (subject.getSubject().equals(question.getSubject())) {
                                            QuesFilterOption degreeFilter = new QuesFilterOption();
                                            degreeFilter.setType("难度");
                                            filterOptions.add(degreeFilter);
                                            if (!ListUtils.isEmpty(subject.getType())) {
                                                QuesFilterOption bigTypeFilter = new QuesFilterOption();
                                                bigTypeFilter.setType("题型");
                                                bigTypeFilter.setOption(subject.getType());
                                                filterOptions.add(bigTypeFilter);
                                            }
                                            if (!ListUtils.isEmpty(subject.getExamType())) {
                                                QuesFilterOption resourceFilter = new QuesFilterOption();
                                                resourceFilter.setType("错题来源");
                                                resourceFilter.setOption(subject.getExamType());
                                                filterOptions.add(resourceFilter);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The dialog opens only when the caller reports the load as complete and at least one
            // group was built.
            if (loaded) {
                if (!ListUtils.isEmpty(filterOptions)) {
                    showFlagsDialog();
                }
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * Shows the tag picker as a bottom dialog as wide as the screen. Selections are seeded from
     * the question first, so tags that are already set count as chosen. The difficulty is always
     * seeded, so its check on save always passes.
     */
    public final void showFlagsDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AfdDialogsKt.createCustomDialog(getActivity(), view -> {

            view.setContentView(LayoutInflater.from(WrongQuestionFragment.this.getActivity())
                    .inflate(R.layout.layout_wrong_flags, null, false));
            RecyclerView rvFlags = view.findViewById(R.id.rvWrongFlags);
            rvFlags.setLayoutManager(new LinearLayoutManager(getActivity()));
            FlagsAdapter flagsAdapter = new FlagsAdapter();
            rvFlags.setAdapter(flagsAdapter);

            flagsAdapter.putFlag("难度",
                    MasterEnum.getMasterByCode(question.getDifficulty()).getName());
            if (!TextUtils.isEmpty(question.getFrom())) {
                flagsAdapter.putFlag("错题来源", question.getFrom());
            }
            if (!TextUtils.isEmpty(question.getQtype())) {
                flagsAdapter.putFlag("题型", question.getQtype());
            }

            flagsAdapter.setNewData(filterOptions);
            Window window = view.getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);

            // Saving needs a source, a type and a difficulty in the adapter's selections, checked
            // in that order and each with its own toast. The values are then written to question
            // and to the three labels.
            view.findViewById(R.id.yxSaveBtn).setOnClickListener(v -> {
                if (ListUtils.isEmpty(filterOptions)) {
                    return;
                }
                LinkedHashMap<String, String> flagSelections = flagsAdapter.getFlagSelections();
                Set<String> set = flagSelections.keySet();
                if (!set.contains("错题来源")) {
                    showToast("请设置错题来源");
                    return;
                }
                if (!set.contains("题型")) {
                    showToast("请设置题型");
                    return;
                }
                if (!set.contains("难度")) {
                    showToast("请设置难度");
                    return;
                }
                for (String key : flagSelections.keySet()) {
                    String val = flagSelections.get(key);
                    switch (key) {
                        case "难度":
                            // The chosen label is mapped back to its numeric difficulty code with
                            // getMasterByName, the reverse of the getMasterByCode call used when
                            // displaying.
                            MasterEnum masterByName = MasterEnum.getMasterByName(val);
                            question.setDifficulty(masterByName.getCode());
                            degreeView.setText(val);
                            break;
                        case "题型":
                            question.setQtype(val);
                            typeView.setText(val);
                            break;
                        case "错题来源":
                            question.setFrom(val);
                            fromView.setText(val);
                            break;
                        default:

                    }
                }
                // The tag row is shown and the dialog closed before submitting, so the submit path
                // sees the new tags on question.
                flagsResultView.setVisibility(View.VISIBLE);
                if (view.getDialog().isShowing()) {
                    view.getDialog().dismiss();
                }

                if (pendingSave) {
                    submitQuestion();
                }
            });
            return Unit.INSTANCE;
        }).applyWidth(CommonUtils.getScreenWidth(getActivity()));
    }

    /**
     * Reloads the current question's detail by qid; showWrongQues receives the result. Nothing
     * happens without a qid.
     */
    public final void reloadQuestion() {
        if (wrongQuesPresenter == null) {
            wrongQuesPresenter = new WrongQuesPresenter(this);
        }
        if (question != null && !TextUtils.isEmpty(question.getQid())) {
            wrongQuesPresenter.loadWrongQuesDetail(question.getQid());
        }
    }

    /**
     * Each image whose key appears in the returned string gets that string added to the picture
     * list named by its flag, and its size added to the question's picSize. Example: picSize 1000
     * plus a stem image of size 2048 gives 3048. Entries with a size of 0 leave picSize unchanged.
     */
    @Override
    public Function1<String, Unit> getOnSearchFailed() {
        return s -> {
            if (imageParameters != null) {
                for (int i = 0; i < imageParameters.size(); i++) {
                    ImageParameter image = imageParameters.get(i);
                    if (s.contains(image.getKey())) {
                        String flag = image.getFlag();
                        long size = 0;
                        switch (flag) {
                            case ANSWER_STEP_KEY:
                                size = image.getSize();
                                question.addAnswerStepPics(s);
                                break;
                            case ANSWER_PICS_KEY:
                                size = image.getSize();
                                question.addMyAnswerPics(s);
                                break;
                            case PICS_KEY:
                                size = image.getSize();
                                question.addPic(s);
                                break;
                            default:
                                break;
                        }
                        if (size > 0) {
                            question.setPicSize(size + question.getPicSize());
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * Shows the remaining upload count. The open-VIP button closes the dialog and starts the VIP
     * check. The continue button is disabled at zero or below; above zero it closes the dialog and
     * uploads imageParameters, or adds the question when there are no images.
     */
    public final void showRemainDialog(long times) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AfdDialogsKt.createCustomDialog(getActivity(), view -> {

            view.setContentView(LayoutInflater.from(WrongQuestionFragment.this.getActivity())
                    .inflate(R.layout.dialog_remain_right, null, false));
            // The container's parent is made transparent so only the inflated layout's own
            // background shows in the dialog.
            ViewParent parent = view.findViewById(R.id.container).getParent();
            ((ViewGroup) parent).setBackgroundColor(Color.TRANSPARENT);
            TextView tvTime = view.findViewById(R.id.tvRemainTime);
            tvTime.setText("您还剩" + times + "次上传错题");
            view.findViewById(R.id.toOpenVip).setOnClickListener(v -> {
                if (getActivity() == null) {
                    return;
                }
                if (view.getDialog() != null && view.getDialog().isShowing()) {
                    view.getDialog().dismiss();
                }
                OpenVipUtil.checkVipAccessSimple((BaseActivity) getActivity(), null,
                        "aictb_jrctb_viptc_kthy_pay", false);
            });
            TextView btnContinue = view.findViewById(R.id.btnContinue);
            btnContinue.setText("继续上传");
            ((TextView) view.findViewById(R.id.toOpenVip)).setText("开通会员，不限次数上传");
            if (times <= 0) {
                btnContinue.setEnabled(false);
            } else {
                btnContinue.setEnabled(true);
                view.findViewById(R.id.btnContinue).setOnClickListener(v -> {
                    if (getActivity() != null) {
                        if (view.getDialog() != null && view.getDialog().isShowing()) {
                            view.getDialog().dismiss();
                        }
                    }

                    if (!ListUtils.isEmpty(imageParameters)) {
                        imagePresenter.uploadImageList(imageParameters);
                    } else {
                        wrongQuesPresenter.addWrongQues(WrongQuestionFragment.this.question);
                    }
                });
            }
            return Unit.INSTANCE;
        }).show();
    }

    /**
     * Records whether a save should follow the tag dialog. It opens the dialog when options are
     * already loaded and otherwise asks filterPresenter for the period's filters;
     * getOnFiltersLoaded is where this fragment turns filters into options.
     */
    public Function1<Boolean, Unit> flagsCallback = new Function1<Boolean, Unit>() {

        @Override
        public Unit invoke(Boolean pendingSave) {
            WrongQuestionFragment.this.pendingSave = pendingSave;
            if (!ListUtils.isEmpty(filterOptions)) {
                showFlagsDialog();
            } else {
                filterPresenter.setFilterSelected(question.getPeriod(), true);
            }
            return Unit.INSTANCE;
        }
    };

    // A null mode toggles between the two modes
    public Function1<Integer, Integer> modeSetter = ((Integer mode) -> {
        // Example of the toggle: mode 1 gives |1 - 1| = 0, and mode 0 gives |0 - 1| = 1. The new
        // mode is applied at once and returned to the caller.
        if (mode == null) {
            WrongQuestionFragment.this.mode = Math.abs(WrongQuestionFragment.this.mode - 1);
        } else {
            WrongQuestionFragment.this.mode = mode;
        }
        applyMode(WrongQuestionFragment.this.mode);
        return WrongQuestionFragment.this.mode;
    });

    /**
     * Builds the outgoing question from the current views. The three picture lists are cleared and
     * refilled only from String sources, knowledges are rebuilt from knowledgeChildren, and the
     * answer texts are read from the panels. Uri sources go into a fresh imageParameters list for
     * a later upload.
     */
    public final void submitQuestion() {
        question.setPics(new ArrayList<>());
        question.setMyAnswerPics(new ArrayList<>());
        question.setAnswerStepPics(new ArrayList<>());
        List<WrongQues.Knowledge> knowledges = new ArrayList<>();
        if (!ListUtils.isEmpty(knowledgeChildren)) {
            for (KnowledgeChildren child : knowledgeChildren) {
                WrongQues.Knowledge knowledge = new WrongQues.Knowledge();
                knowledge.setId(child.getId());
                knowledge.setName(child.getName());
                knowledge.setVersion(child.getPressVersion());
                knowledge.setTeachingMaterial(child.getGrade());
                knowledges.add(knowledge);
            }
        }
        question.setKnowledges(knowledges);

        this.imageParameters = new ArrayList<>();

        question.setAnswerStep(getAnswerStepText());
        question.setMyAnswer(getMyAnswerText());

        // Keys are made from the list size at insertion time, so they count up. If the step is a
        // Uri, my answer a String and the stem a Uri, the step gets createKey(0) and the stem
        // createKey(1).
        if (getAnswerStepUrl() instanceof Uri) {
            imageParameters.add(new ImageParameter((Uri) getAnswerStepUrl(), ANSWER_STEP_KEY,
                    ImageParameter.createKey(imageParameters.size())));
        } else if (getAnswerStepUrl() instanceof String) {
            question.addAnswerStepPics((String) getAnswerStepUrl());
        }
        if (getMyAnswerUrl() instanceof Uri) {
            imageParameters.add(new ImageParameter((Uri) getMyAnswerUrl(), ANSWER_PICS_KEY,
                    ImageParameter.createKey(imageParameters.size())));
        } else if (getMyAnswerUrl() instanceof String) {
            question.addMyAnswerPics((String) getMyAnswerUrl());
        }
        if (picSource instanceof Uri) {
            imageParameters.add(new ImageParameter((Uri) picSource, PICS_KEY,
                    ImageParameter.createKey(imageParameters.size())));
        } else if (picSource instanceof String) {
            question.addPic((String) picSource);
        }
        // The question and imageParameters are fully prepared before this call, because the upload
        // paths in showRemainRight and showRemainDialog read both fields.
        wrongQuesPresenter.loadWrongQuesList();
    }

    /**
     * Each row is one tag group. flagSelections maps a group type to its chosen option and keeps
     * insertion order; putFlag removes a key before putting it, so a re-chosen group moves to the
     * end.
     */
    public static class FlagsAdapter extends BaseQuickAdapter<QuesFilterOption, BaseViewHolder> {

        public Function3<Integer, String, Integer, Unit> flagSelectedListener;
        public LinkedHashMap<String, String> flagSelections = new LinkedHashMap<>();

        public FlagsAdapter() {
            super(R.layout.item_layout_flags);
        }

        /**
         * A new child adapter is built on every bind, and its highlight is restored from
         * flagSelections. indexOf gives -1 when the stored value is not among the options, so
         * nothing is highlighted. The wrapping flexbox manager turns off vertical scrolling so the
         * options lay out in full inside the row.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, QuesFilterOption item) {
            RecyclerView rvFlags = helper.getView(R.id.rvFlags);
            helper.setText(R.id.tvDegree, item.getType());
            ChildFlagAdapter childFlagAdapter = new ChildFlagAdapter(item.getOption(),
                    helper.getAdapterPosition());
            if (flagSelections != null && flagSelections.containsKey(item.getType())) {
                String s = flagSelections.get(item.getType());
                childFlagAdapter.setSelectedIndex(item.getOption().indexOf(s));
            }
            rvFlags.setLayoutManager(new FlexboxLayoutManager(mContext, FlexDirection.ROW,
                    FlexWrap.WRAP) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            rvFlags.setAdapter(childFlagAdapter);

            // A child click highlights the option, records it under the parent group's type (an
            // empty string for a null item) and redraws the parent row, which rebuilds the child
            // adapter with the saved selection.
            childFlagAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (adapter instanceof ChildFlagAdapter) {
                    int parentPosition = ((ChildFlagAdapter) adapter).parentPosition;
                    ((ChildFlagAdapter) adapter).setSelectedIndex(position);
                    QuesFilterOption parent = FlagsAdapter.this.getItem(parentPosition);
                    String item1 = ((ChildFlagAdapter) adapter).getItem(position);
                    if (parent != null) {
                        putFlag(parent.getType(), item1 == null ? "" : item1);
                    }
                    FlagsAdapter.this.notifyItemChanged(parentPosition);
                }
            });
        }

        public LinkedHashMap<String, String> getFlagSelections() {
            if (flagSelections == null) {
                flagSelections = new LinkedHashMap<>();
            }
            return flagSelections;
        }

        public void putFlag(String key, String val) {
            if (flagSelections == null) {
                flagSelections = new LinkedHashMap<>();
            }
            flagSelections.remove(key);
            flagSelections.put(key, val);
        }

        /**
         * The options of one tag group; selectedIndex -1 means none is chosen, and parentPosition
         * finds the group row again when an option is clicked.
         */
        public static class ChildFlagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

            public int selectedIndex = -1;
            public int parentPosition;

            public ChildFlagAdapter(List<String> data, int parentPosition) {
                super(R.layout.child_item_flag, data);
                this.parentPosition = parentPosition;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, String item) {
                helper.setText(R.id.tvItem, item);
                TextView tvItem = helper.getView(R.id.tvItem);
                // Only the option at selectedIndex is marked selected, and the item layout's
                // selected state draws the highlight.
                tvItem.setSelected(helper.getAdapterPosition() == selectedIndex);
                // Registering the text view as a clickable child is what makes the item-child
                // listener in FlagsAdapter.convert fire.
                helper.addOnClickListener(R.id.tvItem);
            }

            public void setSelectedIndex(int selectedIndex) {
                this.selectedIndex = selectedIndex;
            }
        }
    }

}
