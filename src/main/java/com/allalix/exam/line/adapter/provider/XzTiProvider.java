/*
 * Binds one question of an elective group into a list row: it fills the group title, tips and
 * one-based question number, then builds a four-column grid of options inside the row. A tap on an
 * option first asks the OnClickXzOptionListener whether the choice is allowed. Only then does it
 * toggle a single selection in the option adapter and write that selection back to the XzAnswer,
 * which is where the next bind reads it from.
 */
package com.allalix.exam.line.adapter.provider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.exam.line.adapter.Interface.ManagePhotoInterface;
import com.allalix.exam.line.adapter.Interface.OnClickXzOptionListener;
import com.allalix.exam.line.adapter.ObjectOptionItemAdapter;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import java.util.List;

public class XzTiProvider extends BaseImageProvider<QuestionsAndOriginal.XzAnswer> {
    /**
     * Gatekeeper for option taps; while it is null, taps on options change nothing.
     */
    public OnClickXzOptionListener onClickXzOptionListener;

    public XzTiProvider(ManagePhotoInterface photoListener, OnClickXzOptionListener listener) {
        super(photoListener);
        this.onClickXzOptionListener = listener;
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.layout_xz_ti_options;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_imag;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, QuestionsAndOriginal.XzAnswer data, int position) {
        super.convert(helper, data, position);
        QuestionsAndOriginal.QuestionIdentify identify = data.getIdentif();
        helper.setText(R.id.tvSelectedTip, "请任选一题解答");
        // Only the first question of the group (secondIndex 0) carries the group name and the top
        // tip; later ones blank the name, hide the tip and show the no-choice tip instead.
        if (identify.getSecondIndex() == 0) {
            helper.setText(R.id.llXzName, data.getQuestionName());
            helper.setVisible(R.id.llTopTip, true);
            helper.setVisible(R.id.tvNoChoiceTip,false);
        } else {
            helper.setText(R.id.llXzName, "");
            helper.setGone(R.id.llTopTip, false);
            helper.setVisible(R.id.tvNoChoiceTip,true);
        }
        RecyclerView recyclerView = helper.getView(R.id.tvOptions);
        // The number shown is one-based: secondIndex 2 shows "3".
        helper.setText(R.id.tvQuestionName, identify.getSecondIndex() + 1 + "");

        // The adapter starts from the answer's saved selections, so a rebound row shows earlier
        // choices.
        ObjectOptionItemAdapter adapter = new ObjectOptionItemAdapter(data.getOptions(), data.getSelectOptions(), R.layout.item_xz_option);

        // Four options per row; vertical scrolling is turned off so the grid lays out inside the
        // outer list instead of scrolling on its own.
        GridLayoutManager mFeedsLayoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        adapter.setOnItemChildClickListener((adapter1, view, position1) -> {
            String item = (String)adapter1.getData().get(position1);
            ObjectOptionItemAdapter objectOptionItemAdapter = (ObjectOptionItemAdapter) adapter1;
            OnClickXzOptionListener listener = onClickXzOptionListener;
            // The listener gets the question identity and the tapped index; a false return leaves
            // the selection untouched.
            if (listener != null && listener.onOptionSelected(identify, position1)) {
                List<String> selectedOptions = objectOptionItemAdapter.selectedOptions;
                // Single-choice toggle: tapping the chosen option clears it, tapping another
                // replaces it, and tapping with nothing chosen selects it.
                if (selectedOptions.size() > 0) {
                    if (selectedOptions.contains(item)) {
                        //取消选中
                        objectOptionItemAdapter.selectedOptions.clear();
                    } else {
                        //选中
                        objectOptionItemAdapter.selectedOptions.clear();
                        objectOptionItemAdapter.selectedOptions.add(item);
                    }
                } else {
                    //选中
                    objectOptionItemAdapter.selectedOptions.add(item);
                }
                // Writes the adapter's list back to the answer and redraws every option so the old
                // highlight clears.
                data.setSelectOptions(objectOptionItemAdapter.selectedOptions);
                objectOptionItemAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(mFeedsLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps 0 to 9 onto the Chinese numerals for one to ten, i.e. index plus one; from 10 on it
     * falls back to the decimal digits of number + 1, so 10 gives "11".
     */
    public final String numberToChinese(int number) {
        if (number == 0) {
            return "一";

        } else if (number == 1) {
            return "二";

        } else if (number == 2) {
            return "三";

        } else if (number == 3) {
            return "四";

        } else if (number == 4) {
            return "五";

        } else if (number == 5) {
            return "六";

        } else if (number == 6) {
            return "七";

        } else if (number == 7) {
            return "八";

        } else if (number == 8) {
            return "九";

        } else if (number == 9) {
            return "十";

        } else {
            return (number + 1) + "";
        }
    }
}
