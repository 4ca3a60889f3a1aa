/*
 * Shows one page of collective rankings as a RecyclerView list, for the range code given to
 * newInstance (school 2 or country 3). The view is built once and starts a week load; showRankings
 * then feeds the adapter and writes rank text into activity views and header text into the parent
 * CollectiveFragment's views. The wording depends on the parent's currentTab and on the text of
 * the activity's period selector. reloadRankings lets the parent query again with a new period
 * while this page keeps its range.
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
import com.allalix.hfs.credit.rangkings.adapter.RankingListAdapter;
import com.allalix.hfs.credit.rangkings.eumes.RangeDimension;
import com.allalix.hfs.credit.rangkings.eumes.TimeDimension;
import com.allalix.hfs.credit.rangkings.presenter.RankingsContract;
import com.allalix.hfs.credit.rangkings.presenter.RankingsPresenter;
import com.allalix.yxrequest.tasks.entity.Rankings;

public class CollectiveListFragment extends BaseFragment implements RankingsContract.CollectiveListView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyLl)
    LinearLayout mEmptyLl;
    private View rootView;
    private RankingListAdapter adapter;
    private RankingsPresenter presenter;
    /**
     * Last result received; it is null until the first showRankings, and both text updates skip
     * their changes while it is null.
     */
    private Rankings rankings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView makes a later onCreateView skip inflation, binding and the initial
        // load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_rankings_list, container, false);
            ButterKnife.bind(this, rootView);
            // Requires arguments set by newInstance, since the range is read from them here and
            // again for each load.
            adapter = new RankingListAdapter(getActivity(), getArguments().getInt("rangeDimension"));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter is given the empty-state layout to show when the list has no rows.
            adapter.setEmptyView(mEmptyLl);
            mRecyclerView.setAdapter(adapter);
            presenter = new RankingsPresenter(this);
            // The first load asks for week and this page's own range argument.
            presenter.loadCollectiveListRankings(TimeDimension.WEEK.getDimension(),
                    getArguments().getInt("rangeDimension"));
        }

        return rootView;
    }

    /**
     * The result is stored before the text updates because both of them read the field and not the
     * parameter.
     */
    @Override
    public void showRankings(Rankings rankings) {
        this.rankings = rankings;
        adapter.setData(rankings.getRankingList());
        adapter.setRankingPlace(rankings.getRankingPlace());
        updateRankText();
        updateHeaderText();
    }


    /**
     * The range goes into the arguments Bundle, which the fragment framework restores when it
     * recreates the fragment.
     */
    public static CollectiveListFragment newInstance(int rangeDimension) {
        CollectiveListFragment fragment = new CollectiveListFragment();
        Bundle args = new Bundle();
        args.putInt("rangeDimension", rangeDimension);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Returns early when detached. Place -1 shows the beyond-100,000 text, 0 shows the no-ranking
     * text, and any other value shows the number. For example, place 15 on tab 0 gives grade.class
     * followed by 排名: 15.
     */
    public void updateRankText() {
        if (getActivity() == null) {
            return;
        }
        TextView rankTv = (TextView) getActivity().findViewById(R.id.tv_my_last_week_rank);
        TextView pointsTv = (TextView) getActivity().findViewById(R.id.tv_my_last_week_points);
        TextView gainTv = (TextView) getActivity().findViewById(R.id.tv_my_last_week_get);
        // The parent must be a CollectiveFragment, because its currentTab chooses class or school
        // wording.
        CollectiveFragment fragment = ((CollectiveFragment) getParentFragment());
        gainTv.setVisibility(View.INVISIBLE);
        pointsTv.setVisibility(View.INVISIBLE);
        if (rankings != null) {
            if (fragment.currentTab == 0) {
                if (rankings.getRankingPlace() == -1) {
                    rankTv.setText(rankings.getGradeName() + "." + rankings.getClassName() + "排名: 10万名外");
                }
                else if (rankings.getRankingPlace() == 0) {
                    rankTv.setText("暂无排名");
                }
                else
                    rankTv.setText(rankings.getGradeName() + "." + rankings.getClassName() + "排名: " + String.valueOf(rankings.getRankingPlace()));
            }
            else {
                if (rankings.getRankingPlace() == -1) {
                    rankTv.setText(rankings.getSchoolName() + "排名: 10万名外");
                }
                else if (rankings.getRankingPlace() == 0) {
                    rankTv.setText("暂无排名");
                }
                else
                    rankTv.setText(rankings.getSchoolName() + "排名: " + String.valueOf(rankings.getRankingPlace()));
            }
        }
    }

    /**
     * Writes into the parent fragment's view, so that view must exist. The selector text 周排行 picks
     * the last-week wording and any other text picks the all-time wording, while currentTab 0
     * picks class and every other index picks school. Points always come from getPointsNumber.
     */
    public void updateHeaderText()
    {
        if (getActivity() == null) {
            return;
        }
        TextView nameTv = (TextView) getParentFragment().getView().findViewById(R.id.tv_collective_name);
        TextView pointsTv = (TextView) getParentFragment().getView().findViewById(R.id.tv_collective_points);
        TextView choiceTv = (TextView) getActivity().findViewById(R.id.tv_choice);
        CollectiveFragment fragment = ((CollectiveFragment) getParentFragment());

        if (rankings != null) {
            if (choiceTv.getText().equals("周排行")) {
                if ( fragment.currentTab == 0) {
                    nameTv.setText(rankings.getGradeName() + rankings.getClassName() + "全班上周获得积分");
                    pointsTv.setText(String.valueOf(rankings.getPointsNumber()));

                }
                else {
                    nameTv.setText(rankings.getSchoolName() + "全校上周获得积分");
                    pointsTv.setText(String.valueOf(rankings.getPointsNumber()));
                }

            } else {
                if ( fragment.currentTab == 0) {
                    nameTv.setText(rankings.getGradeName() + rankings.getClassName() + "全班总共获得积分");
                    pointsTv.setText(String.valueOf(rankings.getPointsNumber()));

                }
                else {
                    nameTv.setText(rankings.getSchoolName() + "全校总共获得积分");
                    pointsTv.setText(String.valueOf(rankings.getPointsNumber()));
                }
            }

        }
    }


    /**
     * The argument goes in the period position, as in the load at creation, and the range comes
     * from this page's arguments. Calls are ignored before the view exists, when presenter is
     * still null.
     */
    public void reloadRankings(int rangeDimension) {
        if (rootView != null) {
            presenter.loadCollectiveListRankings(rangeDimension, getArguments().getInt("rangeDimension"));
        }
    }

}
