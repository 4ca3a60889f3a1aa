// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x: an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
