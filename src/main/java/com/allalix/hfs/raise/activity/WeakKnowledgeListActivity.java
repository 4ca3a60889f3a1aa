/*
 * Screen that lists weak knowledge points in one of three modes chosen by an int extra. getIntent
 * packs the mode and an optional WeakKnowledgePointInfo, and onCreate reads both back and sets the
 * title through initView. It then either asks a presenter to load points or shows the points
 * carried in the info. A fragment declared in the layout renders the list, and the presenter
 * reports back through showKnowledgePoints and showError.
 */
package com.allalix.hfs.raise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.ClientCompat;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.contract.WeakKnowledgeListContract;
import com.allalix.hfs.raise.fragment.WeakKnowledgeListFragment;
import com.allalix.hfs.raise.presenter.WeakKnowledgeListPresenter;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo.KnowledgePoint;

import java.util.List;

@Route(path = "/raise/WeakKnowledgeListActivity")
public class WeakKnowledgeListActivity extends BaseActivity implements WeakKnowledgeListContract.View {
    public static final String EXTRA_KEY_KNOWLEDGE_INFO_NAME = "EXTRA_KEY_KNOWLEDGE_INFO";
    public static final String EXTRA_KEY_TYPE_NAME = "EXTRA_KEY_TYPE";
    /**
     * Mode values stored under EXTRA_KEY_TYPE_NAME; initView and onCreate throw
     * UnsupportedOperationException for any other value.
     */
    public static final int TYPE_KNOWLEDGE_INFO = 3;
    public static final int TYPE_PRACTICED = 2;
    public static final int TYPE_REMAINING = 1;
    public WeakKnowledgeListFragment fragment;
    public WeakKnowledgePointInfo knowledgeInfo;
    public int type;

    /**
     * The info travels as a Serializable extra and may be null for modes 1 and 2, but mode 3
     * dereferences it in both initView and onCreate.
     */
    public static Intent getIntent(Context context, int i, @Nullable WeakKnowledgePointInfo weakKnowledgePointInfo) {
        Intent intent = new Intent(context, WeakKnowledgeListActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE_NAME, i);
        intent.putExtra(EXTRA_KEY_KNOWLEDGE_INFO_NAME, weakKnowledgePointInfo);
        return intent;
    }

    private void initView() {
        // The fragment comes from the inflated layout, so this lookup works only after
        // setContentView.
        this.fragment = (WeakKnowledgeListFragment) getSupportFragmentManager().findFragmentById(R.id.weak_knowledge_list_fragment);
        YxTitleBar1 yxTitleBar1 = (YxTitleBar1a) findViewById(R.id.activity_weak_knowledge_list_title);
        TextView titleView = yxTitleBar1.getTitleView();
        yxTitleBar1.getRightIconView().setOnClickListener(view -> showWeakKnowledgeHelpDialog());
        int i = this.type;
        if (i == 1) {
            titleView.setText("剩余薄弱知识点");
        } else if (i == 2) {
            titleView.setText("所有练习过知识点");
        } else if (i == 3) {
            // Mode 3 builds the title from a string resource formatted with the info's subject, so
            // the info must be non-null here.
            titleView.setText(getString(R.string.raise_score_weak_knowledge_list_title, new Object[]{this.knowledgeInfo.getSubject()}));
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public final void showWeakKnowledgeHelpDialog() {
        // Reports the event id through UmengEvent before building the dialog.
        UmengEvent.onEvent(this, "kb_znlx_Bzsdsm");
        // The message resource comes from ClientCompat, formatted with a fixed level string. The
        // positive button has a null listener, so it only dismisses the dialog.
        DialogUtil.createTitledTextAlertBuilder(this, getString(ClientCompat.String.getWeakKnowledgeContentRes(), "中/高"), getString(R.string.raise_question_about_weak_knowledge_point_title)).setPositiveButton(R.string.i_know, null).create().show();
    }

    @Override
    public void showError(String error) {
        ToastUtils.showShortText(this, error);
    }

    @Override
    public void showKnowledgePoints(@Nullable List<KnowledgePoint> list) {
        // Passes the list, possibly null, straight to the fragment, which must handle null itself.
        this.fragment.setKnowledgePoints(list);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weak_knowlwdge_list);
        // Defaults to -1 when the extra is missing, and initView then throws.
        this.type = getIntent().getIntExtra(EXTRA_KEY_TYPE_NAME, -1);
        this.knowledgeInfo = (WeakKnowledgePointInfo) getIntent().getSerializableExtra(EXTRA_KEY_KNOWLEDGE_INFO_NAME);
        // initView reads type and knowledgeInfo, so it must run after both are set.
        initView();
        WeakKnowledgeListContract.Presenter weakKnowledgeListPresenter = new WeakKnowledgeListPresenter(new RaiseTask());
        // The view is attached before any load call so that results and errors can reach this
        // activity.
        weakKnowledgeListPresenter.attachView(this);
        int i = this.type;
        // Mode 1 loads through the presenter, mode 3 shows the points from the passed info without
        // a request, and mode 2 calls release() on the presenter.
        if (i == 1) {
            weakKnowledgeListPresenter.loadWeakKnowledge();
        } else if (i != 2) {
            if (i == 3) {
                showKnowledgePoints(this.knowledgeInfo.getKnowledges());
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            weakKnowledgeListPresenter.release();
        }
    }
}
