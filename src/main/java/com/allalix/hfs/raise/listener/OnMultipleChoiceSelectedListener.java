package com.allalix.hfs.raise.listener;

/**
 * Asks a question with several choice stems to show the stem at position.
 */
public interface OnMultipleChoiceSelectedListener {
    void onChoiceSelected(int position);
}
