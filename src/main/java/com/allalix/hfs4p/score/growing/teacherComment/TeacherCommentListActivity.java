/*
 * Full-screen list of teacher comments. It sets up a spaced vertical RecyclerView with a
 * TeacherCommentListAdapter, then has a CommentPresenter load all comments into it. Row actions go
 * through the adapter's own presenter, which calls updateThanked and updateFlowered back here.
 */
package com.allalix.hfs4p.score.growing.teacherComment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.exam.entity.TeacherComment;

import java.util.List;

public class TeacherCommentListActivity extends BaseActivity implements CommentContract.View {

    private TeacherCommentListAdapter adapter;

    @Override
    public void showTeacherComments(List<TeacherComment> mList) {
        adapter.setData(mList);
    }

    @Override
    public void updateThanked(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void updateFlowered(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment_list);

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Keeps gaps equal: the first row gets spacing on all four sides and each later row only
        // on the left, right and bottom. At 2x density, for example, each gap between rows is one
        // 18px bottom margin, not 36px.
        final int spacing = CommonUtils.dp2px(this, 9);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(spacing, spacing, spacing, spacing);
                } else {
                    outRect.set(spacing, 0, spacing, spacing);
                }
            }
        });
        // The adapter must be set before loading because showTeacherComments writes into it.
        adapter = new TeacherCommentListAdapter(this);
        recycler.setAdapter(adapter);

        new CommentPresenter(this).loadTeacherComments();

    }
}
