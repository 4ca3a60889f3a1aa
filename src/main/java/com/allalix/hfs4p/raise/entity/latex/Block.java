/*
 * Holds one question's LaTeX content (stems with options, answers, explanations, other graded
 * parts, type strings) as a serializable block.
 */
package com.allalix.hfs4p.raise.entity.latex;

import java.io.Serializable;
import java.util.List;

public class Block implements Serializable {

    public List<Stem> stems; //题干
    public List<List<List<Latex>>> answers; // 答案数组，第一维度=分问的数量
    public List<List<Latex>> explanations; //解析
    public List<List<Latex>> solutions; //除答案以外，其它需要评分的部分
    public List<String> types;

}
