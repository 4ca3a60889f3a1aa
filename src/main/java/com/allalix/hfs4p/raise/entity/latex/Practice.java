/*
 * Serializable record of one practice question: metadata such as subject, difficulty and reference
 * count, its LaTeX block content, and the exam papers and knowledge points that cite it.
 */
package com.allalix.hfs4p.raise.entity.latex;

import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.io.Serializable;
import java.util.List;

public class Practice implements Serializable {

    public String id;
    public String subject;
    public float difficulty;
    public String type;
    public int refer_times;
    public String period;
    public int quality;
    public Block blocks;
    public List<Latex> description;
    public List<Latex> comment;
    public List<ReferExampaper> refer_exampapers;
    public List<WeakKnowledgePointInfo.KnowledgePoint> knowledges;

}
