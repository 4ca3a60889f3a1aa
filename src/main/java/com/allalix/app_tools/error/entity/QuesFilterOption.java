package com.allalix.app_tools.error.entity;

import java.util.ArrayList;
import java.util.List;

/** One row of wrong-question tags: its type (难度, 题型, 错题来源) and the choices under it. */
public class QuesFilterOption {

    private String type = "";
    private List<String> option = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getOption() {
        return option;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }
}
