/*
 * Renders a JSON template into views. renderTemplate checks the template's version and wraps the
 * template and the given macro map in a model. It then builds a component archive through the
 * NATIVE render type's factory, renders it at the requested size and returns it inside a
 * BaseAdViewHolder. render is the public entry point and turns any failure on that path into a
 * RenderException with code 1.
 */
package com.raldador.templatesdk.ad.impl;

import android.content.Context;

import com.raldador.templatesdk.ad.api.BaseAdViewHolder;
import com.raldador.templatesdk.ad.api.RenderException;
import com.raldador.templatesdk.ad.api.RenderSDK;
import com.raldador.templatesdk.ad.api.ViewRenderer;
import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.LayoutSource;
import com.raldador.templatesdk.re.core.RenderType;
import com.raldador.templatesdk.re.layout.Size;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import unnamed.RenderLog;

public class ViewRendererImpl implements ViewRenderer {
    @Override
    public BaseAdViewHolder render(String template, Context context, int width, int height, Map<String, String> macros) throws RenderException {
        try {
            return renderTemplate(template, context, width, height, macros);
        } catch (Exception e) {
            // Checked and unchecked failures alike, including JSON parse errors and the version
            // exception, become code 1 with the original exception as the cause.
            throw new RenderException(1, e.getMessage(), e);
        }
    }


    public final BaseAdViewHolder renderTemplate(String template, Context context, int width, int height, Map<String, String> macros) throws Exception {
        // An empty or null template returns null rather than throwing, so callers of render must
        // handle a null holder.
        if (template == null || template.isEmpty()) {
            RenderLog.log("template is null");
            return null;
        }
        AdTemplateModel model = new AdTemplateModel();
        JSONObject jsonObj = new JSONObject(template);
        String version = jsonObj.getString("version");
        if (!HttpResultListener.isSupportedVersion(version)) {
            throw new Exception("loadAdTemplate: template version incompatible :" + version);
        }
        model.template = template;
        model.macros = macros;

        LayoutSource source = new LayoutSource();
        // The layout source holds the Application through a weak reference, while rendering below
        // uses the caller's context.
        source.contextRef = new WeakReference<>(RenderSDK.getApplication());

        ComponentArchive archive = RenderType.NATIVE.archiveFactory.create(source).build(model);
        archive.render(context, Size.of(width, height));
        return new BaseAdViewHolder(archive);
    }

}
