/*
 * Shows a ranking list in a RecyclerView and fills in the user's own rank and points in views that
 * belong to the host activity. onCreateView inflates the layout once and keeps it in rootView. It
 * builds the adapter with the rangeDimension argument stored by newInstance and asks
 * RankingsPresenter for the first result. The presenter answers through showRankings, which stores
 * the result, feeds the adapter and then refreshes the activity's "my ranking" views.
 * changeRangeDimension queries again with a new type, but only after onCreateView has created the
 * presenter.
 */
package com.allalix.hfs.credit.rangkings.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.rangkings.adapter.RankingsAdapter;
import com.allalix.hfs.credit.rangkings.presenter.RankingsContract;
import com.allalix.hfs.credit.rangkings.presenter.RankingsPresenter;
import com.allalix.yxrequest.tasks.entity.Rankings;

public class MyRankingsListFragment extends BaseFragment implements RankingsContract.RankingsView{

    private View rootView;

    private RankingsAdapter rankingsAdapter;

    private RankingsPresenter presenter;

    private Rankings rankings;

    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.emptyLl)
    LinearLayout mEmptyLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated only once; when the fragment's view is created again, the cached
        // layout, bindings and adapter are reused and no new request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_rankings_list, container, false);
            ButterKnife.bind(this, rootView);
            // getArguments() must be non-null here, so the fragment has to be created through
            // newInstance or given the same "rangeDimension" key.
            rankingsAdapter = new RankingsAdapter(getActivity(), this.getArguments().getInt("rangeDimension"));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The empty-state layout is handed to the adapter before the adapter is attached, so
            // the adapter can show it when the list is empty.
            rankingsAdapter.setEmptyView(mEmptyLl);
            mRecyclerView.setAdapter(rankingsAdapter);
            presenter = new RankingsPresenter(this);
            // The first load passes 1 as the type and, like changeRangeDimension, the stored
            // rangeDimension as the second argument.
            presenter.getRankings(1, this.getArguments().getInt("rangeDimension"));

        }
        return rootView;
    }

    public static MyRankingsListFragment newInstance(int rangeDimension) {
        MyRankingsListFragment myRankingsListFragment = new MyRankingsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rangeDimension", rangeDimension);
        myRankingsListFragment.setArguments(bundle);
        return myRankingsListFragment;
    }

    /**
     * 展示请求返回的数据
     * @param r
     *  排行榜数据类对象
     */
    @Override
    public void showRankings(Rankings r) {
        rankings = r;
        // r must be non-null, because a null result throws here before any field of the adapter
        // changes.
        rankingsAdapter.setRankingList(r.getRankingList());
        rankingsAdapter.setRankingPlace(rankings.getRankingPlace());
        updateMyRankingViews();
    }

    /**
     * 更新"我的"排行位置和积分
     */
    public void updateMyRankingViews(){
        // The rank views are looked up in the activity's layout, not in rootView, so nothing can
        // be done while the fragment is detached.
        if(getActivity() == null){
            return;
        }
        // These lookups return null if the activity's layout lacks the ids, and the setVisibility
        // calls below would then throw.
        TextView tvMyRank = (TextView) getActivity().findViewById(R.id.tv_my_last_week_rank);
        TextView tvMyRankPoints = (TextView) getActivity().findViewById(R.id.tv_my_last_week_points);
        TextView tvMyGet = (TextView) getActivity().findViewById(R.id.tv_my_last_week_get);
        tvMyGet.setVisibility(View.VISIBLE);
        tvMyRankPoints.setVisibility(View.VISIBLE);

        TextView tvChoice = (TextView)getActivity().findViewById(R.id.tv_choice);
        if (rankings != null){
            // The text of tv_choice selects the wording. "总排行" uses the plain label and any other
            // text uses the last-week label. In both wordings, a place of -1 and a place of 0 map
            // to fixed texts. For example, place 15 under "总排行" shows "我的排名：15".
            if (tvChoice.getText().equals("总排行")){
                if (rankings.getRankingPlace() == -1) {
                    tvMyRank.setText("我的排名：10万名外");
                } else if (rankings.getRankingPlace() == 0) {
                    tvMyRank.setText("暂无排名");
                } else {
                    tvMyRank.setText("我的排名：" + rankings.getRankingPlace());
                }
            }else {
                if (rankings.getRankingPlace() == -1) {
                    tvMyRank.setText("我的上周排名：10万名外");
                } else if (rankings.getRankingPlace() == 0) {
                    tvMyRank.setText("暂无排名");
                } else {
                    tvMyRank.setText("我的上周排名：" + rankings.getRankingPlace());
                }
            }
            // Until the first result arrives, the points view is made visible but keeps whatever
            // text it already had.
            tvMyRankPoints.setText(String.valueOf(rankings.getPointsNumber()));
        }
    }

    /**
     * 改变排行榜范围查询类型
     * @param type
     */
    public void changeRangeDimension(int type){
        // When rootView is null the presenter does not exist yet, so the call is dropped rather
        // than queued.
        if (rootView != null){
            presenter.getRankings(type, getArguments().getInt("rangeDimension"));
        }
    }
}
