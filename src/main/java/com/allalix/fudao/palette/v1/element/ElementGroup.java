/*
 * Keeps an ordered list of child elements and routes touches to one of them: hitTest remembers the
 * first child that claims the point, and handleTouch forwards to that child, so hitTest must run
 * first.
 */
package com.allalix.fudao.palette.v1.element;

import java.util.LinkedList;

public class ElementGroup implements Element {

    private LinkedList<Element> elements = new LinkedList<>();
    private Element hitElement;
    private OnAddNewElementListener addListener;

    /**
     * Front insertion makes this element the first one hitTest checks, so it wins over earlier
     * elements at overlapping points.
     */
    public void addElementFirst(Element element) {
        elements.addFirst(element);
        if (addListener != null) {
            addListener.onElementAdded(element);
        }
    }

    public void addElement(Element element) {
        elements.add(element);
        if (addListener != null) {
            addListener.onElementAdded(element);
        }
    }

    public void removeElement(Element element) {
        elements.remove(element);
    }

    @Override
    public boolean hitTest(int x, int y) {
        // A miss returns false without clearing hitElement, which keeps the child from the last
        // successful test.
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
        // Returns false while no test has matched yet.
        return hitElement != null && hitElement.handleTouch(x, y);
    }

    public void setOnAddNewElementListener(OnAddNewElementListener listener) {
        this.addListener = listener;
    }

    public interface OnAddNewElementListener {
        void onElementAdded(Element element);
    }
}
