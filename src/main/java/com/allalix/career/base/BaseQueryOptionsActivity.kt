/*
 * Loads the common query options when the activity is created and caches them in public fields for
 * subclasses. onCreate builds the presenter and asks it to load options with queryMode. When
 * showQueryOptions receives a result that has data, it copies each field and then calls
 * onOptionsLoaded. Subclasses should therefore read the fields inside onOptionsLoaded, not
 * earlier.
 */
package com.allalix.career.base

import android.os.Bundle
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.yxrequest.career.voluntaryfilling.entity.CommonQueryOptions
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects

/**
 * 所有需要用到通用接口 的数据都初始化
 */
abstract class BaseQueryOptionsActivity: BaseActivity(), BaseQueryOptionsView {

    lateinit var baseQueryOptionPresenter: BaseQueryOptionPresenter
    var latestYear = 0
    var gkYear = 0
    var xgkType: String? = null
    var subjects: ArrayList<Subjects>? = null
    var options: LinkedHashMap<String, ArrayList<Option>>? = null
    /**
     * Holds -1 only until options load, after which it takes the response value, which may be
     * null.
     */
    var xgkState: Int? = -1
    var tbType: Int = 1

    abstract fun onOptionsLoaded()

    /**
     * This value is sent once in onCreate, so a subclass must set it before then, for example in a
     * property initializer.
     */
    var queryMode = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseQueryOptionPresenter = BaseQueryOptionPresenter(this)
        baseQueryOptionPresenter.loadQueryOptions(queryMode)
    }



    override fun showQueryOptions(result: YxHttpResult<CommonQueryOptions>) {
        // A result without data leaves every field at its default and skips onOptionsLoaded.
        if (result.haveData()) {
            val data = result.data
            latestYear = data?.latestYear ?: 0
            xgkState = data?.xgkState
            xgkType = data?.xgkType
            gkYear = data?.gkYear ?: 0
            subjects = data?.subjects
            options = data?.options
            // A missing tbType falls back to 1, matching the field's initial value.
            tbType = data?.tbType ?: 1
            onOptionsLoaded()
        }
    }
}
