package com.allalix.hfs.ad;

/**
 * The lucky-draw page's ads: its broadcast notice comes as ads of its own type.
 */
public interface LuckyDrawContract {

    interface LuckyDrawView extends AdContract.View {
    }
}
