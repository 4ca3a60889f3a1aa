/*
 * Shows the top speaking rankings for one follow-read item, with the user's own name, score and
 * win rate in a header. onCreate reads the item and the user's figures from the Intent, fills the
 * header, then asks the presenter to load either a word's ranking or a sentence ranking. The
 * presenter answers through showRankList. Both load paths are rendered from the same speakingTop
 * list.
 */
package com.allalix.hfs.englishfollowread.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.englishfollowread.adapter.EnglishFollowRankListAdapter;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowRankListContract;
import com.allalix.hfs.englishfollowread.presenter.EnglishFollowRankListPresenter;
import com.allalix.hfs.knowledge.R;
import com.allalix.ui.titlebarfactory.ATitleBarFactory;
import com.allalix.ui.titlebarfactory.TitleBarType;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowRankList;

import java.util.List;

/**
 * 跟读的最高排榜
 */
public class EnglishFollowRankListActivity extends BaseActivity implements EnglishFollowRankListContract.View {

    private TextView tvName;
    private TextView tvScore;
    private TextView tvRank;
    private RecyclerView rankList;
    private LinearLayout resultLayout;
    private TextView noResultText;

    private EnglishFollowRankListContract.Presenter presenter;
    private EnglishFollowRankListAdapter adapter;
    /**
     * Intent extra keys read in onCreate; callers must put the item id as a long, the score as an
     * int and the win rate as a float, matching the getters used there.
     */
    public static final String KEY_ITEM_ID = "key_item_id";
    public static final String KEY_IS_WORD = "key_is_word";
    public static final String KEY_ITEM_SCORE = "key_item_score";
    public static final String KEY_ITEM_WIN_RATE = "key_item_win_rate";
    public static final String KEY_HAS_RESULT = "key_has_result";
    /**
     * Copied from the Intent in onCreate; decides whether showRankList shows the user's own result
     * row.
     */
    private boolean hasResult;

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout.
     */
    private void initView() {
        ((YxTitleContainer) findViewById(R.id.title)).createFactory(ATitleBarFactory.class, TitleBarType.A_1)
                .showBackImage().setBackImageResource(R.drawable.nav_button_add_close);
        findViewById(R.id.title).setBackgroundResource(R.color.y04);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvRank = (TextView) findViewById(R.id.tv_rank);
        resultLayout = (LinearLayout) findViewById(R.id.result_ll);
        noResultText = (TextView) findViewById(R.id.no_result_tv);

        rankList = (RecyclerView) findViewById(R.id.rankList);
        rankList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnglishFollowRankListAdapter();
        rankList.setAdapter(adapter);
    }

    @Override
    public void showRankList(EnglishFollowRankList rankData) {
        // A null reply or a missing or empty speakingTop list changes nothing, so the no-result
        // text and result row keep their current visibility.
        if (rankData != null) {
            List<EnglishFollowRankList.Info> ranks = rankData.getSpeakingTop();
            if (ranks != null && ranks.size() > 0) {
                adapter.setData(rankData.getSpeakingTop());
                noResultText.setVisibility(View.GONE);
                if (hasResult) {
                    resultLayout.setVisibility(View.VISIBLE);
                } else {
                    resultLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_follow_rank_list);
        initView();

        // A missing item id becomes the string 0, because the long default 0 is converted with
        // String.valueOf.
        String itemId = String.valueOf(getIntent().getLongExtra(KEY_ITEM_ID, 0));
        boolean isWord = getIntent().getBooleanExtra(KEY_IS_WORD, false);
        int itemScore = getIntent().getIntExtra(KEY_ITEM_SCORE, 0);
        float winRate = getIntent().getFloatExtra(KEY_ITEM_WIN_RATE, 0);
        hasResult = getIntent().getBooleanExtra(KEY_HAS_RESULT, false);
        tvName.setText(KnowledgePref.getUserName());
        tvScore.setText(String.valueOf(itemScore));
        // Win rate is a fraction shown as a whole percent, rounded down: 0.856 gives 85.6, floored
        // to 85%.
        tvRank.setText(String.valueOf((int) Math.floor(winRate * 100)) + "%");

        presenter = new EnglishFollowRankListPresenter(this);

        showLoading();

        // isWord picks loadRankDetail, otherwise loadRankList; both receive the same string item
        // id.
        if (isWord) {
            presenter.loadRankDetail(itemId);
        } else {
            presenter.loadRankList(itemId);
        }
    }

}
