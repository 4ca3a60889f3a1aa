/*
 * Holds a banner carousel and a row of three entrance items whose taps open a major-classification
 * screen, a college-library screen or a web page. onViewCreated binds both views, then
 * onActivityCreated sizes the banner and fills and wires the entrance view. showBanners is called
 * from outside to feed banner data and relies on onViewCreated having run; before that the
 * lateinit banner field is unset and the call throws.
 */
package com.allalix.career.school.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.stx.xhb.xbanner.XBanner
import com.allalix.career.CareerClickUtil
import com.allalix.career.EntranceItem
import com.allalix.career.EntranceView
import com.allalix.career.R
import com.allalix.career.voluntaryfill.activity.CollegeLibraryActivity
import com.allalix.career.voluntaryfill.activity.MajorClassifyActivity
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.score.helper.MainData
import com.allalix.utils.CommonUtils

class CollegeProfessionalFragment : BaseFragment() {

    private lateinit var banner: XBanner

    private lateinit var infoView: EntranceView

    companion object {
        fun newInstance(): CollegeProfessionalFragment {
            return CollegeProfessionalFragment()
        }
    }

    fun showBanners(banners: List<MainData>) {
        // Autoplay turns on only from two items upward, so zero or one banner stays still.
        banner.setAutoPlayAble(banners.size > 1)
        banner.setIsClipChildrenMode(true)
        banner.setBannerData(R.layout.banner, banners)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Banner height is 40% of the screen width minus 14dp on each side; on a 1080px screen
        // where dp2px(14f) gives 42 this is (1080 - 84) * 0.4 = 398.4, truncated to 398.
        banner.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((CommonUtils.getScreenWidth(activity)- CommonUtils.dp2px(14f) * 2)* 0.4).toInt())
        // The third constructor argument is the type code read by the click handler below: 2 opens
        // the college library, 0 the major classification, and 1 falls into the web page branch.
        val entrances = mutableListOf<EntranceItem>()
        entrances.add(EntranceItem(R.drawable.icon_yxk, "院校库", 2))
        entrances.add(EntranceItem(R.drawable.icon_zhuanyeku, "专业库", 0))
        entrances.add(EntranceItem(R.drawable.icon_zyk, "职业库", 1))
        infoView.setNewData(entrances)
        infoView.setOnConvert { helper, item ->
            helper.setText(R.id.name, item.name)
            helper.setImageResource(R.id.ivIcon, item.resId)
        }
        infoView.setOnItemClickListener { item, _ ->
            activity?.let { a ->
                item?.let {
                    // Nothing opens unless checkCareerAccess accepts the host activity, and a null
                    // item is ignored.
                    if (CareerClickUtil.checkCareerAccess(a, false, false)) {
                        when (it.type) {
                            0 -> {
                                activity?.let { c ->
                                    c.startActivity(Intent(activity, MajorClassifyActivity::class.java))
                                }
                            }
                            2 -> {
                                activity?.let { c ->
                                    c.startActivity(Intent(activity, CollegeLibraryActivity::class.java))
                                }
                            }
                            else -> {
                                // Any type other than 0 and 2, including 1, loads the
                                // professionLibrary route of the web app in WebViewActivity
                                // through the url extra.
                                activity?.let { c ->
                                    val intent = Intent(c, WebViewActivity::class.java)
                                    intent.putExtra("url",Constants.syWebUrl("#/professionLibrary"))
                                    c.startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_college_professional, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        banner = view.findViewById(R.id.banner)
        infoView = view.findViewById(R.id.infoView)
    }


}
