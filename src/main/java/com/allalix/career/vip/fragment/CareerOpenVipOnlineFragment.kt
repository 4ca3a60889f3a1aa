/*
 * Lets the user pick a career membership good and a payment channel, then sends the order and
 * passes the reply to a payment SDK. initViews binds the views, wires the channel rows and the pay
 * button, asks a CareerOpenVipPresenter for goods and sets the channel to 14. showVipMembers then
 * builds the goods list and prefills payRequest from the selected good. The pay button sends
 * payRequest through mPresenter, and showPaymentResult routes the reply by the channel recorded
 * when the order was sent. The PayIml callbacks either post a refresh event and finish with result
 * 100, or show a dialog that opens the order list.
 */
package com.allalix.career.vip.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.CareerClickUtil
import com.allalix.career.CareerDialog
import com.allalix.career.R
import com.allalix.career.vip.contract.CareerOpenVipOnlineView
import com.allalix.career.vip.contract.CareerOpenVipView
import com.allalix.career.vip.presenter.CareerOpenVipOnlinePresenter
import com.allalix.career.vip.presenter.CareerOpenVipPresenter
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.api.PayIml
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.membercenter.enums.Good
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.utils.CommonUtils
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.vip.entity.RefreshCareerVipEvent
import com.allalix.yxrequest.payments.entity.GoodList
import com.allalix.yxrequest.payments.entity.PaymentsResult
import com.allalix.yxrequest.payments.request.VoSendPayReq
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus

/**
 * Description: 升涯 在线开通
 */
class CareerOpenVipOnlineFragment : BaseFragment(), CareerOpenVipOnlineView, CareerOpenVipView {

    private var goodsAdapter: SyGoodsAdapter? = null

    /**
     * Holds the order for the highlighted good. It stays null until a good is selected, and while
     * it is null the pay button does nothing.
     */
    private var payRequest: VoSendPayReq? = null

    // Channel selected when the last order was sent.
    private var sentPayType: Int = -1

    private lateinit var rlWX: View
    private lateinit var rlZfb: View
    private lateinit var payTv: View
    private lateinit var llProvince: View
    private lateinit var tvProvince: TextView
    private lateinit var cbWX: CheckBox
    private lateinit var cbZfb: CheckBox
    private lateinit var rvCareerGoods: RecyclerView

    private lateinit var mPaymentsResult: PaymentsResult
    var mPresenter: CareerOpenVipOnlinePresenter = CareerOpenVipOnlinePresenter(this)

    // 14：微信，111：支付宝
    private var payType: Int by Delegates.observable(-1) { _, old, new ->
        cbWX.isChecked = new == 14
        // Runs on every assignment, including the first payType = 14 in initViews, so payType must
        // not be set before cbWX and cbZfb are bound. The starting -1 never triggers it, and any
        // value other than 14 or 111 unchecks both boxes.
        cbZfb.isChecked = new == 111
    }
    /**
     * This is a getter, so each payment call builds a new PayIml with these callbacks attached.
     */
    private val payHelper: PayIml
        get() = PayIml()
                .setOnSuccessCallback { finishWithRefresh() }
                .setOnCancelCallback { showErrorDialog("支付取消") }
                .setOnFailureCallback { showErrorDialog("支付失败") }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_career_vip_open_online, container, false)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        view!!.apply {
            rlWX = findViewById(R.id.rlWX)
            rlZfb = findViewById(R.id.rlZfb)
            payTv = findViewById(R.id.payTv)
            tvProvince = findViewById(R.id.tvProvince)
            llProvince = findViewById(R.id.llProvince)
            cbWX = findViewById(R.id.cbWX)
            cbZfb = findViewById(R.id.cbZfb)
            rvCareerGoods = findViewById(R.id.rvCareerGoods)
        }
        // Tapping a row only changes payType, and the checkboxes follow through the observer.
        rlWX.onClick { payType = 14 }
        rlZfb.onClick { payType = 111 }
        payTv.onClick {
            // With no stored user role, a region dialog appears instead of the order being sent,
            // and its button calls openProvinceSetting.
            if (HfsCommonPref.getUserRole().isNullOrEmpty()) {
                activity?.let {
                    CareerDialog.showRegionDialog(it, {
                        openProvinceSetting()
                    }, title = "很抱歉，您的高考所在省暂未设置，点击 \"立即设置\" 按钮方可进入设置")
                }
            } else {
                payRequest?.let {
                    it.payThrough = payType
                    // Recorded so that showPaymentResult picks the SDK for the channel this order
                    // was made with, even if the user taps the other row while waiting.
                    sentPayType = payType
                    mPresenter.sendPay(it)
                }
            }
        }
        tvProvince.text = HfsCommonPref.getUserRole()
        CareerOpenVipPresenter(this).loadVipGoods()
        llProvince.onClick { openProvinceSetting() }
        // Sets the default channel to 14, so every order sent after this carries 14 or 111.
        payType = 14
    }

    fun openProvinceSetting() {
        activity?.let {
            CareerClickUtil.checkBatchAddress(it, true)
        }
    }


    /**
     * A completed order finishes at once without opening a payment SDK. Otherwise the channel
     * is the one selected when the order was sent.
     */
    override fun showPaymentResult(result: YxHttpResult<PaymentsResult>) {
        // Missing data skips both the completion check and the SDK launch.
        result.data?.let {
            mPaymentsResult = it
            if (it.isComplete()) {
                finishWithRefresh()
                return@let
            }
            // For example, an order sent with 111 opens Alipay only if alipayArg is present;
            // otherwise nothing is launched.
            when (sentPayType) {
                14 -> {
                    payWithWechat(it)
                }
                111 -> {
                    mPaymentsResult.alipayArg?.let {
                        startAlipay(it)
                    }
                }
                else -> {
                    // Reached only when sentPayType holds neither code, such as its initial -1.
                    activity?.let {
                        ToastUtils.showShortText(it, "请先选择支付方式")
                    }
                }
            }
        }
        // Runs whether or not the branch above ran, so a reply without data shows its message, or
        // an empty toast when msg is null.
        if (!result.haveData()) {
            showToast(result.msg.orEmpty())
        }
    }

    private fun showErrorDialog(msg: String) {
        // Both cancel and failure end here: confirming opens the order list page, sets result 100
        // and finishes the host.
        YxAlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    activity?.let {
                        Intent(it, WebViewActivity::class.java).apply {
                            putExtra("url", Constants.webUrl("/#/order/orderList"))
                            it.startActivity(this)
                            it.setResult(100)
                            it.finish()
                        }
                    }
                }
                .create()
                .show()
    }

    private fun payWithWechat(result: PaymentsResult) {
        activity?.let {
            payHelper.payByWechat(result, it as BaseActivity)
        }
    }

    private fun startAlipay(arg: String) {
        activity?.let {
            payHelper.payByAlipay(arg, it as BaseActivity)
        }
    }

    private fun finishWithRefresh() {
        // Posted before setResult and finish, so the event goes out even when no activity is
        // attached.
        EventBus.getDefault().post(RefreshCareerVipEvent())
        activity?.apply {
            setResult(100)
            finish()
        }
    }

    override fun showVipMembers(result: List<GoodList.ShengyaMembersBean>) {
        activity?.let {
            rvCareerGoods = view!!.findViewById(R.id.rvCareerGoods)
            rvCareerGoods.layoutManager = LinearLayoutManager(it)
            goodsAdapter = SyGoodsAdapter(result).apply {
                // payRequest is cleared first, so if the clicked row is not a ShengyaMembersBean,
                // the pay button stays inert instead of paying for the previous good.
                setOnItemClickListener { quickAdapter, _, position ->
                    payRequest = null
                    setSelectedPosition(position)
                    (quickAdapter.data[position] as? GoodList.ShengyaMembersBean)?.let { goodsBean ->
                        payRequest = VoSendPayReq().apply {
                            goodType = Good.SY_MEMBERSHIP.value
                            ip = CommonUtils.getIpAddress()
                            goodNo = goodsBean.no
                            useStudyCoin = 3
                        }
                    }

                }
            }
            // Prefills payRequest from the initially selected row at position 0, so paying works
            // without a tap. An empty list leaves payRequest unchanged.
            goodsAdapter?.let { adapter ->
                adapter
                        .getSelectedItem()
                        ?.let { bean ->
                            payRequest = VoSendPayReq().apply {
                                goodType = Good.SY_MEMBERSHIP.value
                                ip = CommonUtils.getIpAddress()
                                goodNo = bean.no
                                useStudyCoin = 3
                            }
                        }
                rvCareerGoods.adapter = adapter
            }
        }
    }

    class SyGoodsAdapter(goods: List<GoodList.ShengyaMembersBean>)
        : BaseQuickAdapter<GoodList.ShengyaMembersBean, BaseViewHolder>(R.layout.item_sy_goods, goods) {

        /**
         * Starts at 0, so the first good is highlighted. It is not clamped when the data changes.
         */
        private var selectedPosition = 0

        override fun convert(helper: BaseViewHolder, item: GoodList.ShengyaMembersBean?) {
            item?.apply {
                helper.apply {
                    setText(R.id.tvPrice, "￥${CommonUtils.formatPrice(cost)}")
                    val tvName: TextView = getView(R.id.tvGoodsName)
                    tvName.text = name
                    // The name, the price, the trailing icon and the root's selected state all
                    // follow the same adapterPosition == selectedPosition test.
                    applyTextColor(tvName, adapterPosition == selectedPosition)
                    tvName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            if (adapterPosition == selectedPosition)
                                ContextCompat.getDrawable(mContext, R.drawable.rech_icon_xsth)
                            else null,
                            null)
                    val tvPrice: TextView = getView(R.id.tvPrice)
                    applyTextColor(tvPrice, adapterPosition == selectedPosition)
                    val consRoot = getView<View>(R.id.consRoot)
                    consRoot.isSelected = selectedPosition == adapterPosition
                }
            }
        }

        /**
         * Both views share one selected color. When unselected, the name view gets one color and
         * any other view gets another.
         */
        fun applyTextColor(tv: TextView, isSelect: Boolean) {
            tv.setTextColor(Color.parseColor(
                    if (isSelect) "#FF4D2B"
                    else if (tv.id == R.id.tvGoodsName) "#333333"
                    else "#FFB6B6B7"))
        }

        fun getSelectedItem(): GoodList.ShengyaMembersBean? {
            // For example, with 3 goods and selectedPosition 3, the test 3 > 2 returns null
            // instead of reading past the end.
            return if (data.isNullOrEmpty() || selectedPosition > data.size - 1) null
            else getItem(selectedPosition)
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            // Rebinds every row, so the old highlight clears and the new one appears.
            notifyDataSetChanged()
        }
    }
}
