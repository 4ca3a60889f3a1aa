/*
 * Wraps a KnowledgeDetailsFragment. newInstance stores the courseware id in the arguments, and
 * once the view exists that id is passed on, together with the value 3, to a details fragment
 * placed in fgContainer.
 */
package com.allalix.fudao.lesson.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment

@Route(path = "/fd_lesson/knowledgeCollusionFragment")
class KnowledgeCollusionFragment : BaseFragment() {

    companion object {
        fun newInstance(coursewareId: String): KnowledgeCollusionFragment {
            val instance = KnowledgeCollusionFragment()
            val bundle = Bundle()
            bundle.putString("coursewareId", coursewareId)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_knowledge_collusion_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to an empty id when the arguments are missing or lack the coursewareId key.
        val preRequestId = arguments?.getString("coursewareId") ?: ""


        // The child manager ties the details fragment to this fragment's lifecycle, and the
        // replace runs again on each view creation.
        val fragmentTransition = childFragmentManager.beginTransaction()
        fragmentTransition.replace(R.id.fgContainer, KnowledgeDetailsFragment.newInstance(preRequestId, 3))
        fragmentTransition.commitAllowingStateLoss()
    }
}
