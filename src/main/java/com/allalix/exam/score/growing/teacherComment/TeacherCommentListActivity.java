/*
 * Hosts the teacher-comment list and acts as the contract's View. It lays out a vertical
 * RecyclerView with even spacing, attaches the adapter, and starts a presenter that loads the
 * comments. Loaded data goes straight to the adapter, and each refresh call rebinds a single row.
 */
package com.allalix.exam.score.growing.teacherComment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.exam.entity.TeacherComment;

import java.util.List;

public class TeacherCommentListActivity extends BaseActivity implements CommentContract.View {
    public TeacherCommentListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The spacing is 9 dp. The first row gets it on all four sides, and later rows skip the
        // top inset, so the gap between two rows is one bottom inset rather than two. For example,
        // at a density of 2 that is 18 px around the first row and 18 px between rows.
        int spacing = CommonUtils.dpToPx(this, 9f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.set(spacing, spacing, spacing, spacing);
                } else {
                    outRect.set(spacing, 0, spacing, spacing);
                }
            }
        });
        adapter = new TeacherCommentListAdapter(this);
        recyclerView.setAdapter(adapter);
        // This presenter is used only for loading; row clicks go through the presenter the adapter
        // creates for itself.
        CommentContract.Presenter presenter = new CommentPresenter(this);
        presenter.loadComments();
    }

    @Override
    public void showComments(List<TeacherComment> teacherComments) {
        adapter.setData(teacherComments);
    }

    @Override
    public void refreshFlower(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void refreshThank(int position) {
        adapter.notifyItemChanged(position);
    }
}
