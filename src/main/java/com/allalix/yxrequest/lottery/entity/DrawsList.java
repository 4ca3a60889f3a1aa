package com.allalix.yxrequest.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class DrawsList implements Serializable {
    private List<String> drawUsers;
    private List<String> draws;

    public List<String> getDrawUsers() {
        return drawUsers;
    }

    public List<String> getDraws() {
        return draws;
    }
}
