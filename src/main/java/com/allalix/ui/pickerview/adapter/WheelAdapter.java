package com.allalix.ui.pickerview.adapter;

/** Items of a picker wheel. */
public interface WheelAdapter<T> {

    int getItemCount();

    T getItem(int index);

    int indexOf(T item);
}
