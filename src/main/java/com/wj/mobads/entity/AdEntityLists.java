/*
 * Bundles a list of AdEntity values with a list of AdGroup values.
 */
package com.wj.mobads.entity;

import java.util.ArrayList;

public final class AdEntityLists {

    public ArrayList<AdEntity> entities;
    public ArrayList<AdGroup> items;
}
