package com.allalix.fudao.palette.v3.element;

import com.allalix.fudao.palette.v1.element.Element;

import java.util.LinkedList;

/**
 * 处理元素所在图层，元素的点击事件
 */
public class ElementGroup implements Element {

    private LinkedList<Element> elements = new LinkedList<>();
    private Element selected;
    private OnAddNewElementListener addListener;

    public void addElement(Element e) {
        elements.add(e);
        if (addListener != null) {
            addListener.onElementAdded(e);
        }
    }

    /**
     * The list is searched from the front in hitTest, so an element added here wins over earlier
     * elements at the same point.
     */
    public void addElementFirst(Element e) {
        elements.addFirst(e);
        if (addListener != null) {
            addListener.onElementAdded(e);
        }
    }

    public void removeElement(Element e) {
        elements.remove(e);
    }

    /**
     * The first element in list order that contains the point becomes the target for handleTouch.
     * When nothing is hit, the previous target is left as it was.
     */
    @Override
    public boolean hitTest(int x, int y) {
        for (Element e : elements) {
            if (e.hitTest(x, y)) {
                selected = e;
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on the target chosen by the last successful hitTest. Before any hit it returns false.
     */
    @Override
    public boolean handleTouch(int x, int y) {
        return selected != null && selected.handleTouch(x, y);
    }

    public void setAddListener(OnAddNewElementListener l) {
        addListener = l;
    }

    public interface OnAddNewElementListener {

        void onElementAdded(Element e);
    }
}
