/*
 * Loads six recommended majors for a quadrant and lays them out as cards: three in the first
 * container and one in each of the other three. Each card can add or remove its major from a wish
 * list. The wish list is stored as JSON in UserInfoSPCache and capped at six entries. Tapping the
 * refresh area requests new recommendations unless a request is still pending. Removing a major
 * rebuilds every card, so each card's "已添加n/6" position matches the shortened list.
 */
package com.allalix.career.elective.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import com.allalix.career.R
import com.allalix.career.elective.contract.IntelligentRecommendationView
import com.allalix.career.elective.presenter.IntelligentRecommendationPresenter
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.elective.entity.Recommend
import com.allalix.yxrequest.career.elective.entity.RecommendResult
import com.allalix.yxrequest.career.elective.entity.WishMajor

/**
 * desc: 智能推荐专业
 */
class IntelligentRecommendationActivity : BaseActivity(), IntelligentRecommendationView {

    companion object {

        const val KEY_QUADRANT = "key_quadrant"

        /**
         * Passes the quadrant as an Int extra under KEY_QUADRANT; onCreate reads it back.
         */
        fun start(context: Context, quadrant: Int) {
            val intent = Intent(context, IntelligentRecommendationActivity::class.java).apply {
                putExtra(KEY_QUADRANT, quadrant)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set before each request and cleared in showRecommendations, so taps on refreshFl are ignored
     * while a request is pending.
     */
    private var isLoading = false

    /**
     * Replaced in onCreate by the intent extra; stays 1 if the extra is missing.
     */
    private var quadrant = 1

    private val presenter: IntelligentRecommendationPresenter =
        IntelligentRecommendationPresenter(this)

    /**
     * Holds the last six-item result so that renderCards can rebuild the cards after the wish list
     * changes.
     */
    private var recommendList: ArrayList<Recommend> = arrayListOf()

    val refreshFl by lazy {
        findViewById<FrameLayout>(R.id.refreshFl)
    }

    val firstAreaLl by lazy {
        findViewById<LinearLayout>(R.id.firstAreaLl)
    }

    val secondAreaLl by lazy {
        findViewById<LinearLayout>(R.id.secondAreaLl)
    }

    val thirdAreaLl by lazy {
        findViewById<LinearLayout>(R.id.thirdAreaLl)
    }

    val fourthAreaLl by lazy {
        findViewById<LinearLayout>(R.id.fourthAreaLl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intelligent_recommendation)

        this.quadrant = intent.getIntExtra(KEY_QUADRANT, 1)

        refreshFl.onClick {
            if (!isLoading) {
                loadRecommendations()
            }
        }

        loadRecommendations()
    }

    private fun loadRecommendations() {
        isLoading = true
        presenter.loadRecommendations(quadrant)
    }

    /**
     * isLoading is cleared even when no data arrives, so refresh can be tapped again.
     */
    override fun showRecommendations(result: YxHttpResult<RecommendResult>) {
        isLoading = false
        if (result.haveData()) {
            val recommendations: ArrayList<Recommend>? = result.data?.recommend
            // Only a list of exactly six is accepted; any other size, or null, leaves the current
            // cards and list unchanged.
            if (recommendations?.size == 6) {
                recommendList = recommendations
                renderCards()
            }
        }
    }

    fun renderCards() {
        // All containers are emptied first so that a second render does not stack duplicate cards.
        this.firstAreaLl.removeAllViews()
        this.secondAreaLl.removeAllViews()
        this.thirdAreaLl.removeAllViews()
        this.fourthAreaLl.removeAllViews()

        // Index 0 to 2 go to the first container, and 3, 4 and 5 each fill one of the remaining
        // containers.
        recommendList.forEachIndexed { index, recommend ->
            when (index) {
                in 0..2 -> {
                    setRecommendView(recommend, this.firstAreaLl)
                }
                3 -> {
                    setRecommendView(recommend, this.secondAreaLl)
                }
                4 -> {
                    setRecommendView(recommend, this.thirdAreaLl)
                }
                5 -> {
                    setRecommendView(recommend, this.fourthAreaLl)
                }
            }
        }
    }

    fun setRecommendView(recommend: Recommend, container: ViewGroup) {
        // firstAreaLl is passed only to supply layout parameters; with attachToRoot false, the
        // card is added to the given container at the end.
        val card = layoutInflater.inflate(
            R.layout.item_speciality_card,
            this.firstAreaLl,
            false
        )

        val educationTypeTv = card.findViewById<TextView>(R.id.educationTypeTv)
        val professionalNameTv = card.findViewById<TextView>(R.id.professionalNameTv)
        val majorTv = card.findViewById<TextView>(R.id.majorTv)
        val professionalCategoryTv = card.findViewById<TextView>(R.id.professionalCategoryTv)
        val addWishListLl = card.findViewById<LinearLayout>(R.id.addWishListLl)
        val addWishListCb = card.findViewById<CheckBox>(R.id.addWishListCb)
        val addWishListTv = card.findViewById<TextView>(R.id.addWishListTv)
        val viewDetailBt = card.findViewById<TextView>(R.id.viewDetailBt)

        // Level 1 gets the "本科" label with the red background; every other level gets "专科" with
        // the yellow one.
        if (recommend.level == 1) {
            educationTypeTv.text = "本科"
            educationTypeTv.background = ContextCompat.getDrawable(
                getContext(),
                R.drawable.bg_education_type_red
            )
        } else {
            educationTypeTv.text = "专科"
            educationTypeTv.background = ContextCompat.getDrawable(
                getContext(),
                R.drawable.bg_education_type_yellow
            )
        }

        professionalNameTv.text = recommend.name
        majorTv.text = "门类：${recommend.first_class_name}"
        professionalCategoryTv.text = "专业类：${recommend.second_class_name}"

        // A null parse result becomes an empty list, so a missing or unreadable stored value
        // counts as no wishes.
        var wishMajorIdsList: ArrayList<WishMajor> = JsonUtils.fromJson(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)
            ?: arrayListOf()
        // The match uses a new WishMajor built from id and name, so whether it is found depends on
        // WishMajor's equality.
        val indexOfWishMajor = wishMajorIdsList.indexOf(WishMajor(recommend.id, recommend.name))
        // 当已经存在这张 card 时，checkbox 选中
        if (indexOfWishMajor != -1) {
            addWishListCb.isChecked = true
            // The span colours index 3, the first digit after the three-character prefix. For
            // example, position 2 gives "已添加3/6" with "3" coloured.
            val spannableString = SpannableString("已添加${indexOfWishMajor + 1}/6").apply {
                setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this@IntelligentRecommendationActivity, R.color.c15)),
                        3,
                        4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            addWishListTv.text = spannableString
        }
        addWishListLl.onClick {
            // The list is read again on each click because other cards may have changed it since
            // this card was built.
            wishMajorIdsList = JsonUtils.fromJson(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)
                ?: arrayListOf()
            val isChecked = addWishListCb.isChecked
            if (isChecked) {
                wishMajorIdsList.remove(WishMajor(recommend.id, recommend.name))
                UserInfoSPCache.setCareerWishMajorIds(JsonUtils.toJson3(wishMajorIdsList))
                // Removing shifts the positions of later wishes, so every card is rebuilt to show
                // the new numbers.
                renderCards()
                addWishListCb.isChecked = !isChecked
            } else {
                // With six wishes already stored, only a toast is shown and nothing is saved.
                if (wishMajorIdsList.size == 6) {
                    showToast("最多显示6个心愿专业哦")
                } else {
                    wishMajorIdsList.add(WishMajor(recommend.id, recommend.name))
                    UserInfoSPCache.setCareerWishMajorIds(JsonUtils.toJson3(wishMajorIdsList))
                    // The new size is this card's position; if the list held 2 entries, it now
                    // reads "已添加3/6".
                    val spannableString = SpannableString("已添加${wishMajorIdsList.size}/6").apply {
                        setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(this@IntelligentRecommendationActivity, R.color.c15)),
                                3,
                                4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    addWishListTv.text = spannableString
                    addWishListCb.isChecked = !addWishListCb.isChecked
                }
            }
        }

        viewDetailBt.onClick {
            getContext().startActivity(Intent(getContext(), WebViewActivity::class.java).apply {
                // The detail page is keyed by major_id, while the wish list uses id.
                putExtra("url", Constants.syWebUrl("#/majorDetails?majorId=" + recommend.major_id))
            })
        }
        container.addView(card)
    }
}
