/*
 * Builds the career school landing screen with two lists of video entrances and opens each
 * entrance in a video screen after an access check. onViewCreated binds the views and installs
 * item binders and click handlers on both EntranceView lists. It then starts a load through a
 * CareerSchoolPresenter that is given this fragment as its view, and shows or hides the non-VIP
 * tips. showCareerSchoolList records menus by functionType in menuMap and turns fixed types into
 * entries through buildEntrance. Each entry carries its menu's _id in extra, and the click
 * handlers read that back as the id for CareerVideoActivity.
 */
package com.allalix.career.school.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.CareerClickUtil
import com.allalix.career.EntranceItem
import com.allalix.career.EntranceView
import com.allalix.career.R
import com.allalix.career.school.CareerSchoolPresenter
import com.allalix.career.school.CareerSchoolView
import com.allalix.career.school.activity.CareerVideoActivity
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.utils.CommonUtils
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity
import com.allalix.yxrequest.career.school.entity.Menu

class CareerSchoolFragment : BaseFragment(), CareerSchoolView {


    private lateinit var tvYxzy: EntranceView

    private lateinit var rvNewExamVideo: EntranceView

    private lateinit var tvNotVipCollegeTip: TextView
    private lateinit var tvNotVipNewExamTip: TextView

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_career_school, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvYxzy = view.findViewById(R.id.tvYxzy)

        rvNewExamVideo = view.findViewById(R.id.rvNewExamVideo)

        tvNotVipCollegeTip = view.findViewById(R.id.tvNotVipCollegeTip)
        tvNotVipNewExamTip = view.findViewById(R.id.tvNotVipNewExamTip)

        setupNewExamList()
        setupYxzyList()

        // Binders and click handlers are installed before the load starts, so the data that
        // showCareerSchoolList sets later is drawn and clickable with them.
        loadData(null)

        updateVipTips()

    }

    override fun hideLoading2() {
    }

    /**
     * Tips are hidden when the stored career VIP role is above 2 or the app runs as a student
     * client. For example, role 2 on a non-student client shows both tips, and role 3 hides them.
     */
    private fun updateVipTips() {
        activity?.apply {
            var vip = UserInfoSPCache.getCareerVipRole() > 2
            if (HfsApp.getInstance().isStudentClient) {
                vip = true
            }
            tvNotVipCollegeTip.visibility = if (vip) View.GONE else View.VISIBLE
            tvNotVipNewExamTip.visibility = if (vip) View.GONE else View.VISIBLE
        }
    }

    private fun setupNewExamList() {
        activity?.apply {
            rvNewExamVideo.setOnConvert { holder, item ->
                convertNewExamItem(holder, item)
            }
            rvNewExamVideo.setOnItemClickListener { item, position ->
                onNewExamItemClick(item, position)
            }
        }
    }

    private fun setupYxzyList() {
        activity?.apply {
            tvYxzy.setOnItemClickListener { item, position ->
                onYxzyItemClick(item, position)
            }
            tvYxzy.setOnConvert { holder, item ->
                convertYxzyItem(holder, item)
            }
        }
    }

    /**
     * Each icon is sized to 160 by 110 dp. Type 3 has its own drawable, and every other type, 1
     * included, shares one. Gravity alternates by adapter position: even positions align left and
     * odd ones align right.
     */
    private fun convertNewExamItem(holder: BaseViewHolder, item: EntranceItem) {
        holder.run {
            this.getView<ImageView>(R.id.ivIcon).run {
                val width = CommonUtils.dp2px(160f)
                this.layoutParams.width = width
                this.layoutParams.height = CommonUtils.dp2px(110f)
                setImageResource(when (item.type) {
                    1 -> R.drawable.icon_ngk_sy
                    3 -> R.drawable.icon_ngk_zcjd
                    else -> R.drawable.icon_ngk_sy
                })
            }
            this.getView<RelativeLayout>(R.id.rlRoot).run {
                this.gravity = if (holder.adapterPosition % 2 == 0) Gravity.LEFT else Gravity.RIGHT
            }
            this.getView<TextView>(R.id.name).run {
                this.text = item.name
            }
        }
    }

    /**
     * Types 5 and 7 have their own icons and any other type falls back to a shared one. Gravity
     * cycles every three positions: 0 left, 1 centre, 2 right, then 3 left again.
     */
    private fun convertYxzyItem(holder: BaseViewHolder, item: EntranceItem) {
        holder.run {
            this.getView<ImageView>(R.id.ivIcon).run {
                setImageResource(when (item.type) {
                    5 -> R.drawable.icon_dxjs
                    7 -> R.drawable.icon_xzy
                    else -> R.drawable.icon_rmzy
                })
            }
            this.getView<RelativeLayout>(R.id.rlRoot).run {
                this.gravity = if (holder.adapterPosition % 3 == 0) Gravity.LEFT
                else if ((holder.adapterPosition + 1) % 3 == 0) Gravity.RIGHT else Gravity.CENTER
            }
            this.getView<TextView>(R.id.name).run {
                this.text = item.name
            }
        }
    }

    /**
     * Nothing opens when checkCareerAccess returns false, or when item is null or its extra is not
     * a String. Otherwise the extra, the item's type and its name go to CareerVideoActivity.
     */
    private fun onNewExamItemClick(item: EntranceItem?, position: Int) {
        activity?.apply {
            if (!CareerClickUtil.checkCareerAccess(
                            this,
                            false,
                            false
                    )
            ) {
                return@apply
            }
            val mParameterId = item?.extra as? String ?: return
            item?.run {
                CareerVideoActivity.start(this@apply, mParameterId, type, this.name)
            }
        }
    }

    private fun onYxzyItemClick(item: EntranceItem?, position: Int) {
        activity?.apply {
            if (!CareerClickUtil.checkCareerAccess(
                            this,
                            false,
                            false
                    )
            ) {
                return
            }
            val mParameterId = item?.extra as? String ?: return
            item?.run {
                CareerVideoActivity.start(this@apply, mParameterId, type, this.name)
            }
        }
    }

    /**
     * Keeps the first menu received for each functionType and ignores later menus with a type
     * already present. It lasts across calls to showCareerSchoolList.
     */
    private val menuMap: HashMap<Int, Menu> = LinkedHashMap()

    /**
     * Returns null when no menu of that type was loaded, so callers leave it out. Every built
     * entry gets the same icon resource, and the list binders choose the shown icon from the type.
     */
    private fun buildEntrance(type: Int): EntranceItem? {
        menuMap[type]?.run {
            return EntranceItem(R.drawable.icon_ngk_sy, name, type, extra = _id)
        }
        return null
    }

    private fun loadData(keyword: String?) {
        val presenter = CareerSchoolPresenter(this)
        presenter.loadSchoolList(keyword)
    }


    override fun showCareerSchoolList(entity: CareerSchoolListEntity?) {
        entity?.run {
            // A functionType is stored only when it is not yet a key, and only then are that
            // menu's sub-menus given the parent's functionType. Inside the inner loop, it refers
            // to the sub-menu.
            menuList?.forEach {
                if (!menuMap.keys.contains(it.functionType)) {
                    menuMap[it.functionType] = it
                    val functionType = it.functionType
                    it.subMenu?.forEach {
                        it.functionType=functionType
                    }

                }
            }
        }
        // Both lists are rebuilt from menuMap even when entity is null, and types that were never
        // loaded are skipped. For example, with menus of types 1, 5 and 6, the first list holds
        // one entry and the second holds type 5 followed by type 6.
        rvNewExamVideo.setNewData(ArrayList<EntranceItem>().apply {
            buildEntrance(1)?.let { add(it) }
            buildEntrance(3)?.let { add(it) }
        })
        tvYxzy.setNewData(ArrayList<EntranceItem>().apply {
            buildEntrance(5)?.let { add(it) }
            buildEntrance(7)?.let { add(it) }
            buildEntrance(6)?.let { add(it) }
        })
    }

    companion object {
        fun newInstance() = CareerSchoolFragment()
    }


}
