/*
 * Sells study coins from a grid of packages and pays for the chosen one through WeChat (payThrough
 * 14) or Alipay (payThrough 111). The coin list arrives as a fragment argument and is read in
 * onCreate. onViewCreated binds the views and the presenter, and onActivityCreated then wires the
 * clicks and restores the last payment method. Pressing pay runs pay(), then sendPayRequest, and
 * showPaymentResult handles the order response by finishing at once, launching the WeChat or
 * Alipay SDK, or showing an error. Payment outcomes go back to the hosting XueBiRechargeActivity,
 * which this fragment must be attached to.
 */
package com.allalix.user.recharge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.api.PayIml;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.ReChargeSubPresenter;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.recharge.activity.XueBiRechargeActivity;
import com.allalix.user.recharge.adapter.XuebiListAdapter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class XuebiFragment extends BaseFragment implements PaymentContract.ReChargeSubView {

    /**
     * Key under which the chosen payment method is saved on each tap, and under which the starting
     * method is read in onActivityCreated.
     */
    public static final String goodTypeXuebi = "good_type_xuebi";

    public IWXAPI wxApi;

    public static final String argStudyCoin = "arg_studycoin";

    public RecyclerView recyclerView;

    public View wxView;

    public View alipayView;
    public ImageView alipayBox;
    public ImageView wxBox;
    public View payButton;

    public TextView payText;

    /**
     * 14 marks WeChat and 111 marks Alipay, as updatePayMethodSelection and pay() read them;
     * onActivityCreated replaces this default with the stored value.
     */
    public int payThrough = 14;

    /**
     * Set only when a response has code 0; launchWxPay reads this field, so it must be assigned
     * before that call.
     */
    public PaymentsResult paymentsResult;
    public YxAlertDialog alertDialog;
    public XuebiListAdapter adapter;
    /**
     * Null when the list is empty; then sendPayRequest does nothing and the price text is blank.
     */
    public GoodList.StudyCoins selectedCoin;
    public List<GoodList.StudyCoins> studyCoins = new ArrayList<>();
    public ReChargeSubPresenter presenter;

    /**
     * The list is stored as a Serializable under argStudyCoin, so it survives fragment recreation
     * and onCreate can read it back.
     */
    public static XuebiFragment newInstance(ArrayList<GoodList.StudyCoins> studyCoins) {
        XuebiFragment fragment = new XuebiFragment();
        Bundle args = new Bundle();
        args.putSerializable(argStudyCoin, studyCoins);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Success hands off to the activity's submitRecharge("xuebi"), failure opens its failed
     * screen, and cancel only returns, leaving the button and selection as they are. The activity
     * is captured when the callback is built.
     */
    private PayIml buildPayCallback() {
        final XueBiRechargeActivity activity = (XueBiRechargeActivity) getActivity();
        return new PayIml()
                .setOnSuccessCallback(() -> {
                    activity.submitRecharge("xuebi");
                    return Unit.INSTANCE;
                })
                .setOnCancelCallback(() -> {
                    // PayIml has shown the cancel toast; the screen stays open for another try.
                    return Unit.INSTANCE;
                })
                .setOnFailureCallback((Integer productNum) -> {
                    activity.openPayFailed();
                    return Unit.INSTANCE;
                });
    }

    /**
     * Alipay.
     */
    private void startAliPay(final String alipayArg) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        final XueBiRechargeActivity activity = (XueBiRechargeActivity) getActivity();
        buildPayCallback().payByAlipayDirect(alipayArg, activity);
    }

    /**
     * Receives the order response. A null response means a network error, and a non-zero code
     * shows the server message, or an empty toast if the message is null.
     */
    @Override
    public void showPaymentResult(YxHttpResult<PaymentsResult> response) {
        if (null == response) {
            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else {
            if (response.getCode() == 0) {
                this.paymentsResult = response.getData();
                // A complete order needs no third-party payment, so the recharge is submitted
                // straight away.
                if (this.paymentsResult.isComplete()) {
                    XueBiRechargeActivity ueBiRechargeActivity = (XueBiRechargeActivity) getActivity();
                    ueBiRechargeActivity.submitRecharge("xuebi");
                } else {
                    // Any value other than 14 falls into the Alipay branch here, but pay() only
                    // sends requests for 14 and 111.
                    if (payThrough == 14) {
                        launchWxPay();
                    } else {
                        String alipayArg = this.paymentsResult.getAlipayArg();
                        if (!TextUtils.isEmpty(alipayArg)) {
                            // Blocks repeat taps while the Alipay SDK runs; onResume makes the
                            // button clickable again.
                            payButton.setClickable(false);
                            startAliPay(alipayArg);
                        } else {
                            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                showToast(response.getMsg() == null ? "" : response.getMsg());
            }

        }
        // Runs on every path, including a null response, to close the progress opened in
        // sendPayRequest.
        hideProgress();
    }

    private void sendPayRequest() {
        // Returns before showProgress, so no loading dialog is left open when nothing is selected.
        if (selectedCoin == null) return;
        showProgress(getString(R.string.progressloading));
        VoSendPayReq payReq = new VoSendPayReq();
        payReq.setGoodNo(selectedCoin.getNo());
        payReq.setGoodType(Good.STUDYCOIN.getValue());
        payReq.setUseStudyCoin(UseStudyCoin.None.getValue());
        payReq.setPayThrough(payThrough);
        presenter.pay(payReq);
    }

    /**
     * 微信支付
     */
    private void launchWxPay() {
        // Passes the stored paymentsResult, which showPaymentResult sets just before it calls this
        // method.
        final XueBiRechargeActivity activity = (XueBiRechargeActivity) getActivity();
        buildPayCallback().payByWechatDirect(paymentsResult, activity);
    }

    @Override
    public void showCoupons(List<Coupons> coupons) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its initial empty list.
        if (getArguments() != null) {
            studyCoins = (List<GoodList.StudyCoins>) getArguments().getSerializable(argStudyCoin);
        }
        setEventId("wd_xbcz_self_in");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_xuebi_pay, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Checks run in a fixed order: the shield check, then no method chosen (-1), then per-method
     * dispatch, where WeChat also needs the app installed.
     */
    public void pay() {
        if (ShieldUtil.checkKedaShield(getContext(), false)) {
            return;
        }

        if (payThrough == -1) {
            ToastUtils.showShortText(getContext(), "请选择支付方式");
            return;
        }
        UmengEvent.onEvent(getActivity(), "value_cz_xb_Bqrzf");
        if (payThrough == 111) {
            sendPayRequest();
        } else if (payThrough == 14) {
            // The WeChat API object is created on the first WeChat payment and reused after that.
            if (wxApi == null) {
                String wxId = HfsApp.getInstance().getWxId();
                wxApi = WXAPIFactory.createWXAPI(getActivity(), wxId);
            }

            // WeChat must be installed and support a high enough API level
            if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x22000001) {
                sendPayRequest();
            } else {
                showWechatInstallDialog();
            }
        } else {
            Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the original price when it is above zero, otherwise the cost; for example, original 0
     * and cost 30 gives the price 30.
     */
    public final void updatePriceText() {
        payText.setText(selectedCoin == null ? "" :
                "立即支付"
                        + CommonUtils.formatPrice(selectedCoin.getOriginal() <= 0 ?
                        selectedCoin.getCost() : selectedCoin.getOriginal())
                        + "元");
    }

    /**
     * Exactly one box is selected for 14 or 111, and neither box for any other stored value.
     */
    public final void updatePayMethodSelection() {
        wxBox.setSelected(payThrough == 14);
        alipayBox.setSelected(payThrough == 111);
    }

    /**
     * The dialog is built once and shown again on later calls.
     */
    public final void showWechatInstallDialog() {
        if (null == alertDialog) {
            alertDialog = DialogUtil
                    .createTitledTextAlertBuilder(getActivity(), "请确认您已安装了微信，否则无法使用微信支付",
                            "温馨提示").setPositiveButton("我知道了", null).create();
        }
        alertDialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each method tap saves the choice at once, so the next visit starts with it.
        wxView.setOnClickListener(v -> {
            UmengEvent.onEvent(getActivity(), "value_cz_xb_Bzffs");
            payThrough = 14;
            StudentInfoSPCache.setLastPayType(14, goodTypeXuebi);
            updatePayMethodSelection();
        });
        alipayView.setOnClickListener(v -> {
            UmengEvent.onEvent(getActivity(), "value_cz_xb_Bzffs");
            payThrough = 111;
            StudentInfoSPCache.setLastPayType(111, goodTypeXuebi);
            updatePayMethodSelection();
        });

        adapter = new XuebiListAdapter(getActivity());
        adapter.setData(studyCoins);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        // Keeps the adapter highlight, selectedCoin and the price text in step.
        adapter.setOnItemClickListener((view, position) -> {
            adapter.setSelectedPosition(position);
            selectedCoin = adapter.getItem(position);
            updatePriceText();

        });

        // Preselects the first package to match the adapter's selected position 0 set below.
        if (studyCoins != null && !studyCoins.isEmpty()) {
            selectedCoin = studyCoins.get(0);
        }
        updatePriceText();
        adapter.setSelectedPosition(0);
        // A stored value other than 14 or 111 leaves both boxes clear, and pay() then asks the
        // user to choose a method.
        payThrough = HfsCommonPref.getStudentCountByKey(goodTypeXuebi);
        updatePayMethodSelection();
        payButton.setOnClickListener(view -> pay());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the setClickable(false) set before Alipay once the fragment comes back to the
        // foreground.
        payButton.setClickable(true);
    }

    /**
     * This runs before onActivityCreated, so every view field and the presenter exist before the
     * listeners there use them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_content);
        presenter = new ReChargeSubPresenter(this);

        wxView = view.findViewById(R.id.viewWx);
        alipayView = view.findViewById(R.id.viewAlipay);
        alipayBox = (ImageView) view.findViewById(R.id.boxAliPay);
        wxBox = (ImageView) view.findViewById(R.id.boxWx);
        payButton = view.findViewById(R.id.btnPay);
        payText = (TextView) view.findViewById(R.id.tvPayCash);
        TextView xy = (TextView) view.findViewById(R.id.tvXy);
        // The agreement string resource holds HTML markup, which fromHtml renders as styled text.
        xy.setText(Html.fromHtml(getResources().getString(R.string.agree_vip_new_text)));

        xy.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // Opens the agreement page in the in-app web view, built from a relative page path.
            String agreementUrl = com.allalix.hfs.Constants.mobileWebUrl("pages/agreement/index");
            intent.putExtra("url", agreementUrl);
            startActivityWithEventId(intent, "wd_hfstk_self_in");
        });
    }
}
