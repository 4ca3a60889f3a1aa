/*
 * Opens the course package detail screen by reading its launch values and placing one detail
 * fragment built from them into the content container. On a first launch the values come from the
 * Intent extras that start packs; after recreation they come from the Bundle that
 * onSaveInstanceState wrote, so all three must use the same keys. attachFragments then counts the
 * fragments already held by the fragment manager and decides whether to add a fresh fragment. The
 * fragment's tag depends on classPackageType, "scp" or "tcp".
 */
package com.allalix.fudao.lessonplan.detail

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.fudaoutil.extensions.removeFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanDetail
import java.io.Serializable
import org.jetbrains.anko.startActivity

/**
 * 课程套餐详情页
 */
class PackageDetailActivity : BaseActivity() {

    /**
     * Keys shared by start, onCreate and onSaveInstanceState; renaming one breaks reading values
     * written under the old name.
     */
    companion object {

        /**
         * 详情类别
         */
        const val TYPE_KEY = "ClassPackageType"

        const val DISCOUNT_START = "discount_start"

        const val DISCOUNT_END = "discount_end"

        const val PLAN_ID = "planId"

        const val PACKAGE_Id = "packageId"
        const val IS_FROM_COMBINATION = "is_from_combination"
        const val DISCOUNT_TYPE = "discount_type"
        const val PRICE_CONFIG_LIST = "priceConfigList"

        fun start(context: Context,
                  classPackageType: String,
                  planId: String,
                  packageId: String,
                  discountStart: Long,
                  discountEnd: Long,
                  from:String,
                  discountType: Int,
                  isFromCombination: Boolean,
                  priceConfigList: List<DiscountPlanDetail>?) {
            // The "from" entry uses a literal key, and onCreate and onSaveInstanceState repeat the
            // same literal.
            context.startActivity<PackageDetailActivity>(
                    TYPE_KEY to classPackageType,
                    PLAN_ID to planId,
                    PACKAGE_Id to packageId,
                    DISCOUNT_START to discountStart,
                    DISCOUNT_END to discountEnd,
                    "from" to from,
                    DISCOUNT_TYPE to discountType,
                    IS_FROM_COMBINATION to isFromCombination,
                    PRICE_CONFIG_LIST to priceConfigList
            )
        }
    }

    /**
     * These defaults match the fallbacks onCreate uses when an extra or saved entry is missing.
     */
    private var classPackageType: String = "scp"

    //优惠套餐写值
    private var discountType:Int = 1

    private var packageId: String = ""

    private var planId: String = ""

    private var discountStart: Long = 0

    private var discountEnd: Long = 0

    private var fromPage: String = "home_page"

    private var isFromCombination = false

    /**
     * Null when no list was passed or when the stored value could not be cast to a List.
     */
    private var priceConfigList: List<DiscountPlanDetail>? = null

    private fun attachFragments(fragments: List<Fragment>) {
        when {
            // No fragment yet, as on a first launch: build and add one.
            fragments.size == 0 -> showPackageFragment()
            // A single fragment is kept as it is, and no new one is added.
            fragments.size == 1 -> Unit
            // With more than one fragment, all are removed and one fresh fragment is added in
            // their place.
            fragments.size > 1 -> {
                for (item in fragments) {
                    supportFragmentManager.removeFragment(item)
                }
                showPackageFragment()
            }
        }
    }

    private fun showPackageFragment() {
        // The fragment is built before the type is checked; for any type other than "scp" or "tcp"
        // it is never added and the container stays empty.
        val fragment = BasePackageDetailFragment.create(classPackageType, planId, packageId, discountStart,discountEnd, fromPage,discountType,isFromCombination,priceConfigList)
        when (classPackageType) {
            "scp" -> {
                addFragment(fragment,
                        R.id.contentFl,
                        "StandardPackageDetailFragment")
            }
            "tcp" -> {
                addFragment(fragment,
                        R.id.contentFl,
                        "LessonPlanDetailFragment")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_without_titlle)
        // A null bundle means a fresh launch, so values come from the Intent; otherwise they come
        // from what onSaveInstanceState saved.
        if (savedInstanceState == null) {
            classPackageType = intent.getStringExtra(TYPE_KEY) ?: "scp"
            planId = intent.getStringExtra(PLAN_ID) ?: ""
            packageId = intent.getStringExtra(PACKAGE_Id) ?: ""
            discountStart = intent.getLongExtra(DISCOUNT_START, 0)
            discountEnd = intent.getLongExtra(DISCOUNT_END, 0)
            fromPage = intent.getStringExtra("from") ?: "home_page"
            discountType = intent.getIntExtra(DISCOUNT_TYPE, 1)
            isFromCombination = intent.getBooleanExtra(IS_FROM_COMBINATION, false)
            // The as? cast checks only that the value is a List, not its element type; any other
            // value becomes null.
            priceConfigList = intent.getSerializableExtra(PRICE_CONFIG_LIST) as? List<DiscountPlanDetail>
        } else {
            classPackageType = savedInstanceState.getString(TYPE_KEY) ?: "scp"
            planId = savedInstanceState.getString(PLAN_ID) ?: ""
            packageId = savedInstanceState.getString(PACKAGE_Id) ?: ""
            discountStart = savedInstanceState.getLong(DISCOUNT_START, 0)
            discountEnd = savedInstanceState.getLong(DISCOUNT_END, 0)
            fromPage = savedInstanceState.getString("from", "home_page") ?: "home_page"
            discountType = savedInstanceState.getInt(DISCOUNT_TYPE, 1)
            isFromCombination = savedInstanceState.getBoolean(IS_FROM_COMBINATION, false)
            priceConfigList = savedInstanceState.getSerializable(PRICE_CONFIG_LIST) as? List<DiscountPlanDetail>
        }
        // super.onCreate has already restored fragments from before recreation, which is why their
        // count decides whether to add one.
        attachFragments(supportFragmentManager.fragments)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putString(TYPE_KEY, classPackageType)
            putString(PLAN_ID, planId)
            putString(PACKAGE_Id, packageId)
            putLong(DISCOUNT_START, discountStart)
            putLong(DISCOUNT_END, discountEnd)
            putString("from", fromPage)
            putInt(DISCOUNT_TYPE, discountType)
            putBoolean(IS_FROM_COMBINATION, isFromCombination)
            // If the list is not Serializable the cast gives null, so null is saved and the list
            // is gone after recreation.
            putSerializable(PRICE_CONFIG_LIST, priceConfigList as? Serializable)
        }
    }

}
