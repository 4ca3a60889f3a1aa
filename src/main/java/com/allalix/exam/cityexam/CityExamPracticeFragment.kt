/*
 * Shows one city exam question: its number, an image built from the question's picture list, and
 * its options in a four-column grid. newInstance puts the question and answer mode into the
 * fragment arguments, and onActivityCreated reads them back to wire the adapter, labels and image.
 * In mode 0 a tap on an option writes it into the question's myAnswer, moves the adapter's
 * selectedPosition and passes the question name and answer to onAnswerSelected. In other modes the
 * grid marks the chosen and correct options, and an HTML summary of answer statistics is shown.
 */
package com.allalix.exam.cityexam

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.exam.R
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.photo.imageSacnner.ImageInfo
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity
import com.allalix.hfs.utils.ShowImageHelp
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion
import java.util.ArrayList

class CityExamPracticeFragment :BaseFragment(){

    companion object{
        const val QUESTION_KEY = "question"
        const val ANSWER_TYPE_KEY="answer_type"

        /**
         * When question is null no arguments are set, so onActivityCreated skips all setup and the
         * fragment stays empty; answerType is stored only together with a question.
         */
        fun newInstance(question: CityExamQuestion.QuestionsBean? = null, answerType: Int = 0): CityExamPracticeFragment {
            val fragment = CityExamPracticeFragment()
            question?.let {
                val bundle = Bundle()
                bundle.putSerializable(QUESTION_KEY, it)
                bundle.putInt(ANSWER_TYPE_KEY,answerType)
                fragment.arguments = bundle
            }
            return fragment
        }
    }
    var question: CityExamQuestion.QuestionsBean?=null
    private var answerType=0
    private var adapter:AnswerAdapter? =null
   /**
    * Receives question.name and the new myAnswer after each tap in mode 0; the default does
    * nothing, so a caller must assign it to hear about answers.
    */
   var  onAnswerSelected:(question:String,answer:String)->Unit={_,_ ->}

    /**
     * These getters call findViewById on every access, and view!! throws if one is read before
     * onCreateView or after the view is destroyed.
     */
    private val recycleView: RecyclerView
        get() = view!!.findViewById(R.id.recycleView)

    val tvQuestionName: TextView
        get() = view!!.findViewById(R.id.tvQuestionName)

    val ivImage: ImageView
        get() = view!!.findViewById(R.id.ivImage)

    val otherDes: TextView
        get() = view!!.findViewById(R.id.otherDes)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      return inflater.inflate(R.layout.fragment_city_exam_practice,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            question = it.getSerializable(QUESTION_KEY) as? CityExamQuestion.QuestionsBean
            answerType = it.getInt(ANSWER_TYPE_KEY, 0)
            adapter = AnswerAdapter(answerType)
            recycleView.layoutManager = GridLayoutManager(context, 4)
            recycleView.adapter = adapter
            question?.let { question ->
                adapter?.let { adapter ->
                    adapter.selectedPosition = question.options?.indexOf(question.myAnswer?:"") ?: -1
                    adapter.correctPosition = question.options?.indexOf(question.answer?:"") ?: -1
                    adapter.setNewData(question.options)
                    // Fires only for rlItemView, which the adapter registers as a child click in
                    // mode 0 only; notifyDataSetChanged rebinds every row so the earlier choice
                    // loses its mark.
                    adapter.setOnItemChildClickListener { _, _, position ->
                        question.myAnswer= if (position<=question.options.size-1)
                        {
                            question.options[position]
                        }else {""}
                        adapter.selectedPosition = position
                        onAnswerSelected(question.name,question.myAnswer)
                        adapter.notifyDataSetChanged()
                    }

                }
                tvQuestionName.text = "题号："+question.name
                // The summary is hidden in mode 0 and shown in every other mode.
                otherDes.visibility=if (answerType==0){ View.GONE }else { View.VISIBLE }
                // API 24 and later use the overload with flags, older versions the single-argument
                // form; both get the same markup, and null fields add no row.
                otherDes.text =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(
                                buildAnswerRow(" 正确答案",question.answer) +
                                        buildAnswerRow(" 我的答案",question.myAnswer) +
                                        buildAnswerRow(" 答对人数",question.right)+
                                        buildAnswerRow(" 正确率" ,question.rightRate),
                                Html.FROM_HTML_MODE_COMPACT) }
                        else {
                            Html.fromHtml(buildAnswerRow(" 正确答案",question.answer) +
                                    buildAnswerRow(" 我的答案",question.myAnswer)+
                                    buildAnswerRow(" 答对人数",question.right)+
                                    buildAnswerRow(" 正确率" ,question.rightRate)
                            ) }
                loadImages(question.pic)
                // The viewer receives a single-entry image list holding question.pic, passed
                // through the imageInfo extra.
                ivImage.onClick {
                    activity?.let {
                        val intent = Intent(it, ImagePagerScannerActivity::class.java)
                        val imageInfo = ImageInfo()
                        imageInfo.isMore = true
                        imageInfo.from = 1004

                        imageInfo.examPapers.imageList = ArrayList()
                        imageInfo.examPapers.imageList.add(question.pic)
                        intent.putExtra("imageInfo", imageInfo)
                        startActivity(intent)
                    }
                }
            }
        }

    }

    fun buildAnswerRow(prefix: String, content: String?): String {
        // For example ("x", "B") gives "  x<font color=red>B</font>", while a null content gives
        // "" so that row is left out.
        return if (content != null) " $prefix<font color=red>$content</font>" else ""
    }

    fun loadImages(list: List<String>) {
        // The progress shown here is hidden in both Glide callbacks; returning true from them
        // tells Glide the listener has handled the event, so Glide does not itself pass the result
        // on to the target.
        showProgressWithCancel("", true)
        // context!! throws if the fragment is no longer attached when loading starts.
        addDisposable(ShowImageHelp.loadCombinedImage(context!!, ivImage, list, object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                hideProgress()
                return true
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                hideProgress()
                return true
            }
        }, false))

    }

    // answerType 0: options can be picked; otherwise the chosen and correct answers are marked
    class AnswerAdapter(var answerType:Int=0)
        :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_city_exam_practice){
        /**
         * -1 means no option is chosen or known correct.
         */
        var selectedPosition=-1
        var correctPosition=-1
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_option,item?:"")
            helper.getView<View>(R.id.rlItemView).onClick { helper.adapterPosition }
            // Each bind first resets the icon, because recycled rows could otherwise keep a mark
            // from another position.
            helper.setBackgroundRes(R.id.cb_option,R.drawable.popup_choose_available)
            if (answerType==0){
                helper.addOnClickListener(R.id.rlItemView)
                if (helper.adapterPosition == selectedPosition) {
                    // The selected icon colour depends on whether HfsApp reports a parent client.
                    helper.setBackgroundRes(R.id.cb_option,
                            if (HfsApp.getInstance().isParentClient) R.drawable.ic_icon_select_selected_yellow
                            else R.drawable.ic_icon_select_selected_red)
                }
            }else{
                // correct holds the option text at correctPosition. Example: correct B at 1 and
                // chosen C at 2 gives row 2 the wrong icon and row 1 the right icon; when the
                // chosen and correct positions match, both checks set the right icon.
                val correct=getItem(correctPosition)
                if (selectedPosition==helper.adapterPosition)
                helper.setBackgroundRes(R.id.cb_option,
                        if (correct==item) R.drawable.option_icon_right
                        else R.drawable.option_icon_wrong)
                if (correctPosition==helper.adapterPosition)
                helper.setBackgroundRes(R.id.cb_option,R.drawable.option_icon_right)
            }
        }

    }

}
