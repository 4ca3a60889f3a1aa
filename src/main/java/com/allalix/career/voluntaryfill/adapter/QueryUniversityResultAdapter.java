/*
 * Binds each UniversityInfo from a score or rank query to an item_query_university row. The row
 * shows the college badge image, its name, the batch in parentheses, a row of tag labels, the
 * archive score and rank, and the number of majors. Tags are built on the fly by createTagView. It
 * gives the college-type flags the b24 style and gives the province label, appended last, the y14
 * style.
 */
package com.allalix.career.voluntaryfill.adapter;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.extensions.ContextExtKt;
import com.allalix.yxrequest.career.voluntaryfilling.entity.UniversityInfo;

import org.jetbrains.annotations.NotNull;

public final class QueryUniversityResultAdapter extends BaseQuickAdapter<UniversityInfo, BaseViewHolder> {
    public QueryUniversityResultAdapter() {
        super(R.layout.item_query_university);
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @NotNull UniversityInfo item) {
        // GlideUtil loads the college badge into the row's universityIv image view.
        GlideUtil.loadImage(mContext, item.getCollege().getBadge(), (ImageView) viewHolder.getView(R.id.universityIv));
        TextView universityNameTv = viewHolder.getView(R.id.universityNameTv);
        universityNameTv.setText(item.getCollege().getName());
        TextView batchTv = viewHolder.getView(R.id.batchTv);
        // A batch name X is shown as (X).
        batchTv.setText("(" + item.getBatch_name() + ")");

        LinearLayout universityLabelLl = viewHolder.getView(R.id.universityLabelLl);
        // Row holders are reused, so the tag container is emptied first; without this step, tags
        // from earlier items would pile up in the row.
        universityLabelLl.removeAllViews();
        // Each true flag adds one tag, in the fixed order 985, 211, 双一流, 研究生院, 独立院校, 民办高校. For
        // example, a college with only is_211 and is_double_top set gets 211 and then 双一流.
        if (item.getCollege().is_985()) {
            universityLabelLl.addView(createTagView("985", false));
        }
        if (item.getCollege().is_211()) {
            universityLabelLl.addView(createTagView("211", false));
        }
        if (item.getCollege().is_double_top()) {
            universityLabelLl.addView(createTagView("双一流", false));
        }
        if (item.getCollege().getHas_gc()) {
            universityLabelLl.addView(createTagView("研究生院", false));
        }
        if (item.getCollege().is_independent()) {
            universityLabelLl.addView(createTagView("独立院校", false));
        }
        if (item.getCollege().is_private()) {
            universityLabelLl.addView(createTagView("民办高校", false));
        }
        // The province tag is added for every item, regardless of the flags, always last and
        // always in the y14 style.
        universityLabelLl.addView(createTagView(item.getCollege().getProvince(), true));

        TextView archiveScoreTv = viewHolder.getView(R.id.archiveScoreTv);
        archiveScoreTv.setText(item.getArchive_score());
        TextView archiveRankTv = viewHolder.getView(R.id.archiveRankTv);
        archiveRankTv.setText(item.getArchive_rank());
        TextView majorCountTv = viewHolder.getView(R.id.majorCountTv);
        // The count is turned into a String first, because TextView.setText with an int would look
        // the number up as a string resource id.
        majorCountTv.setText(String.valueOf(item.getMajor().getCount()));
    }

    // backgroundTag selects the y14 colour scheme (used for the province label) instead of b24
    private final TextView createTagView(String text, boolean backgroundTag) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // The same flag is checked twice, once for the text colour and once for the background, so
        // the two always match.
        if (backgroundTag) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.y14));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.b24));
        }
        if (backgroundTag) {
            textView.setBackgroundResource(R.drawable.bg_y14_corners_3dp);
        } else {
            textView.setBackgroundResource(R.drawable.bg_b24_corners_3dp);
        }
        textView.setPadding(ContextExtKt.dpToPx(mContext, 7.0F), 0, ContextExtKt.dpToPx(mContext, 7.0F), 0);
        // getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX; the
        // default sp unit would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.T03));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 6 dp right margin separates each tag from the next one in the container.
        layoutParams.rightMargin = ContextExtKt.dpToPx(mContext, 6.0F);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
