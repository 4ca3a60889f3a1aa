/*
 * Single no-argument callback for reacting when a question choice gets selected.
 */
package com.allalix.hfs.raise.listener;

public interface OnQuestionChoiceListener {
    void onQuestionChoiceSelected();
}
