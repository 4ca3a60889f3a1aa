/*
 * Turns a JSON template string into a ComponentArchive for the template SDK. render passes the
 * string to loadArchive, which builds a JsonTemplateParser, gets its root node, attaches each
 * top-level child subtree, and then attaches an ActionManager built from the same string. Failures
 * surface as a ComponentException, with separate messages for the node tree and for the actions.
 */
package com.seldenix.ssp.ad.template;

import android.content.Context;
import android.view.ViewGroup;

import com.raldador.templatesdk.re.action.ActionManager;
import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.LayoutSource;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.NodeSource;

import org.json.JSONObject;

/**
 * 模板加载器，用于创建模板
 *
 */
public final class TemplateLoader extends com.raldador.templatesdk.re.core.Archive {
    /**
     * Replaced on each render and holds the last archive built.
     */
    private ComponentArchive archive;

    public TemplateLoader(LayoutSource layoutSource) {
        super(layoutSource);
    }

    @Override
    public final Class<String> getDataType() {
        return String.class;
    }

    @Override
    public final ComponentArchive render(Context context, ViewGroup viewGroup, Object data,
                                 AdTemplateModel adTemplateModel) throws ComponentException {
        // data must be a String, as getDataType declares.
        String templateContent = (String) data;
        return loadArchive(templateContent, adTemplateModel);
    }

    private ComponentArchive loadArchive(String sourcesContent, AdTemplateModel options) throws ComponentException {
        ComponentArchive.Node rootNode;
        try {
            ComponentTreeBuilder<String, JSONObject> parser = new JsonTemplateParser(sourcesContent, options);
            // This must come before the loop: it parses the template, and until it runs, iterating
            // the parser yields nothing.
            rootNode = parser.getRootNode();
            for (NodeSource<JSONObject> child : parser) {
                parser.addNode(rootNode, child);
            }
            // The archive is stored before the actions are attached, so if action setup fails the
            // field still points at this archive without actions.
            archive = new ComponentArchive(rootNode);
        } catch (NodeException e) {
            throw new ComponentException("invalid template", e);
        }

        try {
            // Any exception from building or attaching the actions, checked or unchecked, is
            // wrapped as an actions error.
            ActionManager actionManager = new ActionManager(sourcesContent);
            archive.setActionManager(actionManager);
        } catch (Exception e) {
            throw new ComponentException("invalid template actions", e);
        }
        return archive;
    }
}
