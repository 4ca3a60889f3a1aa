/*
 * Lets the user pick a province and returns it to the caller. onCreate hands this view to a
 * presenter and asks it to load. Results come back through showProvinces, which shortens each name
 * and then builds one tappable tile per province in a FlexboxLayout. Tapping a tile puts that
 * Province in the result under "key_province" with RESULT_OK and closes the screen.
 */
package com.allalix.career.vip.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.allalix.career.R
import com.allalix.career.vip.contract.ProvinceSelectionView
import com.allalix.career.vip.presenter.ProvinceSelectionPresenter
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.vip.entity.Province
import com.allalix.yxrequest.career.vip.entity.Provinces

class ProvinceSelectionActivity : BaseActivity(), ProvinceSelectionView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_province_selection)
        ProvinceSelectionPresenter(this).loadProvinces()
    }

    override fun showProvinces(result: YxHttpResult<Provinces>) {
        if (result.haveData()) {
            // The names are shortened in place on these Province objects, so the list read again
            // below already carries showName.
            val provinces = result.data?.provinces ?: emptyList()
            abbreviateProvinceNames(provinces)
            addProvinceViews(result.data?.provinces ?: emptyList())
        } else {
            // On failure nothing is drawn, and the server message is shown, or an empty toast if
            // it is null.
            showToast(result.msg.orEmpty())
        }
    }

    // 内蒙古、黑龙江取前三字作简称，其余省份取前两字
    fun abbreviateProvinceNames(provinces: List<Province>) {
        for (province in provinces) {
            val name = province.name
            when {
                name == "内蒙古自治区" -> province.showName = province.name.substring(0, 3)
                name == "黑龙江省" -> province.showName = province.name.substring(0, 3)
                else -> province.showName = province.name.substring(0, 2)
            }
        }
    }

    fun addProvinceViews(provinces: List<Province>) {
        // An empty list adds no tiles and leaves the grid blank.
        if (provinces.isNotEmpty()) {
            val provinceFlexBl = findViewById<FlexboxLayout>(R.id.provinceFl)
            provinces.forEach { province ->
                val inflate = LayoutInflater.from(this).inflate(R.layout.item_province_selection, null)
                val provinceNameTv = inflate.findViewById<TextView>(R.id.provinceNameTv)
                provinceNameTv.text = province.showName
                inflate.onClick {
                    val intent = Intent()
                    intent.putExtra("key_province", province)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                provinceFlexBl.addView(inflate)
                // This must follow addView, because layoutParams is null before that. A quarter of
                // the screen width less 16dp fits four tiles per row. For example, on a 1080px
                // screen where dp2px(16f) is 48, each tile is (1080-48)/4 = 258px.
                inflate.layoutParams.width = (CommonUtils.getScreenWidth(this@ProvinceSelectionActivity) - CommonUtils.dp2px(16f)) / 4
            }
        }
    }
}
