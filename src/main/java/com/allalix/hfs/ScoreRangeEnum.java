/*
 * Maps a score-change code from 0 to 6 to its title, title icon, encouragement text and an
 * optional remaining-label icon. OTHER (-1) carries empty texts and -1 as its icon.
 */
package com.allalix.hfs;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ScoreRangeEnum implements Serializable {
    /**
     * 构造方法参数：
     *  1. 评分：0-6，其他为-1
     *  2. 评分标题：保持稳定、稳定进步、有所提升、大幅提升，需要关注，有所下降，大幅下降
     *  3. 标题图标
     *  4. 评分描述
     *  5. 剩余标签图标(可为空)
     */
    RANGE0(0, "保持稳定", R.drawable.icon_near_end_title_0, "\"稳中求进，下次突破就在眼前！\"", null),
    RANGE1(1, "稳定进步", R.drawable.icon_near_end_title_1, "\"每个进步都值得肯定，继续加油！\"", null),
    /**
     * Only RANGE2, RANGE3 and RANGE6 carry a remaining-label icon; every other constant passes
     * null, so callers must handle a null getRamainLabelSrc.
     */
    RANGE2(2, "有所提升", R.drawable.icon_near_end_title_2, "\"太棒了！你正在变得更强！\"", R.drawable.icon_near_end_remain_label_2),
    RANGE3(3, "大幅提升", R.drawable.icon_near_end_title_3, "\"了不起！你的潜力无限！\"", R.drawable.icon_near_end_remain_label_3),
    RANGE4(4, "需要关注", R.drawable.icon_near_end_title_4, "\"波动带来新发现，找准方向再出发！\"", null),
    RANGE5(5, "有所下降", R.drawable.icon_near_end_title_5, "\"挑战让我们看到更多可能，一起突破！\"", null),
    RANGE6(6, "大幅下降", R.drawable.icon_near_end_title_6, "\"转折点已到，抓住机会实现逆袭！\"", R.drawable.icon_near_end_remain_label_6),
    OTHER(-1, "", -1, "", null);

    /**
     * The fields are not final, and enum constants are single shared instances, so any setter call
     * changes that constant for all users of it in the process.
     */
    private int range;
    private String rangeName;
    private int titleSrc;
    private String scoreDesc;
    /**
     * A boxed Integer so that "no label" can be represented as null rather than a resource id.
     */
    private Integer ramainLabelSrc;

    ScoreRangeEnum(int range, String rangeName, int titleSrc, String scoreDesc, Integer ramainLabelSrc) {
        this.range = range;
        this.rangeName = rangeName;
        this.titleSrc = titleSrc;
        this.scoreDesc = scoreDesc;
        this.ramainLabelSrc = ramainLabelSrc;
    }
    public int getRange() {
        return range;
    }
    public void setRange(int range) {
        this.range = range;
    }
    @NotNull
    public String getRangeName() {
        return rangeName;
    }
    public void setRangeName(@NotNull String rangeName) {
        this.rangeName = rangeName;
    }
    public int getTitleSrc() {
        return titleSrc;
    }
    public void setTitleSrc(int titleSrc) {
        this.titleSrc = titleSrc;
    }
    @NotNull
    public String getScoreDesc() {
        return scoreDesc;
    }
    public void setScoreDesc(@NotNull String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }
    @Nullable
    public Integer getRamainLabelSrc() {
        return ramainLabelSrc;
    }
    public void setRamainLabelSrc(@Nullable Integer ramainLabelSrc) {
        this.ramainLabelSrc = ramainLabelSrc;
    }

}
