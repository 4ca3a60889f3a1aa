/*
 * Carries one knowledge-bank question: its content blocks, a description made of KbLatex pieces, a
 * type string, an int difficulty and a long id. All fields are read-only here and are filled only
 * by reflection-based reading.
 */
package com.allalix.yxrequest.tikuApi.entity;

import com.allalix.yxrequest.raise.entity.latex.Block;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;

import java.io.Serializable;
import java.util.List;

public class KbQuestionDetail implements Serializable {
    private Block blocks;
    private int difficulty;
    private List<KbLatex> description;
    private String type;
    private long id;

    public Block getBlocks() {
        return blocks;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public List<KbLatex> getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
