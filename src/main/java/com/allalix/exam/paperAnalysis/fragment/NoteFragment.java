/*
 * Shows one exam question's note (text plus up to two pictures) and lets the user add or delete
 * it. The question bean arrives through the arguments written by newInstance and read in onCreate,
 * and onCreateView renders it once. Adding a note goes through addNote to SendNoteActivity with
 * request code 1. onActivityResult then uploads any picture files, and saveNote posts the text
 * with the comma-joined URLs. On success, both saving and deleting (via the confirmation dialog)
 * update the local database, the bean and the view in that order. showNote is the single renderer
 * and starts from the add-button state before deciding what to show.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.photo.ui.SendNoteActivity;
import com.allalix.hfs.room.student.impl.PaperQuestionAnalysisDbImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.DrawableCenterTextView;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.AddNoteRep;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记fragment
 */
public class NoteFragment extends BaseFragment {

    /**
     * Views bound by ButterKnife from fragment_note; mMyNote holds the displayed note and is shown
     * in place of mAddNote whenever a note exists.
     */
    @BindView(R2.id.tv_my_note)
    TextView mTvMyNote;
    @BindView(R2.id.iv_my_note1)
    ImageView mIvMyNote1;
    @BindView(R2.id.iv_my_note2)
    ImageView mIvMyNote2;
    @BindView(R2.id.del_note)
    DrawableCenterTextView mDelNote;
    @BindView(R2.id.add_note)
    DrawableCenterTextView mAddNote;
    @BindView(R2.id.my_note)
    LinearLayout mMyNote;
    @BindView(R2.id.note_divider)
    View mNoteDivider;
    @BindView(R2.id.note_bottom_line)
    View mNoteBottomLine;
    /**
     * Holds the binding from the latest onCreateView call and is released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Inflated once and kept across view recreation, so inflation and the first showNote call
     * happen only on the first onCreateView.
     */
    private View rootView;
    /**
     * Question whose note is shown; its note text and pictures are overwritten in place after a
     * save or delete, so a later render from the bean matches the server.
     */
    private PaperQuestionDetail.QuestionListBean questionBean;

    // 图片地址以逗号拼接后与文字一起保存
    private void saveNote(final String content, List<String> urlList) {
        // Stays empty when urlList is null or empty, so a text-only note sends an empty string as
        // the picture field.
        String url = "";
        if (urlList != null && urlList.size() > 0) {
            int len = urlList.size();
            for (int i = 0; i < len; i++) {

                // The last element gets no separator, e.g. [a, b] becomes "a,b" and [a] becomes
                // "a".
                if (i == len - 1) {
                    url = url + urlList.get(i);
                } else {
                    url = url + urlList.get(i) + ",";
                }
            }
        }

        // The request carries the question id, text and joined URLs; the result is delivered on
        // the main thread through ioToMain.
        addDisposable(new ErrorTask()
                .addNote(questionBean.getId() , content, url)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<AddNoteRep>>() {
                    @Override
                    public void onValue(YxHttpResult<AddNoteRep> result) {
                        if (result != null && result.isSuccess()) {
                            // This urlList shadows the parameter: the URLs returned by the server,
                            // not the uploaded ones, are what go to the database, the bean and the
                            // view.
                            List<String> urlList = result.getData().getUrls();
                            Toast.makeText(getActivity(), "保存笔记成功", Toast.LENGTH_SHORT).show();
                            PaperQuestionAnalysisDbImpl.INSTANCE.updateQuestionNotes(questionBean.getId(), content, urlList);
                            questionBean.setNotePics(urlList);
                            questionBean.setNoteText(content);
                            showNote(content, urlList);
                        }else {
                            // Also reached when result is null; nothing local changes, so the
                            // previous note stays on screen.
                            Toast.makeText(getActivity(), "保存笔记失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                }));
    }
    @OnClick(R2.id.add_note)
    void addNote() {
        // 日志 增加笔记
        UmengEvent.onEvent(getActivity(), "exam_stjx_tmxq_Btjbj");
        // Request code 1 is the one onActivityResult checks; the editor returns the text under
        // extra_content and the picture paths under extra_pics.
        Intent intent = new Intent(getActivity(), SendNoteActivity.class);
        startActivityForResult(intent, 1);
    }

    //显示添加笔记按钮
    public void showAddNoteButton() {
        // Resets to the no-note state; showNote calls this first and then switches back only if
        // there is something to show.
        mMyNote.setVisibility(View.GONE);
        mAddNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final String content = data.getStringExtra("extra_content");
            ArrayList<String> filePaths = data.getStringArrayListExtra("extra_pics");
            List<File> files = new ArrayList<>();
            // With no picture paths the note is saved directly, skipping the upload and the
            // progress dialog.
            if (filePaths == null || filePaths.size() == 0) {
                saveNote(content, null);
            } else {
                for (String filePath : filePaths) {
                    // Empty paths are dropped, so files can hold fewer entries than filePaths.
                    if (!TextUtils.isEmpty(filePath)) {
                        files.add(new File(filePath));
                    }
                }
                // The progress dialog is dismissed by doAfterTerminate, which runs whether the
                // upload completes or fails.
                showProgress("图片上传中。。。");
                addDisposable(UploadKSCloudUtil
                        .uploadFilesAsync(files,null,null)
                        .compose(YxSchedulers.ioToMain())
                        .doAfterTerminate(this::dismissLoading)
                        .subscribeWith(new YxSubscriber<List<String>>() {
                            @Override
                            public void onValue(List<String> urlList) {
                                // A null or empty URL list from the upload counts as failure, and
                                // no save request is made.
                                if (!ListUtils.isEmpty(urlList)) {
                                    saveNote(content, urlList);
                                }else {
                                    Toast.makeText(getActivity(), "保存笔记失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle written by newInstance; getArguments() returns null for a fragment
        // built without it, and the cast expects the same bean type.
        questionBean = (PaperQuestionDetail.QuestionListBean) getArguments().getSerializable("questionListBean");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // On recreation the retained rootView is reused and not re-rendered from the bean; updates
        // after a save or delete reach the view through showNote directly.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_note, container, false);
            ButterKnife.bind(this, rootView);
            showNote(questionBean.getNoteText(), questionBean.getNotePics());
        }
        // Binding on every call keeps unbinder pointing at the current binding that onDestroyView
        // releases.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R2.id.del_note)
    void showDeleteDialog() {
        final YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        builder.setMessage("删除笔记")
                .setNegativeButton("我再想想", null)
                .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs only after the user confirms; the negative button has no listener
                        // and just closes the dialog.
                        addDisposable(new ErrorTask()
                                .deleteNote(questionBean.getId())
                                .compose(YxSchedulers.ioToMain())
                                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                                    @Override
                                    public void onValue(YxHttpResult result) {
                                        if (result != null && result.isSuccess()) {
                                            Toast.makeText(getActivity(), "删除笔记成功", Toast.LENGTH_SHORT).show();
                                            // Database, bean and view are all cleared together;
                                            // showNote(null, null) then leaves only the add button
                                            // visible.
                                            PaperQuestionAnalysisDbImpl.INSTANCE.updateQuestionNotes(questionBean.getId() , null,null);
                                            questionBean.setNoteText(null);
                                            questionBean.setNotePics(null);

                                            showNote(null,null);
                                        }else {
                                            Toast.makeText(getActivity(), "删除笔记失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                    }
                });
        builder.create().show();
    }

    /**
     * The note block is shown only when there is non-empty text or at least one picture, e.g. text
     * "" with an empty list leaves just the add button.
     */
    public void showNote(String noteText, List<String> notePics) {
        showAddNoteButton();
        if (!TextUtils.isEmpty(noteText) || (notePics != null && notePics.size() > 0)) {
            mMyNote.setVisibility(View.VISIBLE);
            mAddNote.setVisibility(View.GONE);
            // With pictures but no text the text view is hidden, so only the images appear.
            if (TextUtils.isEmpty(noteText)) {
                mTvMyNote.setVisibility(View.GONE);
            } else {
                mTvMyNote.setVisibility(View.VISIBLE);
                mTvMyNote.setText(noteText);
            }
            // Both images are hidden first so a shorter list doesn't leave an earlier picture
            // visible.
            mIvMyNote1.setVisibility(View.GONE);
            mIvMyNote2.setVisibility(View.GONE);
            if (notePics != null && notePics.size() != 0) {
                // Only lists of size one or two are drawn; with three or more the block shows no
                // images, and an empty entry leaves its slot hidden.
                if (notePics.size() == 2) {
                    if (!TextUtils.isEmpty(notePics.get(0))) {
                        mIvMyNote1.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(getActivity(), notePics.get(0),
                                ContextCompat.getColor(getContext(),R.color.c13_a93),
                                R.drawable.placeholder_score, mIvMyNote1);
                    }
                    if (!TextUtils.isEmpty(notePics.get(1))) {
                        mIvMyNote2.setVisibility(View.VISIBLE);
                        GlideUtil
                                .loadImage(getActivity(), notePics.get(1),
                                        ContextCompat.getColor(getContext(),R.color.c13_a93),
                                        R.drawable.placeholder_score, mIvMyNote2);
                    }
                } else if (notePics.size() == 1) {
                    if (!TextUtils.isEmpty(notePics.get(0))) {
                        mIvMyNote1.setVisibility(View.VISIBLE);
                        GlideUtil
                                .loadImage(getActivity(), notePics.get(0),
                                        ContextCompat.getColor(getContext(),R.color.c13_a93),
                                        R.drawable.placeholder_score, mIvMyNote1);
                    }
                }
            }

        }
    }

    /**
     * Stores the bean under questionListBean, the key onCreate reads back.
     */
    public static NoteFragment newInstance(PaperQuestionDetail.QuestionListBean noteBean) {
        NoteFragment noteFragment = new NoteFragment();
        Bundle bundlem = new Bundle();
        bundlem.putSerializable("questionListBean", noteBean);
        noteFragment.setArguments(bundlem);
        return noteFragment;
    }
}
