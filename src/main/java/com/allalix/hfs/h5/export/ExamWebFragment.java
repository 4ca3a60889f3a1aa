/*
 * Exports every paper in a task by hosting ExportWebFragment children, each loading one paper url,
 * then asks mergeListener to merge the results. newInstance stores the task JSON.
 * onActivityCreated parses it, takes a wake lock, and starts up to getCount() children at once
 * from a shared iterator over the papers. Each finished child takes the next paper from that
 * iterator and calls onChunkFinished. That method removes the child and either starts the next
 * paper or, once pendingTaskCount reaches zero, calls mergeListener and removes this fragment from
 * the activity. onDestroy releases the wake lock.
 */
package com.allalix.hfs.h5.export;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.export.entity.ExportTaskEntity;
import com.allalix.hfs.h5.export.entity.ExportTaskPaperEntity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;

import java.util.Iterator;

public class ExamWebFragment extends BaseFragment {
    /**
     * Arguments key holding the task as a JSON string.
     */
    public static String ARG_TASK = "task";
    /**
     * Papers not yet finished; it starts at the paper count, not at the number of parallel
     * children.
     */
    public volatile Integer pendingTaskCount = 0;
    public String examId = "";
    public ExportTaskEntity taskEntity;
    /**
     * Single iterator over the papers, shared by the initial loop and every child's listener, so
     * each next() hands out the following paper.
     */
    public Iterator paperIterator;
    public MergePdfListener mergeListener;

    public static ExamWebFragment newInstance(String bean) {
        ExamWebFragment fragment = new ExamWebFragment();
        Bundle args = new Bundle();

        args.putString(ARG_TASK, bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exam name followed by time with no separator; passed as the title to each child and to
     * getExamDir.
     */
    public final String getTaskTitle() {
        return taskEntity.getExamName() + taskEntity.getTime();
    }
    /**
     * 单个run 任务完成
     */
    public final synchronized void onChunkFinished(ExportWebFragment mWebFragment, String url) {
        // Runs once per finished child. With 5 papers and count 2, two children start. Finishes
        // one to three each start the next paper as the counter falls to 4, 3 and 2. Finish four
        // gets an empty url and starts nothing (1), and finish five brings the counter to 0 and
        // triggers the merge.
        pendingTaskCount--;
        // 删除当前ExportWebFragment
        if (getChildFragmentManager().getFragments().contains(mWebFragment)) {
            // Reached only while this manager still holds the child, so a repeated finish for the
            // same child removes nothing.
            ExportTaskManager.getInstance().logDebug("remove:ExportWebFragment ");
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mWebFragment);
            // commitAllowingStateLoss lets the commit go through after state has been saved
            // instead of throwing.
            transaction.commitAllowingStateLoss();
        }
        ExportTaskManager.getInstance().logDebug("reduceTaskCount: " + pendingTaskCount);
        // A count of zero or less means every paper has finished.
        if (pendingTaskCount <= 0) {
            ExportTaskManager.getInstance().logDebug("onChunkTaskListener: 所有任务结束");
            if(mergeListener != null){
                // Passes the exam folder, the target PDF file and the full paper list; the PDF is
                // named from the same name-plus-time string as getTaskTitle.
                mergeListener.onMergePdf(ExportTaskManager.getExamDir(getActivity(),getTaskTitle())
                    ,ExportTaskManager.getPdfFile(getActivity(),taskEntity.getExamName()+taskEntity.getTime()),taskEntity.getPapers());
            }
            // 从Activity中删除本Fragment
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(ExamWebFragment.this).commitAllowingStateLoss();
        } else {
            ExportTaskManager.getInstance().logDebug("reduceTaskCount: " + pendingTaskCount);
            // An empty url means the iterator is exhausted, so this child has no successor and
            // only the count drops; the last running child ends the export.
            if (!TextUtils.isEmpty(url)) {
                // 继续执行
                startChunkTask(url);
            }
        }
    }

    public void setMergeListener(MergePdfListener mergeListener) {
        this.mergeListener = mergeListener;
    }

    /**
     * Starts one child for url. Like the ones set in onActivityCreated, its listener takes the
     * next paper from paperIterator, or an empty url once none remain, and reports through
     * onChunkFinished.
     */
    public final void startChunkTask(String url) {
            synchronized (paperIterator){
                ExportWebFragment mWebFragment = ExportWebFragment.newInstance(url, getTaskTitle());
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                mWebFragment.setListener(
                    (fragment) -> {
                        if(paperIterator.hasNext()){
                            final ExportTaskPaperEntity paperEntity = (ExportTaskPaperEntity) paperIterator.next();
                            onChunkFinished(fragment,paperEntity.getUrl());

                        }else {
                            onChunkFinished(fragment,"");
                        }
                    }
                );
                transaction.add(R.id.exportWebContainer, mWebFragment);
                transaction.commitAllowingStateLoss();
            }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Held for the whole export; onDestroy releases it.
        ExportTaskManager.getInstance().acquireWakeLock(getActivity());
        // Arguments are expected to be set, as newInstance does; a null task or an empty paper
        // list starts no child.
        taskEntity = JsonUtils.fromJson(getArguments().getString(ARG_TASK), ExportTaskEntity.class);
        if (taskEntity != null && !ListUtils.isEmpty(taskEntity.getPapers())) {
            pendingTaskCount = taskEntity.getPapers().size();
            examId = taskEntity.getExamId();
            //遍历所有试卷
            paperIterator = taskEntity.getPapers().iterator();
            // 开启任务数
            int currentTaskCount = Math.min(pendingTaskCount, taskEntity.getCount());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // At most getCount() children run at once, and a count of 0 or below still starts one.
            // With 3 papers and count 5, min gives 3, so all three start here and their listeners
            // find the iterator empty.
            for (int i = 0; i < Math.max(1, currentTaskCount); i++) {
                if(paperIterator.hasNext()){
                    final ExportTaskPaperEntity paperEntity = (ExportTaskPaperEntity) paperIterator.next();
                    ExportWebFragment mWebFragment = ExportWebFragment.newInstance(paperEntity.getUrl(), getTaskTitle());
                    transaction.add(R.id.exportWebContainer, mWebFragment);
                    mWebFragment.setListener(
                        (fragment) -> {
                            if(paperIterator.hasNext()){
                                final ExportTaskPaperEntity paperEntity1 = (ExportTaskPaperEntity) paperIterator.next();
                                onChunkFinished(fragment,paperEntity1.getUrl());
                            }else {
                                onChunkFinished(fragment,"");
                            }

                        }
                        );
                }

            }
            // One commit adds all initial children together.
            transaction.commitAllowingStateLoss();
            // Logs the requested parallel count, which may exceed the number actually started.
            ExportTaskManager.getInstance().logDebug("开启任务数: " + taskEntity.getCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExportTaskManager.getInstance().logDebug("onActivityResult: " + requestCode);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ExportTaskManager.getInstance().logDebug("onCreateView:导出控件创建 ");
        View rootView = inflater.inflate(R.layout.fragment_exam_web, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the lock taken in onActivityCreated, whether or not every paper finished.
        ExportTaskManager.getInstance().releaseWakeLock();
        ExportTaskManager.getInstance().logDebug(examId + "onDestroy: 导出完成");
    }

}
