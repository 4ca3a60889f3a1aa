/*
 * Shows the membership goods passed in through the fragment arguments and lets the user pick one
 * good, a coupon, a study-coin deduction and a payment channel. It then sends a pay request
 * through ReChargeSubPresenter and hands the reply to PayIml for WeChat Pay or Alipay. onCreate
 * reads the goods, onViewCreated looks up views and loads repayment info, and onActivityCreated
 * binds the goods and preselects the first one. The presenter calls back into showCoupons and
 * showPaymentResult. selectedMembership, selectedCoupon, couponList, payType and the coin checkbox
 * state are shared, and refreshPrice recomputes the shown total from them after each change.
 */
package com.allalix.user.recharge.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.action.PageStayActionHelper;
import com.allalix.hfs.api.PayIml;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.ReChargeSubPresenter;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.R;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.action.ActionPageStayReq;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Implementing ReChargeSubView lets the presenter created in onCreate report coupons and pay
 * results back through showCoupons and showPaymentResult.
 */
public class VIPFragment extends BaseFragment implements PaymentContract.ReChargeSubView {

    public static final String ARG_MEMBERSHIP = "arg_membership";
    public static final String EXTRA_COURSE_ID = "extra_courseId";
    public static final String AD_ID = "ad_id";
    /**
     * Not final, so changing these affects every instance; adjustGoodWeights assigns
     * SELECTED_WEIGHT to the tapped item and UNSELECTED_WEIGHT to the other one of the pair.
     */
    public static int UNSELECTED_WEIGHT = 145, SELECTED_WEIGHT = 192;

    // 14: WeChat Pay, 111: Alipay
    public int payType = 14;

    public ReChargeSubPresenter presenter;
    public View oneYearGoods;
    public View rightGoods;
    public View manyGoods;
    public View vipView;
    public ImageView ivVipIcon;
    public TextView tvStuName;

    /**
     * Read from the "event" argument; createPayIml logs it as an analytics event on payment
     * success only when it is non-empty.
     */
    public String eventName;
    public TextView tvVipTip;

    public static final String GOOD_TYPE_VIP = "good_type_vip";

    @Override
    public void onCreate(Bundle savedInsatnceState) {
        super.onCreate(savedInsatnceState);
        if (getArguments() != null) {
            // If arguments exist but hold no list under ARG_MEMBERSHIP, this assigns null and
            // replaces the empty default list.
            membershipList = (List<GoodList.Memberships>) getArguments().getSerializable(ARG_MEMBERSHIP);
            eventName = getArguments().getString("event");
        }
        // Created here, before the view exists, so onResume and onActivityCreated can already call
        // selectGood on it.
        presenter = new ReChargeSubPresenter(this);
        setEventId("wd_hycz_self_in");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_vip, container, false);
        // Kept so onResume can still find btnPay if the field was never set.
        vipView = view;
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the report in onResume under the same page key, with code 2 on pause against
        // 1 on resume.
        PageStayActionHelper.INSTANCE.reportPageStay(new ActionPageStayReq("price_open", 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStayActionHelper.INSTANCE.reportPageStay(new ActionPageStayReq("price_open", 1));
        if (this.btnPay == null) {
            btnPay = vipView.findViewById(R.id.btnPay);

        }
        // Re-enabled on every resume because showPaymentResult disables the button before handing
        // off to Alipay.
        btnPay.setEnabled(true);

        // refresh is set by startWechatPay and startAlipayPay, so this branch runs when the user
        // comes back from a payment app. The old coupon is dropped and the info reloaded. The flag
        // is then cleared so later resumes skip the reload.
        if (refresh) {
            selectedCoupon = null;
            loadRePaymentInfo();
            presenter.selectGood(Good.MEMBERSHIP);
            refresh = false;
            refreshPrice();
        }
    }

    /**
     * The host is cast to RechargeActivity when the PayIml is built, and all three callbacks use
     * that captured reference. Each lambda returns Unit.INSTANCE because the callbacks are Kotlin
     * function types. The failure callback ignores its argument and only opens the failure page.
     */
    private PayIml createPayIml() {
        RechargeActivity activity = (RechargeActivity) getActivity();
        return new PayIml().setOnSuccessCallback(() -> {
            if (!TextUtils.isEmpty(eventName)) {
                UmengEvent.onEvent(activity, eventName);
            }
            activity.trackPaymentSuccess();
            return Unit.INSTANCE;
        }).setOnCancelCallback(() -> {
            activity.openOrderList();
            return Unit.INSTANCE;
        }).setOnFailureCallback((i) -> {
            activity.openPayFailed();
            return Unit.INSTANCE;
        });
    }

    public ImageView ivXbCb;
    public View wechatView;
    public View aliPayView;
    public ImageView avatarIv;
    public TextView discountsNumTv, discountsCashTv, subtractTv, xbCountTv, xbAsCashTv, moreZxTv;
    public View discountsLayout, xbLayout, lineView;
    public TextView payCashTv;
    public TextView xieyiTv;
    public YxTitleBar1b tvTitle;
    public View btnPay;
    /**
     * The list must be an ArrayList so it can be stored as Serializable; onCreate reads it back
     * under the same ARG_MEMBERSHIP key.
     */
    public static VIPFragment newInstance(ArrayList<GoodList.Memberships> membershipList, String adId, String courseId, String event) {
        VIPFragment fragment = new VIPFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEMBERSHIP, membershipList);
        args.putString(AD_ID, adId);
        args.putString(EXTRA_COURSE_ID, courseId);
        args.putString("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showCoupons(List<Coupons> coupons) {
        couponList = coupons;
        List<Coupons> coupons1 = filterValidCoupon();
        updateDiscounts(coupons1);
        refreshPrice();
    }

    public List<Coupons> getAvailableCoupons() {
        // Recomputed on each call, and filterValidCoupon also rewrites the available flag on the
        // coupons it checks.
        return filterValidCoupon();
    }

    /**
     * rechargeActivity is only set in onActivityCreated when goods exist, and that is also the
     * only place the pay button gets its listener, so this path always has it set. The progress
     * shown here is hidden at the end of showPaymentResult.
     */
    public void requestPay() {
        UmengEvent.onEvent(getActivity(), "value_cz_hy_Bqrzf");
        UmengEventParamsUtil.INSTANCE.logEvent(getActivity(), rechargeActivity.getEventId(), "待支付订单");
        BuyMemberPathHelp.checkPath(getActivity(), "wd_hycz_qrzf_click");
        BuyPathHelp.trackWithCurrent(getActivity(), "wd_hycz_qrzf_click");
        showProgress(getString(R.string.progressloading));
        // Without a chosen coupon, an empty id is sent rather than null.
        String couponId = selectedCoupon != null ? selectedCoupon.getCouponId() : "";
        // The coin checkbox is all-or-nothing: a checked box sends All, otherwise None.
        UseStudyCoin useStudyCoin = ivXbCb.isSelected() ? UseStudyCoin.All : UseStudyCoin.None;
        VoSendPayReq payReq = new VoSendPayReq();
        payReq.setGoodNo(selectedMembership.getNo());
        payReq.setGoodType(Good.MEMBERSHIP.getValue());
        payReq.setUseStudyCoin(useStudyCoin.getValue());
        payReq.setCouponId(couponId);
        payReq.setPayThrough(payType);
        presenter.pay(payReq);
    }

    public void loadRePaymentInfo() {
        // Results that fail isSuccess are filtered out, so onValue runs only for successful
        // replies, and the data is saved only when the code is also 0.
        addDisposable(new PaymentsTask().getUserRePaymentInfo()
                .filter(YxHttpResult::isSuccess).subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
            @Override
            public void onValue(YxHttpResult<RePaymentInfo> payMsg) {
                if (payMsg.getCode() == 0) {
                    HfsCommonPref.saveRePaymentInfo(payMsg.getData());
                }
                // When isStudentPrivate is true, the tip shows the member end date followed by an
                // expiry suffix and the VIP icon is shown. Otherwise a sign-up prompt is shown and
                // the icon is hidden.
                CharSequence cs = HfsCommonPref.isStudentPrivate() ? DateUtils.formatDay(StudentInfoSPCache.getMemberEnd()) + " 到期" : "开通会员，尊享 VIP 特权";
                tvVipTip.setText(cs);
                ivVipIcon.setVisibility(HfsCommonPref.isStudentPrivate() ? View.VISIBLE : View.GONE);
                tvTitle.getTitleView().setText(HfsCommonPref.isStudentPrivate() ? "会员续费" : "开通会员");
                refreshPrice();
            }
        }));
    }

    public Coupons getSelectedCoupon() {
        return selectedCoupon;
    }

    /**
     * Null until onActivityCreated runs with a non-empty goods list. showPaymentResult
     * dereferences it on a completed order.
     */
    public RechargeActivity rechargeActivity;

    public ImageView boxWx, boxAlipay;
    public List<GoodList.Memberships> membershipList = new ArrayList<>();
    public Coupons selectedCoupon;
    public List<Coupons> couponList = new ArrayList<>();
    /**
     * Starts as an empty object so refreshPrice and filterValidCoupon can read a cost before any
     * good is bound. onActivityCreated replaces it with the first good.
     */
    public GoodList.Memberships selectedMembership = new GoodList.Memberships();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnPay = view.findViewById(R.id.btnPay);
        ivVipIcon = view.findViewById(R.id.ivVipIcon);
        oneYearGoods = view.findViewById(R.id.oneYearGoods);
        rightGoods = view.findViewById(R.id.rightGoods);
        manyGoods = view.findViewById(R.id.manyGoods);
        tvStuName = view.findViewById(R.id.tvStuName);
        tvTitle = view.findViewById(R.id.titleBar);
        tvVipTip = view.findViewById(R.id.tvVipTip);
        tvTitle.getTitleView().setText(HfsCommonPref.isStudentPrivate() ? "会员续费" : "开通会员");
        tvStuName.setText(HfsCommonPref.isCommonEnabled() ? HfsCommonPref.getActiveStudentName() + "同学" : "未绑定学生");
        avatarIv = (ImageView) view.findViewById(R.id.avatar);
        discountsNumTv = (TextView) view.findViewById(R.id.tvDiscountsNum);
        discountsCashTv = (TextView) view.findViewById(R.id.tvDiscountsCash);
        xbAsCashTv = (TextView) view.findViewById(R.id.tvDeduction);
        xbCountTv = (TextView) view.findViewById(R.id.tvCoin);
        moreZxTv = (TextView) view.findViewById(R.id.tvMoreZx);
        ivXbCb = (ImageView) view.findViewById(R.id.boxXb);
        boxWx = (ImageView) view.findViewById(R.id.boxWx);
        boxAlipay = (ImageView) view.findViewById(R.id.boxAliPay);
        wechatView = view.findViewById(R.id.viewWx);
        aliPayView = view.findViewById(R.id.viewAlipay);
        discountsLayout = (View) view.findViewById(R.id.groupDiscounts);
        lineView = view.findViewById(R.id.line);
        // Taps are ignored when the good does not accept coupons. The dialog's confirm callback
        // replaces selectedCoupon and reprices.
        discountsLayout.setOnClickListener((v) -> {
            if (selectedMembership == null || !selectedMembership.isUseConpon()) {
                return;
            }
            new CouponsDialogFragment().setOnConfirm((Coupons c) -> {
                selectedCoupon = c;
                refreshPrice();

                return Unit.INSTANCE;
            }).show(getChildFragmentManager(), CouponsDialogFragment.class.getSimpleName());
        });
        xbLayout = (View) view.findViewById(R.id.groupXb);
        payCashTv = (TextView) view.findViewById(R.id.tvPayCash);
        subtractTv = (TextView) view.findViewById(R.id.tvSubtract);
        xieyiTv = (TextView) view.findViewById(R.id.tvXy);
        // The agreement text is a string resource with HTML markup; onActivityCreated sets it
        // again from the same resource.
        xieyiTv.setText(Html.fromHtml(getResources().getString(R.string.pay_agreement)));
        // Runs before onActivityCreated, so the refreshPrice it triggers may price the empty
        // default good until the real one is selected.
        loadRePaymentInfo();
        // Must come after all the lookups above, because the listeners are attached to those
        // fields.
        bindClickListeners();
    }

    /**
     * Fills one good card and makes a tap on it select that good. The secondary price line stays
     * hidden unless there is an original price (struck through) or a day price. A non-empty day
     * price overwrites the original-price text.
     */
    public final void bindGoodItem(View view, GoodList.Memberships memberships) {
        TextView tvGoodsName = view.findViewById(R.id.tvGoodsName);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        TextView tvUnit = view.findViewById(R.id.tvUnitPrice);
        TextView tvLeftTip = view.findViewById(R.id.tvLeftTip);
        tvGoodsName.setText(memberships.getName());
        tvPrice.setText(CommonUtils.formatMoney(memberships.getCost()));
        tvUnit.setVisibility(View.GONE);
        if (memberships.getOriginal() > 0f) {
            tvUnit.setText("￥" + CommonUtils.formatMoney(memberships.getOriginal()));
            tvUnit.setPaintFlags(tvUnit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setVisible(tvUnit);
        }
        if (!TextUtils.isEmpty(memberships.getDayPrice())) {
            tvUnit.setText(memberships.getDayPrice());
            setVisible(tvUnit);
        }
        tvLeftTip.setText(memberships.getPromotionText());
        tvLeftTip.setVisibility(TextUtils.isEmpty(memberships.getPromotionText()) ? View.GONE : View.VISIBLE);
        // resetGoodSelection runs before this card is marked, so the new mark is not cleared. The
        // coupon is dropped because coupon validity depends on the good, and the list and price
        // are then rebuilt for the new good.
        view.setOnClickListener(v -> {
            adjustGoodWeights(v);
            selectedMembership = memberships;
            resetGoodSelection();
            v.findViewById(R.id.yearGoods).setSelected(true);
            v.findViewById(R.id.ivVipMark).setVisibility(View.VISIBLE);
            selectedCoupon = null;
            List<Coupons> validCoupons = filterValidCoupon();
            updateDiscounts(validCoupons);
            refreshPrice();
        });
    }
    /**
     * Builds a fresh list of coupons usable on the selected membership and returns an empty list
     * when couponList is null or empty. A coupon passes only if it suits the client type, has use
     * status 1, type 1, an expiry after now and a start time before now (both compared in epoch
     * milliseconds), and names goods that match. The checks stop at the first one that fails.
     */
    public List<Coupons> filterValidCoupon() {
        List<Coupons> coupons = new ArrayList<>();
        if (couponList == null || couponList.size() == 0) {
            return coupons;
        }
        boolean isParent = HfsApp.getInstance().isParentClient();
        for (int i = 0; i < couponList.size(); i++) {
            Coupons c = couponList.get(i);
            if (!c.isTargetValid(isParent)) {
                continue;
            }
            if (c.getUseStatus() != 1) {
                continue;
            }
            if (c.getExpireTime() <=  System.currentTimeMillis()) {
                continue;
            }
            if (c.getAvailableStartTime() >= System.currentTimeMillis()) {
                continue;
            }
            if (c.getCouponType() != 1) {
                continue;
            }
            // Example: restrict type 2 with value 100 and a good costing 98 marks the coupon
            // unavailable and drops it. Coupons dropped by the earlier checks keep whatever
            // available flag they had.
            if (c.getRestrictType() == 2 && selectedMembership.getCost() < c.getRestrictValue()) {
                c.setAvailable(false);
                continue;
            }
            if (ListUtils.isEmpty(c.getGoods())) {
                continue;
            }
            // Limitation 1 accepts the coupon for any membership good. Limitation 2 also requires
            // the good number to equal the selected good's number. The first matching entry adds
            // the coupon once and stops the scan.
            for (int j = 0; j < c.getGoods().size(); j++) {
                Coupons.Good good = (Coupons.Good) c.getGoods().get(j);
                if (good.getLimitation() == 1 && good.getGoodType() == Good.MEMBERSHIP.getValue()) {
                    c.setAvailable(true);
                    coupons.add(c);
                    break;
                }
                if (good.getLimitation() == 2 && good.getGoodType() == Good.MEMBERSHIP.getValue() && TextUtils.equals(good.getGoodNo(), selectedMembership.getNo())) {
                    c.setAvailable(true);
                    coupons.add(c);
                    break;
                }
            }
        }
        return coupons;
    }

    public boolean refresh;
    /**
     * Kept from the last successful pay reply because startWechatPay passes the whole result to
     * PayIml.
     */
    public PaymentsResult paymentsResult;

    @Override
    public void showPaymentResult(YxHttpResult<PaymentsResult> result) {
        if (result == null) {
            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else if (result.getCode() == 0) {
            paymentsResult = result.getData();
            if (paymentsResult.isComplete()) {
                rechargeActivity.trackPaymentSuccess();
            } else if (payType == 14) {
                startWechatPay();
            } else {
                String aliPayResult = paymentsResult.getAlipayArg();
                if (!TextUtils.isEmpty(aliPayResult)) {
                    // Disabled so a second tap cannot start another order while Alipay is open;
                    // onResume enables it again.
                    btnPay.setEnabled(false);
                    startAlipayPay(aliPayResult);
                } else {
                    Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            showToast(result.getMsg() == null ? "" : result.getMsg());
        }
        hideProgress();
    }

    public final void startWechatPay() {
        // Set before launching so that returning to this fragment triggers the reload in onResume.
        refresh = true;
        RechargeActivity activity = (RechargeActivity) getActivity();
        createPayIml().payByWechat(paymentsResult, activity);
    }

    private void startAlipayPay(String alipayResult) {
        refresh = true;
        RechargeActivity activity = (RechargeActivity) getActivity();
        createPayIml().payByAlipay(alipayResult, activity);
    }

    /**
     * Keeps both checkboxes consistent with payType and stores the choice under the GOOD_TYPE_VIP
     * key.
     */
    public void updatePayTypeSelection() {
        boxWx.setSelected(payType == 14);
        boxAlipay.setSelected(payType == 111);
        StudentInfoSPCache.setLastPayType(payType,GOOD_TYPE_VIP);
    }

    /**
     * Uses findViewById, which returns the first matching descendant of each container.
     * oneYearGoods is not touched.
     */
    public final void resetGoodSelection() {
        rightGoods.findViewById(R.id.yearGoods).setSelected(false);
        manyGoods.findViewById(R.id.yearGoods).setSelected(false);
        rightGoods.findViewById(R.id.ivVipMark).setVisibility(View.GONE);
        manyGoods.findViewById(R.id.ivVipMark).setVisibility(View.GONE);
    }

    /**
     * Does nothing with fewer than two goods. Example: tapping leftGoods gives it weight 192 and
     * the right card 145; tapping any other view sets leftGoods to 145. The weight on the other
     * card is set without checking its LayoutParams type.
     */
    public final void adjustGoodWeights(View selectedView) {
        if (membershipList == null || membershipList.size() < 2) {
            return;
        }
        View other = manyGoods.findViewById(R.id.leftGoods);
        View showView = manyGoods.findViewById(R.id.rightGoods);
        if (selectedView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) selectedView.getLayoutParams()).weight = SELECTED_WEIGHT;
        }

        ((LinearLayout.LayoutParams) ((selectedView.getId() == R.id.leftGoods ? showView : other).getLayoutParams())).weight = UNSELECTED_WEIGHT;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no goods, the method returns here, so the pay button gets no listener,
        // rechargeActivity stays null and no card is bound.
        if (ListUtils.isEmpty(membershipList)) {
            return;
        }
        rechargeActivity = (RechargeActivity) getActivity();

        btnPay.setOnClickListener(v -> {
            // When ShieldUtil's check returns true, the tap does nothing further here.
            if (ShieldUtil.checkKedaShield(getContext())) {
                return;
            }
            if (payType == -1) {
                ToastUtils.showShortText(getActivity(), "请选择支付方式");
                return;
            }
            requestPay();
        });

        // Stored preference under GOOD_TYPE_VIP; a value other than 14 or 111 leaves both boxes
        // unselected.
        payType = HfsCommonPref.getStudentCountByKey(GOOD_TYPE_VIP);
        boxWx.setSelected(payType == 14);
        boxAlipay.setSelected(payType == 111);
        xieyiTv.setText(Html.fromHtml(getString(R.string.pay_agreement)));

        presenter.selectGood(Good.MEMBERSHIP);

        GlideUtil.loadImage(getActivity(), HfsCommonPref.getUserAvatar(), R.drawable.mine_img_avatar_defalt, avatarIv);

        // Two or more goods show the paired layout; a single good shows only oneYearGoods.
        int size = membershipList.size();
        if (!ListUtils.isEmpty(membershipList) && size >= 2) {
            oneYearGoods.setVisibility(View.GONE);
            manyGoods.setVisibility(View.VISIBLE);
        } else {
            oneYearGoods.setVisibility(View.VISIBLE);
            manyGoods.setVisibility(View.GONE);
        }
        resetGoodSelection();
        // Item 0 always becomes the selected good. With one good, it is bound to both rightGoods
        // and oneYearGoods and marked. With two goods, item 0 fills the marked left slot and item
        // 1 the unmarked right slot.
        for (int i = 0; i < size; i++) {
            GoodList.Memberships memberships = membershipList.get(i);
            if (i == 0) {
                selectedMembership = memberships;
            }
            if (size == 1 || i == 1) {
                bindGoodItem(rightGoods.findViewById(R.id.rightGoods), memberships);
                rightGoods.findViewById(R.id.yearGoods).setSelected(size==1);
                rightGoods.findViewById(R.id.ivVipMark).setVisibility(size==1?View.VISIBLE:View.GONE);

                bindGoodItem(oneYearGoods, memberships);
            } else{
                manyGoods.findViewById(R.id.yearGoods).setSelected(true);
                manyGoods.findViewById(R.id.ivVipMark).setVisibility(View.VISIBLE);
                bindGoodItem(manyGoods.findViewById(R.id.leftGoods), memberships);
            }
        }
    }

    /**
     * Each payment row and its checkbox share one listener, so tapping either selects that
     * channel. The coin row and checkbox share a toggle that flips the checkbox state read later
     * by refreshPrice and requestPay.
     */
    public final void bindClickListeners() {
        View.OnClickListener selectWxListener = (v) -> {
            payType = 14;
            updatePayTypeSelection();
        };
        View.OnClickListener selectAliListener = (v) -> {
            payType = 111;
            updatePayTypeSelection();
        };

        wechatView.setOnClickListener(selectWxListener);
        boxWx.setOnClickListener(selectWxListener);
        boxAlipay.setOnClickListener(selectAliListener);
        aliPayView.setOnClickListener(selectAliListener);

        View.OnClickListener toggleXbListener = (v) -> {
            ivXbCb.setSelected(!ivXbCb.isSelected());
            refreshPrice();
        };

        ivXbCb.setOnClickListener(toggleXbListener);
        xbLayout.setOnClickListener(toggleXbListener);

        // Both links open WebViewActivity with a page path resolved by Constants.mobileWebUrl and
        // pass the same event id.
        xieyiTv.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("pages/agreement/index"));
            startActivityWithEventId(intent, "wd_hfstk_self_in");
        });
        moreZxTv.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("pages/mine/comparison"));
            startActivityWithEventId(intent, "wd_hfstk_self_in");
        });
    }

    /**
     * Recomputes the display from the selected good, coupon, coin balance and checkbox. Example:
     * cost 100 with a type 2 coupon of 0.8 gives a discount of 20. Any other coupon type subtracts
     * its value directly, for example 15. A type 2 value of 1 or more gives no discount.
     */
    public void refreshPrice() {
        float amount = selectedMembership.getCost();
        float discounts = 0f;
        if (selectedCoupon != null) {
            if (selectedCoupon.getDiscountType() == 2) {
                if (selectedCoupon.getDiscountValue() < 1) {
                    discounts = amount * (1 - selectedCoupon.getDiscountValue());
                }
            } else {
                discounts = selectedCoupon.getDiscountValue();
            }
        }
        if (discounts <= 0) {
            discountsCashTv.setText("");
        } else {
            discountsCashTv.setText("已经优惠" + CommonUtils.formatDecimal(discounts, 2) + "元");
        }
        // Clamped at zero; a fixed 15 coupon on a 10 good pays 0 while the label above still shows
        // 15.
        amount = amount - discounts > 0 ? amount - discounts : 0;
        float studyAmount = HfsCommonPref.getStudentFloatValue();
        if (studyAmount > 0) {
            xbLayout.setVisibility(View.VISIBLE);
            // Coin use is capped at the remaining price. Example: 80 left with a balance of 30
            // uses 30, and when the box is checked the total discount becomes 50 and the amount
            // 50.
            float studyBalance = Math.min(amount, studyAmount);
            xbCountTv.setText(getString(R.string.xuebi_balance_count, CommonUtils.formatMoney(studyAmount)));
            xbAsCashTv.setText(getString(R.string.xuebi_as_money_count, CommonUtils.formatMoney(studyBalance)));
            if (ivXbCb.isSelected()) {
                discounts += studyBalance;
                amount = (amount - studyBalance);
            }
        } else {
            xbLayout.setVisibility(View.GONE);
            xbCountTv.setText("");
            xbAsCashTv.setText("");
        }
        // Called after the coin row's visibility is set, because the divider depends on it.
        updateDividerVisibility();
        payCashTv.setText("立即支付" + CommonUtils.formatDecimal(amount > 0 ? amount : 0, 2) + "元");
        subtractTv.setVisibility(discounts > 0 ? View.VISIBLE : View.GONE);
        subtractTv.setText("已减" + CommonUtils.formatMoney(discounts) + "元");
    }

    /**
     * The coupon row is shown only when there are coupons and the good accepts them. The count
     * text is set whenever the list is non-empty, even while the row stays hidden.
     */
    public final void updateDiscounts(List<Coupons> coupons) {
        boolean show = !ListUtils.isEmpty(coupons) && selectedMembership != null && selectedMembership.isUseConpon();
        discountsNumTv.setText(ListUtils.isEmpty(coupons) ? "" : coupons.size() + "张");
        discountsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        updateDividerVisibility();
    }

    /**
     * Only GONE counts as hidden, so the divider shows when both rows are VISIBLE or INVISIBLE.
     */
    public final void updateDividerVisibility() {
        if (discountsLayout.getVisibility() == View.GONE || xbLayout.getVisibility() == View.GONE) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    private void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
