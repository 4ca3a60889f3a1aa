/*
 * Shows five bold, dark-gray entrance tiles for test interpretations and opens a guide video for
 * the tapped tile. The tap first passes an access check that can lead to a payment page instead.
 * onViewCreated finds the entrance view, and onActivityCreated then builds the items. The click
 * handler maps each tile position to a title and video address in the same order as the items
 * list.
 */
package com.allalix.career.school.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.career.CareerClickUtil
import com.allalix.career.EntranceItem
import com.allalix.career.EntranceView
import com.allalix.career.R
import com.allalix.career.elective.activity.GuideVideoActivity
import com.allalix.hfs.base.BaseFragment
import java.util.Objects

class CareerCpjdFragment : BaseFragment() {


    /**
     * Assigned in onViewCreated, which must run before loadEntranceItems touches it.
     */
    private lateinit var entranceView: EntranceView


    companion object {

        fun create() = CareerCpjdFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_acreer_cpjd, container, false);
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        entranceView = view.findViewById(R.id.entrCpjd)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadEntranceItems()

    }

    private fun loadEntranceItems() {

        // Nothing is loaded while the fragment has no activity.
        activity?.let {
            val color = Color.parseColor("#404040")
            val typeFace = Typeface.DEFAULT_BOLD

            val entranceItems = arrayListOf<EntranceItem>()
            // Each item takes an icon, a label, 0, the shared color and the bold typeface. The
            // list order must match the position mapping in the click handler.
            entranceItems.add(EntranceItem(R.drawable.career_icon_zbd_jd, "生涯准备度测评解读", 0, color, Objects.requireNonNull<Typeface>(typeFace)))
            entranceItems.add(EntranceItem(R.drawable.career_icon_xgbg_jd, "性格测评解读", 0, color, typeFace))
            entranceItems.add(EntranceItem(R.drawable.career_icon_xqbg_jd, "职业兴趣测评解读", 0, color, typeFace))
            entranceItems.add(EntranceItem(R.drawable.career_icon_qnbg_jd, "潜能测试解读", 0, color, typeFace))
            entranceItems.add(EntranceItem(R.drawable.career_icon_zhwd_jd, "综合维度解读", 0, color, typeFace))

            entranceView.setNewData(entranceItems)

            // The item click listener is registered from inside convert, so it is assigned again
            // on every bind.
            entranceView.setOnConvert { holder,item ->

                holder.setImageResource(R.id.ivIcon, item.resId)
                holder.setText(R.id.tvName, item.name)
                entranceView.setOnItemClickListener { v, pos ->

                    val currentActivity = activity ?: return@setOnItemClickListener
                    // If the access check fails, the tap ends here. The block handed to the check
                    // opens the recharge page with its event id.
                    if (!CareerClickUtil.checkCareerAccess(currentActivity, false, checkStudentMember = true, block = {
                                CareerClickUtil.openRechargePage(currentActivity, true, eventId = "sycp_cpjd_bf_pay")
                            })) return@setOnItemClickListener

                    // Positions 0 to 3 open the first four videos. Any other position, including
                    // 4, opens the last one.
                    when(pos){
                        //生涯准备度解读
                        0->  GuideVideoActivity.start(context2, "生涯准备度测评解读", "https://media.example/video/2.mp4" )
                        //性格
                        1->  GuideVideoActivity.start(context2, "性格测评解读", "https://media.example/video/3.mp4" )
                        //兴趣
                        2-> GuideVideoActivity.start(context2, "职业兴趣测评解读", "https://media.example/video/4.mp4" )
                        //潜能解读
                        3-> GuideVideoActivity.start(context2, "潜能测试解读", "https://media.example/video/5.mp4" )
                        //综合
                        else -> GuideVideoActivity.start(context2, "综合维度解读", "https://media.example/video/6.mp4" )
                    }
                }

            }


        }

    }


}
