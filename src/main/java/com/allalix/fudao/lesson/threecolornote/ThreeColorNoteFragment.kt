/*
 * Shows a list of ThreeColorNote items handed in through the fragment arguments, or an empty state
 * when there are none, and logs how long the page was shown. newInstance puts the list in the
 * arguments bundle. onActivityCreated reads it back, wires the title bar's back icon, attaches the
 * adapter to the RecyclerView and passes the list to updateNotes, which picks between list and
 * empty view. The timer starts in onCreateView and is read in onDestroyView.
 */
package com.allalix.fudao.lesson.threecolornote

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.BossV3_64_0
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.SimpleDefaultView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.yxdnaui.YxTitleBar1b

class ThreeColorNoteFragment : BaseFragment() {
    private lateinit var adapter: ThreeColorNoteAdapter
    private var notes: ArrayList<ThreeColorNote> = ArrayList()

    companion object {
        private const val NOTE_LIST_KEY = "noteList"
        // The list travels as a parcelable array list under NOTE_LIST_KEY, so it survives the
        // fragment being recreated from its arguments.
        fun newInstance(notesList: ArrayList<ThreeColorNote>): ThreeColorNoteFragment {
            return ThreeColorNoteFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(NOTE_LIST_KEY,notesList)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BossV3_64_0.startTimerB()
        return inflater.inflate(R.layout.fragment_three_color_note, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<YxTitleBar1b>(R.id.titleBar).apply {
            leftIconView.setOnClick {
                // When nested in a parent fragment, back pops that parent's child back stack; a
                // top-level fragment hands the press to the activity.
                if(parentFragment?.childFragmentManager != null){
                    parentFragment!!.childFragmentManager.popBackStack()
                }
                else{
                    requireActivity().onBackPressed()
                }
            }
        }
        // Missing arguments or a missing key give an empty list, which ends in the empty state.
        notes = arguments?.getParcelableArrayList<ThreeColorNote>(NOTE_LIST_KEY) ?: ArrayList()

        adapter = ThreeColorNoteAdapter()
        requireView().findViewById<SimpleDefaultView>(R.id.emptyView).showEmpty()
        requireView().findViewById<RecyclerView>(R.id.noteRv).apply {
            adapter = this@ThreeColorNoteFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        updateNotes(notes)
    }

    /**
     * An empty list hides the RecyclerView and shows the empty view; otherwise the adapter gets
     * the whole list and the content is shown.
     */
    private fun updateNotes(list: List<ThreeColorNote>){
        if(list.isEmpty()){
            requireView().findViewById<RecyclerView>(R.id.noteRv).visibility = View.GONE
            requireView().findViewById<SimpleDefaultView>(R.id.emptyView).visibility = View.VISIBLE
            requireView().findViewById<SimpleDefaultView>(R.id.emptyView).showEmpty()
        }else{
            adapter.setNewData(list)
            requireView().findViewById<RecyclerView>(R.id.noteRv).visibility = View.VISIBLE
            requireView().findViewById<SimpleDefaultView>(R.id.emptyView).showContent()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reported duration runs from startTimerB in onCreateView to this point.
        BossLogCollector.logWithModuleDuration("kcxq_ssbjlb_ymbs_show", "", "", BossV3_64_0.consumeElapsedB())
    }
}
