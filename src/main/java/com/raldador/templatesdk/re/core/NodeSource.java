/*
 * Adapts any tree of source objects of type T into ComponentArchive nodes. Subclasses define how
 * to read a source's type, id, config and children, and how to wrap a child. toNode makes a
 * childless Node for the current source. Iteration yields a wrapper for each child, all sharing
 * the same AdTemplateModel, so a caller can walk the tree and link the nodes with addChild.
 */
package com.raldador.templatesdk.re.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NodeSource<T> implements Iterable<NodeSource<T>> {
    private final AdTemplateModel config;
    private final T source;

    public abstract NodeSource<T> childOf(T t, AdTemplateModel adTemplateModel);

    public abstract List<T> childrenOf(T t);

    public abstract ComponentConfig configOf(T t);

    public abstract String idOf(T t) throws NodeException;

    public abstract String typeOf(T t) throws NodeException;

    public NodeSource(T src, AdTemplateModel config) {
        this.source = src;
        this.config = config;
    }

    public final ComponentArchive.Node toNode() throws NodeException {
        return new ComponentArchive.Node(typeOf(this.source), idOf(this.source), configOf(this.source));
    }

    @Override
    public Iterator<NodeSource<T>> iterator() {
        List<NodeSource<T>> nodeSources = new ArrayList<>();
        for (T source : childrenOf(this.source)) {
            nodeSources.add(childOf(source, this.config));
        }
        return nodeSources.iterator();
    }
}
