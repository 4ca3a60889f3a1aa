/*
 * Binds each row of a courseware list whose items may be QuestionDetail objects,
 * KnowledgePointCard objects or anything else, choosing the layout by the item's runtime type.
 * Question rows differ by kind (practice, example or knowledge) and by source. HFS questions fill
 * a container with one image per URL, while other questions and cards show a single image. Images
 * load through Glide at the constructor's imageWidth. The send button's visibility comes from
 * sendVisible, and its click passes the item's own index to onSend.
 */
package com.allalix.fudao.resource.courseware

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.glide.transform.MaxHeightTransform
import com.allalix.fudao.common.glide.toNoTokenUrl
import com.allalix.fudao.resource.R
import com.allalix.fudaoview.weight.AfdRatingBar
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgePointCard
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionSourceDef
import com.allalix.utils.GlideApp
import org.jetbrains.anko.dip

/**
 * onSend receives the item's index field, not the adapter position.
 */
class CoursewareItemAdapter(private val sendVisible:Boolean, private val imageWidth:Int, private val onSend:(Int) ->Unit):BaseQuickAdapter<Any,BaseViewHolder>(R.layout.item_courseware_content){
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Holders are recycled, so visibility is set on every bind. With this adapter library,
        // setVisible(false) makes a view INVISIBLE and setGone(false) makes it GONE.
        if (sendVisible){
            helper.setVisible(R.id.sendTv,true)
        }else{
            helper.setGone(R.id.sendTv,false)
        }
        when (item) {
            is QuestionDetail -> {
                // Practice and example questions show a prefix plus qid, so a practice item with
                // qid 12 shows "习题12". Any other kind, knowledge included, shows
                // examMethodKnowledgeName.
                helper.setText(R.id.nameTv,if (item.isPractice==QuestionDetailTypeDef.PRACTICE) "习题${item.qid}" else if (item.isPractice==QuestionDetailTypeDef.EXAMPLE) "例题${item.qid}" else item.examMethodKnowledgeName)
                if (item.isPractice!=QuestionDetailTypeDef.KNOWLEDGE){
                    // HFS questions may carry several image URLs, so the single ImageView is
                    // hidden and the LinearLayout gets one ImageView per URL.
                    if (item.type==QuestionSourceDef.HFS){
                        helper.getView<ImageView>(R.id.itemIv).visibility = View.GONE
                        helper.getView<LinearLayout>(R.id.itemPicLl).run {
                            this.visibility = View.VISIBLE
                            // Clears images left from the item this recycled holder showed before;
                            // without it images would pile up across binds.
                            removeAllViews()
                            // hfsQuestion must be non-null for an HFS item, otherwise the !!
                            // throws.
                            item.hfsQuestion!!.urls.forEach {
                                ImageView(mContext).apply {
                                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                            .apply {
                                                setMargins(dip(10), 0, dip(10), 0)
                                            }
                                    scaleType = ImageView.ScaleType.CENTER
                                    // The width is pinned to imageWidth while SIZE_ORIGINAL leaves
                                    // the height unscaled. DiskCacheStrategy.NONE keeps these
                                    // images out of the disk cache, so a rebind fetches from the
                                    // URL unless the memory cache still holds the result.
                                    GlideApp.with(this)
                                            .load(it)
                                            .override(imageWidth, Target.SIZE_ORIGINAL)
                                            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                                            .transform(MaxHeightTransform())
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .dontAnimate()
                                            .into(this)

                                    addView(this)
                                }
                            }
                        }
                    }else{
                        helper.getView<ImageView>(R.id.itemIv).visibility = View.VISIBLE
                        helper.getView<LinearLayout>(R.id.itemPicLl).visibility = View.GONE
                        GlideApp.with(helper.getView<ImageView>(R.id.itemIv))
                                .load(if (item.type==QuestionSourceDef.KB)item.questionPic else item.customQuestion!!.url)
                                .override(imageWidth, Target.SIZE_ORIGINAL)
                                .transform(MaxHeightTransform())
                                .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .dontAnimate()
                                .into(helper.getView<ImageView>(R.id.itemIv))
                    }

                    // The integer difficulty becomes the star value directly, so difficulty 3
                    // shows 3.0 stars.
                    helper.getView<AfdRatingBar>(R.id.ratingBar).star = item.difficulty.toFloat()
                    helper.setVisible(R.id.levelTv, true)
                    helper.setVisible(R.id.ratingBar, true)
                    // The listener is replaced on each bind so a recycled row reports the current
                    // item's index, not a previous one.
                    helper.getView<TextView>(R.id.sendTv).setOnClickListener { onSend.invoke(item.index) }
                }else{
                    helper.getView<ImageView>(R.id.itemIv).visibility = View.VISIBLE
                    helper.getView<LinearLayout>(R.id.itemPicLl).visibility = View.GONE
                    GlideApp.with(helper.getView<ImageView>(R.id.itemIv))
                            .load(item.examMethodKnowledgeImage)
                            .override(imageWidth, Target.SIZE_ORIGINAL)
                            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                            .transform(MaxHeightTransform())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(helper.getView<ImageView>(R.id.itemIv))
                    // Knowledge questions make the level label and rating bar INVISIBLE, keeping
                    // their space, whereas KnowledgePointCard rows below use GONE and collapse it.
                    helper.setVisible(R.id.levelTv, false)
                    helper.setVisible(R.id.ratingBar, false)
                    helper.getView<TextView>(R.id.sendTv).setOnClickListener { onSend.invoke(item.index) }
                }

            }
            is KnowledgePointCard -> {
                helper.setText(R.id.nameTv, item.title)
                helper.getView<ImageView>(R.id.itemIv).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.itemPicLl).visibility = View.GONE
                GlideApp.with(helper.getView<ImageView>(R.id.itemIv))
                        .load(item.image)
                        .override(imageWidth, Target.SIZE_ORIGINAL)
                        .transform(MaxHeightTransform())
                        .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(helper.getView<ImageView>(R.id.itemIv))
                helper.getView<TextView>(R.id.sendTv).setOnClickListener { onSend.invoke(item.index) }
                helper.setGone(R.id.levelTv, false)
                helper.setGone(R.id.ratingBar, false)
            }
            else -> {
                // Any other item is used as an image address through its toString, labelled with a
                // fixed name, and sized to the ImageView's current width instead of imageWidth.
                // This branch sets no click listener and no rating state.
                helper.setText(R.id.nameTv, "测试")
                helper.getView<ImageView>(R.id.itemIv).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.itemPicLl).visibility = View.GONE
                GlideApp.with(helper.getView<ImageView>(R.id.itemIv))
                        .load(item.toString().toNoTokenUrl())
                        .override(helper.getView<ImageView>(R.id.itemIv).width, Target.SIZE_ORIGINAL)
                        .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                        .dontAnimate()
                        .into(helper.getView<ImageView>(R.id.itemIv))
            }
        }

    }

}
