/*
 * Lists the coupons handed over in the launching intent's "mFailureDate" extra, using a
 * FailureCardAdapter in a vertical list. The list view is looked up through ButterKnife's
 * findRequiredViewAsType against the decor view, which throws if the layout has no recycler_view.
 */
package com.allalix.user.mine.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseActivity;
import butterknife.internal.Utils;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.FailureCardAdapter;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.List;

public class FailureCardActivity extends BaseActivity {

    public RecyclerView mRecyclerView;

    public FailureCardAdapter adapter;

    public List<Coupons> mFailureDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_card);

        mRecyclerView = Utils.findRequiredViewAsType(getWindow().getDecorView(), R.id.recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
        // Unchecked cast of the serialized extra; if the extra is absent, null is what reaches
        // setData.
        mFailureDate = (List<Coupons>) getIntent().getSerializableExtra("mFailureDate");
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // specify the adapter
        adapter = new FailureCardAdapter(this);
        adapter.setData(mFailureDate);
        mRecyclerView.setAdapter(adapter);
    }

}
