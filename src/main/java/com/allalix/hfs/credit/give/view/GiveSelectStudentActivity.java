/*
 * Lets the user pick a classmate for one virtual good, then go on to give it or to wish for it.
 * The goods code and name arrive in the intent. A GiveWishPresenter, given that code, loads data
 * and calls back showStudents with the contact list and showGoodCost with prices. The adapter
 * reports taps to onStudentSelected, which keeps the chosen contact. Both buttons pass that
 * contact, the code and a from flag (0 give, 1 wish) to GiveAndWishGiftActivity, and a toast asks
 * for a choice until one is made.
 */
package com.allalix.hfs.credit.give.view;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.give.contract.GiveView;
import com.allalix.hfs.credit.give.presenter.GiveWishPresenter;
import com.allalix.hfs.credit.give.view.adapter.SelectStudentAdapter;
import com.allalix.log.EventLogger;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.mails.entity.ContactInfo;

import java.util.List;
import java.util.Map;

public class GiveSelectStudentActivity extends BaseActivity implements GiveView.SelectStudentView,
        SelectStudentAdapter.OnStudentSelectListener, ScrollableHelper.ScrollLayoutListener {

    /**
     * Extra keys that GiveGiftSuccessActivity also uses when it sends the giver back to this
     * screen.
     */
    public static final String VIRTUAL_GOOD_CODE = "virtual_good_code";
    public static final String VIRTUAL_GOOD_NAME = "virtual_good_name";

    @BindView(R2.id.title)
    YxTitleContainer mTitle;
    @BindView(R2.id.studentListRv)
    RecyclerView mStudentListRv;
    @BindView(R2.id.wishBtn)
    Button mWishBtn;
    @BindView(R2.id.giveBtn)
    Button mGiveBtn;
    @BindView(R2.id.cardNameTv)
    TextView mCardNameTv;
    @BindView(R2.id.needCreditCountTv)
    TextView mNeedCreditCountTv;
    @BindView(R2.id.needXuebiCountTv)
    TextView mNeedXuebiCountTv;
    @BindView(R2.id.orTv)
    TextView mOrTv;
    @BindView(R2.id.moreDesBtn)
    TextView mMoreDesBtn;
    @BindView(R2.id.scrollableLayout)
    ScrollableLayout mScrollableLayout;

    SelectStudentAdapter adapter;

    private GiveWishPresenter presenter;
    private int virtualGoodCode;
    private String virtualGoodName;

    /**
     * Last contact tapped in the list; null until the first tap, and openGiveOrWish will not go on
     * while it is null.
     */
    private ContactInfo studentInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_select_student);
        ButterKnife.bind(this);
        // A missing code extra falls back to 0.
        virtualGoodCode = getIntent().getIntExtra(VIRTUAL_GOOD_CODE, 0);
        virtualGoodName = getIntent().getStringExtra(VIRTUAL_GOOD_NAME);

        adapter = new SelectStudentAdapter(this);
        adapter.setListener(this);
        mStudentListRv.setLayoutManager(new LinearLayoutManager(this));
        mStudentListRv.setAdapter(adapter);

        presenter = new GiveWishPresenter();
        presenter.attachView(this);
        // The goods code is handed to the presenter before loadData is called.
        presenter.setVirtualGoodCode(virtualGoodCode);
        presenter.loadData();
        mWishBtn.setOnClickListener(v -> {
            openGiveOrWish(1);
        });
        mGiveBtn.setOnClickListener(v -> {
            openGiveOrWish(0);
        });
        mCardNameTv.setText(virtualGoodName);
        mMoreDesBtn.setOnClickListener(v -> {
            DialogUtil.createTitledTextAlertBuilder(this,
                    "赠送商品时，若您已持有本商品，则会从持有商品中赠送；若持有量为0，则需要先购买后才可赠送。\n"
                            + "如果你在列表中发现了一个同学出现了多次，可能是他注册了多个账号，建议用头像和昵称判定哪个才是他正在使用的账号，以免礼物送出后无人领取。\n"
                            + "部分商品（详见列表提示），会员每周可免费赠送一次，免费赠送不减扣会员的兑换券或积分。若当周未赠送，赠送次数不会累计到下周。",
                    "了解更多").setPositiveButton("我知道了", null).create().show();
        });
    }

    @Override
    public void showStudents(List<ContactInfo> studentInfos) {
        adapter.setData(studentInfos);
    }

    @Override
    public void showGoodCost(Map<VirtualGoodCode, CreditTickets> goodCodeMap) {
        // A cost of -1 means that currency is not offered for this goods. With both costs present,
        // both labels and the "or" text are shown. With only study coins, the credit label is
        // reused to show the coin price. Otherwise only points are shown, e.g. pointCost 200 and a
        // coin cost of -1 show "积分 200".
        int needPoint = goodCodeMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getPointCost();
        // The float coin cost is truncated by the int cast, e.g. 9.9 becomes 9; -1.0 becomes -1,
        // so the checks below still see it.
        int needXueBi = (int) goodCodeMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getStudyCoinCostFloat();
        if (needPoint != -1 && needXueBi != -1) {
            mNeedCreditCountTv.setVisibility(View.VISIBLE);
            mNeedXuebiCountTv.setVisibility(View.VISIBLE);
            mOrTv.setVisibility(View.VISIBLE);
            mNeedCreditCountTv.setText("积分 " + needPoint);
            mNeedXuebiCountTv.setText("学币 " + needXueBi);
        } else if (needPoint == -1 && needXueBi != -1) {
            mOrTv.setVisibility(View.GONE);
            mNeedCreditCountTv.setVisibility(View.VISIBLE);
            mNeedCreditCountTv.setText("学币 " + needXueBi);
            mNeedXuebiCountTv.setVisibility(View.GONE);
        } else {
            mOrTv.setVisibility(View.GONE);
            mNeedXuebiCountTv.setVisibility(View.GONE);
            mNeedCreditCountTv.setText("积分 " + needPoint);
        }
    }

    @Override
    public void onStudentSelected(ContactInfo studentInfo) {
        MobclickAgent.onEvent(this, "jf_sc_sczl_xzzlsp_Bxztx");
        // Only the latest tap is kept; a later tap replaces the earlier contact.
        this.studentInfo = studentInfo;
    }

    /**
     * from is 1 for a wish and 0 for a gift; it chooses the analytics events and is passed on
     * unchanged.
     */
    private void openGiveOrWish(int from) {

        MobclickAgent.onEvent(this, 1 == from ? "jf_sc_sczl_xzzlsp_xztx_Bxtxy" : "jf_sc_sczl_xzzlsp_xztx_Bwyzs");
        EventLogger.i(1 == from ? "ks_slwxztx_xtxy_click" : "ks_slwxztx_wyzs_click");
        if (studentInfo != null) {
            Intent intent = new Intent(this, GiveAndWishGiftActivity.class);
            // These keys are plain literals; "virtual_good_code" is the same text as
            // VIRTUAL_GOOD_CODE.
            intent.putExtra("from_key", from);
            intent.putExtra("virtual_good_code", virtualGoodCode);
            intent.putExtra("student_info", studentInfo);
            startActivity(intent);
        } else {
            ToastUtils.showShortText(this, "请选择同学");
        }
    }

    @Override
    public View getScrollableView() {
        // The list is reported as the view that scrolls inside the ScrollableLayout.
        return mStudentListRv;
    }

    void onPositionChanged(int position) {
    }
}
