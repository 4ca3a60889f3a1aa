package com.allalix.exam.report;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the score report's rules dialog: mode 0 the grade levels and the rank share each stands for, mode 1
 * the schooling degrees and the class defeat ratio each needs (StringUtils.getLevelText's bands).
 */
public class LevelAdapter extends BaseQuickAdapter<LevelAdapter.LevelData, BaseViewHolder> {

    public LevelAdapter(int mode) {
        super(R.layout.item_level_rule, buildData(mode));
    }

    private static List<LevelData> buildData(int mode) {
        List<LevelData> list = new ArrayList<>();
        if (mode == 0) {
            list.add(new LevelData("A", "前15%"));
            list.add(new LevelData("B", "15%-50%"));
            list.add(new LevelData("C", "50%-85%"));
            list.add(new LevelData("D", "85%-95%"));
            list.add(new LevelData("E", "后5%"));
        } else {
            list.add(new LevelData("进士", "80-100"));
            list.add(new LevelData("贡士", "60-80"));
            list.add(new LevelData("举人", "40-60"));
            list.add(new LevelData("秀才", "20-40"));
            list.add(new LevelData("儒生", "0-20"));
        }
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, LevelData item) {
        helper.setText(R.id.tvName, item.name);
        helper.setText(R.id.tvValue, item.value);
    }

    public static class LevelData {
        public final String name;
        public final String value;

        public LevelData(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
