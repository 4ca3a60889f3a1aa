/*
 * Shows the user's favorite feeds in a list with paged loading of 15 items per page. onCreate
 * shows progress and asks FavoritePresenter for the first page. The FavoriteView methods below
 * take the results: showFavorites replaces the adapter's items, appendFavorites adds to them, and
 * finishRefreshing ends progress and updates the SmartRefreshLayout.
 */
package com.allalix.hfs.mine.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.f.e;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.adapter.FavoriteAdapter;
import com.allalix.hfs.mine.presenter.FavoriteContract;
import com.allalix.hfs.mine.presenter.FavoritePresenter;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.feed.entity.Feed;

import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements FavoriteContract.FavoriteView {

	@BindView(R.id.rv_favorite)
	RecyclerView mRvFavorite;
	@BindView(R.id.swipeRefreshLayout)
	SmartRefreshLayout mRefreshLayout;

	private FavoriteContract.Presenter presenter;
	private FavoriteAdapter favoriteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorite);
		ButterKnife.a(this);

		favoriteAdapter = new FavoriteAdapter(this);
		mRvFavorite.setLayoutManager(new LinearLayoutManager(this));
		mRvFavorite.setAdapter(favoriteAdapter);
		showProgress();

		presenter = new FavoritePresenter(this);

		presenter.loadFavorites(0, 15);
		mRefreshLayout.a(new e() {
			@Override
			public void a(@NonNull i refreshLayout) {
				// The current item count is the offset of the next page: with 30 items loaded, the
				// request asks for 15 items starting at 30.
				int count = favoriteAdapter.getItemCount();
				if (count > 0) {
					presenter.loadMoreFavorites(count, 15);
				} else {
					// With nothing loaded there is no page to continue, so no request is sent.
					refreshLayout.M(false);
					refreshLayout.o();
				}
			}

			@Override
			public void b(@NonNull i refreshLayout) {
				// Always restarts from offset 0.
				presenter.loadFavorites(0, 15);
			}
		});
	}

	@Override
	public void showFavorites(List<Feed> feeds) {
		// A page shorter than 15, such as 9 feeds, marks the end of the list, so a(false) is
		// called on the layout; finishRefreshing passes true again after a successful load.
		if (CollectionUtils.isEmpty(feeds) || feeds.size() < 15) {
			mRefreshLayout.a(false);
		}
		favoriteAdapter.setItems(feeds);
	}

	@Override
	public void appendFavorites(List<Feed> feeds) {
		if (CollectionUtils.isEmpty(feeds)) {
			ToastUtils.show(getContext(), "没有更多了");
			mRefreshLayout.a(false);
		} else {
			favoriteAdapter.addItems(feeds);
		}
	}

	@Override
	public void finishRefreshing(boolean isSucc) {
		// Progress is dismissed on both outcomes.
		dismissProgress();
		if (isSucc) {
			mRefreshLayout.g();
			mRefreshLayout.a(true);
		} else {
			mRefreshLayout.h();
		}
	}
}
