/*
 * Shows which student is currently bound and lets the user start a change of binding, unless the
 * yearly change window has not reopened yet. The student comes from the fragment arguments, or
 * from the values kept in HfsCommonPref if there are none. The commit button launches
 * BindByCertificateActivity for a result, and an OK result closes the host activity.
 */
package com.allalix.user.set.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.allalix.button.YxButton
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseFragment
import com.allalix.user.R
import com.allalix.user.bind.activity.BindByCertificateActivity
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.userCenter.entity.RelatedStudents

import java.text.SimpleDateFormat
import java.util.Calendar

class ChangeBindFragment : BaseFragment() {
    private lateinit var student: RelatedStudents

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the argument is missing or is not a RelatedStudents, a new instance is filled from
        // saved preferences, so the screen still has a name, id and last change time.
        student = (arguments?.getSerializable("param_bind_students") as? RelatedStudents) ?: RelatedStudents().apply {
            studentName = HfsCommonPref.getStudentName()
            studentId = HfsCommonPref.getStudentId()
            changeBindTime = HfsCommonPref.getChangeBindTime()
        }
        // A changeBindTime of zero or less skips the lock and leaves the button enabled.
        if (student.changeBindTime > 0) {
            // The next allowed change is midnight on 1 January of the year after the last change.
            // A change made at any time in year Y gives the start of year Y+1.
            val bindTime = Calendar.getInstance().also {
                it.timeInMillis = student.changeBindTime
                it.add(Calendar.YEAR, 1)
                it.set(Calendar.MONTH, 0)
                it.set(Calendar.DATE, 1)
                it.set(Calendar.HOUR_OF_DAY, 0)
                it.set(Calendar.MINUTE, 0)
                it.set(Calendar.SECOND, 0)
                it.set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // Only while that moment is still in the future does the tip show it and the commit
            // button get disabled.
            if (bindTime > System.currentTimeMillis()) {
                val sdf = SimpleDateFormat("yyyy年MM月dd日")
                requireView().findViewById<TextView>(R.id.changeBindTip2Tv).text = "${resources.getString(R.string.change_bind_content2)}，下次可换绑时间：${sdf.format(bindTime)}"
                requireView().findViewById<YxButton>(R.id.credentialCommitBtn).isEnabled = false
            }
        }
        requireView().findViewById<TextView>(R.id.currentBindTv).text = "当前绑定学生：${student.studentName}"
        requireView().findViewById<YxButton>(R.id.credentialCommitBtn).onClick {
            val intent = Intent(requireContext(), BindByCertificateActivity::class.java)
            intent.putExtra("key_is_change_bind", true)
            // The current student and the change-bind flag go with the intent, and the result
            // comes back under REQUEST_CODE_BIND.
            intent.putExtra("key_change_bind_student", student)
            startActivityForResult(intent, REQUEST_CODE_BIND)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request closes the activity, so a cancel leaves the screen as
        // it was.
        if (requestCode == REQUEST_CODE_BIND && resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_bind_student, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val REQUEST_CODE_BIND = 10001
    }
}
