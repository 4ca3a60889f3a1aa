/*
 * Lets the user pick one of exactly two related students and passes the pick to
 * ChangeBindStudentActivity.startChangeBind when commit is pressed. The list comes from the
 * "param_bind_students" argument. The first student is preselected unless the stored device id
 * matches the second student's id. With any other list size, it builds a RelatedStudents for the
 * current student from HfsCommonPref, removes itself and starts the rebind at once. The view
 * getters look views up on every call through view!!, so they only work while the fragment's view
 * exists.
 */
package com.allalix.user.set.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.allalix.button.YxButton
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.utils.extensions.FragmentTransactExtKt
import com.allalix.user.R
import com.allalix.user.set.activity.ChangeBindStudentActivity
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.enums.StudentType
import com.allalix.yxrequest.userCenter.entity.RelatedStudents

class ChooseChildFragment : BaseFragment() {

    /**
     * Set on every path of onActivityCreated before any click handler can read it.
     */
    private lateinit var chooseChild: RelatedStudents

    /**
     * These getters call findViewById on every use, and view!! throws if they are called before
     * onCreateView or after the view is destroyed.
     */
    fun getSecondChildCheck() =
        view!!.findViewById<ImageView>(R.id.secondChildCheckIv)

    fun getSecondChildName() = view!!.findViewById<TextView>(R.id.secondChildNameTv)

    fun getFirstChildBar() = view!!.findViewById<View>(R.id.firstChildBar)

    fun getFirstChildCheck() = view!!.findViewById<ImageView>(R.id.firstChildCheckIv)

    fun getFirstChildName() = view!!.findViewById<TextView>(R.id.firstChildNameTv)

    fun getSecondChildBar() = view!!.findViewById<View>(R.id.secondChildBar)

    private fun getCommitButton() = view!!.findViewById<YxButton>(R.id.commitBtn)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first check starts out selected, so when neither student id matches the device id,
        // the UI agrees with chooseChild being bindList[0].
        getFirstChildCheck().isSelected = true
        // The safe cast gives null when the argument is missing or of another type, and that leads
        // to the single-student branch below.
        val bindList = arguments?.getSerializable("param_bind_students") as? ArrayList<RelatedStudents>
        // Only a list of exactly two counts here; for example, a list of one or three students
        // also goes to the fallback branch.
        if (bindList != null && bindList.size == 2) {
            chooseChild = bindList[0]
            getFirstChildName().text = bindList[0].studentName
            getSecondChildName().text = bindList[1].studentName
            // The stored device id is compared with each studentId to decide which of the two
            // children is preselected.
            val deviceId = HfsCommonPref.getCommonDeviceId()
            if (deviceId == bindList[0].studentId) {
                getFirstChildCheck().isSelected = true
                getSecondChildCheck().isSelected = false
                chooseChild = bindList[0]
            } else if (deviceId == bindList[1].studentId) {
                getFirstChildCheck().isSelected = false
                getSecondChildCheck().isSelected = true
                chooseChild = bindList[1]
            }
        } else {
            // 没有两个可选学生时，直接使用当前学生
            val bindStudent = RelatedStudents()
            bindStudent.studentName = HfsCommonPref.getActiveStudentName()
            bindStudent.studentId = HfsCommonPref.getCommonDeviceId()
            bindStudent.changeBindTime = HfsCommonPref.getStudentLongValue()
            // The isVirtual value depends only on whether a student is logged in, using the
            // StudentType enum values.
            bindStudent.isVirtual = if (!HfsCommonPref.isStudentLogged())
                StudentType.VIRTUALSTUDENT.value
            else StudentType.REALSTUDENT.value
            chooseChild = bindStudent
            val parentActivity = requireActivity()
            // Outside ChangeBindStudentActivity, the fallback student is only stored, and the
            // fragment stays on screen.
            if (parentActivity is ChangeBindStudentActivity) {
                val fm = parentActivity.supportFragmentManager
                // The fragment is removed before the rebind starts, so the chooser is never shown
                // for a single student.
                FragmentTransactExtKt.removeFragments(fm, this)
                parentActivity.startChangeBind(chooseChild)
            }
        }
        // Each bar clears the other check so that exactly one stays selected, and it indexes the
        // two-element argument list directly.
        getFirstChildBar().onClick {
            getFirstChildCheck().isSelected = true
            getSecondChildCheck().isSelected = false
            chooseChild = bindList!![0]
        }
        getSecondChildBar().onClick {
            getFirstChildCheck().isSelected = false
            getSecondChildCheck().isSelected = true
            chooseChild = bindList!![1]
        }
        // Sends whichever student chooseChild holds at the moment of the tap, which is the
        // preselected one if no bar was touched.
        getCommitButton().onClick {
            val activity = requireActivity()
            if (activity is ChangeBindStudentActivity) activity.startChangeBind(chooseChild)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_choose_child, container, false)
    }
}
