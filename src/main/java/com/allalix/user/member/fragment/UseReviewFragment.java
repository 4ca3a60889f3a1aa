/*
 * Shows a pull-to-refresh list of reviews for one function point, paged by anchor. onCreateView
 * builds the view only once per fragment instance. It reads the point that newInstance stored,
 * wires the adapter and the refresh listener, and has the ReviewPresenter request the first 10
 * reviews. The presenter answers through onRefreshReviews, which replaces the adapter content, and
 * through onLoadMoreReviews, which appends to it. Load-more is switched off when the adapter has
 * no anchor or a page comes back empty, and only a refresh that returns comments switches it back
 * on.
 */
package com.allalix.user.member.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.user.R;
import com.allalix.user.member.adapter.UseReviewAdapter;
import com.allalix.user.member.presenter.ReviewContract;
import com.allalix.user.member.presenter.ReviewPresenter;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.activities.entity.MemberReview;

public class UseReviewFragment extends BaseFragment implements ReviewContract.UseReviewView {

   public View rootView;
   public SmartRefreshLayout refreshLayout;
   public RecyclerView reviewList;
   public UseReviewAdapter adapter;

   public int functionPoint;
   public ReviewPresenter presenter;

   private void initRefreshListener() {
      refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
         @Override
         public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The next page starts from the adapter's last anchor; an empty anchor means there is
            // nothing to continue from.
            String anchor = adapter.getLastAnchor();
            if (TextUtils.isEmpty(anchor)) {
               ToastUtils.showShortText(getActivity(), "没有更多了");
               // No request is sent on this path, so the spinner has to be stopped here; disabling
               // load-more keeps the gesture from firing again.
               refreshLayout.finishLoadMore();
               refreshLayout.setEnableLoadMore(false);
            } else {
               // Uses the same page size of 10 as the refresh, starting after the given anchor.
               presenter.loadMoreReviews(functionPoint, 10, anchor);
            }
         }

         @Override
         public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh always restarts from the first page, with no anchor.
            presenter.refreshReviews(functionPoint, 10);
         }
      });
   }

   /**
    * The point is stored under "functionPoint", the key onCreateView reads back.
    */
   public static UseReviewFragment newInstance(int point) {
      UseReviewFragment fragment = new UseReviewFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("functionPoint", point);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onLoadMoreReviews(MemberReview review) {
      // The spinner is stopped before the result is checked, so it stops whether or not comments
      // arrived.
      refreshLayout.finishLoadMore();
      if (review != null && !ListUtils.isEmpty(review.getComments())) {
         adapter.addData(review.getComments());
      } else {
         ToastUtils.showShortText(getContext(), "没有更多了");
         refreshLayout.setEnableLoadMore(false);
      }
   }

   @Override
   public void onRefreshReviews(MemberReview review) {
      refreshLayout.finishRefresh();

      if (review != null && !ListUtils.isEmpty(review.getComments())) {
         adapter.setReview(review);
         // Turns load-more back on after an earlier empty anchor or empty page turned it off.
         refreshLayout.setEnableLoadMore(true);
      } else {
         // A non-null review with no comments is still handed to the adapter, so the list shows
         // the new result instead of the old one.
         if (review != null) {
            adapter.setReview(review);
         }
         refreshLayout.setEnableLoadMore(false);
      }
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
         @Nullable Bundle savedInstanceState) {
      // The cached rootView makes a recreated view reuse the same adapter and presenter, so the
      // initial request runs once per fragment instance.
      if (rootView == null) {
         rootView = inflater.inflate(R.layout.fragment_use_review, container, false);
         // Arguments are read without a null check, so the fragment must be created through
         // newInstance.
         functionPoint = getArguments().getInt("functionPoint");
         refreshLayout = rootView.findViewById(R.id.layout_swipe_refresh);
         reviewList = rootView.findViewById(R.id.rl_review);

         adapter = new UseReviewAdapter(getActivity());
         reviewList.setAdapter(adapter);
         final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
         reviewList.setLayoutManager(linearLayoutManager);
         initRefreshListener();
         presenter = new ReviewPresenter(this);
         presenter.refreshReviews(functionPoint, 10);
      }

      return rootView;
   }
}
