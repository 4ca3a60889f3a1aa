/*
 * Binds each PrepareAndReviewVideo row: it sets the name, loads the cover image and wires the play
 * button. The owning fragment supplies the contexts for Glide and for launching playback, so rows
 * must be bound while that fragment is attached.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.graphics.Color
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.glide.transform.GlideCustomCircleTransform
import com.allalix.fudao.common.glide.transform.GlideMaskTransform
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonvideo.LibVideoPlayActivity
import com.allalix.fudao.temp.AdaptiveTarget
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo

class VideoCardAdapter(private val fragment: LessonDetailVideoFragment, layRes: Int) : BaseQuickAdapter<PrepareAndReviewVideo, BaseViewHolder>(layRes) {
    override fun convert(helper: BaseViewHolder, item: PrepareAndReviewVideo) {
        helper.setText(R.id.nameTv, item.name)
        // The cover loads as a bitmap into an AdaptiveTarget wrapping coverIv. The placeholder
        // shows until the load finishes.
        Glide.with(mContext)
                .asBitmap()
                .apply(RequestOptions()
                        .placeholder(ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.img_card))
                        .transform(GlideMaskTransform(Color.parseColor("#1A000000")),
                                GlideCustomCircleTransform(fragment.requireContext(), 8f, 15)))
                .load(item.cover)
                .into(AdaptiveTarget(helper.getView(R.id.coverIv) as ImageView))
        // Each click reads fragment.videoType at tap time and starts playback of the item's url
        // with that type.
        helper.getView<View>(R.id.playIv).setOnClick {
            LibVideoPlayActivity.start(fragment.requireContext(), item.url, type = fragment.videoType)
        }

    }
}
