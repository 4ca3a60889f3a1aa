/*
 * Holds child elements in a list and routes touches to one of them. hitTest scans the children and
 * remembers the first that reports a hit, and handleTouch then forwards to that remembered child.
 * A listener is told about each element passed to add or addFirst.
 */
package com.allalix.fudao.palette.v4_newui.element;

import com.allalix.fudao.palette.v1.element.Element;

import java.util.LinkedList;

public class ElementGroup implements Element {

    private LinkedList<Element> elements = new LinkedList<>();
    private Element hitElement;
    private OnAddNewElementListener addListener;

    public interface OnAddNewElementListener {
        void onElementAdded(Element element);
    }

    public void add(Element element) {
        elements.add(element);
        if (addListener != null) {
            addListener.onElementAdded(element);
        }
    }

    public void addFirst(Element element) {
        // Prepending puts the element ahead of all others, so hitTest checks it first and it wins
        // where children overlap.
        elements.addFirst(element);
        if (addListener != null) {
            addListener.onElementAdded(element);
        }
    }

    public void remove(Element element) {
        elements.remove(element);
    }

    /**
     * The first element in list order that reports a hit becomes the target of handleTouch, so
     * call this first.
     */
    @Override
    public boolean hitTest(int x, int y) {
        for (Element element : elements) {
            if (element.hitTest(x, y)) {
                hitElement = element;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleTouch(int x, int y) {
        // Returns false when no child has been recorded by a successful hitTest.
        return hitElement != null && hitElement.handleTouch(x, y);
    }

    public void setOnAddNewElementListener(OnAddNewElementListener listener) {
        this.addListener = listener;
    }
}
