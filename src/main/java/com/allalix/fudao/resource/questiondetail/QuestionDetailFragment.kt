/*
 * Shows one question's stem, answer and teaching notes in a dialog fragment. It lets the user send
 * the question, its answer or a cropped screenshot of the content onward, through callbacks and
 * RxBus ImageEvents. newInstance packs the QuestionDetail and two flags into arguments.
 * onViewCreated reads them back, adjusts the layout, wires the buttons and the crop overlay, then
 * calls showQuestionDetail to fill the views by question source. xbAnswerIndex is shared with
 * AnswerSendDialog, so the HFS answer that gets sent is the one on screen. dismiss() picks between
 * a dialog dismiss and a back-stack pop, depending on whether show() was used.
 */
package com.allalix.fudao.resource.questiondetail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.common.glide.transform.MaxHeightTransform
import com.allalix.fudao.resource.R
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionSourceDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionStyleDef
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.view.onGlobalLayoutAndHasSize
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.fudaoutil.extensions.view.onClick
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoview.weight.cropper.CropOverlayView
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.YxTitleBar1b
import org.jetbrains.anko.dip
import java.text.DecimalFormat

class QuestionDetailFragment : BaseDialogFragment() {
    /**
     * Set from arguments in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException. It is internal so AnswerSendDialog can read it.
     */
    internal lateinit var questionDetail: QuestionDetail
    /**
     * Called with questionDetail.index when the stem send button is tapped.
     */
    var onSendQuestion: ((Int) -> Unit)? = null
    /**
     * Fired after a cropped bitmap or an answer has been posted on RxBus and the fragment
     * dismissed.
     */
    var onSendCropBitmap: (() -> Unit)? = null
    /**
     * Receives true from the close icon and false from the minimize icon. The stem send button
     * also reaches the minimize path.
     */
    var onQuestionDetailClose: ((Boolean) -> Unit)? = null
    /**
     * These two flags are overwritten from arguments in onViewCreated; the defaults only hold
     * before that.
     */
    private var showSendButton = true
    private var usedForResource = false

    // Index of the currently shown excellent answer (HFS subjective questions)
    internal var xbAnswerIndex = 0
    /**
     * Target width in pixels for every Glide load, set to 185/256 of the screen width. For
     * example, a 1080-pixel screen gives 1080*185/256 = 780 after integer division.
     */
    private var imageWidth = 0

    companion object {
        private const val KEY_QUESTION_DETAIL = "questionDetail"
        private const val KEY_SHOW_SEND_BUTTON = "isShowSendButton"
        private const val KEY_USED_FOR_RESOURCE = "isUsedForResource"
        /**
         * Saved-state key for dialogShown, so dismiss() keeps taking the same path after the
         * fragment is recreated.
         */
        private const val KEY_DIALOG_SHOWN = "isDialogShown"

        /**
         * onViewCreated dereferences arguments with !!, so a fragment built any other way throws
         * on view creation. isUsedForResource defaults to the normal layout.
         */
        fun newInstance(
                questionDetail: QuestionDetail,
                isShowSendButton: Boolean,
                isUsedForResource: Boolean = false
        ): QuestionDetailFragment {
            val fragment = QuestionDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_QUESTION_DETAIL, questionDetail)
            bundle.putBoolean(KEY_SHOW_SEND_BUTTON, isShowSendButton)
            bundle.putBoolean(KEY_USED_FOR_RESOURCE, isUsedForResource)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int = R.layout.fragment_question_detail

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Computed before anything else in the method, because showQuestionDetail sizes every
        // image with it.
        imageWidth = requireActivity().screenWidth() * 185 / 256
        super.onViewCreated(view, bundle)
        questionDetail = arguments!!.getSerializable(KEY_QUESTION_DETAIL) as QuestionDetail
        showSendButton = arguments!!.getBoolean(KEY_SHOW_SEND_BUTTON)
        usedForResource = arguments!!.getBoolean(KEY_USED_FOR_RESOURCE)

        // Resource mode swaps to the other title bar, makes the stem and answer backgrounds
        // transparent and hides their divider views. It also sets a 15dp left margin on four text
        // views, with all other margins set to 0.
        if (usedForResource) {
            view.findViewById<View>(R.id.title_bar).visibility = View.GONE
            view.findViewById<YxTitleBar1b>(R.id.afdTitleBar).visibility = View.VISIBLE

            view.findViewById<RelativeLayout>(R.id.stemRl).setBackgroundCompat(ColorDrawable(ContextCompat.getColor(requireActivity(), R.color.transparent)))
            view.findViewById<RelativeLayout>(R.id.answerRl).setBackgroundCompat(ColorDrawable(ContextCompat.getColor(requireActivity(), R.color.transparent)))

            view.findViewById<View>(R.id.stemView).visibility = View.GONE
            view.findViewById<View>(R.id.answerView).visibility = View.GONE

            view.findViewById<TextView>(R.id.stemTv).apply {
                // Each cast must match the view's parent in the layout: RelativeLayout for stemTv
                // and answerTv, LinearLayout for the other two. A different parent type throws
                // ClassCastException.
                val params = layoutParams as RelativeLayout.LayoutParams
                params.setMargins(context.dip(15), context.dip(0), context.dip(0), context.dip(0))
                layoutParams = params
            }
            view.findViewById<TextView>(R.id.test_pointView).apply {
                val params = layoutParams as LinearLayout.LayoutParams
                params.setMargins(context.dip(15), context.dip(0), context.dip(0), context.dip(0))
                layoutParams = params
            }
            view.findViewById<TextView>(R.id.wording_contentView).apply {
                val params = layoutParams as LinearLayout.LayoutParams
                params.setMargins(context.dip(15), context.dip(0), context.dip(0), context.dip(0))
                layoutParams = params
            }
            view.findViewById<TextView>(R.id.answerTv).apply {
                val params = layoutParams as RelativeLayout.LayoutParams
                params.setMargins(context.dip(15), context.dip(0), context.dip(0), context.dip(0))
                layoutParams = params
            }

        }
        // Every newly created view starts at the first excellent-answer set, so the display and
        // AnswerSendDialog agree from the start.
        xbAnswerIndex = 0

        // Return only dismisses; unlike close and minimize, it never calls onQuestionDetailClose.
        view.findViewById<TextView>(R.id.returnBtn).onClick {
            dismiss()
        }
        view.findViewById<ImageView>(R.id.closeIv).onClick {
            onQuestionDetailClose?.invoke(true)
            dismiss()
        }
        view.findViewById<ImageView>(R.id.minimizingIv).onClick {
            onQuestionDetailClose?.invoke(false)
            dismiss()
        }
        // Attaches ok/cancel controls that follow the crop window. Ok captures and sends. Cancel
        // hides the overlay with INVISIBLE, so it keeps its size and crop rectangle for the next
        // time.
        view.findViewById<CropOverlayView>(R.id.cropOverlayView).apply {
            val controlView = this.inflate(R.layout.layout_courseware_crop_image_control, false)
            controlView.findViewById<View>(R.id.okBtn).onClick {
                cropAndSendImage()
            }
            controlView.findViewById<View>(R.id.cancelBtn).onClick {
                view.findViewById<CropOverlayView>(R.id.cropOverlayView).visibility = View.INVISIBLE
            }
            setFollowerView(controlView)
        }
        // The crop icon only reveals the overlay; the capture itself happens on the follower's ok
        // button.
        view.findViewById<ImageView>(R.id.cropIv).onClick {
            view.findViewById<CropOverlayView>(R.id.cropOverlayView).visibility = View.VISIBLE
        }
        // Sets the starting crop window from the content frame's size. The expression reduces to
        // the full rectangle (0, 0, width, height), and the inset trims a quarter from each side.
        // An 800x600 frame gives 200,150 to 600,450, the middle half in each direction.
        view.findViewById<CropOverlayView>(R.id.cropOverlayView).onGlobalLayoutAndHasSize {
            val width = view.findViewById<FrameLayout>(R.id.contentFrameLayout).width
            val height = view.findViewById<FrameLayout>(R.id.contentFrameLayout).height
            val rectF = RectF(0f + (0f - width * 0.5f) + width * 0.5f,
                    0f + (0f - height * 0.5f) + height * 0.5f,
                    0f + (width - width * 0.5f) + width * 0.5f,
                    0f + (height - height * 0.5f) + height * 0.5f)
            rectF.inset(width / 4f, height / 4f)
            view.findViewById<CropOverlayView>(R.id.cropOverlayView).cropWindowRect = rectF
        }
        // Answer sending is handed to AnswerSendClick together with this fragment.
        view.findViewById<TextView>(R.id.answer_sendBtn).onClick(AnswerSendClick(this))
        view.findViewById<TextView>(R.id.stem_sendBtn).onClick {
            onSendQuestion?.invoke(questionDetail.index)
            // performClick runs the minimize listener, so after onSendQuestion the caller also
            // gets onQuestionDetailClose(false) and the fragment is dismissed. This happens even
            // though minimizingIv is GONE whenever the send buttons are shown.
            view.findViewById<ImageView>(R.id.minimizingIv).performClick()
        }
        // Must run last: it relies on questionDetail, showSendButton and imageWidth being set
        // above.
        showQuestionDetail(questionDetail)
    }

    /**
     * Renders the whole content frame into an ARGB_8888 bitmap, cuts out the crop window, posts
     * the cut, then hides the overlay, dismisses and fires onSendCropBitmap. The crop rectangle is
     * used directly as pixel offsets into that bitmap, so it is treated as being in the content
     * frame's coordinates.
     */
    private fun cropAndSendImage() {
        // An unmeasured frame returns silently, without the retry toast that the later checks
        // show.
        if (view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).width == 0 || view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).height == 0) {
            return
        }
        val cropWindowRect = view!!.findViewById<CropOverlayView>(R.id.cropOverlayView).cropWindowRect
        if (cropWindowRect.isEmpty) {
            toast("截图失败，请重试")
            return
        }
        val contentWidth = view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).width
        val contentHeight = view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).height
        if (contentHeight <= 0 || contentWidth <= 0) {
            toast("截图失败，请重试")
            return
        }
        val bitmap = Bitmap.createBitmap(view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).width,
                view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).height,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view!!.findViewById<FrameLayout>(R.id.contentFrameLayout).draw(canvas)

        // Left and top are truncated to whole pixels. An origin outside the bitmap would make
        // createBitmap throw, so it is rejected with a toast instead.
        val x = cropWindowRect.left.toInt()
        val y = cropWindowRect.top.toInt()
        if (x < 0 || x >= contentWidth || y < 0 || y >= contentHeight) {
            toast("截图失败，请重试")
            return
        }
        // Width and height are clamped to what remains of the bitmap. With an 800x600 frame and a
        // 200x200 window at (700,500), the cut is 100x100.
        val xRegion = Bitmap.createBitmap(bitmap, x, y, Math.min(cropWindowRect.width().toInt(), contentWidth - x), Math.min(cropWindowRect.height().toInt(), contentHeight - y))
        view!!.findViewById<CropOverlayView>(R.id.cropOverlayView).visibility = View.INVISIBLE
        // Unlike AnswerSendDialog, this event carries the bitmap itself with an empty URL.
        RxBus.post(ImageEvent("", xRegion, false))
        dismiss()
        onSendCropBitmap?.invoke()
    }

    /**
     * Fills the stem, answer, score, test-point and teaching-tip views from the question,
     * branching on its source. Only KB, TEACHER and HFS are handled; any other type leaves the
     * stem and answer areas as inflated. Images load through Glide at imageWidth wide, with
     * original height, CENTER_OUTSIDE downsampling and MaxHeightTransform.
     */
    private fun showQuestionDetail(questionDetail: QuestionDetail) {
        // The send buttons and the minimize icon are shown in opposite states; later branches may
        // still hide answer_sendBtn.
        if (showSendButton) {
            view!!.findViewById<TextView>(R.id.answer_sendBtn).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.stem_sendBtn).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.minimizingIv).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.answer_sendBtn).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.stem_sendBtn).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.minimizingIv).visibility = View.VISIBLE
        }

        when (questionDetail.type) {
            QuestionSourceDef.KB -> {
                GlideApp.with(this)
                        .load(questionDetail.questionPic)
                        .override(imageWidth, Target.SIZE_ORIGINAL)
                        .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                        .transform(MaxHeightTransform())
                        .dontAnimate()
                        .into(view!!.findViewById(R.id.stem_contentIv) as ImageView)
                GlideApp.with(this)
                        .load(questionDetail.answerAnalysisPic)
                        .override(imageWidth, Target.SIZE_ORIGINAL)
                        .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                        .transform(MaxHeightTransform())
                        .dontAnimate()
                        .into(view!!.findViewById(R.id.answerIv) as ImageView)
            }
            // Teacher-made questions load their stem from customQuestion.url. The !! requires
            // customQuestion to be present for this type.
            QuestionSourceDef.TEACHER -> {
                GlideApp.with(this)
                        .load(questionDetail.customQuestion!!.url)
                        .override(imageWidth, Target.SIZE_ORIGINAL)
                        .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                        .transform(MaxHeightTransform())
                        .dontAnimate()
                        .into(view!!.findViewById(R.id.stem_contentIv) as ImageView)
                // Without an answer picture, the correct answers are listed as text and the answer
                // send button is hidden, leaving only the stem sendable. When a picture exists,
                // the analysis image loads into answerIv instead.
                if (TextUtils.isEmpty(questionDetail.answerAnalysisPic)) {
                    view!!.findViewById<ImageView>(R.id.answerIv).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.answerLl).visibility = View.VISIBLE
                    val tv = TextView(activity)
                    tv.gravity = Gravity.CENTER_VERTICAL
                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(
                            tv.context.dip(14),
                            tv.context.dip(0),
                            tv.context.dip(14),
                            tv.context.dip(0))
                    tv.layoutParams = params

                    tv.setPadding(10, 5, 10, 5)
                    tv.textSize = 13f
                    // An empty answer list shows the no-answer placeholder instead of an empty
                    // join.
                    tv.text =
                            if (questionDetail.customQuestion!!.answers.size > 0)
                                "正确答案：${questionDetail.customQuestion!!.answers.joinToString(",")}"
                            else
                                "暂无正确答案"
                    view!!.findViewById<LinearLayout>(R.id.answerLl).addView(tv)
                    view!!.findViewById<TextView>(R.id.answer_sendBtn).visibility = View.GONE
                } else {
                    GlideApp.with(this)
                            .load(questionDetail.customQuestion!!.analysis)
                            .override(imageWidth, Target.SIZE_ORIGINAL)
                            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                            .transform(MaxHeightTransform())
                            .dontAnimate()
                            .into(view!!.findViewById(R.id.answerIv) as ImageView)
                }
            }
            // HFS questions build both stem and answer from image URL lists. Each image goes into
            // its own ImageView added at runtime to stem_contentLl or answerLl, and the score line
            // is shown.
            QuestionSourceDef.HFS -> {
                view!!.findViewById<TextView>(R.id.answerTv).text = "【优秀答案】"
                view!!.findViewById<TextView>(R.id.scoreTv).visibility = View.VISIBLE
                val fDecimalFormat = DecimalFormat("0.00")
                // A negative value becomes 0. Otherwise the rate is scaled to a percentage with
                // two decimals, so 0.856 shows as 85.60; an average of 92.5 shows as 92.50.
                val accuracyRate = if (questionDetail.hfsQuestion!!.manfenRate < 0f) 0f else fDecimalFormat.format(questionDetail.hfsQuestion!!.manfenRate * 100)
                val classAverage = if (questionDetail.hfsQuestion!!.gradeAverageScore < 0f) 0f else fDecimalFormat.format(questionDetail.hfsQuestion!!.gradeAverageScore)
                view!!.findViewById<TextView>(R.id.scoreTv).text = "年级平均分：${classAverage}分，满分率：${accuracyRate}%"
                view!!.findViewById<ImageView>(R.id.stem_contentIv).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.stem_contentLl).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.answerIv).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.answerLl).visibility = View.VISIBLE
                // Each stem URL gets its own full-width ImageView with 14dp side margins.
                // DiskCacheStrategy.NONE keeps these images out of Glide's disk cache.
                questionDetail.hfsQuestion!!.urls.forEach { url ->
                    val imageView = ImageView(activity)
                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(
                            imageView.context.dip(14),
                            0,
                            imageView.context.dip(14),
                            0
                    )
                    imageView.layoutParams = params
                    imageView.scaleType = ImageView.ScaleType.CENTER
                    GlideApp.with(imageView)
                            .load(url)
                            .override(imageWidth, Target.SIZE_ORIGINAL)
                            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                            .transform(MaxHeightTransform())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(imageView)
                    view!!.findViewById<LinearLayout>(R.id.stem_contentLl).addView(imageView)
                }
                // Subjective questions show one excellent-answer set of several images at a time.
                // Other styles list the text answer instead.
                if (questionDetail.style == QuestionStyleDef.SUBJECTIVE) {
                    // The switch control only appears when there are two or more sets to cycle
                    // through.
                    view!!.findViewById<TextView>(R.id.answer_changeTv).visibility = if (questionDetail.hfsQuestion!!.xbAnswers.size > 1) View.VISIBLE else View.GONE
                    // With no excellent answer there is nothing to send.
                    if (questionDetail.hfsQuestion!!.xbAnswers.isEmpty()) view!!.findViewById<TextView>(R.id.answer_sendBtn).visibility = View.GONE
                    // Each tap advances the shared index and rebuilds answerLl from scratch. The
                    // modulo wraps, so with 3 sets successive taps show sets 1, 2, 0, 1 and so on.
                    // This listener is attached even when the switch view is hidden.
                    view!!.findViewById<TextView>(R.id.answer_changeTv).onClick {
                        xbAnswerIndex += 1
                        view!!.findViewById<LinearLayout>(R.id.answerLl).removeAllViews()
                        questionDetail.hfsQuestion!!.xbAnswers[xbAnswerIndex % questionDetail.hfsQuestion!!.xbAnswers.size].forEach { url ->
                            val imageView = ImageView(activity)
                            val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                            params.setMargins(
                                    imageView.context.dip(14),
                                    0,
                                    imageView.context.dip(14),
                                    0
                            )
                            imageView.layoutParams = params
                            imageView.scaleType = ImageView.ScaleType.CENTER
                            GlideApp.with(imageView)
                                    .load(url)
                                    .override(imageWidth, Target.SIZE_ORIGINAL)
                                    .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                                    .transform(MaxHeightTransform())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .dontAnimate()
                                    .into(imageView)
                            view!!.findViewById<LinearLayout>(R.id.answerLl).addView(imageView)
                        }
                    }
                    // Initial display of set xbAnswerIndex, which is 0 after onViewCreated. takeIf
                    // skips this entirely when there are no sets, so no modulo by zero happens
                    // here.
                    questionDetail.hfsQuestion!!.xbAnswers.takeIf { it.isNotEmpty() }?.let { it[xbAnswerIndex % it.size] }?.forEach { url ->
                        val imageView = ImageView(activity)
                        val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(
                                imageView.context.dip(14),
                                0,
                                imageView.context.dip(14),
                                0
                        )
                        imageView.layoutParams = params
                        imageView.scaleType = ImageView.ScaleType.CENTER
                        GlideApp.with(imageView)
                                .load(url)
                                .override(imageWidth, Target.SIZE_ORIGINAL)
                                .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(MaxHeightTransform())
                                .dontAnimate()
                                .into(imageView)
                        view!!.findViewById<LinearLayout>(R.id.answerLl).addView(imageView)
                    }
                } else {
                    // Non-subjective HFS questions show the joined answer list as text, and their
                    // answer cannot be sent.
                    val tv = TextView(activity)
                    tv.gravity = Gravity.CENTER_VERTICAL
                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(
                            tv.context.dip(14),
                            tv.context.dip(0),
                            tv.context.dip(14),
                            tv.context.dip(0)
                    )
                    tv.layoutParams = params
                    tv.setPadding(10, 5, 10, 5)
                    tv.textSize = 13f
                    tv.text = "正确答案：${questionDetail.hfsQuestion!!.answer.joinToString(",")}"
                    view!!.findViewById<LinearLayout>(R.id.answerLl).addView(tv)
                    view!!.findViewById<TextView>(R.id.answer_sendBtn).visibility = View.GONE
                }
            }
        }
        // joinToString never returns null, so the check only catches an empty list, which shows
        // the no-test-point placeholder.
        view!!.findViewById<TextView>(R.id.test_pointTv).text = questionDetail.knowledgeNames.joinToString(",").let {
            if (it.isNullOrEmpty()) {
                "暂无考点"
            } else {
                it
            }
        }
        // A null or empty teaching tip shows the placeholder text.
        view!!.findViewById<TextView>(R.id.wording_contentTv).text = if (TextUtils.isEmpty(questionDetail.teachingTip)) "暂无讲法信息" else questionDetail.teachingTip
    }

    /**
     * True once show() has been called on this instance, or when saved state says so. It decides
     * how dismiss() closes the fragment.
     */
    private var dialogShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the flag after recreation; with no saved state, the current value is kept.
        dialogShown = savedInstanceState?.getBoolean(KEY_DIALOG_SHOWN, dialogShown) ?: dialogShown
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_DIALOG_SHOWN, dialogShown)
    }

    /**
     * The flag is set before the base show so that any dismiss after it takes the dialog path.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        dialogShown = true
        super.show(manager, tag)
    }

    /**
     * Uses a fixed tag, so each instance shown this way is registered under the same name.
     */
    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "QuestionDetailFragment")
    }


    /**
     * A fragment shown through show() is dismissed as a dialog. Otherwise the fragment manager's
     * back stack is popped instead.
     */
    override fun dismiss() {
        if (dialogShown) {
            super.dismiss()
        } else {
            requireFragmentManager().popBackStack()
        }

    }
}
