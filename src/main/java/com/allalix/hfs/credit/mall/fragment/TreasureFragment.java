/*
 * Drives the points lucky draw: a 3x3 prize grid with a start button, price and rule text, and a
 * scrolling notice fed by ad type 403. On first view creation it creates an AdPresenter and a
 * MallPresenter with itself as the view and requests the draw. onLuckyDrawLoaded fills the UI,
 * chooses a background and then requests the notice ads, whose showAds callback may change the
 * background again. Pressing start checks credit against the price, starts the CreditDrawHelper
 * animation over the eight prize cells and asks the presenter for a result. onDrawResult maps the
 * returned bonus key to a cell, deducts the price on the host activity and passes the cell and
 * text to the helper.
 */
package com.allalix.hfs.credit.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.ad.LuckyDrawContract;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.creditTask.activity.CreditTaskActivity;
import com.allalix.hfs.credit.draw.CreditDrawHelper;
import com.allalix.hfs.credit.draw.CreditDrawHelper.BonusItem;
import com.allalix.hfs.credit.mall.presenter.MallContract;
import com.allalix.hfs.credit.mall.presenter.MallPresenter;
import com.allalix.hfs.credit.mall.activity.CreditMallActivity;
import com.allalix.log.EventLogger;
import com.allalix.ui.DensityUtils;
import com.allalix.ui.MarqueeTextView;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;
import com.allalix.ui.scrolllayout.ScrollableHelper.ScrollLayoutListener;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.creditmall.entity.LuckyDraw;
import com.allalix.yxrequest.creditmall.entity.LuckyDraw.LuckyDrawBean.BonusBean;
import com.allalix.yxrequest.creditmall.entity.LuckyDrawResult;

import java.util.ArrayList;
import java.util.List;

public class TreasureFragment extends BaseFragment implements LuckyDrawContract.LuckyDrawView, MallContract.TreasureView, ScrollLayoutListener {

    /**
     * Cached so setup and the draw request happen only once per fragment instance.
     */
    private View rootView;

    @BindView(R.id.broadcaseLl)
    LinearLayout mBroadcalseLl;

    @BindView(R.id.broadCastTv)
    MarqueeTextView mBroadCastTv;

    @BindView(R.id.luckyDrawView)
    LinearLayout mLuckyDrawView;

    @BindView(R.id.luckyDrawStartBtn)
    FrameLayout mLuckyDrawStartBtn;

    @BindView(R.id.luckyDrawContainer)
    TableLayout mLuckyDrawContainerTL;

    @BindView(R.id.luckyDrawPriceTv)
    TextView mLuckyDrawPriceTv;

    @BindView(R.id.drawRuleTv)
    TextView mDrawRuleTv;

    @BindView(R.id.drawRuleContainer)
    LinearLayout mDrawRuleContainer;

    @BindView(R.id.viewCover)
    View mViewCover;

    @BindView(R.id.bgDrawContainer)
    FrameLayout mBgDrawContainer;

    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    MallPresenter luckyDrawPresenter;
    /**
     * Set only when the response actually holds a draw. The start button and showAds read it to
     * decide what to do.
     */
    LuckyDraw luckyDraw;
    AdPresenter adPresenter;

    /**
     * The eight non-centre cells in row-major order. Index i shows, and is animated as, bonus i.
     */
    List<BonusItem> bonusViews;
    /**
     * -1 means no result yet. It is reset on every start and set from the result's bonus key.
     */
    int selectedIndex = -1;

    /**
     * Lives as long as the fragment. It is re-attached to a context on each start press and
     * detached in onDestroy.
     */
    CreditDrawHelper drawHelper = new CreditDrawHelper();

    public TreasureFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TreasureFragment.
     */
    public static TreasureFragment newInstance() {
        TreasureFragment fragment = new TreasureFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_treasure, container, false);
            ButterKnife.bind(this, rootView);
            adPresenter = new AdPresenter(this);
            luckyDrawPresenter = new MallPresenter(this);
            luckyDrawPresenter.loadLuckyDraw();
        }
        return rootView;
    }

    @Override
    public void onLuckyDrawLoaded(LuckyDraw luckyDraw) {
        // With no draw, only the no-activity background is applied, and the draw views keep their
        // layout visibility.
        if (luckyDraw == null || luckyDraw.getLuckyDraw() == null) {
            // 无活动， 也无公告
            updateBackground(false, false);
        } else {
            // 有活动，可能有公告
            mLuckyDrawView.setVisibility(View.VISIBLE);
            mLuckyDrawStartBtn.setVisibility(View.VISIBLE);
            mDrawRuleContainer.setVisibility(View.VISIBLE);
            // Stored before the grid is built, so the start button's handler sees the loaded draw.
            this.luckyDraw = luckyDraw;
            updateBackground(false, true);
            mDrawRuleTv.setText(Html.fromHtml(luckyDraw.getLuckyDraw().getDescription()));
            // Shows the price followed by a points-per-draw suffix, for example "100积分/次".
            mLuckyDrawPriceTv.setText(luckyDraw.getLuckyDraw().getPrice() + "积分/次");
            setupBonusGrid(luckyDraw.getLuckyDraw().getBonus());
        }

        // Notices are requested only after the draw response is handled, so showAds can pick a
        // background that reflects whether a draw exists.
        adPresenter.loadAd(403);
    }

    @Override
    public void onDrawResult(List<LuckyDrawResult> results) {
        if (luckyDraw.getLuckyDraw() != null) {
            if (luckyDraw.getLuckyDraw().getBonus() != null && results != null && results.size() > 0) {
                // Scans all bonuses for the result's key. The last match wins, and with no match
                // selectedIndex keeps the -1 set when start was pressed.
                for (int i = 0; i < luckyDraw.getLuckyDraw().getBonus().size(); i++) {
                    if (luckyDraw.getLuckyDraw().getBonus().get(i).getBonusKey().equals(results.get(0).getBonusKey())) {
                        selectedIndex = i;
                    }
                }

                // The host activity, if present, deducts the draw price from its displayed credit.
                CreditMallActivity activity = (CreditMallActivity) getContext();
                if (activity != null) {
                    activity.deductCredit(luckyDraw.getLuckyDraw().getPrice());
                }
                drawHelper.setSelectedIndex(selectedIndex);
                // The result text is the prize name with any specification key appended directly,
                // for example name "Pen" plus key "Blue" gives "PenBlue".
                drawHelper.setResultText(results.get(0).getName()
                        + (TextUtils.isEmpty(results.get(0).getSpecificationKey()) ? "" : results.get(0).getSpecificationKey()));
            }
        }
    }

    @Override
    public void showDrawLoading() {
        // Flags the helper as waiting, while the presenter's draw request is in progress.
        drawHelper.setLoading(true);
    }

    @Override
    public View getScrollableView() {
        return mScrollView;
    }

    /**
     * Builds the 3x3 grid in code and registers every cell except the centre. It then fills each
     * registered cell from the matching bonus and installs the start button handler.
     */
    private void setupBonusGrid(List<BonusBean> bonusBeanList) {
        bonusViews = new ArrayList<>();
        bonusViews.clear();

        // 3x3 网格，中间格子不加入奖品列表
        for (int j = 0; j < 3; j++) {
            TableRow tableRow = new TableRow(getContext());
            tableRow.setGravity(Gravity.CENTER);
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_luckydraw, null);
                // The centre cell (row 1, column 1) is inflated and added only to keep the grid
                // shape. That leaves eight entries: indexes 0-2 are the top row, 3 and 4 the
                // middle sides, and 5-7 the bottom row.
                if (j == 1 && i == 1) {
                } else {
                    ImageView imageView = (ImageView) view.findViewById(R.id.goodPicIv);
                    LinearLayout bgView = (LinearLayout) view.findViewById(R.id.bgDrawItemView);
                    View forgroundView = view.findViewById(R.id.foreGroundView);
                    TextView nameTv = (TextView) view.findViewById(R.id.goodNameTv);
                    BonusItem bonusItem = new BonusItem();
                    bonusItem.setForegroundView(forgroundView);
                    bonusItem.setPicView(imageView);
                    bonusItem.setBgView(bgView);
                    bonusItem.setNameView(nameTv);
                    bonusViews.add(bonusItem);
                }
                tableRow.addView(view);
            }
            mLuckyDrawContainerTL.addView(tableRow);
            // A 6dp spacer follows rows 0 and 1 only, so there is none after the last row.
            if (j <= 1) {
                View tmpedge = new View(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), 6));
                layoutParams.height = DensityUtils.dp2px(getContext(), 6);
                tmpedge.setLayoutParams(layoutParams);
                mLuckyDrawContainerTL.addView(tmpedge);
            }
        }
        // Each of the eight cells reads bonus i, so the list needs at least eight entries. A null
        // entry leaves that cell blank.
        for (int i = 0; i < bonusViews.size(); i++) {
            if (bonusBeanList != null && bonusBeanList.get(i) != null) {
                BonusBean bonusBean = bonusBeanList.get(i);

                bonusViews.get(i).getNameView().setText(bonusBeanList.get(i).getName());

                // Only the first picture is shown.
                if (bonusBean.getBonusPictures() != null && bonusBean.getBonusPictures().size() > 0) {
                    GlideUtil.loadImage(getContext(), bonusBean.getBonusPictures().get(0), bonusViews.get(i).getPicView());
                }
            }

        }
        // The start button does nothing until a draw is loaded. It then either starts a draw or
        // offers the not-enough-points dialog.
        mLuckyDrawStartBtn.setOnClickListener(v -> {
            if (luckyDraw != null && luckyDraw.getLuckyDraw() != null) {
                // Compares the stored credit count with the price. For example, 50 credits against
                // a price of 100 shows the dialog instead.
                if (CreditConfig.getCreditCount() >= luckyDraw.getLuckyDraw().getPrice()) {
                    // Re-attached on every press, because onDestroy detaches the helper's context.
                    drawHelper.attach(getContext());
                    // Presses during a running animation are ignored, so only one draw request is
                    // active at a time.
                    if (!drawHelper.isDrawing()) {
                        EventLogger.logEvent("sc_home_dbcj_click");
                        mViewCover.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(getContext(), "jf_sc_Bkscj");
                        // Cleared before the request, so the animation cannot stop on the previous
                        // draw's cell.
                        selectedIndex = -1;
                        drawHelper.setSelectedIndex(selectedIndex);
                        luckyDrawPresenter.startLuckyDraw(luckyDraw.getLuckyDraw().getId());
                        mLuckyDrawContainerTL.setBackgroundResource(R.drawable.bg_draw_container);
                        drawHelper.setContainerView(mLuckyDrawContainerTL);
                        drawHelper.setCoverView(mViewCover);
                        drawHelper.setLoading(false);
                        // The animation starts before the result arrives. onDrawResult later
                        // supplies the cell to stop on.
                        drawHelper.startDraw(bonusViews);
                    }
                } else {
                    showNotEnoughPointsDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the helper and drops its context so it no longer touches the destroyed fragment's
        // views.
        drawHelper.setActive(false);
        drawHelper.attach((Context) null);
    }

    @Override
    public void showAds(List<AdData> ads, int type) {
        // Only type 403 with at least one ad is handled, and only the first ad is shown and made
        // clickable.
        if (type == 403 && ads.size() > 0) {
            mBroadcalseLl.setVisibility(View.VISIBLE);
            if (luckyDraw != null && luckyDraw.getLuckyDraw() != null) {
                // 有公告且有活动
                updateBackground(true, true);
            } else {
                // 有公告且无活动
                updateBackground(true, false);
            }
            mBroadCastTv.setMarqueeText(ads.get(0).getText());
            mBroadCastTv.startScroll();
            // Logs a click event only when the presenter builds an intent for the ad, then opens
            // it.
            mBroadCastTv.setOnClickListener(v -> {
                Intent intent = adPresenter.buildAdIntent(getContext(), ads.get(0));
                if (intent != null) {
                    HfsCommonPref.logAdsEvent(ads.get(0).getId(), ads.get(0).getMateriaId(), AdUpdteType.CLICK.getValue());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void showAdLoadFailed(int type) {
        // No notice: the background stays as the draw set it.
    }

    /**
     * Maps the four notice/activity combinations to four backgrounds. Only the two cases with a
     * notice shift the button and grid down through updateButtonMargins.
     */
    private void updateBackground(boolean hasNotice, boolean hasActivity) {

        if(hasNotice && hasActivity) {
            mBgDrawContainer.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.jfsc_bg_lottery));
            updateButtonMargins();
    }         else if(hasNotice && !hasActivity) {
            mBgDrawContainer.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.jfsc_bg_noactivityyiba));
            updateButtonMargins();
    }         else if(!hasNotice && hasActivity) {
            mBgDrawContainer.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.jfsc_bg_nonotice));
    }         else if(!hasNotice && !hasActivity) {
            mBgDrawContainer.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.jfsc_bg_noactivity));
    }
    }

    private void updateButtonMargins() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLuckyDrawStartBtn.getLayoutParams();
        // Sets a 7.5dp top margin and zeroes the other margins. The grid gets the same treatment
        // below.
        layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 7.5f) ,0, 0);
        mLuckyDrawStartBtn.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mLuckyDrawContainerTL.getLayoutParams();
        layoutParams1.setMargins(0, DensityUtils.dp2px(getContext(), 7.5f) ,0, 0);
        mLuckyDrawContainerTL.setLayoutParams(layoutParams1);
    }

    /**
     * Offers to open the credit task screen so the user can earn enough points for a draw.
     */
    final void showNotEnoughPointsDialog() {
        AlertDialogBuilder notEnoughDialogBuilder = new AlertDialogBuilder(getContext());
        notEnoughDialogBuilder.setMessage((CharSequence) "您的积分不足，是否去做任务获得积分？")
                .setNegativeButton("不了", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去做任务", (dialog, which) -> startActivity(new Intent(getContext(), CreditTaskActivity.class)))
                .setMessageGravity(Gravity.CENTER);
        notEnoughDialogBuilder.create().show();
    }

}
