/*
 * Builds a tree of template nodes from a source of type T. getRootNode parses the source once
 * through the subclass's parse and caches the resulting NodeSource. Iterating the builder walks
 * that root's children, and addNode turns each NodeSource into a ComponentArchive.Node and
 * attaches it and all its descendants recursively. getRootNode must be called before iterating,
 * because iteration is empty until the root has been parsed.
 */
package com.seldenix.ssp.ad.template;

import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.NodeSource;

import java.util.Collections;
import java.util.Iterator;

/**
 * 自定义模板树的抽象类
 *
 */
public abstract class ComponentTreeBuilder<T, U> implements Iterable<NodeSource<U>> {
    private final T source;
    private final AdTemplateModel options;
    /**
     * Set lazily by getRootNode and null until then.
     */
    private NodeSource<U> root = null;

    public ComponentTreeBuilder(T source, AdTemplateModel options) {
        this.source = source;
        this.options = options;
    }

    /**
     * 遍历模板树，生成节点树用于生成视图树
     *
     * @param archiveParent        当前节点
     * @param componentParser 模板节点解析器
     */
    public final void addNode(ComponentArchive.Node archiveParent, NodeSource<U> componentParser) throws NodeException {
        // Depth-first: each node is attached to its parent before its own children are visited,
        // and each level keeps the NodeSource's iteration order.
        ComponentArchive.Node node = componentParser.toNode();
        archiveParent.addChild(node);
        for (NodeSource<U> child : componentParser) {
            addNode(node, child);
        }
    }

    @Override
    public Iterator<NodeSource<U>> iterator() {
        // Iteration is empty rather than failing when getRootNode has not run yet.
        if (root == null) {
            return Collections.emptyIterator();
        }
        return root.iterator();
    }

    public abstract NodeSource<U> parse(T sourcesContent, AdTemplateModel adTemplateModel) throws NodeException;

    /**
     * 获取节点树的根节点
     */
    public final ComponentArchive.Node getRootNode() throws NodeException {
        // The source is parsed only once, but toNode runs again on every call.
        if (root == null) {
            root = parse(source, options);
        }
        return root.toNode();
    }
}
