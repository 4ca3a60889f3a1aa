/*
 * Wraps one rendered view with its type, id, rect and flag bits, and links holders into a tree
 * that mirrors the component tree. addChild only records children. Their views join the parent's
 * view on the first getView call, which recurses so the whole subtree is attached once. The flags
 * in order are read through ComponentFlag, and destroy walks the child tree depth first.
 */
package com.raldador.templatesdk.re.core;

import android.view.View;
import android.view.ViewGroup;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.element.YTNELinearLayout;
import com.raldador.templatesdk.re.layout.Rect;
import com.raldador.templatesdk.re.renderer.ViewComponent;
import com.raldador.templatesdk.support.ValueMap;

import java.util.ArrayList;
import java.util.List;

@REKeep
public class ComponentViewHolder implements Destroyable {
    public final List<ComponentViewHolder> children = new ArrayList();
    /**
     * Position used when the parent view is a YTNELinearLayout, passed to its insertView.
     */
    public int childIndex;
    public String extraKey;
    public String id;
    public final Rect rect;
    public ViewComponent renderer;
    public String type;
    public ValueMap<String, String> valueMap;
    public Object userData = null;
    public ComponentViewHolder parent = null;
    public final View view;
    public final int order;

    /**
     * Each flag is one bit, so an order value can combine several; for example, 6 means Video plus
     * ClickAction.
     */
    public enum ComponentFlag {
        OnlyShow(1),
        ClickAction(2),
        Video(4),
        SubAction(8),
        Changeable(16);
        
        public int bit;

        ComponentFlag(int bit) {
            this.bit = bit;
        }

        /**
         * True only when this flag's bit is set in flag; all other bits are ignored.
         */
        public final boolean matches(int flag) {
            return (this.bit & flag) == this.bit;
        }
    }

    public ComponentViewHolder(View view, String type, String id, int order, Rect rect) {
        this.view = view;
        this.type = type;
        this.id = id;
        this.order = order;
        this.rect = rect;
    }

    public ComponentViewHolder(View view, String type, String id, int order, Rect rect, ViewComponent viewComponent) {
        this.view = view;
        this.type = type;
        this.id = id;
        this.order = order;
        this.rect = rect;
        this.renderer = viewComponent;
    }

    /**
     * Set by the first getView so children are never added twice. Adding a view that already has a
     * parent makes Android's addView throw.
     */
    public boolean attached = false;

    public void addChild(ComponentViewHolder child) {
        child.parent = this;
        this.children.add(child);
    }

    public View getView() {
        if (this.attached) {
            return getRawView();
        }
        this.attached = true;
        // Children are attached only when the raw view can hold them; for any other view they stay
        // recorded but unattached.
        if ((getRawView() instanceof ViewGroup) && !this.children.isEmpty()) {
            for (ComponentViewHolder child : this.children) {
                // A YTNELinearLayout places each child at its childIndex; any other ViewGroup
                // appends children in list order.
                if (getRawView() instanceof YTNELinearLayout) {
                    ((YTNELinearLayout) getRawView()).insertView(child.getView(), child.childIndex);
                } else {
                    ((ViewGroup) getRawView()).addView(child.getView());
                }
            }
        }
        return getRawView();
    }

    /**
     * Puts 'f_' before both names, so type 'close' becomes 'f_close'; calling it twice stacks the
     * prefix.
     */
    public void prefixNames() {
        this.type = "f_" + this.type;
        this.id = "f_" + this.id;
    }

    public void setValueMap(ValueMap<String, String> valueMap) {
        this.valueMap = valueMap;
    }

    public ValueMap<String, String> getValueMap() {
        return this.valueMap;
    }

    @Override
    public void destroy() {
        // Destroys the subtree depth first, then empties this holder's child list.
        for (ComponentViewHolder child : this.children) {
            child.destroy();
        }
        this.children.clear();
    }

    public <T> T getUserData() {
        try {
            // The cast is unchecked, so a value of the wrong type surfaces where the caller uses
            // the result.
            return (T) this.userData;
        } catch (Exception e) {
            return null;
        }
    }

    public int getOrder() {
        return this.order;
    }

    public String getId() {
        return this.id;
    }

    public ComponentViewHolder getParent() {
        return this.parent;
    }

    public Rect getRect() {
        return this.rect;
    }

    public String getExtraKey() {
        return this.extraKey;
    }

    /**
     * Returns the renderer only when it has a swipe whose direction is not -1; otherwise returns
     * null.
     */
    public ViewComponent getValidRenderer() {
        ViewComponent viewComponent = this.renderer;
        if (viewComponent == null || viewComponent.getSwipe() == null) {
            return null;
        }
        if (this.renderer.getSwipe().getDirection() == -1) {
            return null;
        }
        return this.renderer;
    }

    public String getType() {
        return this.type;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public View getRawView() {
        return this.view;
    }
}
