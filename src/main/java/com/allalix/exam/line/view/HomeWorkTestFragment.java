/*
 * Shows one exam paper as a single scrolling answer sheet and records the student's answers back
 * into the paper model. The sheet has objective questions answered by picking options, subjective
 * questions answered with photos, and optional-choice groups where each answer slot picks a block
 * and carries photos. setPaper stores the paper, and buildItems flattens its three sections, in
 * that order, into dataList, which the adapter shares. Each item gets index, secondIndex and
 * listIndex values so adapter callbacks can find the matching model object in paper again. Photos
 * are chosen through a bottom dialog and a photo-picker fragment, uploaded to cloud storage one
 * file at a time, then confirmed with a key check that sets each image's upload status.
 */
package com.allalix.exam.line.view;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.exam.line.adapter.AnswerAdapter;
import com.allalix.exam.line.adapter.Interface.ManagePhotoInterface;
import com.allalix.exam.line.adapter.Interface.OnClickKeguanListener;
import com.allalix.exam.line.adapter.Interface.OnClickXzOptionListener;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.photo.fragment.TakePhotoDialogFragment;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.DialogView1b;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.imageServ.entity.BdyCheckKeyResult;
import com.allalix.yxrequest.imageServ.requ.BdyReq;
import com.allalix.yxrequest.online.entity.CommonAnswerImage;
import com.allalix.yxrequest.online.entity.OnlineExam;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The adapter receives this fragment as all three of its listeners, so every edit, upload, delete
 * and preview made in a row comes back to the handlers below.
 */
public class HomeWorkTestFragment extends BaseFragment implements ManagePhotoInterface, OnClickKeguanListener,
        OnClickXzOptionListener {


    /**
     * Read from the arguments in onViewCreated; uploadImages uses its school id when non-empty and
     * otherwise falls back to the cached school id.
     */
    public OnlineExam.ExamsBean examsBean;

    /**
     * The key "examsBean" must match the one onViewCreated reads back; a fragment created without
     * these arguments fails there on getArguments().
     */
    public static BaseFragment newInstance(OnlineExam.ExamsBean examsBean) {
        BaseFragment fragment = new HomeWorkTestFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examsBean", examsBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String TAG = "HomeWorkTestFragment";
    public RecyclerView recyclerView;

    public AnswerAdapter answerAdapter;

    /**
     * Created lazily once in pickImageFor and then reused; its picture listener is replaced on
     * every pickImageFor call, so only the most recent target receives the selected pictures.
     */
    public TakePhotoDialogFragment takePhotoDialog;

    /**
     * Null until setPaper runs; the adapter callbacks index into it directly, so they expect
     * setPaper to have been called first.
     */
    public QuestionsAndOriginal paper;

    /**
     * The same list instance is handed to the adapter in initViews; buildItems only appends to it,
     * and each item's listIndex is its position here.
     */
    public List<QuestionsAndOriginal.Ti> dataList = new ArrayList<>();

    /**
     * Built once by showPhotoChooser and reused; onDestroyView dismisses it so no dialog window
     * outlives the fragment's view.
     */
    public YxBottomDialog bottomDialog;

    /**
     * Copied from the paper in setPaper; only its part before the first dash goes into upload
     * keys.
     */
    public String paperId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_work_test, container, false);
    }

    @Override
    public void onDestroyView() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the exam passed through newInstance before the views that depend on it are
        // built.
        examsBean = (OnlineExam.ExamsBean) getArguments().getSerializable("examsBean");
        initViews(view);
    }


    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rvAnswer);


        // The adapter holds dataList by reference, so if setPaper ran before the view existed, the
        // rows built then are already present here.
        answerAdapter = new AnswerAdapter(dataList, this, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(answerAdapter);


        // Submission is handled by the host activity; the cast requires this fragment to live in
        // HomeWorkTestActivity, and the null check skips the click once detached.
        view.findViewById(R.id.btn_submit_exam).setOnClickListener((View v) -> {
            if (getActivity() != null) {
                ((HomeWorkTestActivity) getActivity()).submitAnswerCard();
            }
        });

    }

    /**
     * Toggles which block an optional-group answer slot uses. index picks the group and
     * secondIndex the slot, while blockId is a position in the group's blocks list, not a block
     * id. Example: slots A(blockid 7) and B(blockid 0); B choosing the block whose id is 7 is
     * rejected because A holds it, while A choosing 7 again clears A back to 0.
     */
    @Override
    public boolean onOptionSelected(QuestionsAndOriginal.QuestionIdentify identify, int blockId) {
        int index = identify.getIndex();
        int secondIndex = identify.getSecondIndex();
        QuestionsAndOriginal.XuanZuo xuanZuo = paper.getXuanzuoGroups().get(index);
        List<QuestionsAndOriginal.XzAnswer> xzAnswers = xuanZuo.getXzAnswers();
        QuestionsAndOriginal.XzAnswer xzAnswer = xzAnswers.get(secondIndex);
        int oldblockid = xzAnswer.getBlockid();

        //当前选择的题块
        QuestionsAndOriginal.BlocksBean blocksBean = xuanZuo.getBlocks().get(blockId);
        //判断题块是否已经被其他作答选中
        boolean isCanSelect = true;
        // The slot being edited is skipped by comparing secondIndex, so re-picking its own block
        // falls through to the toggle-off branch.
        for (QuestionsAndOriginal.XzAnswer answer : xzAnswers) {
            if (answer.getIdentif().getSecondIndex() != identify.getSecondIndex() && blocksBean.getBlockid() == answer.getBlockid()) {
                isCanSelect = false;
                break;
            }
        }

        if (isCanSelect) {
            // A blockid of 0 means no block chosen; validateAnswers treats 0 as missing.
            if (oldblockid == blocksBean.getBlockid()) {
                //如果旧的和新选择的是同一个则清空
                xzAnswer.setBlockid(0);
            } else {
                //选择新的选项
                xzAnswer.setBlockid(blocksBean.getBlockid());
            }
        } else {
            // The selection is refused and the slot's model is left unchanged.
            ToastUtils.showShortText(getActivity().getApplicationContext(), "当前题号已被选择，请选择其他题号");
        }

        // Tells the caller whether the change was applied to the model.
        return isCanSelect;
    }

    /**
     * Stores the chosen options as one string in list order, e.g. ["A", "C"] becomes "AC", which
     * buildItems later splits back by substring match.
     */
    @Override
    public void onOptionsChanged(QuestionsAndOriginal.QuestionIdentify identify, List<String> selectOptions) {
        int index = identify.getIndex();
        int secondIndex = identify.getSecondIndex();
        QuestionsAndOriginal.KeguantiBean kegaunti = paper.getKeguanti().get(index);
        QuestionsAndOriginal.KeguantiBean.QuestionsBean subJecQestions = kegaunti.getQuestions().get(secondIndex);
        StringBuffer selectedOpts = new StringBuffer();
        for (String opt : selectOptions) {
            selectedOpts.append(opt);
        }
        subJecQestions.setStuAns(selectedOpts.toString());
    }

    /**
     * Removes the selected photos from an optional slot (type 1) or a subjective question (type
     * 2); any other type leaves the list empty and nothing happens. deleteIndexs holds positions
     * as strings, and a non-numeric entry makes Integer.valueOf throw.
     */
    @Override
    public void onDeleteSelected(int type, QuestionsAndOriginal.QuestionIdentify identify, int pos, List<String> deleteIndexs) {
        List<QuestionsAndOriginal.AnswerImage> answerImages = new ArrayList<>();
        switch (type) {
            case 1:
                int index = identify.getIndex();
                answerImages = paper.getXuanzuoGroups().get(index).getXzAnswers().get(identify.getSecondIndex()).getAnswerImageList();
                break;
            case 2:
                index = identify.getIndex();
                answerImages = paper.getZhuguanti().get(index).getAnswerImageList();
                break;
        }
        if (!ListUtils.isEmpty(answerImages)) {
            List<QuestionsAndOriginal.AnswerImage> deleteLists = new ArrayList<>();
            // Objects are collected first and removed together, so earlier removals cannot shift
            // later positions; deleting "0" and "2" from four images removes exactly those two.
            for (String number : deleteIndexs) {
                int position = Integer.valueOf(number);
                QuestionsAndOriginal.AnswerImage deleteIten = answerImages.get(position);
                deleteLists.add(deleteIten);
            }
            answerImages.removeAll(deleteLists);
            // Clears the caller's selection list in place, so the row starts with no deletions
            // marked after the refresh.
            deleteIndexs.clear();
            answerAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Routes an add-photo tap to pickImageFor with the model that owns the images; only the group
     * index is bounds-checked, and position is not used.
     */
    @Override
    public void onUploadClick(int type, int pos, int position, QuestionsAndOriginal.QuestionIdentify identify) {
        switch (type) {
            case 1:
                int index = identify.getIndex();
                if (paper != null && paper.getXuanzuoGroups() != null && paper.getXuanzuoGroups().size() > index) {
                    //添加图片
                    pickImageFor(paper.getXuanzuoGroups().get(index).getXzAnswers().get(identify.getSecondIndex()), pos);
                }
                break;
            case 2:
                index = identify.getIndex();
                if (paper != null && paper.getZhuguanti() != null && paper.getZhuguanti().size() > index) {
                    //添加图片
                    pickImageFor(paper.getZhuguanti().get(index), pos);
                }
                break;
        }
    }

    // 取第一个 "-" 之前的部分
    public final String firstSegment(String paperId) {
        if (TextUtils.isEmpty(paperId)) {
            return paperId;
        }
        if (paperId.contains("-")) {
            String[] s = paperId.split("-");
            if (s.length > 0) {
                return s[0];
            }
            return paperId;
        }
        return paperId;
    }

    /**
     * Removes every leading zero, e.g. "00420" gives "420" and "000" gives ""; null or empty input
     * returns null.
     */
    public final String stripLeadingZeros(String schoolId) {
        String leadingZerosRegex = "^(0+)";
        if (TextUtils.isEmpty(schoolId)) {
            return null;
        }
        if (schoolId.startsWith("0")) {
            return schoolId.replaceAll(leadingZerosRegex, "");
        } else {
            return schoolId;
        }
    }

    /**
     * Re-uploads one existing image from its local file path; passing it as oldImage makes
     * uploadImages reuse its key and object instead of appending a new image.
     */
    @Override
    public void onRetryUpload(int type, int pos, int position, QuestionsAndOriginal.QuestionIdentify identify) {
        List<String> uploadPaths = new ArrayList<>();
        CommonAnswerImage answerImageList = null;
        QuestionsAndOriginal.AnswerImage answerImage = null;
        int index = identify.getIndex();
        switch (type) {
            case 1:
                answerImageList = paper.getXuanzuoGroups().get(identify.getIndex()).getXzAnswers().get(identify.getSecondIndex());
                answerImage = answerImageList.getAnswerImageList().get(position);
                break;
            case 2:
                answerImageList = paper.getZhuguanti().get(index);
                answerImage = answerImageList.getAnswerImageList().get(position);
                break;
        }
        if (answerImageList != null && answerImage != null) {
            uploadPaths.add(answerImage.getFilePath());
            uploadImages(answerImageList, uploadPaths, pos, answerImage);
        }
    }

    /**
     * The "添加图片" entries are the add-photo tiles buildItems appends, so they are dropped before
     * preview; nothing opens when no real image remains.
     */
    @Override
    public void onPreviewImage(List<String> imagePaths, int index) {
        ArrayList<String> imagePath = new ArrayList<>();
        for (String path : imagePaths) {
            if (!path.equals("添加图片")) {
                imagePath.add(path);
            }
        }
        if (!ListUtils.isEmpty(imagePath)) {
            //图片预览
            ImagePaperScannerActivity.start(getActivity(), imagePath, index);
        }
    }

    /**
     * The picker fragment is added headless through the child fragment manager;
     * commitAllowingStateLoss lets this run even after state has been saved. The listener captures
     * commonAnswerImage and position, so uploads go to the row that opened the chooser.
     */
    public final void pickImageFor(CommonAnswerImage commonAnswerImage, int position) {
        if (takePhotoDialog == null) {
            takePhotoDialog = TakePhotoDialogFragment.newInstance(0, 8);
            getChildFragmentManager().beginTransaction().add(takePhotoDialog, "TakePhotoDialogFragment").commitAllowingStateLoss();
        }

        takePhotoDialog.setOnPicturesSelectedListener((String[] images) -> {
            List<String> paths = new ArrayList<>();
            if (images != null && images.length > 0) {
                for (String path : images) {
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                }
            }
            // Picker results that are null, empty or contain only blank paths start no upload.
            if (ListUtils.isEmpty(paths)) {
                return;
            }
            uploadImages(commonAnswerImage, paths, position, null);

        });
        showPhotoChooser();
    }


    /**
     * Both buttons request permissions first: the first asks for camera and storage and opens the
     * camera picker (mode 1), the second asks for storage only and opens the album (mode 2). The
     * dialog is dismissed right after the request rather than after the permission result. It is
     * built on the first call and only shown again on later calls.
     */
    private void showPhotoChooser() {
        if (bottomDialog == null && getActivity() != null) {
            bottomDialog = DialogUtil.createBottomTwoButtonDialog(getActivity(), (View view) -> {
                PermissionUtil.Companion.with(getActivity())
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .checkPermissions(() -> {
                            //拍照
                            takePhotoDialog.pickPictures(0, 9, 1);
                            return Unit.INSTANCE;
                        });
                bottomDialog.dismiss();

            }, (View view) -> {
                PermissionUtil.Companion.with(getActivity())
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .checkPermissions(() -> {
                            //从相册选择
                            takePhotoDialog.pickPictures(0, 9, 2);
                            return Unit.INSTANCE;
                        });
                bottomDialog.dismiss();
            })
                    .setNegativeButton(com.allalix.hfs.R.string.cancel, null)
                    .create();

        }
        bottomDialog.show();
    }

    /**
     * Returns the paper as set, or null before setPaper.
     */
    public QuestionsAndOriginal getPaper() {
        if (paper != null) {
            return paper;
        } else {
            return null;
        }
    }

    /**
     * 检查返回的key对应的图片是否存在
     */
    public void checkUploadStatus(String bucketName, QuestionsAndOriginal.AnswerImage answerImage, int position) {
        BdyReq req = new BdyReq();
        req.setBucketName(bucketName);
        req.addKey(answerImage.getKey());
        UploadKSCloudUtil.checkKeys(req, new YxSubscriber<YxHttpResult<List<BdyCheckKeyResult>>>() {
            @Override
            public void onValue(YxHttpResult<List<BdyCheckKeyResult>> result) {
                if ((result == null || result.getData() == null)) {
                    answerImage.setUploadStatus(1);
                    ToastUtils.showShortText(getActivity(), result.getMsg());
                } else {
                    List<BdyCheckKeyResult> datas = result.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getKey().equals(answerImage.getKey())) {
                            if (datas.get(i).getMeta() != 0) {
                                answerImage.setUploadStatus(0);
                            } else {
                                answerImage.setUploadStatus(1);
                            }
                        }
                    }
                }
                answerAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 验证信息
     */
    public boolean validateAnswers() {
        if (paper != null) {
            List<QuestionsAndOriginal.XuanZuo> answers = paper.getXuanzuoGroups();
            for (QuestionsAndOriginal.XuanZuo xuanZuo : answers) {
                for (CommonAnswerImage answerImage : xuanZuo.getXzAnswers()) {
                    //没选择题号
                    boolean nullid = answerImage.getBlockid() == 0;
                    boolean haveImage = false;
                    for (QuestionsAndOriginal.AnswerImage answerImage1 : answerImage.getAnswerImageList()) {
                        if (!answerImage1.isAdd()) {
                            haveImage = true;
                        }
                        // The test sits inside the image loop, so the dialog appears as soon as
                        // the first real photo of an unnumbered slot is seen.
                        if (nullid && haveImage) {
                            AfdDialogsKt.showConfirmDialogFromFragment(this, new Function1<DialogView1b, Unit>() {
                                @Override
                                public Unit invoke(DialogView1b view1b) {
                                    view1b.setContent("当前存在选做题有作答但没有选择题号。\n请选择题号后再进行提交答题卡。");
                                    view1b.setDialogTitle("提交答题卡");
                                    view1b.setOkButtonWithView("知道了", true, null);
                                    return Unit.INSTANCE;
                                }
                            }).show();
                            return false;
                        }
                    }
                }
            }


        }
        return true;
    }


    /**
     * paper must be non-null; its id is stored before the items are built from it.
     */
    public void setPaper(QuestionsAndOriginal paper) {
        this.paper = paper;
        this.paperId = paper.getPaperId();
        buildItems();
    }

    /**
     * Appends objective questions, then subjective questions, then optional-group slots to
     * dataList, writing each item's identify indices so handlers can map a row back to the paper.
     * Papers flagged as cloud papers also have previously saved answers and photos restored from
     * their stored options, keys and URLs.
     */
    public void buildItems() {
        //添加客观题
        if (!ListUtils.isEmpty(paper.getKeguanti())) {
            for (int i = 0; i < paper.getKeguanti().size(); i++) {
                QuestionsAndOriginal.KeguantiBean kegaunti = paper.getKeguanti().get(i);
                List<QuestionsAndOriginal.KeguantiBean.QuestionsBean> subJectQuestionsList = kegaunti.getQuestions();
                for (int j = 0; j < subJectQuestionsList.size(); j++) {
                    QuestionsAndOriginal.KeguantiBean.QuestionsBean subJectElement = subJectQuestionsList.get(j);
                    // A stored answer of "-" is treated as unanswered.
                    if ("-".equals(subJectElement.getStuAns())) {
                        subJectElement.setStuAns("");
                    }
                    // For cloud papers the chosen options are rebuilt by substring: stuAns "AC"
                    // with options A, B, C, D selects A and C.
                    if (!TextUtils.isEmpty(subJectElement.getStuAns()) && !ListUtils.isEmpty(subJectElement.getOptions()) && paper.isClouds()) {
                        for (String option : subJectElement.getOptions()) {
                            if (subJectElement.getStuAns().contains(option)) {
                                subJectElement.getSelectOptions().add(option);
                            }
                        }
                    }
                    // Only the first question of each objective group shows the group name, so the
                    // name appears once per group.
                    subJectElement.getIdentify().setShowName(j == 0);
                    subJectElement.getIdentify().setIndex(i);
                    subJectElement.getIdentify().setSecondIndex(j);
                    subJectElement.getIdentify().setKeguanName(kegaunti.getName());
                    dataList.add(subJectElement);
                    subJectElement.getIdentify().setListIndex(dataList.size() - 1);
                }
            }
        }
        //主观题
        if (!ListUtils.isEmpty(paper.getZhuguanti())) {
            for (int i = 0; i < paper.getZhuguanti().size(); i++) {
                boolean isHasImages = false;
                QuestionsAndOriginal.ZhuguantiBean kegaunti = paper.getZhuguanti().get(i);
                kegaunti.getIdentif().setIndex(i);
                dataList.add(kegaunti);
                kegaunti.getIdentif().setListIndex(dataList.size() - 1);
                List<QuestionsAndOriginal.AnswerImage> answerImages = kegaunti.getAnswerImageList();
                // URLs and keys are paired by position; with three URLs and two keys, only two
                // images are restored, each marked uploaded (status 0).
                if (!ListUtils.isEmpty(kegaunti.getHttpPath()) && !ListUtils.isEmpty(kegaunti.getFiles()) && paper.isClouds()) {
                    for (int h = 0; h < kegaunti.getHttpPath().size(); h++) {
                        String tempUrl = kegaunti.getHttpPath().get(h);
                        if (kegaunti.getFiles().size() - 1 >= h) {
                            QuestionsAndOriginal.AnswerImage answerImage = new QuestionsAndOriginal.AnswerImage();
                            String tempKey = kegaunti.getFiles().get(h);
                            answerImage.setKey(tempKey);
                            answerImage.setUploadStatus(0);
                            answerImage.setUrl(tempUrl);
                            answerImages.add(answerImage);
                        }
                    }
                }
                // An existing add tile sets isHasImages so a second tile is not appended; block
                // id, question type and identify are copied onto every image, including images
                // restored earlier.
                for (QuestionsAndOriginal.AnswerImage answerImage : answerImages) {
                    if (answerImage.isAdd()) {
                        isHasImages = true;
                    }
                    answerImage.setBlockid(kegaunti.getBlockid());
                    answerImage.setType(kegaunti.getQuestionType());
                    answerImage.setIdentif(kegaunti.getIdentif());
                }

                // need add image handle
                if (!isHasImages) {
                    QuestionsAndOriginal.AnswerImage answerImage1 = new QuestionsAndOriginal.AnswerImage();
                    answerImage1.setAdd(true);
                    answerImage1.setUrl("添加图片");
                    answerImage1.setUrl("添加图片");
                    answerImage1.setType(kegaunti.getQuestionType());
                    answerImages.add(answerImage1);
                }
            }
        }
        //选做题
        if (!ListUtils.isEmpty(paper.getXuanzuoGroups())) {
            List<QuestionsAndOriginal.XuanZuo> xuanzuoGroups = paper.getXuanzuoGroups();
            for (int m = 0; m < xuanzuoGroups.size(); m++) {
                QuestionsAndOriginal.XuanZuo xuanZuo = xuanzuoGroups.get(m);
                // The block names become the options each slot can choose from; every slot of the
                // group shares this one list.
                List<String> optionsEl = new ArrayList<>();
                List<QuestionsAndOriginal.XzAnswer> xzAnswersNew = new ArrayList<>();
                //每一个选做题，对应多个图片文件
                for (int k = 0; k < xuanZuo.getBlocks().size(); k++) {
                    QuestionsAndOriginal.BlocksBean blocks = xuanZuo.getBlocks().get(k);
                    optionsEl.add(blocks.getName());
                    // For cloud papers, each block with saved photos becomes a prefilled slot that
                    // already selects that block.
                    if (paper.isClouds() && !ListUtils.isEmpty(blocks.getHttpPath()) && !ListUtils.isEmpty(blocks.getFiles())) {
                        List<String> tepmFiles = blocks.getFiles();
                        QuestionsAndOriginal.XzAnswer answer = new QuestionsAndOriginal.XzAnswer();
                        answer.setBlockid(blocks.getBlockid());
                        answer.getSelectOptions().add(blocks.getName());
                        answer.setQuestionName(xuanZuo.getName());

                        for (int g = 0; g < blocks.getHttpPath().size(); g++) {
                            String tempUrl = blocks.getHttpPath().get(g);
                            if (tepmFiles.size() - 1 >= g) {
                                QuestionsAndOriginal.AnswerImage answerImage = new QuestionsAndOriginal.AnswerImage();
                                String tempKey = tepmFiles.get(g);
                                answerImage.setKey(tempKey);
                                answerImage.setUploadStatus(0);
                                answerImage.setBlockid(answer.getBlockid());
                                answerImage.setUrl(tempUrl);
                                answerImage.setType(answer.getQuestionType());
                                answer.getAnswerImageList().add(answerImage);
                            }

                        }
                        // The size check admits up to allowed+1 prefilled slots, but the fill loop
                        // below keeps only the first allowed.
                        if (answer.getAnswerImageList().size() > 0 && xzAnswersNew.size() <= xuanZuo.getAllowed()) {
                            xzAnswersNew.add(answer);
                        }

                    }
                }
                // 当前选做题，需要填写的
                List<QuestionsAndOriginal.XzAnswer> xzAnswerList = xuanZuo.getXzAnswers();
                // Non-cloud papers keep the slots already on the paper instead of the rebuilt
                // ones.
                if (!paper.isClouds()) {
                    xzAnswersNew = xzAnswerList;
                }

                List<QuestionsAndOriginal.XzAnswer> xzAnswersFilled = new ArrayList<>();

                // Produces exactly allowed slots, reusing existing ones in order and creating
                // fresh ones for the rest; with allowed 2 and one prefilled slot, slot 0 is the
                // prefilled one and slot 1 is new. index m and secondIndex t are the values
                // onOptionSelected and the upload handlers use for lookup.
                int allowed = xuanZuo.getAllowed();
                for (int t = 0; t < allowed; t++) {
                    QuestionsAndOriginal.XzAnswer xzAnswerEl = new QuestionsAndOriginal.XzAnswer();
                    if (xzAnswersNew.size() - 1 >= t) {
                        xzAnswerEl = xzAnswersNew.get(t);
                    }
                    xzAnswerEl.setOptions(optionsEl);
                    QuestionsAndOriginal.QuestionIdentify identify = xzAnswerEl.getIdentif();
                    identify.setIndex(m);
                    identify.setSecondIndex(t);
                    xzAnswersFilled.add(xzAnswerEl);
                }
                xuanZuo.setXzAnswers(xzAnswersFilled);
                for (QuestionsAndOriginal.XzAnswer xzAnswer : xuanZuo.getXzAnswers()) {
                    xzAnswer.setQuestionName(xuanZuo.getName());
                    dataList.add(xzAnswer);
                    QuestionsAndOriginal.QuestionIdentify identify = xzAnswer.getIdentif();
                    // indexOf finds the slot just added, giving the same position as
                    // dataList.size()-1 unless an equal object appears earlier.
                    identify.setListIndex(dataList.indexOf(xzAnswer));
                    List<QuestionsAndOriginal.AnswerImage> imageList = xzAnswer.getAnswerImageList();
                    boolean isExistAdd = false;
                    for (QuestionsAndOriginal.AnswerImage image : imageList) {
                        if (image.isAdd()) {
                            isExistAdd = true;
                        }
                        image.setType(xzAnswer.getQuestionType());
                        image.setIdentif(xzAnswer.getIdentif());
                    }
                    // Each slot ends with one add tile, which onPreviewImage filters out and
                    // validateAnswers ignores.
                    if (!isExistAdd) {
                        QuestionsAndOriginal.AnswerImage answerImage1 = new QuestionsAndOriginal.AnswerImage();
                        answerImage1.setAdd(true);
                        answerImage1.setUrl("添加图片");
                        answerImage1.setUrl("添加图片");
                        imageList.add(answerImage1);
                    }
                }

            }

        }
        // The adapter is null when setPaper runs before the view exists; initViews then creates it
        // over the already-filled dataList.
        if (answerAdapter != null) {
            answerAdapter.setNewData(dataList);

        }
    }

    //查找数据项
    public final QuestionsAndOriginal.Ti getItemByIdentify(QuestionsAndOriginal.QuestionIdentify identify) {
        // Returns null when listIndex is past the end of dataList.
        int listIndex = identify.getListIndex();
        if (listIndex > dataList.size() - 1) {
            return null;
        }
        return dataList.get(listIndex);
    }

    /**
     * Has two modes: with oldImage null each path becomes a new image inserted before the add
     * tile, and with oldImage set that image is re-uploaded under its existing key. Files that are
     * missing or empty are skipped silently. Each upload is a separate subscription registered
     * through addDisposable, with results handled on the main thread.
     */
    public final void uploadImages(final CommonAnswerImage commonAnswerImage, List<String> paths, final int position, QuestionsAndOriginal.AnswerImage oldImage) {
        List<QuestionsAndOriginal.AnswerImage> answerImageList = commonAnswerImage.getAnswerImageList();
        final QuestionsAndOriginal.AnswerImage answerImage = oldImage;
        boolean isAddPhoto = answerImage == null;

        // The exam's own school id takes priority over the cached one.
        String schoolId = "";
        if (examsBean != null && !TextUtils.isEmpty(examsBean.getSchoolId())) {
            schoolId = examsBean.getSchoolId();
        } else {
            schoolId = StudentInfoSPCache.getSchoolId();
        }

        for (int i = 0; i < paths.size(); i++) {
            String imageUrl = "";
            File file = new File(paths.get(i));
            if (!file.exists() || file.length() <= 0) {
                continue;
            }
            if (isAddPhoto) {
                //备注:这里保存到百度的目录结构为 baidu-raw/paperId/schoolId/studentId/blockid/文件名字
                imageUrl = "baidu-raw/" + firstSegment(paperId) + "/" + stripLeadingZeros(schoolId)
                        + "/" + stripLeadingZeros(CommonSPCache.getStudentId()) + "/" + commonAnswerImage.getBlockid()
                        + "/" + System.currentTimeMillis() + i + ".png";
            } else {
                imageUrl = answerImage.getKey();
            }
            final String tempImageUrl = imageUrl;
            QuestionsAndOriginal.AnswerImage image = answerImage;
            if (isAddPhoto) {
                image = new QuestionsAndOriginal.AnswerImage();
                image.setFilePath(paths.get(i));
                image.setBlockid(commonAnswerImage.getBlockid());
                //上传中
                image.setUploadStatus(2);
                image.setKey(tempImageUrl);
                image.setType(commonAnswerImage.getQuestionType());
                image.setIdentif(commonAnswerImage.getIdentif());
                // Inserting at size-1 relies on the add tile being last in the list, which
                // buildItems sets up.
                answerImageList.add(answerImageList.size() - 1, image);
            } else {
                // A retried image shows as uploading (2) again before its new result arrives.
                image.setUploadStatus(2);
            }
            // Refreshes the row so the uploading state shows before the network call finishes.
            answerAdapter.notifyItemChanged(position);
            // Copied into a final local so the anonymous subscriber can update this exact image.
            final QuestionsAndOriginal.AnswerImage captured = image;
            addDisposable(UploadKSCloudUtil
                    .uploadFileAsync(file, tempImageUrl, "ayx-yuejuan")
                    .onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String url) {
                            // A non-empty returned URL counts as success; checkUploadStatus then
                            // confirms the key in the same bucket and refreshes the row itself, so
                            // the return skips the refresh below.
                            boolean isSuccess = !TextUtils.isEmpty(url);
                            if (isSuccess) {
                                if (null != captured) {
                                    //上传成功，检查图片是否存在
                                    checkUploadStatus("ayx-yuejuan", captured, position);
                                }
                                return;
                            } else {
                                if (null != captured) {
                                    //上传失败
                                    captured.setUploadStatus(1);
                                }
                            }
                            // Only the failure path reaches this refresh, showing the failed
                            // status.
                            answerAdapter.notifyItemChanged(position);
                        }
                    }));

        }


    }


}
