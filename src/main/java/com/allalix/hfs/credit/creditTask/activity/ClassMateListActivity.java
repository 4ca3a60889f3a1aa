/*
 * Shows a list of classmates. onCreate builds a vertical RecyclerView with its adapter and then
 * asks a presenter to fetch the data. The presenter calls back through the view methods, which
 * either fill the adapter or show the failure message as a toast. The adapter must exist before
 * the request is sent, because the success callback writes straight into it.
 */
package com.allalix.hfs.credit.creditTask.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.creditTask.adapter.ClassMateAdapter;
import com.allalix.hfs.credit.creditTask.contract.ClassMateContract;
import com.allalix.hfs.credit.creditTask.presenter.ClassMatePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.students.entity.ClassMateBindInfo;

import java.util.List;

/**
 * 班级同学列表
 */
public class ClassMateListActivity extends BaseActivity implements ClassMateContract.View {

    private RecyclerView recyclerView;
    private ClassMateAdapter adapter;
    private ClassMateContract.Presenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmate_list);
        
        // Must run before loadClassMates, since showClassMates uses the adapter created here.
        initRecyclerView();
        loadClassMates();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ClassMateAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadClassMates() {
        // The presenter is created once and reused, so calling this again only repeats the
        // request.
        if (null == presenter) {
            presenter = new ClassMatePresenter(this);
        }
        presenter.requestClassMates();
    }

    @Override
    public void showClassMates(List<ClassMateBindInfo> list) {
        // The whole list is handed to the adapter in one call each time a result arrives.
        adapter.setData(list);

    }

    @Override
    public void onLoadFailed(YxHttpResult yxHttpResult) {
        // The server's message is shown as is, and the request is not retried.
        showToast(yxHttpResult.getMessage());

    }
}
