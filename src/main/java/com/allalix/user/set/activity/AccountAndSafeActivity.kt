/*
 * Shows an account and security settings screen. It lists the user's phone, password, bound
 * students, WeChat link, user name, mail and account cancellation, and each row opens another
 * screen or a dialog. Row texts are read from HfsCommonPref and rebuilt on each onResume through
 * refreshAccountInfo, and the presenter calls back into showAccountStudents, showAccountState,
 * showBindWeChat and showAccountSuccess. WeChat binding runs in two steps: a BindEvent from
 * EventBus brings a code that onBindEvent sends to updateAccount with false. If showBindWeChat
 * then reports the WeChat tied to another login, confirming resends the same code with true.
 */
package com.allalix.user.set.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.hfs.AbstractIntentHelp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.ad.wxAd.enums.FromType
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.event.BindEvent
import com.allalix.hfs.event.RefreshInformEvent
import com.allalix.hfs.mine.contract.UserCenterContract
import com.allalix.hfs.utils.UmengEvent
import com.allalix.hfs.utils.WXUtil
import com.allalix.ui.YxListItem
import com.allalix.ui.dialog.DialogUtil
import com.allalix.user.R
import com.allalix.user.bind.activity.BindPhoneActivity
import com.allalix.user.bind.activity.BindUserNameActivity
import com.allalix.user.pwd.activity.ChangePwdResetActivity
import com.allalix.user.set.presenter.AccountAndSafePresenter
import com.allalix.user.start.activity.WeChatBindPhoneCodeActivity
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.enums.StudentType
import com.allalix.yxrequest.userCenter.entity.RelatedStudents
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this path so the router can open the screen by string rather than by class.
 */
@Route(path = "/user/activity/AccountAndSafeActivity")
class AccountAndSafeActivity : BaseActivity(), UserCenterContract.AccountView {

    /**
     * Rows are looked up lazily on first use, which happens only after setContentView in onCreate.
     * Touching one earlier would find no view.
     */
    private val modifyPhoneItem: YxListItem by lazy { findViewById<YxListItem>(R.id.modifyPhone) }

    private val modifyPasswordItem: YxListItem by lazy { findViewById<YxListItem>(R.id.modifyPWD) }

    private val bindStudentItem: YxListItem by lazy { findViewById<YxListItem>(R.id.bindStudent) }

    private val bindWeChatItem: YxListItem by lazy { findViewById<YxListItem>(R.id.bindWeChat) }

    private val userNameItem by lazy { findViewById<YxListItem>(R.id.userName) }


    private val userMailItem by lazy { findViewById<YxListItem>(R.id.userMail) }

    private val cancelAccountItem: YxListItem by lazy { findViewById<YxListItem>(R.id.cancelAccount) }

    /**
     * Students handed to ChangeBindStudentActivity. It is lateinit, first set in onCreate as a
     * one-item list from prefs, and later replaced by showAccountStudents or onResume.
     */
    private lateinit var children: ArrayList<RelatedStudents>

    /**
     * Set to true when the WeChat row is tapped and never reset while this activity instance
     * lives.
     */
    private var weChatBindRequested = false


    /**
     * Keeps only real students, so null or empty input leaves the previous children as they were.
     * The row text changes only when exactly two remain: names A and B give "A/B". With one or
     * three, the text set by updateStudentItem stays.
     */
    override fun showAccountStudents(students: List<RelatedStudents>?) {
        if (students?.isNotEmpty() == true) {
            children = arrayListOf<RelatedStudents>().apply {
                addAll(students.filter { it.isVirtual == StudentType.REALSTUDENT.value })
            }
            if (children.size == 2) {
                bindStudentItem.setRightText("${children[0].studentName}/${children[1].studentName}")
            }
        }
    }

    private var fromEnterFlag = false

    /**
     * Opens the phone code screen, passing the stored phone, fromType 3 and an empty session as
     * extras.
     */
    override fun showAccountSuccess() {
        Intent(this, WeChatBindPhoneCodeActivity::class.java).apply {
            putExtra("phone", HfsCommonPref.getUserPhone())
            putExtra("fromType", 3)
            putExtra("session", "")
            startActivity(this)
        }
    }

    /**
     * Code from the latest BindEvent, kept so the confirm button in showBindWeChat can resend it.
     * It is empty until an event arrives, and confirming then does nothing.
     */
    private var bindCode: String = ""

    override fun showBindWeChat(bindWeChatUserInfo: BindWeChatUserInfo) {
        val loginName = bindWeChatUserInfo.loginName
        val roleType = bindWeChatUserInfo.roleType
        // The message names the login name. It says student account when roleType is 1 and parent
        // account for any other value.
        DialogUtil.createTitledTextAlert(this, "你的微信已经绑定账户为${loginName}的${if (roleType == 1) {
            "学生账号"
        } else {
            "家长账号"
        }}，是否更换绑定？", "提示")
                .setPositiveButton("是") { _, _ ->
                    if (bindCode.isNotEmpty()) {
                        // The true flag separates this confirmed rebind from the first attempt in
                        // onBindEvent, which passes false.
                        accountPresenter.updateAccount(bindCode, true)
                    }
                }
                .setNegativeButton("不用了", null)
                .create()
                .show()
    }

    /**
     * Assigned in onCreate before any click handler is set, so every later use finds it
     * initialised.
     */
    lateinit var accountPresenter: UserCenterContract.AccountPersenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_and_safe)
        // Paired with unregister in onDestroy, so onBindEvent receives events only while the
        // activity exists.
        EventBus.getDefault().register(this)
        accountPresenter = AccountAndSafePresenter(this)
        // Seeds children from prefs, so openBindStudent has a list even before the presenter
        // answers. isVirtual gets the real-student value only when a student is logged in.
        RelatedStudents().apply {
            studentName = HfsCommonPref.getActiveStudentName()
            studentId = HfsCommonPref.getCommonDeviceId()
            changeBindTime = HfsCommonPref.getStudentLongValue()
            isVirtual = if (HfsCommonPref.isStudentLogged()) { StudentType.REALSTUDENT } else { StudentType.VIRTUALSTUDENT}.value
        }.let {
            children = arrayListOf(it)
        }
        modifyPhoneItem.onClick {
            UmengEvent.onEvent(this, "kf_wd_sz_zhyaq_Bghbdsjh")
            val mobile = HfsCommonPref.getUserPhone()
            // With no stored phone, the tap opens the bind screen and logs an extra event. Any
            // stored phone opens the change screen instead.
            if (mobile.isNullOrEmpty()) {//未绑定
                UmengEvent.onEvent(this, "uc_zhbd_Bsj")
                startActivity(Intent(this, BindPhoneActivity::class.java))
            } else {//改绑
                startActivity(Intent(this, ChangePhoneActivity::class.java))
            }
        }
        modifyPasswordItem.onClick {
            changePassword()
        }
        bindStudentItem.onClick {
            openBindStudent()
        }
        bindWeChatItem.onClick {
            // The flag marks that this screen started the bind. Only then may
            // showAccountState close the screen.
            weChatBindRequested = true
            bindWeChat()
        }
        userNameItem.onClick {
            UmengEvent.onEvent(this, "uc_zhbd_Byhm")
            startActivity(Intent(this, BindUserNameActivity::class.java))
        }
        userMailItem.onClick {
            UmengEvent.onEvent(this, "uc_zhbd_Byx")
            // Mail is not bound on this screen; the tap only shows a hint toast.
            showToast("请到好分数官网www.portal.example绑定邮箱")
        }

        cancelAccountItem.onClick {
            UmengEvent.onEvent(this, "kf_zhyaq_Zxzh")
            startActivity(Intent(this, CancelAccountActivity::class.java))
        }
        // This is read after the click handlers are set up. showAccountState checks it when
        // deciding whether to finish.
        fromEnterFlag = intent.getBooleanExtra("enterFlag", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no logged-in student, it opens the bind flow for result code 10000, which
     * onActivityResult turns into a RefreshInformEvent. Otherwise ChangeBindStudentActivity
     * receives the current children list as an extra.
     */
    private fun openBindStudent() {
        if (!HfsCommonPref.isStudentLogged()) {
            val intent = AbstractIntentHelp.createBindStudentIntent(this)
            startActivityForResult(intent, 10000)
        } else {
            Intent(this, ChangeBindStudentActivity::class.java).let {
                it.putExtra("param_bind_students", children)
                startActivity(it)
            }
        }
    }

    /**
     * getUserBoolValue is read as the current WeChat bind state, the same value refreshAccountInfo
     * gives showAccountState. When true, the tap leads to the unbind dialog; when false, to a
     * WeChat login request tagged with the bind FromType.
     */
    private fun bindWeChat() {
        if (HfsCommonPref.getUserBoolValue()) {
            UmengEvent.onEvent(this, "kf_wd_grxx_Bbdwxyb")
            confirmUnbindWeChat()
        } else {
            UmengEvent.onEvent(this, "kf_wd_grxx_Bbdwxwb")
            if(!WXUtil.isWeChatInstalled(this)) {
                showToast("请确认安装并打开微信客户端")
            }
            WXUtil.requestWeChatLogin(this, FromType.WECHATE_BIND.value)
        }
    }

    /**
     * A password reset needs a stored phone. Without one, a dialog offers BindPhoneActivity and
     * the method returns before the reset screen opens.
     */
    private fun changePassword() {
        UmengEvent.onEvent(this, "uc_grxx_Bxgmm")
        val pwd = HfsCommonPref.getUserPhone()
        if (pwd.isNullOrEmpty()) {
            DialogUtil.createMessageOnlyBuilder(this, "您的账号未绑定手机号！")
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton("去绑定") { _, _ ->
                        startActivity(Intent(this@AccountAndSafeActivity, BindPhoneActivity::class.java))
                    }
                    .create().show()
            return
        }
        startActivity(Intent(this, ChangePwdResetActivity::class.java))
    }

    /**
     * Rereads every row from prefs. Because onResume calls it, changes made in screens opened from
     * here show once the user comes back, and the showAccountState call may also finish the
     * activity.
     */
    fun refreshAccountInfo() {
        updatePhoneItem()
        updateStudentItem()
        showAccountState(HfsCommonPref.getUserBoolValue())
        updateUserNameItem()
        updateUserMail()
    }

    /**
     * The stored user token is shown as the mail text. An empty token hides the row; a non-empty
     * one disables it so it can no longer be tapped.
     */
    fun updateUserMail() {
        val token = HfsCommonPref.getUserToken()
        if(token.isNullOrEmpty()) {
            userMailItem.visibility = View.GONE
            userMailItem.setRightText("未绑定")
            userMailItem.isEnabled = true
        } else {
            userMailItem.setRightText(token)
            userMailItem.isEnabled = false
        }
    }

    private fun updatePhoneItem() {
        val phone = HfsCommonPref.getUserPhone()
        if (phone.isNullOrEmpty()) {
            modifyPhoneItem.setRightText("未绑定")
        } else {
            modifyPhoneItem.setRightText(phone)
        }
    }

    private fun updateStudentItem() {
        bindStudentItem.setRightText(if(HfsCommonPref.isStudentLogged()) HfsCommonPref.getActiveStudentName() else "未绑定")
    }

    /**
     * A stored open id counts as a set user name: it is shown, the arrow is hidden and the row is
     * disabled. With none, the row stays tappable and opens BindUserNameActivity.
     */
    private fun updateUserNameItem() {
        val userName = HfsCommonPref.getUserOpenId()
        if(userName.isNullOrEmpty()){
            userNameItem.setRightText("未设置")
            userNameItem.setRightArrowVisable(true)
            userNameItem.isEnabled = true
        } else {
            userNameItem.setRightText(userName)
            userNameItem.setRightArrowVisable(false)
            userNameItem.isEnabled = false
        }
    }

    /**
     * Called from refreshAccountInfo with the stored flag, from onActivityResult, and by the
     * presenter. On a bound state it ends with RESULT_OK only if both flags are true. For example,
     * a resume after a bind started here, on a screen opened with enterFlag true, closes the
     * screen.
     */
    override fun showAccountState(isBind: Boolean) {
        val rightTextView = bindWeChatItem.getRightTextView()
        if (isBind) {
            rightTextView.setTextColor(ContextCompat.getColor(this, R.color.r07))
            rightTextView.text = "已绑定"
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mine_ico, 0, 0, 0)
            if (weChatBindRequested && fromEnterFlag){
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        } else {
            rightTextView.setTextColor(ContextCompat.getColor(this, R.color.r01))
            rightTextView.text = "尚未绑定"
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mine_ico_gray, 0, 0, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without isStudentClient the student list comes from the presenter. Otherwise it is
        // rebuilt locally from prefs, as in onCreate.
        if (!HfsCommonPref.isStudentClient()) {
            accountPresenter.loadAccountInfo()
        } else {
            RelatedStudents().apply {
                studentName = HfsCommonPref.getActiveStudentName()
                studentId = HfsCommonPref.getCommonDeviceId()
                changeBindTime = HfsCommonPref.getStudentLongValue()
                isVirtual =
                    if (HfsCommonPref.isStudentLogged()) {
                        StudentType.REALSTUDENT
                    } else {
                        StudentType.VIRTUALSTUDENT
                    }.value
            }.let {
                children = arrayListOf(it)
            }
        }
        // Runs after children is settled, so the rows and any finish in showAccountState use the
        // current prefs.
        refreshAccountInfo()
    }


    /**
     * With no stored phone, the dialog points to BindPhoneActivity and nothing is unbound. With a
     * phone, confirming calls bindAccount with that phone and an empty second argument.
     */
    private fun confirmUnbindWeChat() {
        val phone = HfsCommonPref.getUserPhone()
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.createTitledTextAlertBuilder(this, "请先完善手机号码，再进行解绑操作", "提示")
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton("去完善") { _, _ ->
                        Intent(this, BindPhoneActivity::class.java).let {
                            startActivity(it)
                        }
                    }
                    .create()
                    .show()
        } else {
            DialogUtil.createTitledTextAlertBuilder(this, "解除绑定后，您将不能使用已绑定的微信进行登录，确定解绑？", "提示")

                    .setNegativeButton("取消") { dialog, _ ->
                        UmengEvent.onEvent(this, "kf_wd_jbwxtc_Bqx")
                        dialog.dismiss()
                    }
                    .setPositiveButton("解绑") { _, _ ->
                        UmengEvent.onEvent(this, "kf_wd_jbwxtc_Bjb")
                        accountPresenter.bindAccount(phone, "")
                    }
                    .create()
                    .show()
        }
    }

    /**
     * Only RESULT_OK is handled. REQUEST_BIND_STATUS rereads the bind flag into the WeChat row,
     * and 10000, the student bind from openBindStudent, posts a RefreshInformEvent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_BIND_STATUS -> {
                    showAccountState(HfsCommonPref.getUserBoolValue())
                }
                10000 -> {
                    EventBus.getDefault().post(RefreshInformEvent())
                }
            }
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it. The code is
     * stored before updateAccount, so a later confirm in showBindWeChat can reuse it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindEvent(event: BindEvent) {
        bindCode = event.code
        accountPresenter.updateAccount(bindCode, false)
    }

    companion object {
        /**
         * Request code for which onActivityResult refreshes the WeChat row.
         */
        const val REQUEST_BIND_STATUS = 0x03
    }
}
