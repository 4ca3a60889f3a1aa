/*
 * Binds each CollegeInfo of a simulated result into item_simulation_results: the lowest admitted
 * score with its data year, an indexed title, and a plain list of major names built as TextViews.
 * useCollegeName is fixed at construction and picks whether titles use the college's name or the
 * enrolling name.
 */
package com.allalix.career.simulationfill.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.yxrequest.career.simulationfill.entity.College;
import com.allalix.yxrequest.career.simulationfill.entity.CollegeInfo;
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SimulatedResultAdapter extends BaseQuickAdapter<CollegeInfo, BaseViewHolder> {
    /**
     * true shows College.getName() and false shows getEnrollForward(); a null name is concatenated
     * as the text null.
     */
    public final boolean useCollegeName;

    public SimulatedResultAdapter(boolean useCollegeName) {
        super(R.layout.item_simulation_results);
        this.useCollegeName = useCollegeName;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull CollegeInfo info) {
        // Used only for the letter or number prefix of the title.
        int position = holder.getAdapterPosition();
        LinearLayout majorsLl = (LinearLayout) holder.getView(R.id.majorsLl);
        ((TextView) holder.getView(R.id.minScoreTv)).setText(info.getData_year() + "录取最低分：" + info
                .getMin_score());
        TextView collegeNameTv = (TextView) holder.getView(R.id.collegeNameTv);
        // Letters are used only while the whole list fits in A–Z. position + 65 is the ASCII code,
        // so position 0 gives A. and position 25 gives Z. With 27 or more items, every row
        // switches to 1-based numbers such as 1..
        if (this.getData().size() <= 26) {
            // letter index: A, B, C ...
            StringBuilder titleBuilder = (new StringBuilder()).append((char) (position + 65)).append('.');
            String name;
            if (this.useCollegeName) {
                String collegeName;
                if (info.getCollege() == null) {
                    collegeName = null;
                } else {
                    College college = info.getCollege();
                    collegeName = college != null ? college.getName() : null;
                }
                name = collegeName;
            } else{
                name = info.getEnrollForward();
            }

            String title = titleBuilder.append(name).toString();

            collegeNameTv.setText(title);
        } else {
            String collegeName;
            if (this.useCollegeName) {
                if (info.getCollege() == null) {
                    collegeName = null;
                } else {
                    College college = info.getCollege();
                    collegeName = college != null ? college.getName() : null;
                }
            } else {
                collegeName = info.getEnrollForward();
            }

            collegeNameTv.setText((position + 1) + "." + collegeName);
        }

        // A null or empty majors list hides the container. Otherwise the old child views are
        // removed first, because rows are recycled and would otherwise keep another college's
        // majors.
        if (info.getMajors() == null ||
                (info.getMajors() == null || ((List)info.getMajors()).isEmpty())) {
            majorsLl.setVisibility(View.GONE);
        } else {
            List<MajorsBean> majorBeanList = info.getMajors();
            majorsLl.removeAllViews();

            int index = 0;

            String data;
            for(Iterator iterator = majorBeanList.iterator(); iterator.hasNext(); ) {
                // Major numbering is 1-based and counted separately from the row's own index.
                index++;
                MajorsBean majorBean = (MajorsBean) iterator.next();
                TextView majorTv = new TextView(mContext);
                data = index + "." + majorBean.getName();
                majorTv.setText(data);
                majorsLl.addView(majorTv);
            }

            majorsLl.setVisibility(View.VISIBLE);
        }

    }

}
