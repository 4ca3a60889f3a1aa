/*
 * Builds the home-page open-course card for a multi-type list. createViewHolder inflates the card
 * and hands it to CourseCardViewHolder, which sets up a non-scrolling two-column grid; setData
 * then feeds a mixed list into CourseAdapter. The adapter draws each child as an ad tile (view
 * type 0) or a course tile (view type 1), sizes tiles from the screen width and loads images
 * through Glide. Taps on the more button and on course tiles go out through OnChildClickListener,
 * while ad taps start whatever intent the app's ad handler builds.
 */
package com.allalix.hfs.score.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.base.mutiAdapter.MultiTypeHelper;
import com.allalix.hfs.base.mutiAdapter.MultiViewHolder;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.glide.GlideCustomCircleTransform;
import com.allalix.yxrequest.QuickMultipleEntity;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.entity.LivesPublicCourse;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseHelper implements MultiTypeHelper {

    @NonNull
    @Override
    public MultiViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new CourseCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_open_course, null, false), this);
    }

    /**
     * Callbacks from the card: onMoreClick for the header's more button, onCourseClick for a
     * course tile's body or its sign-up button.
     */
    public interface OnChildClickListener {
        void onMoreClick();
        void onCourseClick(int position, LivesPublicCourse entity);
    }

    /**
     * Child adapter for the grid; the two item types registered in the constructor map type 0 to
     * the ad layout and type 1 to the course layout.
     */
    public static class CourseAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

        private OnChildClickListener clickListener;
        /**
         * Tile width in pixels; it stays 0 until the first convert computes it, and later rows
         * reuse that value.
         */
        private int itemWidth = 0;

        public CourseAdapter(OnChildClickListener listener) {
            super(new ArrayList<>());
            addItemType(0, R.layout.item_child_ad_card);
            addItemType(1, R.layout.item_child_course_card);
            this.clickListener = listener;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, QuickMultipleEntity item) {
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            // Two columns across the screen, separated by three 15dp gaps
            if (itemWidth == 0) {
                itemWidth = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dp2px(15.0f) * 3) / 2;
            }

            // Height keeps a 159:132 width-to-height ratio; for example, on a 720px screen where
            // dp2px(15) gives 30, the width is (720 - 90) / 2 = 315 and the height is 315 * 132 /
            // 159 = 261 after integer division.
            params.height = itemWidth * 132 / 159;
            // Type 1 items are cast to LivesPublicCourse and all other items to AdData, so each
            // entity's item type must match its class or the cast throws.
            if (helper.getItemViewType() == 1) {
                final LivesPublicCourse entity = (LivesPublicCourse) item;
                // setGone shows a view when its flag is true. In shielded mode the teacher name
                // shows and the price is hidden; otherwise the price shows and the teacher is
                // hidden.
                helper.setGone(R.id.tvPCoursePrice, !ShieldUtil.isShielded());
                helper.setGone(R.id.tvTeacher, ShieldUtil.isShielded());
                helper.setText(R.id.tvTeacher, TextUtils.isEmpty(entity.getTeacher()) ? "" : entity.getTeacher());
                helper.setText(R.id.tvPCoursePrice, "￥" + CommonUtils.formatPrice(entity.getPrice()));
                // A course without a session is treated as status 0.
                int sessionStatus = 0;
                if (entity.getSession() != null) {
                    sessionStatus = entity.getSession().getSessionStatus();
                }

                boolean isSingedUp = entity.isIsSignedUp();
                int status = sessionStatus;
                // Only status 2 shows the live badge. Any other status hides it and clears its
                // text, so a recycled row does not keep an old label.
                if (status == 2) {
                    helper.setGone(R.id.tvLiveStatus, true);
                    helper.setText(R.id.tvLiveStatus, "直播中");
                } else {
                    helper.setGone(R.id.tvLiveStatus, false);
                    helper.setText(R.id.tvLiveStatus, "");
                }

                // For a course not yet signed up, statuses 1 and 2 get the sign-up or claim
                // wording and every other status gets the replay wording. Signed-up courses always
                // show the view-course text with a different colour and background.
                if (!isSingedUp) {
                    helper.setTextColor(R.id.tvSinUp, ContextCompat.a(mContext, R.color.c01));
                    helper.setBackgroundRes(R.id.tvSinUp, R.drawable.home_btn_dwlq);
                    if (status != 1 && status != 2) {
                        helper.setText(R.id.tvSinUp, ShieldUtil.isShielded() ? "领取看回放" : "报名看回放");
                    } else {
                        helper.setText(R.id.tvSinUp, ShieldUtil.isShielded() ? "点我领取" : "点我报名");
                    }
                } else {
                    helper.setTextColor(R.id.tvSinUp, ContextCompat.a(mContext, R.color.c22));
                    helper.setBackgroundRes(R.id.tvSinUp, R.drawable.bg_c04_coner_radius);
                    helper.setText(R.id.tvSinUp, "查看课程");
                }

                // Click handlers are attached only when a listener exists. Both the button and the
                // tile pass the clicked view's id as the first argument, together with the entity.
                if (clickListener != null) {
                    helper.getView(R.id.tvSinUp).setOnClickListener(view -> clickListener.onCourseClick(view.getId(), entity));
                    helper.getView(R.id.rlCard).setOnClickListener(view -> clickListener.onCourseClick(view.getId(), entity));
                }

                ImageView ivCard = helper.getView(R.id.ivCard);
                // With a 720px screen and dp2px(21.5) returning 43, the cover height is (360 - 43)
                // * 9 / 16 = 178px.
                ViewGroup.LayoutParams lp = ivCard.getLayoutParams();
                // 16:9 cover inside a half-screen card
                lp.height = ((CommonUtils.getScreenWidth(mContext) / 2) - CommonUtils.dp2px(21.5f)) * 9 / 16;

                // The image is center-cropped before GlideCustomCircleTransform runs. The ad
                // branch builds the same chain but uses a different placeholder and passes 15
                // instead of 3 as the last argument.
                RequestOptions options = new RequestOptions()
                        .e(R.drawable.bg_public_course_card_default)
                        .a(new Transformation[]{new CenterCrop(), new GlideCustomCircleTransform(mContext, 4.0f, 3)})
                        .a(DiskCacheStrategy.a);
                // No load is started when the cover URL is empty.
                if (!TextUtils.isEmpty(entity.getCover())) {
                    GlideUtil.loadImage(mContext, entity.getCover(), ivCard, options);
                }
            } else {
                AdData pojo = (AdData) item;
                RequestOptions options = new RequestOptions()
                        .e(R.drawable.bg_score_video_default)
                        .a(new Transformation[]{new CenterCrop(), new GlideCustomCircleTransform(mContext, 4.0f, 15)})
                        .a(DiskCacheStrategy.a);
                GlideUtil.loadImageWithListener(mContext, (Object) pojo.getPicUrl(), (ImageView) helper.getView(R.id.ivAdImage), options, (RequestListener) null);
                // A tap asks the app's ad handler for an intent; a null intent means the tap does
                // nothing.
                helper.getView(R.id.ivAdImage).setOnClickListener(v -> {
                    Intent intent = HfsApp.getInstance().getAdHandler().buildIntent(mContext, pojo);
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Outer holder for the card. Its listener reaches the course tiles only through the adapter
     * that is built on the first setData.
     */
    public static class CourseCardViewHolder extends MultiViewHolder<List<QuickMultipleEntity>> {
        private TextView moreView;
        private RecyclerView courseList;
        OnChildClickListener clickListener;
        private TextView openCourseTitle;
        private CourseAdapter adapter;

        public CourseCardViewHolder(View cardView, MultiTypeHelper multiTypeHelper) {
            super(cardView, multiTypeHelper);

            moreView = cardView.findViewById(R.id.tvMore);
            courseList = cardView.findViewById(R.id.rvCourserList);
            openCourseTitle = cardView.findViewById(R.id.tvOpenCourse);
            // Vertical scrolling is turned off so the grid does not scroll inside the enclosing
            // list.
            courseList.setLayoutManager(new GridLayoutManager(cardView.getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Views for which parent.e returns an even number get a 7dp right inset, and all
            // others get a 7dp left inset.
            courseList.a(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.e(view) % 2 == 0) {
                        outRect.set(0, 0, CommonUtils.dp2px(7.0f), 0);
                    } else {
                        outRect.set(CommonUtils.dp2px(7.0f), 0, 0, 0);
                    }
                }
            });
            // Premium mode only changes the title's right-hand drawable; the left icon is the same
            // in both modes.
            if (HfsApp.getInstance().isPremiumMode()) {
                openCourseTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_icon_gkk, 0, R.drawable.home_title_jpgkk, 0);
            } else {
                openCourseTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_icon_gkk, 0, R.drawable.home_title_mfgkk, 0);
            }
            // The listener field is read at tap time, so a listener set after construction still
            // receives more clicks.
            moreView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onMoreClick();
                }
            });
        }

        /**
         * Call this before the first setData for course taps to be reported, because the adapter
         * captures the listener value once, when it is created.
         */
        public void setOnChildClickListener(OnChildClickListener childClickListener) {
            this.clickListener = childClickListener;
        }

        @Override
        public void setData(List<QuickMultipleEntity> data) {
            // The adapter is built once and reused; later calls only replace its data.
            if (adapter == null) {
                adapter = new CourseAdapter(clickListener);
                courseList.setAdapter(adapter);
            }
            adapter.setNewData(data);
        }
    }

}
