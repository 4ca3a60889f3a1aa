/*
 * Shows two buttons for pre-class practice: one starts a practice and one lists past records, both
 * keyed by the timeTableId given to newInstance. Each click runs through
 * CheckClick.invokeThrottled and then picks a destination by AppInfo.isPhone. On phones it
 * navigates to an activity. Otherwise it gets a fragment from ARouter and posts it on RxBus as a
 * CommonPageChangeEvent for a listener to swap pages. Arguments are read with empty-string
 * defaults, so a fragment made without newInstance sends empty ids.
 */
package com.allalix.fudao.lesson.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.button.YxButton
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PractiseBeforeClassFragment : BaseFragment() {




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_practise_before_class, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become empty strings rather than failing.
        val lessonId = arguments?.getString(LESSON_ID) ?: ""
        val timeTableId = arguments?.getString("timeTableId") ?: ""
        requireView().findViewById<YxButton>(R.id.btnPractise).also {
            it.setOnClickListener {
                CheckClick.invokeThrottled {
                    BossLogCollector.log("kcb_yx_kqxl_click")
                    // AppInfo is resolved from Kodein on every click instead of being cached.
                    val appInfo: AppInfo = kodeinConfig().direct.instance()
                    // Phones open a separate page, other devices swap the fragment in place
                    if (appInfo.isPhone) {
                        // The phone route passes only timeTableId, while the fragment route below
                        // also sets key_of_practice_ype to beforeClass.
                        ARouter.getInstance()
                                .build("/fd_homework/PracticeBeforeLessonDoActivity")
                                .withString("timeTableId", timeTableId)
                                .navigation()
                    } else {
                        // The as cast throws ClassCastException if navigation returns anything
                        // that is not a BaseFragment.
                        val fragment: BaseFragment = ARouter.getInstance()
                                .build("/fd_homework/PracticeBeforeLessonDoFragment")
                                .withString("timeTableId", timeTableId)
                                .withString("key_of_practice_ype", "beforeClass")
                                .navigation() as BaseFragment
                        // The event carries the new fragment plus a string naming the page.
                        RxBus.post(CommonPageChangeEvent(fragment, "PracticeBeforeLessonDoFragment"))
                    }
                }
            }
        }

        // Same phone or tablet split as the practice button, but both record routes set
        // key_of_practice_ype to beforeClass.
        requireView().findViewById<YxButton>(R.id.btnShowRecord).also {
            it.setOnClickListener {
                CheckClick.invokeThrottled {
                    val appInfo: AppInfo = kodeinConfig().direct.instance()
                    if (appInfo.isPhone) {
                        ARouter.getInstance()
                                .build("/fd_homework/PracticeRecordListActivity")
                                .withString("timeTableId", timeTableId)
                                .withString("key_of_practice_ype", "beforeClass")

                                .navigation()
                    } else {
                        val fragment: BaseFragment = ARouter.getInstance()
                                .build("/fd_homework/PracticeRecordListFragment")
                                .withString("timeTableId", timeTableId)
                                .withString("key_of_practice_ype", "beforeClass")

                                .navigation() as BaseFragment
                        RxBus.post(CommonPageChangeEvent(fragment, "PracticeRecordListFragment"))
                    }
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val LESSON_ID = "lesson_id"

        /**
         * Both ids go under the keys onViewCreated reads back, LESSON_ID and timeTableId.
         */
        fun newInstance(lessonId: String, timeTableId: String): PractiseBeforeClassFragment {
            val fragment = PractiseBeforeClassFragment()
            val bundle = Bundle()
            bundle.putString(LESSON_ID, lessonId)
            bundle.putString("timeTableId", timeTableId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
