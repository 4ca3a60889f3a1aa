/*
 * Pairs a stem's KbLatex content with its options, a HashMap from String keys to KbLatex lists.
 * Both are stored by reference.
 */
package com.allalix.yxrequest.raise.entity.latex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Stem implements Serializable {
    /**
     * Declared as HashMap rather than Map, so setOptions accepts only that class or a subclass.
     */
    private HashMap<String, List<KbLatex>> options;
    private List<KbLatex> stem;

    public HashMap<String, List<KbLatex>> getOptions() {
        return options;
    }

    public List<KbLatex> getStem() {
        return stem;
    }

    public void setOptions(HashMap<String, List<KbLatex>> mOptions) {
        this.options = mOptions;
    }

    public void setStem(List<KbLatex> mStem) {
        this.stem = mStem;
    }
}
