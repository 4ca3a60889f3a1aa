/*
 * Lets the user choose a new avatar from a grid of avatar URLs and save it. onCreate shows the
 * current avatar from HfsCommonPref, then asks the presenter for the choices; showAvatars fills
 * the grid and preselects the entry that matches the current avatar. Tapping a cell records the
 * selection in AvatarAdapter and previews it in the large image, and save sends the selected URL
 * to the presenter. On success, showAvatar caches the URL, posts an EventBus event and sets result
 * code 1001 with the URL.
 */
package com.allalix.user.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.button.YxButton
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.mine.contract.UserCenterContract
import com.allalix.hfs.mine.presenter.MineAvatarPresenter
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.UmengEvent
import com.allalix.user.R
import com.allalix.utils.GlideUtil
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.userCenter.entity.UserAvatarListEntity
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/MineAvatarActivity")
class MineAvatarActivity : BaseActivity(), UserCenterContract.MineAvatarView {
    companion object {
        const val AVATAR_KEY = "avatar"
    }

    private val userAvatarIv: ImageView by lazy { findUserAvatarIv() }
    private val saveBtn: YxButton by lazy { findSaveBtn() }
    private val avatarRecycler: RecyclerView by lazy { findAvatarRecycler() }
    /**
     * Created eagerly, but setView is called in onCreate before loadAvatars, so presenter
     * callbacks have a view to reach.
     */
    private val presenter = MineAvatarPresenter()
    /**
     * Assigned in onCreate before loadAvatars; showAvatars and onSaveClick both use it, so a
     * callback that arrives before that point would fail.
     */
    private lateinit var avatarAdapter: AvatarAdapter

    private fun findUserAvatarIv(): ImageView {
        return findViewById(R.id.ivUserAvatar)
    }

    private fun findSaveBtn(): YxButton {
        return findViewById(R.id.btnSave)
    }

    private fun findAvatarRecycler(): RecyclerView {
        return findViewById(R.id.ivAvatarRecyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_avatar)
        presenter.setView(this)
        val avatar = HfsCommonPref.getUserAvatar()
        // An empty stored avatar leaves the image view unloaded.
        if (avatar.isNotEmpty()) {
            GlideUtil.displayImage(getContext(), avatar, userAvatarIv)
        }

        saveBtn.onClick {
            onSaveClick(it)
        }

        // Vertical scrolling is turned off, so the grid does not scroll on its own.
        avatarRecycler.layoutManager = object : GridLayoutManager(avatarRecycler.context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        avatarAdapter = AvatarAdapter().also {
            // The listener's own adapter argument is ignored; the typed AvatarAdapter is captured
            // as it instead.
            it.setOnItemClickListener { adapter, view, position ->
                onAvatarItemClick(it, view, position)
            }
        }
        avatarRecycler.adapter = avatarAdapter
        presenter.loadAvatars()
    }

    private fun onAvatarItemClick(adapter: AvatarAdapter, view: View, position: Int) {
        adapter.selectPosition(position)
        GlideUtil.displayImage(getContext(), adapter.getSelectedAvatar(), userAvatarIv)
    }

    private fun onSaveClick(view: View) {
        // When nothing is selected, getSelectedAvatar returns "", so neither the analytics event
        // nor the save request happens.
        if (avatarAdapter.getSelectedAvatar().isNotEmpty()) {
            UmengEvent.onEvent(getContext(), "grzx_wdtx_djbctx_click")
            presenter.saveAvatar(AVATAR_KEY, avatarAdapter.getSelectedAvatar())
        }
    }

    override fun showAvatarError(msg: String?) {
        showToast(msg.orEmpty())
    }

    override fun showAvatars(t: MutableList<String>) {
        // The current avatar is read again when the list arrives, so the preselection matches what
        // is stored at that moment.
        val avatar = HfsCommonPref.getUserAvatar()
        avatarAdapter.setAvatarList(t, avatar)
    }

    override fun showAvatar(msg: String?) {
        // A null response does nothing. An empty string is still cached and toasted, but it posts
        // no event and sets no result. The activity stays open either way.
        msg?.let {
            UserInfoSPCache.setAvatar(msg)
            ToastUtils.showShortText(applicationContext, "保存成功")
            if (msg.isNotEmpty()) {
                EventBus.getDefault().post(UserAvatarListEntity.CurAvatar().apply {
                    avatar = msg
                })
                setResult(1001, Intent().apply {
                    putExtra(AVATAR_KEY, msg)
                })
            }
        }
    }

    /**
     * Tracks one selected index over a list of avatar URLs; the selected cell gets the check
     * drawable and every other cell a transparent background.
     */
    class AvatarAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_user_avatar) {
        /**
         * -1 means nothing is selected.
         */
        var selectedPosition = -1
        var selectionChanged = false

        override fun convert(helper: BaseViewHolder, item: String) {
            // The comparison uses the holder's current adapter position, so a cell's mark follows
            // its position in the list.
            if (selectedPosition == helper.adapterPosition) {
                helper.setBackgroundRes(R.id.ivSelected, R.drawable.mine_icon_selected)
            } else {
                helper.setBackgroundColor(
                    R.id.ivSelected,
                    ContextCompat.getColor(mContext, R.color.transparent)
                )
            }
            GlideUtil.loadImage(
                mContext, item, helper.getView<ImageView>(R.id.avatarImageView)
            )
        }

        fun getSelectedAvatar(): String {
            // A -1 or out-of-range index gives "" instead of throwing.
            return if (selectedPosition >= 0 && selectedPosition < data.size) {
                data[selectedPosition]
            } else {
                ""
            }
        }

        fun setAvatarList(avatarList: List<String>, avatar: String) {
            // Preselect the current avatar, matched by its URL without the query string
            if (avatar.contains("?")) {
                // For example, "img/7.png?t=1" becomes "img/7.png", and the first entry containing
                // that text is selected. An avatar without "?" selects nothing and leaves
                // selectedPosition as it was.
                val cleanAvatar = avatar.substring(0, avatar.indexOf("?"))
                for (index in avatarList.withIndex()) {
                    if (index.value.contains(cleanAvatar)) {
                        selectedPosition = index.index
                        break
                    }
                }
            }
            // The data is set after the selection, so the first bind already draws the mark.
            setNewData(avatarList)
        }

        fun selectPosition(position: Int) {
            selectedPosition = position
            selectionChanged = true
            // Rebinds every cell so that the previously selected one loses its mark.
            notifyDataSetChanged()
        }
    }
}
