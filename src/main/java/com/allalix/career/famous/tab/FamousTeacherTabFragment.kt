/*
 * Shows a recommended-teacher list under a banner header and lets the student open a course or a
 * grade-specific lecture home screen. onActivityCreated builds the adapter and header, then
 * creates FamousTeacherTabPresenter and calls loadData; the presenter calls back through
 * appendTeachers, showPackOptions and the header title toggles. Tapping the banner loads pack
 * options if none are cached, and resolveGrade then picks the student's grade or falls back to a
 * picker dialog. The grade field is shared by resolveGrade, both picker adapters, the dialog
 * buttons and startHomeActivity, and the dialog resets it to 0 on dismiss.
 */
package com.allalix.career.famous.tab

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.famous.activity.FamousLectureHomeActivity
import com.allalix.career.famous.activity.LectureCourseDetailActivity
import com.allalix.career.famous.adapter.FamousTeacherClassAdapter
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.showCustomDialog
import com.allalix.yxdnaui.dismissSafely
import com.allalix.yxrequest.career.famous.entity.PackOptions
import com.allalix.yxrequest.career.famous.entity.RecommendationEntity
import com.allalix.yxrequest.student.Student

class FamousTeacherTabFragment : BaseFragment(), FamousTeacherTabContract.View {

    /**
     * Selected pack grade passed to the home screen; 0 means nothing is chosen, which the dialog's
     * OK button checks.
     */
    private var grade: Int = 0
    private lateinit var teacherAdapter: FamousTeacherClassAdapter
    private lateinit var presenter: FamousTeacherTabPresenter
    /**
     * Cache of pack options from the presenter; empty until showPackOptions runs, and the banner
     * click uses that to decide whether to load them.
     */
    private var packOptions: ArrayList<PackOptions> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_famous_teacher_tab, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        // The presenter is created after init but before any banner click can fire, so the click
        // listener's use of presenter finds it initialized.
        presenter = FamousTeacherTabPresenter(this)
        presenter.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun startHomeActivity(){
        // Passes the current grade and the whole option list, so callers must set grade first.
        FamousLectureHomeActivity.start(requireContext(), grade, packOptions)
    }
    private fun init() {
        // Item clicks cast the row to RecommendationEntity and open its course detail by _id.
        teacherAdapter = FamousTeacherClassAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val recommendationEntity = adapter.getItem(position) as RecommendationEntity
                LectureCourseDetailActivity.start(requireActivity(),
                    recommendationEntity._id)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .apply {
                adapter = teacherAdapter
            }

        // The header is inflated without a parent, so its final width is only known after layout,
        // which is why sizing waits for a global layout pass.
        teacherAdapter.addHeaderView(LayoutInflater.from(requireContext())
            .inflate(R.layout.header_famous_teacher_tab, null)
            .apply {
                // Size the banner to the image's aspect ratio once the header has been measured
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first call so the height is computed and the click
                        // listener attached only once.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        ContextCompat.getDrawable(context, R.drawable.career_msjt_tab_img_banner)?.also { headerImg ->
                            requireView().findViewById<ImageView>(R.id.headerImageView)
                                .apply {
                                    val layoutParams = requireView().findViewById<ImageView>(R.id.headerImageView).layoutParams
                                    // Height keeps the drawable's aspect ratio at the view's
                                    // measured width; for example a 750x300 image in a 1080 px
                                    // wide view gives 300/750*1080 = 432 px.
                                    layoutParams.height =
                                        ((headerImg.intrinsicHeight.toFloat() / headerImg.intrinsicWidth) *
                                                requireView().findViewById<ImageView>(R.id.headerImageView).measuredWidth).toInt()
                                    this.layoutParams = layoutParams

                                    requireView().findViewById<ImageView>(R.id.headerImageView).setImageDrawable(headerImg)
                                    requireView().findViewById<ImageView>(R.id.headerImageView).setOnClickListener {
                                        // First tap with no options asks the presenter to load
                                        // them, and showPackOptions then resolves the grade; later
                                        // taps resolve straight from the cache.
                                        if (packOptions.isEmpty()) presenter.loadPackOptions() else resolveGrade()
                                    }
                                }
                        }
                    }
                })
            })

    }

    private fun resolveGrade(){
        // Matches options whose grade_name contains the first two characters of the stored
        // student's grade name.
        val options = packOptions.filter { it.grade_name.contains(Student.Grade.getGradeName(StudentInfoSPCache.getGrade()).substring(0, 2)) }
        if (options.isEmpty()){
            showListDialog()
        }else {
            // When several options match, the first one in presenter order wins.
            grade = options.first().grade
            startHomeActivity()
        }
    }

    /**
     * Lists one group of grade options in the picker; the row matching grade is highlighted, with
     * red or default colors depending on the theme setting.
     */
    inner class JuniorAdapter : BaseQuickAdapter<PackOptions, BaseViewHolder>(R.layout.item_grade_option) {
        override fun convert(helper: BaseViewHolder, item: PackOptions) {
            helper.setText(R.id.gradeTv, item.grade_name)
            if (HfsCommonPref.useRedTheme()) {
                helper.getView<TextView>(R.id.gradeTv).apply {
                    setTextColor(ContextCompat.getColor(requireContext(), if (grade == item.grade) R.color.r25 else R.color.c21))
                    background = ContextCompat.getDrawable(requireContext(), if (grade == item.grade) R.drawable.bg_stroke_r30_corner_15 else R.drawable.bg_stroke_c03_corner_15)
                }
            }else{
                helper.getView<TextView>(R.id.gradeTv).apply {
                    setTextColor(ContextCompat.getColor(requireContext(), if (grade == item.grade) R.color.y15 else R.color.c21))
                    background = ContextCompat.getDrawable(requireContext(), if (grade == item.grade) R.drawable.bg_stroke_y03_corner_15 else R.drawable.bg_stroke_c03_corner_15)
                }
            }
            // Selecting a row sets the shared grade and refreshes both adapters, so only one row
            // across the two lists stays highlighted.
            helper.getView<View>(R.id.gradeTv).onClick{
                grade = item.grade
                notifyDataSetChanged()
                highAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Same row binding as JuniorAdapter for the other group of options; clicks here refresh
     * juniorAdapter in turn.
     */
    inner class HighAdapter : BaseQuickAdapter<PackOptions, BaseViewHolder>(R.layout.item_grade_option) {
        override fun convert(helper: BaseViewHolder, item: PackOptions) {
            helper.setText(R.id.gradeTv, item.grade_name)
            if (HfsCommonPref.useRedTheme()) {
                helper.getView<TextView>(R.id.gradeTv).apply {
                    setTextColor(ContextCompat.getColor(requireContext(), if (grade == item.grade) R.color.r25 else R.color.c21))
                    background = ContextCompat.getDrawable(requireContext(), if (grade == item.grade) R.drawable.bg_stroke_r30_corner_15 else R.drawable.bg_stroke_c03_corner_15)
                }
            }else{
                helper.getView<TextView>(R.id.gradeTv).apply {
                    setTextColor(ContextCompat.getColor(requireContext(), if (grade == item.grade) R.color.y15 else R.color.c21))
                    background = ContextCompat.getDrawable(requireContext(), if (grade == item.grade) R.drawable.bg_stroke_y03_corner_15 else R.drawable.bg_stroke_c03_corner_15)
                }
            }
            helper.getView<View>(R.id.gradeTv).onClick{
                grade = item.grade
                notifyDataSetChanged()
                juniorAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both are assigned in showListDialog before the dialog is shown, so the row click handlers
     * can reach them.
     */
    private lateinit var juniorAdapter: JuniorAdapter
    private lateinit var highAdapter: HighAdapter


    private fun showListDialog() {
        val v = View.inflate(requireContext(), R.layout.dialog_change_grade, null).apply {
            findViewById<RecyclerView>(R.id.juniorRv).apply {
                juniorAdapter = JuniorAdapter().apply {
                    // Each list keeps only options whose grade_name contains its own fixed marker
                    // text, so an option matching neither marker appears in no list.
                    setNewData(packOptions.filter { it.grade_name.contains("初") })
                }
                adapter = juniorAdapter
            }
            findViewById<RecyclerView>(R.id.highRv).apply {
                highAdapter = HighAdapter().apply {
                    setNewData(packOptions.filter { it.grade_name.contains("高") })
                }
                adapter = highAdapter
            }
        }
        showCustomDialog(requireActivity()) {
            setContentView(v)
            v.findViewById<YxButton>(R.id.cancelBtn).setOnClickListener { dismissSafely(this.dialog) }
            v.findViewById<YxButton>(R.id.okBtn).setOnClickListener {
                // OK refuses to continue until a row has set grade to a nonzero value.
                if (grade == 0){
                    showToast("请选择年级")
                }else{
                    // The home screen is started before dismissing, because the dismiss listener
                    // resets grade to 0.
                    startHomeActivity()
                    dismissSafely(this.dialog)
                }
            }
        }.apply {
            // Multiplication runs before the integer division, so a 1080 px screen gives 5400/6 =
            // 900 px.
            setWidth(CommonUtils.getScreenWidth(requireContext()) * 5/6)
            setOnDismissListener(DialogInterface.OnDismissListener {
                // Clears the selection, so reopening the dialog starts with no row highlighted.
                grade = 0
            })
        }
    }

    override fun appendTeachers(data: List<RecommendationEntity>) {
        // Inserts at the end of the current items, so each presenter call appends a page rather
        // than replacing the list.
        teacherAdapter.addData(teacherAdapter.data.size, data)
    }

    override fun showPackOptions(data: List<PackOptions>) {
        // Replaces the cached options instead of merging, then resolves the grade at once, either
        // opening the home screen or showing the picker.
        packOptions.clear()
        packOptions.addAll(data)
        resolveGrade()
    }

    override fun showHeaderTitle() {
        // Shows the title text inside the banner header; hideHeaderTitle below uses GONE, so the
        // title takes no space while hidden.
        requireView().findViewById<TextView>(R.id.headerTitle).visibility = View.VISIBLE
    }

    override fun hideHeaderTitle() {
        requireView().findViewById<TextView>(R.id.headerTitle).visibility = View.GONE
    }


    companion object {

        fun newInstance(): FamousTeacherTabFragment {
            return FamousTeacherTabFragment()
        }
    }

}
