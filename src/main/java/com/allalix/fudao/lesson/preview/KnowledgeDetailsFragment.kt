/*
 * Shows a lesson's knowledge material in a fragment as two XBanner carousels, one of knowledge
 * cards and one of videos. Data arrives either from the presenter, when a courseware id is passed,
 * through onDataSuccess or onDataError, or from CourseDetailHelper.datum through onDealData. Both
 * paths first fill the shared cardItems and videoItems lists with collectCards and collectVideos.
 * Then showCardSection and showVideoSection read those lists to bind banners, arrows and counters,
 * so each collect call must run before its show call. BannerAdapter draws every page; tapping a
 * card opens a LaTeX dialog, and a video page's play icon starts playback.
 */
package com.allalix.fudao.lesson.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dravotec.utils.AdImageUtil
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import com.allalix.fudao.coursedetail.CourseDetailHelper
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.preview.vp.PractiseBeforeContract
import com.allalix.fudao.lesson.preview.vp.PractiseBeforePresenter
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KbLatex
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgeDetails
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.StudyDatumV2
import com.allalix.latex.LatexTextView
import com.allalix.hfs.utils.extensions.LatexUtil
import com.allalix.yxdnaui.dialogView1b
import kotlinx.android.synthetic.main.fragment_pre_position.*
import java.io.Serializable

class KnowledgeDetailsFragment : BaseFragment(), PractiseBeforeContract.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pre_position, container, false)
    }

    /**
     * Turns off autoplay, clip-children mode and looping, so the pager runs strictly from page 0
     * to the last page. The arrow enable logic in bindArrows depends on that.
     */
    private fun initBanner(banner: XBanner, list: List<SimpleBannerInfo>) {
        banner.setAutoPlayAble(false)
        banner.setIsClipChildrenMode(false)
        banner.setHandLoop(false)
        banner.setBannerData(R.layout.preview_banner_item_layout, list)
    }

    /**
     * Keeps the two arrows in step with the current page and passes each newly selected position
     * to onPageChanged so the caller can refresh its labels. The left arrow is expected to start
     * disabled, because the banner opens on page 0.
     */
    private fun bindArrows(
        banner: XBanner,
        pageCount: Int,
        leftArrow: ImageView,
        rightArrow: ImageView,
        onPageChanged: (Int) -> Unit = {}
    ) {
        // With a single page, onPageSelected may never fire, so the right arrow is disabled up
        // front instead.
        if (pageCount == 1) {
            rightArrow.isEnabled = false
        }
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                leftArrow.isEnabled = position != 0
                // Example: with 3 pages, selecting position 2 disables the right arrow, and
                // selecting position 0 disables the left one.
                rightArrow.isEnabled = position != pageCount - 1
                onPageChanged(position)
            }

        })
    }

    /**
     * Chooses the empty-state message in onDataError: 1 is pre-study, 2 is this section's key
     * points, and any other value is the knowledge summary. On the local-data path, 4 also hides
     * the video section and 5 hides the top and card sections.
     */
    var type: Int = 1

    /**
     * Receives this fragment as its view; the fetch results come back through the onDataSuccess
     * and onDataError overrides below.
     */
    override var presenter: PractiseBeforeContract.Presenter = PractiseBeforePresenter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化内容
        type = arguments?.getInt("type", 1) ?: 1
        // Bundle.getString returns the default when the stored value is null, so newInstance
        // called with no id yields "" here and takes the local branch.
        val id = arguments?.getString("coursewareId", "") ?: ""
        title = arguments?.getString("knowledge_title", "") ?: ""
        if (id.isNotEmpty()) {
            // Shows the empty panel with a loading message until the fetch result replaces it.
            emptyCc.visibility = View.VISIBLE
            remindTv.text = "数据获取中..."
            presenter.fetchknowledgeDetails(id, type)
        } else {
            // Local path: if CourseDetailHelper.datum is null, nothing is drawn and the layout's
            // default state stays.
            CourseDetailHelper.datum?.let {
                onDealData(it)
            }
            // 按类型隐藏部分区域
            if (type == 4) {
                videoOutContainer.visibility = View.GONE
            } else if (type == 5) {
                topContainer.visibility = View.GONE
                cardOutContainer.visibility = View.GONE
            }
        }
        // The card carousel opens on its first page, so it cannot go back. The video arrow gets
        // the same reset in showVideoSection.
        card_left_arrow.isEnabled = false
    }

    @SuppressLint("SetTextI18n")
    override fun onDataSuccess(knowledgeDetails: KnowledgeDetails) {
        // An empty knowledge list is treated as an error, so the type-specific empty message
        // appears instead of blank carousels.
        if (knowledgeDetails.knowledge.isEmpty()) {
            onDataError()
        } else {
            emptyCc.visibility = View.GONE
            // studyProportion is scaled down by 10. For example, 456 becomes "45.6%", the share of
            // students at the user's level who have studied this.
            tvZJ.text = "${knowledgeDetails.studyProportion / 10.0F}%与我水平\n相同的学生已学习"
            collectCards(knowledgeDetails)
            showCardSection()
            collectVideos(knowledgeDetails)
            showVideoSection(knowledgeDetails.province, knowledgeDetails.city, knowledgeDetails.levelShow())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onDataError() {
        emptyCc.visibility = View.VISIBLE
        when (type) {
            2 -> remindTv.text = "暂时没有本节重点资料哦～"
            1 -> remindTv.text = "暂时没有前置预习资料哦～"
            else -> remindTv.text = "暂时没有知识串讲资料哦～"
        }
    }

    @SuppressLint("SetTextI18n")
    fun onDealData(studyDatumV2: StudyDatumV2) {
        if (studyDatumV2.knowledges.isEmpty()) {
            onDataError()
        } else {
            emptyCc.visibility = View.GONE
            tvZJ.text = "${studyDatumV2.studyProportion / 10.0F}%与我水平\n相同的学生已学习"
            collectCards(studyDatumV2)
            showCardSection()
            collectVideos(studyDatumV2)
            showVideoSection(studyDatumV2.province, studyDatumV2.city, studyDatumV2.levelShow())
        }
    }

    /**
     * Makes one banner page per entry in each knowledge's knCards. Every page carries its parent
     * knowledge's name as title and subtitle, and the parent's cardStudyCount.
     */
    private fun collectCards(studyDatum: StudyDatumV2) {
        cardItems.clear()
        studyDatum.knowledges.forEach {
            it.knCards.forEach { card ->
                cardItems.add(InnerCardBannerData(InnerCardBean("", it.cardStudyCount, it.name, card.content,it.name)))
            }
        }
    }

    /**
     * Makes exactly one banner page per knowledge, taking the content of its single cards object.
     */
    private fun collectCards(details: KnowledgeDetails) {
        cardItems.clear()
        details.knowledge.forEach {
            cardItems.add(InnerCardBannerData(InnerCardBean("", it.cardStudyCount, it.name, it.cards.content,it.name)))
        }
    }

    /**
     * Makes one page per video. The count comes from the parent knowledge's videoStudyCount, so
     * videos under the same knowledge show the same number.
     */
    private fun collectVideos(studyDatum: StudyDatumV2) {
        videoItems.clear()
        studyDatum.knowledges.forEach {
            it.videos.forEach { video ->
                videoItems.add(InnerVideoBannerData(InnerVideoBean("", it.videoStudyCount, video.name, video.url)))
            }
        }
    }

    private fun collectVideos(details: KnowledgeDetails) {
        videoItems.clear()
        details.knowledge.forEach {
            it.video.forEach { video ->
                videoItems.add(InnerVideoBannerData(InnerVideoBean("", it.videoStudyCount, video.name, video.url)))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The cast to InnerCardBannerData below is only reached when clickable is true, which only the
     * card banner passes. The video banner passes false, and its taps are handled by the play icon
     * in BannerAdapter instead.
     */
    private fun bindCardClick(banner: XBanner, clickable: Boolean) {
        banner.setOnItemClickListener { _, data, itemView, position ->

            if (!clickable) {
                return@setOnItemClickListener
            }

            (data as InnerCardBannerData).let {
                showCardDialog(it.data.title, it.data.msg)
            }
        }
    }

    /**
     * 显示卡片
     */
    @SuppressLint("InflateParams")
    private fun showCardDialog(
        title: String = "知识卡片名称",
        tContent: List<KbLatex> = listOf(),
        url: String = ""
    ) {
        // The dialog cannot be cancelled, so the OK button is the only way to close it.
        requireActivity().dialogView1b {
            dialogTitle = title
            setCancelable(false)
            val msgView = LayoutInflater.from(requireActivity()).inflate(R.layout.card_cus_dialog_layout, null, false)
            val txt = msgView.findViewById<LatexTextView>(R.id.tv_msg)
            val imageView = msgView.findViewById<ImageView>(R.id.imageShow)
            // Text and image are exclusive. A non-empty url is checked last and hides the text, so
            // the image wins when both are given. When neither is given, both are hidden.
            if (tContent.isEmpty()) {
                txt.visibility = View.GONE
            } else {
                txt.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                // Each KbLatex is copied into the request module's KbLatex type, because that is
                // the type LatexUtil converts into renderable items.
                txt.setLatexs(LatexUtil.INSTANCE.toLatexList(tContent.map { com.allalix.yxrequest.raise.entity.latex.KbLatex(it.type, it.content) }))
            }

            if (TextUtils.isEmpty(url)) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                txt.visibility = View.GONE
                AdImageUtil.displayRemoteImage(context,url,imageView,R.drawable.bg_banner_default)
            }
            setContentView(msgView)
            okButton("我知道了") {
                dismiss()
            }
        }.show()
    }

    /**
     * Both carousels share this adapter, which picks a layout by model type. Each branch sets both
     * subTitle and imagePlay visibility so a reused page view never keeps the other type's state.
     */
    class BannerAdapter(val context: Context) : XBanner.XBannerAdapter {
        @SuppressLint("SetTextI18n")
        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
            val photoView = (view as ViewGroup).findViewById<ImageView>(R.id.photoIv)
            val subTitle = view.findViewById<TextView>(R.id.subTitle)
            val imagePlay = view.findViewById<ImageView>(R.id.imagePlay)
            if (model is InnerCardBannerData) {
                subTitle.visibility = View.VISIBLE
                imagePlay.visibility = View.GONE
                AdImageUtil.displayLocalImage(context, R.drawable.img_card, photoView)
                subTitle.text = model.data.title
            }
            if (model is InnerVideoBannerData) {
                subTitle.visibility = View.GONE
                imagePlay.visibility = View.VISIBLE
                AdImageUtil.displayLocalImage(context, R.drawable.img_video_card, photoView)
                // The play listener is set again each time the page is bound, so it always plays
                // the video of the model now shown.
                imagePlay.setOnClickListener {
                    PlayHelper().openLibVideoPlay(model.data.videoUrl,model.data.title)
                }
            }
        }
    }

    class InnerVideoBannerData(val data: InnerVideoBean) : SimpleBannerInfo(), Serializable {
        /**
         * The page image is not taken from this value; BannerAdapter loads a local drawable
         * instead.
         */
        override fun getXBannerUrl(): Any {
            return ""
        }
    }

    class InnerCardBannerData(val data: InnerCardBean) : SimpleBannerInfo(), Serializable {
        override fun getXBannerUrl(): Any {
            return ""
        }
    }

    data class InnerCardBean(
        val url: String = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fdik.img.kttpdq.com%2Fpic%2F40%2F27784%2F0241776990be04c8_1440x900.jpg&refer=http%3A%2F%2Fdik.img.kttpdq.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1612427154&t=a6ac79d8fed020fb4d4f7bdb42360ca3",
        val count: Int = 100,
        val title: String = "",
        val msg: List<KbLatex> = emptyList(),
        val subTitle: String = ""
    ) : Serializable

    data class InnerVideoBean(
        val url: String = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fdik.img.kttpdq.com%2Fpic%2F40%2F27784%2F0241776990be04c8_1440x900.jpg&refer=http%3A%2F%2Fdik.img.kttpdq.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1612427154&t=a6ac79d8fed020fb4d4f7bdb42360ca3",
        val count: Int = 100,
        val title: String = "",
        val videoUrl: String = ""
    ) : Serializable

    /**
     * Filled by collectVideos and read by index in showVideoSection's page-change callback. The
     * banner's page positions match this list's indexes.
     */
    private val videoItems = arrayListOf<InnerVideoBannerData>()

    /**
     * Filled by collectCards; its indexes likewise match the card banner's page positions.
     */
    private val cardItems = arrayListOf<InnerCardBannerData>()

    @SuppressLint("SetTextI18n")
    private fun showVideoSection(
        province: String?,
        city: String?,
        levelShow: String?
    ) {
        // The adapter is set before the empty check, so the banner has a loader even when the
        // section is hidden.
        video_left_arrow.isEnabled = false
        videoBanner.loadImage(BannerAdapter(requireActivity()))
        if (videoItems.isEmpty()) {
            videoOutContainer.visibility = View.GONE
            return
        }
        videoOutContainer.visibility = View.VISIBLE
        // The counter and title start from page 0; bindArrows' callback updates them on later
        // pages.
        tv_watchNum.text = "${videoItems[0].data.count}次"
        titleLearn.text = videoItems[0].data.title
        initBanner(videoBanner, videoItems)
        bindCardClick(videoBanner, false)
        bindArrows(videoBanner, videoItems.size, video_left_arrow, video_right_arrow) {
            titleLearn.text = videoItems[it].data.title
            tv_watchNum.text = "${videoItems[it].data.count}次"
        }
        video_left_arrow.setOnClickListener {
            // These only step by one page. With looping off, the arrow disabled at either end
            // keeps the index inside 0..size-1.
            videoBanner.bannerCurrentItem = videoBanner.bannerCurrentItem - 1
        }
        video_right_arrow.setOnClickListener {
            videoBanner.bannerCurrentItem = videoBanner.bannerCurrentItem + 1
        }
        // Example: province "浙江" and city "杭州" give "浙江省杭州市". If both are empty, the builder stays
        // empty.
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(province)) {
            builder.append(province + "省")
        }
        if (!TextUtils.isEmpty(city)) {
            builder.append(city + "市")
        }
        val content = "500名优秀老师根据${builder}命题规律和${levelShow}等级学生特点定制"
        val spanBuilder = SpannableStringBuilder()
        val cuteSpan = SpannableString(content)
        // The colour and bold span run from just after "根据" to "命题", covering exactly the region
        // text. When that text is empty, start equals end and nothing is styled.
        cuteSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.y15
                )
            ),
            content.indexOf("根据") + 2,
            content.indexOf("命题"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        cuteSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            content.indexOf("根据") + 2,
            content.indexOf("命题"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This span runs from just after the first "和" to "等级", covering the levelShow text.
        // indexOf finds the first "和", which in the fixed prefix is the one before the level.
        cuteSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.y15
                )
            ),
            content.indexOf("和") + 1,
            content.indexOf("等级"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        cuteSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            content.indexOf("和") + 1,
            content.indexOf("等级"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        videoNotify.text = spanBuilder.append(cuteSpan)
    }

    @SuppressLint("SetTextI18n")
    private fun showCardSection() {
        cardNotify.text = "记住一张卡，学会一类题"
        // As in showVideoSection, the adapter is set before deciding whether the section is shown.
        cardBanner.loadImage(BannerAdapter(requireActivity()))
        if (cardItems.isEmpty()) {
            cardOutContainer.visibility = View.GONE
            return
        }
        cardOutContainer.visibility = View.VISIBLE
        tv_learnNum.text = "${cardItems[0].data.count}人"
        tvCardTitle.text = "知识卡片"
        initBanner(cardBanner, cardItems)
        bindArrows(cardBanner, cardItems.size, card_left_arrow, card_right_arrow) {
            // The title stays fixed on every page; only the learner count follows the selected
            // card.
            tvCardTitle.text = "知识卡片"
            tv_learnNum.text = "${cardItems[it].data.count}人"
        }
        bindCardClick(cardBanner, true)
        card_left_arrow.setOnClickListener {
            cardBanner.bannerCurrentItem = cardBanner.bannerCurrentItem - 1
        }
        card_right_arrow.setOnClickListener {
            cardBanner.bannerCurrentItem = cardBanner.bannerCurrentItem + 1
        }
        // Builds the three tag chips in code, with dp-based padding and margins. They are appended
        // to card_core_container on every call of this method.
        val labels = listOf("能力提升", "巩固加深", "易混易错")
        labels.forEach { label ->
            val v = TextView(requireActivity()).apply {
                setPadding(
                    requireActivity().dp(5).toInt(),
                    requireActivity().dp(2).toInt(),
                    requireActivity().dp(5).toInt(),
                    requireActivity().dp(2).toInt()
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().resources.getDimension(R.dimen.T05))
                setTextColor(ContextCompat.getColor(requireContext(), R.color.y14))
                text = label
                background = ContextCompat.getDrawable(requireContext(), R.drawable.card_core_bg)
            }
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = requireActivity().dp(2.5F).toInt()
                rightMargin = requireActivity().dp(2.5F).toInt()
                bottomMargin = requireActivity().dp(2).toInt()
            }
            card_core_container.addView(v,layoutParams)
        }
    }

    /**
     * Holds the title read from the KNOWLEDGE_TITLE argument in onViewCreated.
     */
    var title = ""

    companion object {
        const val KNOWLEDGE_TITLE = "knowledge_title"
        /**
         * 如果是在线获取数据，传入id，有id优先展示，否则展示本地
         */
        fun newInstance(coursewareId: String? = null, type: Int = 1, title: String = "") =
            KnowledgeDetailsFragment().apply {
                // The keys must match the ones read in onViewCreated. A null coursewareId is
                // stored as null and read back as "", which selects local data.
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("coursewareId", coursewareId)
                    putString(KNOWLEDGE_TITLE, title)
                }
            }
    }

}
