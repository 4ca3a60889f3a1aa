/*
 * Serializable reference to an exam paper by id, name, region and year.
 */
package com.allalix.hfs4p.raise.entity.latex;

import java.io.Serializable;

public class ReferExampaper implements Serializable {

    public String id;
    public String name;
    public String region;
    public int year;

}
