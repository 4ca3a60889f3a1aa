/*
 * One serializable sub-stem of a question as LaTeX, with its options keyed by string.
 */
package com.allalix.hfs4p.raise.entity.latex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Stem implements Serializable {

    public List<Latex> stem; //子题干
    public HashMap<String, List<Latex>> options; //选项

}
