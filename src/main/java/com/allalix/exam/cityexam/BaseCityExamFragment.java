/*
 * Provides the shared list screen for the two city-exam fragments: a layout holding a RecyclerView
 * and a SmartRefreshLayout, and a single-layout adapter whose rows are bound by a callback the
 * subclass assigns. Views are looked up in onViewCreated and the adapter is built in
 * onActivityCreated, so a subclass must call super there before touching recyclerView,
 * refreshLayout or itemAdapter. The row layout comes from getItemLayoutRes.
 */
package com.allalix.exam.cityexam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.exam.R;
import com.allalix.hfs.base.BaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** {@link com.allalix.exam.cityexam.CityExamFragment0} 和 {@link com.allalix.exam.cityexam.CityExamFragment1}
 * 的公用实现
 * */
public abstract class BaseCityExamFragment<T> extends BaseFragment {
    public RecyclerView recyclerView;
    public ItemAdapter<T> itemAdapter;
    /**
     * Read each time a row binds rather than captured when the adapter is made, so a subclass may
     * assign it after super.onActivityCreated and rows bound afterwards use it.
     */
    public Function2<T, BaseViewHolder, Unit> itemBinder;
    public SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_exam, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.recycleView);
        this.refreshLayout = view.findViewById(R.id.freshView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Wraps itemBinder in a lambda that reads the field at bind time; passing itemBinder
        // directly would pass null, because subclasses assign it only later.
        itemAdapter = new ItemAdapter<>(getItemLayoutRes(), (item, holder) -> {
            // itemBinder 由子类设置，未设置时不绑定数据
            if (itemBinder != null) {
                itemBinder.invoke( item, holder);
            }
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(itemAdapter);
        // Inflated without a parent because the adapter attaches it itself as the view shown when
        // the list has no data.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_no_data_view, null, false);
        itemAdapter.setEmptyView(emptyView);
    }

    @LayoutRes
    public abstract int getItemLayoutRes();

    /**
     * Each convert call delegates to the binder given at construction, so that binder must not be
     * null.
     */
    public static class ItemAdapter<M> extends BaseQuickAdapter<M, BaseViewHolder>{
        public Function2<M, BaseViewHolder, Unit> binder;
        public ItemAdapter(int layoutResId, Function2<M, BaseViewHolder, Unit> binder ) {
            super(layoutResId);
            this.binder = binder;
        }
        @Override
        public void convert(@NonNull BaseViewHolder helper, M item) {
            binder.invoke(item, helper);

        }
    }
}
