/*
 * Holds an ordered list of child elements and acts as a single Element. hitTest scans the children
 * in list order and remembers the first one that reports a hit; handleClick forwards to that
 * remembered child, so hitTest must run before handleClick for a click to reach anything. Adding a
 * child at either end notifies the optional listener, but removing one does not.
 */
package com.allalix.fudao.palette.element;

import java.util.Iterator;
import java.util.LinkedList;

public class ElementGroup implements Element {

    private LinkedList<Element> elements = new LinkedList<>();
    private Element hitElement;
    private OnAddNewElementListener addListener;

    public interface OnAddNewElementListener {

        void onAddNewElement(Element element);
    }

    /**
     * 添加元素到第一个位置
     */
    public void addFirst(Element element) {
        // hitTest scans the front of the list first, so an element added here wins over older
        // elements that overlap it.
        elements.addFirst(element);
        if (addListener != null) {
            addListener.onAddNewElement(element);
        }
    }

    public void addElement(Element element) {
        elements.add(element);
        if (addListener != null) {
            addListener.onAddNewElement(element);
        }
    }

    public void removeElement(Element element) {
        elements.remove(element);
    }

    @Override
    public boolean hitTest(int x, int y) {
        Iterator<Element> its = elements.iterator();

        boolean result = false;

        while (its.hasNext()) {
            Element element = its.next();

            boolean hit = element.hitTest(x, y);
            if (hit) {
                result = true;
                // Set only on a hit; a miss leaves the earlier child in place for handleClick.
                hitElement = element;
                break;
            }
        }

        return result;
    }

    @Override
    public boolean handleClick(int x, int y) {

        boolean result = false;

        if (hitElement != null) {
            result = hitElement.handleClick(x, y);
        }

        return result;
    }

    public void setOnAddNewElementListener(OnAddNewElementListener listener) {
        this.addListener = listener;
    }
}
