/*
 * Hosts the phone curriculum screen and picks one of two fragments by
 * userInfoCache.isFirstLaunch(): TeacherCurriculumFragment when it is true, CurriculumFragment
 * otherwise. Each branch reuses the fragment already in the container after a restore, or creates
 * and adds a new one. It then passes the lessonTime extra as an argument and makes itself the
 * fragment's chatNavigator. The title bar's right view calls gotoToday through CurriculumAction.
 * The left view and the back press both run handleBack, which depends on the "from" extra.
 */
package com.allalix.fudao.lesson.curriculum.activity

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.api.hfs4p.HfsStatisticsProvider
import com.allalix.fudao.api.lesson.ChatNavigator
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.curriculum.CurriculumAction
import com.allalix.fudao.lesson.curriculum.student.CurriculumFragment
import com.allalix.fudao.lesson.curriculum.teacher.TeacherCurriculumFragment
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein

import kotlinx.android.synthetic.main.activity_curriculum.*

import org.jetbrains.anko.support.v4.withArguments
import org.kodein.di.direct
import org.kodein.di.generic.instance

@Route(path = "/fd_lesson/curriculumActivity")
class CurriculumActivity : BaseActivity(), ChatNavigator {
    val userInfoCache: UserInfoCache = fudaoKodein().direct.instance()
    /**
     * Resolved through ARouter only on first use, which happens only for the two phone device
     * types checked in onCreate.
     */
    private val hfsDataProvider: HfsStatisticsProvider by lazy {
        ARouter.getInstance().navigation(HfsStatisticsProvider::class.java)
    }
    /**
     * Set from the "from" extra in onCreate. If the extra is absent it stays empty, so handleBack
     * finishes the activity.
     */
    private var from = ""
    private var appInfo: AppInfo = fudaoKodein().direct.instance()

    override fun onBackPressed() {
        super.onBackPressed()
        handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_curriculum)
        from = intent.getStringExtra("from") ?: ""
        afdTitleBar.leftView.setOnClick { handleBack() }
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE || appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) {
            hfsDataProvider.reportEvent("hfsjzb_kcb_self_show")
        }
        val fragment: Fragment
        if (userInfoCache.isFirstLaunch()) {
            val containerId = R.id.fragmentContainer
            var existing: BaseFragment? = null
            // After a recreation the fragment manager has already restored the fragment into the
            // container, so it is looked up here instead of adding a second copy on top of it.
            if (savedInstanceState != null) {
                existing = supportFragmentManager.findFragmentById(containerId) as TeacherCurriculumFragment?
            }
            if (existing == null) {
                existing = TeacherCurriculumFragment()
                addFragment(existing, containerId)
            }
            // When the intent has no lessonTime extra, the value falls back to
            // System.currentTimeMillis(), so the fragment opens on the present time.
            fragment = existing.withArguments(
                    "lessonTime" to intent.getLongExtra("lessonTime", System.currentTimeMillis())
            )
            (fragment as TeacherCurriculumFragment).apply {
                // These properties are set on every onCreate, so a reused fragment gets them as
                // well as a new one.
                isPhone = true
                chatNavigator = this@CurriculumActivity
            }
        } else {
            val containerId = R.id.fragmentContainer
            var existing: BaseFragment? = null
            if (savedInstanceState != null) {
                existing = supportFragmentManager.findFragmentById(containerId) as CurriculumFragment?
            }
            if (existing == null) {
                existing = CurriculumFragment()
                addFragment(existing, containerId)
            }
            fragment = existing.withArguments(
                    "lessonTime" to intent.getLongExtra("lessonTime", System.currentTimeMillis())
            )
            (fragment as CurriculumFragment).apply {
                isPhone = true
                chatNavigator = this@CurriculumActivity
            }
        }
        // Both fragment types must implement CurriculumAction, or this cast throws
        // ClassCastException when the right view is clicked.
        afdTitleBar.rightTitleView.setOnClickListener { (fragment as CurriculumAction).gotoToday() }
        // The safe call skips initialize when ARouter returns no FudaoApi implementation.
        ARouter.getInstance().navigation(FudaoApi::class.java)?.initialize(this)
    }

    /**
     * The display name travels under the "realname" key, not "displayName".
     */
    override fun showChatScreen(username: String, displayName: String) {
        ARouter.getInstance().build("/fd_message/chatActivity")
                .withString("username", username)
                .withString("realname", displayName)
                .navigation()
    }

    /**
     * Example: with from equal to "bind_activity", it routes to "/app/mainActivity" without
     * calling finish(). With any other value, including the empty default, it calls finish().
     */
    private fun handleBack() {
        if (from == "bind_activity") {
            ARouter.getInstance().build("/app/mainActivity").navigation()
        } else {
            finish()
        }
    }
}
