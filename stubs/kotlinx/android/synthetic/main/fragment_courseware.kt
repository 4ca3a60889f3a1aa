// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_courseware in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_courseware

import androidx.fragment.app.Fragment
import com.allalix.fudao.resource.R

/**
 * Each access searches the view tree again, while the plugin caches found views per fragment until
 * onDestroyView.
 */
val Fragment.afdTitleBar: com.allalix.yxdnaui.YxTitleBar1b get() = requireView().findViewById(R.id.afdTitleBar)
val Fragment.afdSwichButtonBg: android.view.View get() = requireView().findViewById(R.id.afdSwichButtonBg)
val Fragment.examMethodKnowledgeTv: android.widget.TextView get() = requireView().findViewById(R.id.examMethodKnowledgeTv)
val Fragment.exampleTv: android.widget.TextView get() = requireView().findViewById(R.id.exampleTv)
val Fragment.practiceTv: android.widget.TextView get() = requireView().findViewById(R.id.practiceTv)
val Fragment.knowledgePointTab: android.widget.TextView get() = requireView().findViewById(R.id.knowledgePointTab)
val Fragment.examMethodTab: android.widget.CheckedTextView get() = requireView().findViewById(R.id.examMethodTab)
val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)
