/*
 * Keeps an ordered list of elements and routes touches to one of them. hitTest scans the list from
 * the front and records the first element that reports a hit. handleTouch then forwards to that
 * recorded element, so hitTest must run before handleTouch. Only additions notify the listener.
 */
package com.allalix.fudao.palette.v4.element;

import com.allalix.fudao.palette.v1.element.Element;

import java.util.LinkedList;

public class ElementGroup implements Element {

    /**
     * Set by the most recent successful hitTest; a failed hitTest leaves it unchanged.
     */
    private Element hitElement;
    private LinkedList<Element> elements;
    private OnAddNewElementListener listener;

    public ElementGroup() {
        elements = new LinkedList<>();
    }

    public void addElement(Element element) {
        elements.add(element);
        if (listener != null) {
            listener.onElementAdded(element);
        }
    }

    /**
     * Elements at the front of the list are tested first, so an element added here wins over older
     * ones that overlap it.
     */
    public void addElementFirst(Element element) {
        elements.addFirst(element);
        if (listener != null) {
            listener.onElementAdded(element);
        }
    }

    public void removeElement(Element element) {
        elements.remove(element);
    }

    @Override
    public boolean hitTest(int x, int y) {
        // The first match stops the scan, so list order sets which of several overlapping elements
        // gets the touch.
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
        // Without a prior hit there is nothing to forward to, so the touch counts as unhandled.
        return (hitElement != null) && hitElement.handleTouch(x, y);
    }

    public void setOnAddNewElementListener(OnAddNewElementListener listener) {
        this.listener = listener;
    }

    public interface OnAddNewElementListener {

        void onElementAdded(Element element);
    }
}
