/*
 * Runs a screen that activates a membership with a code. The user picks a province on a separate
 * screen, picks an enrollment year in a wheel picker, and types the code and a school name. The
 * bind button is enabled only once all of these are filled in. The button starts a code check
 * through the presenter, which answers in showCodeVerification. That may show a confirmation
 * dialog before activateVip submits payByCode, whose answer arrives in showVipEndTime. On success
 * the screen posts a refresh event and finishes with RESULT_OK. Whether the app is the parent
 * client changes the titles, colours and messages.
 */
package com.allalix.career.vip.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.vip.contract.VipActivationView
import com.allalix.career.vip.presenter.VipActivationPresenter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.ui.YxEditText
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.showConfirmDialog
import com.allalix.yxdnaui.showCustomDialog
import com.allalix.yxrequest.career.vip.entity.CodeVerificationRole
import com.allalix.yxrequest.career.vip.entity.Province
import com.allalix.yxrequest.career.vip.entity.RefreshCareerVipEvent
import com.allalix.yxrequest.career.vip.entity.VipEndTime
import com.allalix.yxrequest.career.vip.request.PayCareerVipByCodeVerificationReq

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * 激活会员页
 */
@Route(path = "/vip/activity/VipActivationActivity")
class VipActivationActivity : BaseActivity(), VipActivationView {
    companion object {
        /**
         * This single request code is used twice: by start() to open this screen, and by initView
         * to open the province screen.
         */
        const val REQUEST_PROVINCE = 1001
        /**
         * This is the extra key under which onActivityResult reads the chosen Province.
         */
        const val KEY_PROVINCE = "key_province"

        /**
         * If the activity is null, nothing is started. The caller gets the outcome under
         * REQUEST_PROVINCE, and it is RESULT_OK only after activation succeeds.
         */
        fun start(activity: Activity?) {
            activity?.startActivityForResult(
                    Intent(activity, VipActivationActivity::class.java),
                    REQUEST_PROVINCE
            )
        }
    }


    lateinit var presenter: VipActivationPresenter

    /**
     * This is assigned only in showMemberConfirmDialog. Its button lambdas read it after the
     * assignment has completed.
     */
    lateinit var memberConfirmDialog: NewDialog

    lateinit var titles: YxTitleBar1b
    lateinit var enrollmentTimeTv: TextView
    lateinit var provinceSelectionTv: TextView
    lateinit var phoneNumberTv: TextView
    lateinit var activationCodeEt: YxEditText
    lateinit var schoolNameEt: YxEditText
    lateinit var bindingBt: YxButton

    /**
     * These two lists run in parallel, so the same index gives both the shown label and the
     * numeric year string.
     */
    val yearsLabels: ArrayList<String> = ArrayList()
    val yearsValues: ArrayList<String> = ArrayList()
    var pvYears: OptionsPickerView<String>? = null

    /**
     * These are the form values. A zero or empty value means "not chosen yet", and
     * checkBindBtnEnable treats it as missing.
     */
    var provinceId = 0
    var provinceName: String = ""
    var enrollmentYear = 0
    var activationCode: String = ""
    var schoolName: String = ""
    /**
     * This is filled from the last code verification and reused in the error message for code
     * 90134.
     */
    var roleName: String = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_activation)
        presenter = VipActivationPresenter(this)
        initView()
        // The tip dialog appears every time the activity is created.
        showInfoTipDialog()
    }


    private fun initView() {
        titles = findViewById(R.id.titles)
        enrollmentTimeTv = findViewById(R.id.enrollmentTimeTv)
        provinceSelectionTv = findViewById(R.id.provinceSelectionTv)
        phoneNumberTv = findViewById(R.id.phoneNumberTv)
        activationCodeEt = findViewById(R.id.activationCodeEt)
        schoolNameEt = findViewById(R.id.schoolNameEt)
        bindingBt = findViewById(R.id.bindingBt)

        if (HfsApp.getInstance().isParentClient) {
            titles.titleView.text = "会员激活"
        } else {
            titles.titleView.text = "AI升学宝激活"
        }


        // The picker must exist before initYearOptions runs, because that method calls
        // pvYears?.setPicker. If the order were reversed, the options would be dropped without any
        // error.
        createYearPicker()
        initYearOptions()

        phoneNumberTv.text = HfsCommonPref.getUserPhone()

        // 选择省市
        provinceSelectionTv.onClick {
            startActivityForResult(Intent(this, ProvinceSelectionActivity::class.java), REQUEST_PROVINCE)
        }

        // 选择年份
        enrollmentTimeTv.onClick {
            pvYears?.show()
        }

        // 激活码
        activationCodeEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke stores the trimmed code and re-evaluates the button, so the
                // button always reflects the current text.
                activationCode = s?.trim().toString()
                checkBindBtnEnable()
            }

        })

        // 学校名字
        schoolNameEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                schoolName = s?.trim().toString()
                checkBindBtnEnable()
            }

        })

        // Parent clients always go on to verification. For other clients, a stored age of 3 or 99
        // is refused with a toast and no request is sent.
        bindingBt.onClick {
            if (HfsApp.getInstance().isParentClient) {
                presenter.verifyCode(activationCode)
            } else {
                val currentAge = HfsCommonPref.getUserAge()
                if (currentAge == 3 || currentAge == 99) {
                    showToast("您已激活升学宝，请勿重复操作")
                } else {
                    presenter.verifyCode(activationCode)
                }
            }

        }
    }

    /**
     * 提交激活码激活会员
     */
    fun activateVip() {

        // The request is built from whatever the fields hold at call time, and they are not
        // checked again here.
        presenter.payByCode(PayCareerVipByCodeVerificationReq(provinceId, enrollmentYear, activationCode, schoolName))
    }

    /**
     * All five values are required. The province must have both a nonzero id and a non-empty name.
     */
    fun checkBindBtnEnable() {
        bindingBt.isEnabled = provinceId != 0 && provinceName.isNotEmpty() &&
                enrollmentYear != 0 && activationCode.isNotEmpty() &&
                schoolName.isNotEmpty()

    }

    /**
     * 选择入学年份的dialog
     */
    fun createYearPicker() {
        // The callback receives the index of the selected row, and that index is used in both
        // parallel lists.
        pvYears = OptionsPickerBuilder(this, { options1, _, _, _ ->
            //返回的分别是三个级别的选中位置
            val tx = yearsLabels[options1]
            enrollmentTimeTv.text = tx
            // The values are plain digit strings built in initYearOptions, so toInt gets a year.
            enrollmentYear = yearsValues[options1].toInt()
            checkBindBtnEnable()
        })
                .setLayoutRes(R.layout.dialog_options_picker) {

                    val cancelTv = it.findViewById<TextView>(R.id.cancelTv)
                    val sureTv = it.findViewById<TextView>(R.id.sureTv)
                    sureTv.setTextColor(
                            ContextCompat.getColor(
                                    this,
                                    if (HfsApp.getInstance().isParentClient) {
                                        R.color.y15
                                    } else {
                                        R.color.r25
                                    }
                            )
                    )
                    // The custom layout supplies its own buttons. Cancel only closes the picker.
                    cancelTv.onClick {
                        pvYears?.dismiss()
                    }
                    sureTv.onClick {
                        // returnData fires the selection callback above, which updates the text,
                        // the year and the button, before the picker is dismissed.
                        pvYears?.returnData()
                        pvYears?.dismiss()
                    }
                }
                .setTextColorCenter(ContextCompat.getColor(this, R.color.c12))
                .setTextColorOut(ContextCompat.getColor(this, R.color.c25))
                .setContentTextSize(21)
                .isDialog(true)
                .build()
    }

    fun initYearOptions() {
        //获取年月
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val yearShowCount: Int
        // Calendar.MONTH counts from 0, hence the +1. From June to August four years are offered,
        // otherwise three. For example, with current year Y in July the options are Y to Y-3; in
        // March they are Y to Y-2.
        if ((currentMonth + 1) in 6..8) {
            yearShowCount = 4
        } else {
            yearShowCount = 3
        }

        for (i in 0 until yearShowCount) {
            val year = currentYear - i
            yearsLabels.add("${year}年")
            yearsValues.add("$year")
        }

        // A default year is preselected, so enrollmentYear is already nonzero and the button waits
        // only on the other fields. With four options the default is the previous year; otherwise
        // it is the current year.
        if (yearShowCount == 4) {
            enrollmentTimeTv.text = yearsLabels[1]
            enrollmentYear = yearsValues[1].toInt()
        } else {
            enrollmentTimeTv.text = yearsLabels[0]
            enrollmentYear = yearsValues[0].toInt()
        }


        pvYears?.setPicker(yearsLabels)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled province screen changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PROVINCE) {
            val resultProvince: Province = data?.getSerializableExtra(KEY_PROVINCE) as Province
            // The display name is shown, while id and name are kept for the request and the enable
            // check.
            provinceSelectionTv.text = resultProvince.showName
            provinceId = resultProvince.id
            provinceName = resultProvince.name
            checkBindBtnEnable()
        }
    }

    override fun showVipEndTime(result: YxHttpResult<VipEndTime>) {
        if (result.haveData()) {
            // 激活成功
            if (HfsApp.getInstance().isParentClient) {
                showToast("激活会员成功！")
            }
            // The refresh event and RESULT_OK are both sent before finish, so the caller of
            // start() and any subscribers learn of the success.
            EventBus.getDefault().post(RefreshCareerVipEvent())
            setResult(Activity.RESULT_OK)
            finish()

        } else {
            // The server codes are mapped to fixed messages. Any other code shows the server's
            // msg, or an empty toast if msg is null.
            when (result.code) {
                90131 -> {
                    // 激活码有误，请确认后重试
                    showToast("激活码有误，请确认后重试")
                }
                90132 -> {
                    // 该激活码已被使用
                    showToast("该激活码已被使用")
                }
                90134 -> {
                    // 小于当前会员等级
                    if (HfsApp.getInstance().isParentClient) {
                        // roleName comes from the verification that came just before this
                        // activation.
                        showToast("激活失败。当前激活码为${roleName}，请激活更高等级的会员")
                    } else {
                        showToast("激活失败，请使用更高等级的激活码")
                    }
                }
                else -> {
                    showToast(result.msg.orEmpty())
                }
            }
        }
    }

    override fun showCodeVerification(result: YxHttpResult<CodeVerificationRole>) {
        if (result.haveData()) {
            val data = result.data

            // The role name is cached so a later 90134 failure in showVipEndTime can name it.
            roleName = result.data?.role_name ?: ""
            // is_activation 为 true 时激活码等级可用
            if (data != null && data.is_activation) {
                // 家长端且 userAge 不为 0 时先弹窗确认，否则直接激活
                val currentAge = HfsCommonPref.getUserAge()
                // A non-parent client, or a stored age of 0, activates at once. No dismissProgress
                // is called on this path, unlike the other branches.
                if (currentAge == 0 || !HfsApp.getInstance().isParentClient){
                    activateVip()
                    return
                }
                // 弹窗
                dismissProgress()
                // The progress indicator is hidden while the dialog waits. Confirming shows it
                // again before activating.
                showMemberConfirmDialog(data)
            } else {
                dismissProgress()
                // 码小于用户的上一级
                if (HfsApp.getInstance().isParentClient) {
                    showToast("激活失败。当前激活码为${result.data?.role_name}，请激活更高等级的会员")
                } else {
                    showToast("激活失败，请使用更高等级的激活码")
                }
            }
        } else {
            dismissProgress()
            showToast(result.msg.orEmpty())
        }
    }

    /**
     * Builds a dialog stating the user's current status and the role the code grants, with both
     * values coloured, and activates only on OK.
     */
    fun showMemberConfirmDialog(codeVerificationRole: CodeVerificationRole) {
        memberConfirmDialog = showCustomDialog {

            val contentView = LayoutInflater.from(this@VipActivationActivity.getContext()).inflate(
                    R.layout.dialog_career_member_confirm,
                    null,
                    false
            )

            setContentView(contentView)


            val contentTv = contentView.findViewById<TextView>(R.id.contentTv)
            val okBtn = contentView.findViewById<YxButton>(R.id.okBtn)
            val cancelBtn = contentView.findViewById<YxButton>(R.id.cancelBtn)

            val currentSex = HfsCommonPref.getUserSex()


            // 您已经是{性别}，当前开通会员为{会员等级}，是否确认？

            val showContent = "您已经是${currentSex}，当前开通会员为${codeVerificationRole.role_name}，是否确认？"

            // 变色
            var targetContent = SpannableString(showContent)

            // Index 4 is the length of the fixed prefix "您已经是", so the first span covers exactly
            // the sex text. For example, a 2-character value gives the span 4..6.
            var changeIndex = 4
            var endIndex = changeIndex + currentSex.length
            targetContent.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@VipActivationActivity, R.color.r25)), changeIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            // The 8 skips the fixed text "，当前开通会员为" between the two values. With a sex text of
            // length 2, the role name starts at 14. Both offsets must change if the template text
            // changes.
            changeIndex = endIndex + 8
            endIndex = changeIndex + codeVerificationRole.role_name.length
            targetContent.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@VipActivationActivity, R.color.r25)), changeIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            contentTv.text = targetContent




            okBtn.onClick {
                showProgress()
                activateVip()
                // The dialog is closed after the request has been started, and the result still
                // arrives in showVipEndTime.
                memberConfirmDialog.dialog.dismiss()
            }

            cancelBtn.onClick {
                memberConfirmDialog.dialog.dismiss()
            }

        }

        memberConfirmDialog.show()
    }


    /**
     * The only difference between the two client types here is the word "会员" in the tip text.
     */
    fun showInfoTipDialog() {


        var tipMsg = if (HfsApp.getInstance().isParentClient) {
            "请完整认真填写会员信息，一旦提交信息就不能更改咯！"
        } else {
            "请完整认真填写信息，一旦提交信息就不能更改咯！"
        }

        showConfirmDialog({
            dialogTitle = "温馨提示"
            content = tipMsg

            setPositiveButton("知道了")

        }).show()
    }

}
