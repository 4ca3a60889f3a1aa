/*
 * Pages through a list of AssociatedScore entries, inflating one view per position that shows the
 * entry title and either its rank text or a drawable in place of it. The school config decides,
 * per entry key, whether the rank is shown; when it is not, tapping the rank opens a message
 * dialog through the held activity. Each page view is added to the container on instantiate,
 * removed on destroy, and doubles as its own page key.
 */
package com.allalix.exam.associated.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.ui.dialog.DialogUtil;

import java.util.List;

public class AssociatedScorePagerAdapter extends PagerAdapter{

    public List<AssociatedScore> scores;
    public Activity activity;
    public AssociatedScorePagerAdapter(Activity activity, List<AssociatedScore> scores){
        this.scores = scores;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so scores must be non-null when the pager asks for its count.
        return scores.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_associated_score_pager, container, false);
        TextView yourRank = (TextView) convertView.findViewById(R.id.your_rank);
        TextView tvMyRank = (TextView) convertView.findViewById(R.id.tv_my_rank);
        AssociatedScore associatedScore = scores.get(position);
        // Shown text is value plus suffix; since both default to empty strings, a missing suffix
        // shows just the value and a missing value shows just the suffix.
        if(ExamPref.getSchoolConfig().isLiankaoReportRank(associatedScore.key)){
            setRankText(tvMyRank, associatedScore.rankValue + associatedScore.rankSuffix, false);
        } else {
            setRankText(tvMyRank, "", true);
            tvMyRank.setOnClickListener(v -> showUnavailableTip());
        }
        yourRank.setText(associatedScore.title);
        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself, so identity comparison is enough to
        // match a view to its page.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final void setRankText(TextView tvMyRank, String rank, boolean hasPermission){
        // A null TextView is ignored, so a layout without the rank view still binds the title.
        if(tvMyRank != null){
            // A true flag clears the text and sets the drawable; false shows the text and passes
            // resource 0, which removes any background left on the view.
            if(hasPermission){
                tvMyRank.setText("");
                tvMyRank.setBackgroundResource(R.drawable.exam_icon_suo_new);
            } else {
                tvMyRank.setText(rank);
                tvMyRank.setBackgroundResource(0);
            }
        }
    }

    public final void showUnavailableTip(){
        DialogUtil.showMessageDialog(activity, "你所在学校暂无此服务");
    }
}
