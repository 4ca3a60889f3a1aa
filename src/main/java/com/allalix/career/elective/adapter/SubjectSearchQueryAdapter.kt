/*
 * Binds each Major into a card and keeps a wish list of at most 6 majors, stored as JSON in
 * UserInfoSPCache. Every bind parses that list to set the checkbox and to show the major's 1-based
 * position in it. Tapping the add area parses the list again, adds or removes this major, and
 * writes the list back. The detail button opens a web page for the major.
 */
package com.allalix.career.elective.adapter

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.allalix.career.R
import com.allalix.hfs.Constants
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.elective.entity.Major
import com.allalix.yxrequest.career.elective.entity.WishMajor

class SubjectSearchQueryAdapter : BaseQuickAdapter<Major, BaseViewHolder>(R.layout.item_speciality_card) {
    override fun convert(helper: BaseViewHolder, item: Major?) {
        val educationTypeTv = helper.getView<TextView>(R.id.educationTypeTv)
        val professionalNameTv = helper.getView<TextView>(R.id.professionalNameTv)
        val majorTv = helper.getView<TextView>(R.id.majorTv)
        val professionalCategoryTv = helper.getView<TextView>(R.id.professionalCategoryTv)
        val addWishListLl = helper.getView<LinearLayout>(R.id.addWishListLl)
        val addWishListCb = helper.getView<CheckBox>(R.id.addWishListCb)
        val addWishListTv = helper.getView<TextView>(R.id.addWishListTv)
        val viewDetailBt = helper.getView<TextView>(R.id.viewDetailBt)
        // Level 1 gets the red label. Every other level, including a null item, gets the yellow
        // one.
        if (item?.level == 1) {//本科
            educationTypeTv.text = "本科"
            educationTypeTv.background = ContextCompat.getDrawable(mContext, R.drawable.bg_education_type_red)
        } else {//专科
            educationTypeTv.text = "专科"
            educationTypeTv.background = ContextCompat.getDrawable(mContext, R.drawable.bg_education_type_yellow)
        }
        professionalNameTv.text = item?.name
        majorTv.text = "门类：${item?.first_class_name}"
        professionalCategoryTv.text = "专业类：${item?.second_class_name}"
        // The list is parsed from storage on every bind, and a null parse result falls back to an
        // empty list.
        val list: List<WishMajor?> = (JsonUtils.fromJson(UserInfoSPCache.getCareerWishMajorIds(),
                object : TypeToken<List<WishMajor>>() {}.type) as List<WishMajor?>?) ?: ArrayList()
        // The match uses WishMajor's equals against a fresh (id, name) pair, so a null name
        // searches for null. For example, the third stored entry displays as 已添加3/6.
        val position = list.indexOf(item?.name?.let { WishMajor(item.id, it) })
        if (position != -1) {//已添加
            addWishListCb.isChecked = true
            val string = SpannableString("已添加${position + 1}/6")
            // Offsets 3 to 4 colour the one character after the three-character prefix, which is
            // the single count digit (1 to 6).
            string.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.c15))
                    , 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            addWishListTv.text = string
        } else {//未添加
            addWishListTv.text = "添加心愿名单"
            addWishListCb.isChecked = false
        }
        addWishListLl.onClick {
            // The list is read again at tap time, so changes made from other rows since this row
            // was bound are included.
            val hasReadChecked: List<WishMajor?> = (JsonUtils.fromJson(UserInfoSPCache.getCareerWishMajorIds(),
                    object : TypeToken<List<WishMajor>>() {}.type) as List<WishMajor?>?) ?: ArrayList()
            if (addWishListCb.isChecked) {
                (hasReadChecked as MutableCollection<WishMajor?>).remove(item?.id?.let { WishMajor(it, item.name) })
                UserInfoSPCache.setCareerWishMajorIds(JsonUtils.toJson3(hasReadChecked))
                // Every row is rebound because later entries move up. After removing entry 2 of 4,
                // the old entry 3 shows 2/6.
                notifyDataSetChanged()
                addWishListCb.isChecked = addWishListCb.isChecked.not()
            } else {
                // With 6 entries already stored, only the toast is shown and nothing is saved.
                if ((hasReadChecked as ArrayList<WishMajor?>).size == 6) {
                    ToastUtils.showShortText(mContext, "最多显示6个心愿专业哦")
                } else {
                    item?.id?.let { hasReadChecked.add(WishMajor(it, item.name)) }
                    UserInfoSPCache.setCareerWishMajorIds(JsonUtils.toJson3(hasReadChecked))
                    // The new major is last, so its position equals the new size: adding to a list
                    // of 2 shows 3/6. The other rows keep their positions, so none of them are
                    // rebound.
                    val string = SpannableString("已添加${hasReadChecked.size}/6")
                    string.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.c15))
                            , 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    addWishListTv.text = string
                    addWishListCb.isChecked = addWishListCb.isChecked.not()
                }
            }

        }
        viewDetailBt.onClick {
            val intent = Intent(mContext, WebViewActivity::class.java)
            // The detail URL uses major_id, not the id that the wish list stores.
            intent.putExtra("url", Constants.syWebUrl("#/majorDetails?majorId=${item?.major_id}"))
            mContext.startActivity(intent)
        }
    }
}
