/*
 * Lets the user pick which bound student to re-bind, then hands off to the bind screen in change
 * mode. The student list comes from the intent extra; when that extra is missing or empty, a
 * single student is built from the stored preferences instead. With more than one student, a
 * chooser fragment is shown and the title reads as a chooser. With exactly one student, the bind
 * screen is started at once and this activity closes.
 */
package com.allalix.user.set.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.extensions.FragmentTransactExtKt
import com.allalix.user.R
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.set.fragment.ChooseChildFragment
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.enums.StudentType
import com.allalix.yxrequest.userCenter.entity.RelatedStudents

class ChangeBindStudentActivity : BaseActivity() {

    companion object {
        const val PARAM_BIND_STUDENTS = "param_bind_students"
    }

    /**
     * Assigned once in onCreate and never empty afterwards: it holds either the intent's list or a
     * one-element fallback list.
     */
    private lateinit var children: ArrayList<RelatedStudents>

    /**
     * Set true only when more than one student is available; it decides between the chooser and
     * the direct hand-off.
     */
    private var hasMultipleChildren = false

    private fun getTitleBar(): YxTitleBar1b {
        return titleBar48
    }

    /**
     * Looked up on first access, so the first use must come after setContentView or the lookup
     * finds no view.
     */
    private val titleBar48: YxTitleBar1b by lazy {
        findTitleBar()
    }

    fun findTitleBar(): YxTitleBar1b {
        return findViewById(R.id.titleBar)
    }

    fun onBackIconClick(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // With two back-stack entries, the chooser title is restored and one entry is popped; any
        // other count closes the activity outright.
        if (supportFragmentManager.backStackEntryCount == 2) {
            getTitleBar().titleView.text = "选择学生"
            super.onBackPressed()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bind_student)
        getTitleBar().leftView.onClick {
            onBackIconClick(it)
        }
        // A null or empty extra falls back to one student read from preferences. isVirtual is the
        // VIRTUALSTUDENT value when no student is logged in, otherwise the REALSTUDENT value.
        @Suppress("UNCHECKED_CAST")
        children = (intent.getSerializableExtra(PARAM_BIND_STUDENTS) as? ArrayList<RelatedStudents>).let {
            if (it == null || it.size == 0) {
                val student = RelatedStudents()
                student.studentName = HfsCommonPref.getActiveStudentName()
                student.studentId = HfsCommonPref.getCommonDeviceId()
                student.changeBindTime = HfsCommonPref.getStudentLongValue()
                student.isVirtual = if (!HfsCommonPref.isStudentLogged()) {
                    StudentType.VIRTUALSTUDENT
                } else {
                    StudentType.REALSTUDENT
                }.value
                arrayListOf(student)
            } else {
                it
            }
        }

        // For example, a list of 3 shows the chooser, while a list of 1 goes straight to
        // startChangeBind.
        if (children.size > 1) {
            hasMultipleChildren = true
        }

        if (hasMultipleChildren) {
            getTitleBar().titleView.text = "选择学生"
            val fragment = ChooseChildFragment()
            val bundle = Bundle()
            bundle.putSerializable(PARAM_BIND_STUDENTS, children)
            fragment.arguments = bundle
            FragmentTransactExtKt.addFragmentWithAnimation(this, fragment, R.id.container, "ChooseChildFragment")
        } else {
            startChangeBind(children[0])
        }
    }

    /**
     * Starts the bind screen with the change flag and the chosen student, then finishes this
     * activity right after launching it.
     */
    fun startChangeBind(students: RelatedStudents) {
        getTitleBar().titleView.text = "更换绑定学生"
        val bindIntent = Intent(context, NewBindStudentActivity::class.java)
        bindIntent.putExtra("key_is_change_bind", true)
        bindIntent.putExtra("key_change_bind_student", students)
        startActivityForResult(bindIntent, 1001)
        finish()
    }
}
