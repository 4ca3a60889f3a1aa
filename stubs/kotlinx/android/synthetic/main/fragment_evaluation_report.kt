// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_evaluation_report in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_evaluation_report

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

/**
 * Outside the span from onCreateView to onDestroyView this throws IllegalStateException through
 * requireView, and a missing id throws NullPointerException, where the plugin gives null in both
 * cases.
 */
val Fragment.titleBar: com.allalix.yxdnaui.YxTitleBar1b get() = requireView().findViewById(R.id.titleBar)
val Fragment.nameTv: android.widget.TextView get() = requireView().findViewById(R.id.nameTv)
val Fragment.subjectTv: android.widget.TextView get() = requireView().findViewById(R.id.subjectTv)
val Fragment.resultContentTv: android.widget.TextView get() = requireView().findViewById(R.id.resultContentTv)
val Fragment.resultProgressView: com.allalix.fudaoview.weight.ProgressView get() = requireView().findViewById(R.id.resultProgressView)
val Fragment.scoreTv: android.widget.TextView get() = requireView().findViewById(R.id.scoreTv)
val Fragment.fullScoreTv: android.widget.TextView get() = requireView().findViewById(R.id.fullScoreTv)
val Fragment.avgScoreTv: android.widget.TextView get() = requireView().findViewById(R.id.avgScoreTv)
val Fragment.myTimeTv: android.widget.TextView get() = requireView().findViewById(R.id.myTimeTv)
val Fragment.totalNumTv: android.widget.TextView get() = requireView().findViewById(R.id.totalNumTv)
val Fragment.rightNumTv: android.widget.TextView get() = requireView().findViewById(R.id.rightNumTv)
val Fragment.wrongNumTv: android.widget.TextView get() = requireView().findViewById(R.id.wrongNumTv)
val Fragment.halfNumTv: android.widget.TextView get() = requireView().findViewById(R.id.halfNumTv)
val Fragment.allAnalysisTv: android.widget.TextView get() = requireView().findViewById(R.id.allAnalysisTv)
val Fragment.masterContentTv: android.widget.TextView get() = requireView().findViewById(R.id.masterContentTv)
val Fragment.abilityContentTv: android.widget.TextView get() = requireView().findViewById(R.id.abilityContentTv)
val Fragment.tipsGroup: android.view.View get() = requireView().findViewById(R.id.tipsGroup)
val Fragment.lineChart: com.github.mikephil.charting.charts.LineChart get() = requireView().findViewById(R.id.lineChart)
val Fragment.radarChart: com.github.mikephil.charting.charts.RadarChart get() = requireView().findViewById(R.id.radarChart)
/**
 * Each call searches the fragment's view tree anew, while the plugin keeps a per-fragment cache of
 * found views that it clears in onDestroyView.
 */
val Fragment.scrollView: androidx.core.widget.NestedScrollView get() = requireView().findViewById(R.id.scrollView)
val Fragment.analysisViewPager: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.analysisViewPager)
val Fragment.analysisIndicator: com.allalix.ui.scanner.CirclePageIndicator get() = requireView().findViewById(R.id.analysisIndicator)
val Fragment.knowledgeViewPager: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.knowledgeViewPager)
val Fragment.knowledgeIndicator: com.allalix.ui.scanner.CirclePageIndicator get() = requireView().findViewById(R.id.knowledgeIndicator)
val Fragment.afterStudyAimVs: android.view.ViewStub get() = requireView().findViewById(R.id.afterStudyAimVs)
val Fragment.beforeStudyAimVs: android.view.ViewStub get() = requireView().findViewById(R.id.beforeStudyAimVs)
val Fragment.afterStudyAbilityVs: android.view.ViewStub get() = requireView().findViewById(R.id.afterStudyAbilityVs)
val Fragment.beforeStudyAbilityVs: android.view.ViewStub get() = requireView().findViewById(R.id.beforeStudyAbilityVs)
