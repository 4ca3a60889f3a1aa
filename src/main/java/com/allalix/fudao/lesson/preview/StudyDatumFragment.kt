/*
 * Shows a title bar and, below it, one KnowledgeDetailsFragment chosen by a title string. The
 * title comes from the arguments set in newInstance. It is written to the bar as is, and
 * createChildFragment maps it to a type number.
 */
package com.allalix.fudao.lesson.preview

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.yxdnaui.YxTitleBar1b

class StudyDatumFragment : BaseFragment() {

    companion object {
        const val PREVIEW_STUDY_DATUM = "预习资料"
        const val POINT_OF_SECTION_STUDY_DATUM = "复习资料"
        const val COLLUSION_INFO_STUDY_DATUM = "串讲资料"
        const val COLLUSION_VIDEO_STUDY_DATUM = "串讲视频"
        fun newInstance(title: String): StudyDatumFragment {
            val fragment = StudyDatumFragment()
            val args = Bundle()
            args.putString("title_study_datum", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_knowledge_collusion_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bar shows the raw title even when createChildFragment does not recognise it.
        val title = arguments?.getString("title_study_datum") ?: PREVIEW_STUDY_DATUM
        requireView().findViewById<YxTitleBar1b>(R.id.afdTitleBar).apply {
            this.titleView.text = title
        }
        val transaction = childFragmentManager.beginTransaction()
        // replace keeps at most one child in fgContainer. Committing allowing state loss means the
        // child may be lost if state was already saved.
        transaction.replace(R.id.fgContainer, createChildFragment(title))
        transaction.commitAllowingStateLoss()
    }

    /**
     * Only exact matches of the three constants give types 2, 4 and 5. Any other string falls to
     * type 1 with the preview title. For example, an unknown title "X" loads type 1 while the bar
     * still reads "X".
     */
    private fun createChildFragment(title: String): Fragment {
        return when (title) {
            POINT_OF_SECTION_STUDY_DATUM -> KnowledgeDetailsFragment.newInstance(type = 2, title = POINT_OF_SECTION_STUDY_DATUM) //复习资料
            COLLUSION_INFO_STUDY_DATUM -> KnowledgeDetailsFragment.newInstance(type = 4, title = COLLUSION_INFO_STUDY_DATUM) //串讲资料
            COLLUSION_VIDEO_STUDY_DATUM -> KnowledgeDetailsFragment.newInstance(type = 5, title = COLLUSION_VIDEO_STUDY_DATUM) //串讲视频
            else -> KnowledgeDetailsFragment.newInstance(type = 1, title = PREVIEW_STUDY_DATUM)
        }
    }
}
