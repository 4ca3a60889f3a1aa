/*
 * Registry that maps component type names to renderers. The static block builds one renderer per
 * entry of rendererClasses through its public String constructor, passing the entry key as the
 * name. Each renderer is filed under the name it reports, and any class that fails to construct is
 * skipped, so its type later resolves to null. The resulting map is unmodifiable and shared by
 * every lookup, while container types get a fresh AreaRenderer on each request.
 */
package com.raldador.templatesdk.re.core;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.renderer.AreaRenderer;
import com.raldador.templatesdk.re.renderer.ButtonRenderer;
import com.raldador.templatesdk.re.renderer.CtaRenderer;
import com.raldador.templatesdk.re.renderer.ImageRenderer;
import com.raldador.templatesdk.re.renderer.InteractionRenderer;
import com.raldador.templatesdk.re.renderer.LinearLayoutRenderer;
import com.raldador.templatesdk.re.renderer.LogoRenderer;
import com.raldador.templatesdk.re.renderer.SixElementsRenderer;
import com.raldador.templatesdk.re.renderer.TextRenderer;
import com.raldador.templatesdk.re.renderer.VideoRenderer;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@REKeep
public class ComponentRenderers {
    public static final Map<String, ComponentRenderer> renderers;

    /**
     * Several types share a renderer class, but each still gets its own instance built with its
     * own type name. Changes to this map after class initialization do not reach renderers.
     */
    public static final Map<String, Class<?>> rendererClasses = new HashMap<String, Class<?>>() {
        {
            put("adContainer", AreaRenderer.class);
            put("ctaContainer", AreaRenderer.class);
            put("container", AreaRenderer.class);
            put("linearContainer", LinearLayoutRenderer.class);
            put("logoContainer", AreaRenderer.class);
            put("video", VideoRenderer.class);
            put("text", TextRenderer.class);
            put("image", ImageRenderer.class);
            put("f_close", ButtonRenderer.class);
            put("close", ButtonRenderer.class);
            put("skip", ButtonRenderer.class);
            put("cta", CtaRenderer.class);
            put("sixElements", SixElementsRenderer.class);
            put("f_countSkip", ButtonRenderer.class);
            put("countSkip", ButtonRenderer.class);
            put("logo", ImageRenderer.class);
            put("defaultLogo", ImageRenderer.class);
            put("mainImage", ImageRenderer.class);
            put("mediaContainer", AreaRenderer.class);
            put("title", TextRenderer.class);
            put("desc", TextRenderer.class);
            put("appIcon", ImageRenderer.class);
            put("mute", ButtonRenderer.class);
            put("countText", TextRenderer.class);
            put("expandableText", TextRenderer.class);
            put("ctaDownload", CtaRenderer.class);
            put("shake", ImageRenderer.class);
            put("shakeBackground", AreaRenderer.class);
            put("ad_logo", LogoRenderer.class);
            put("interaction", InteractionRenderer.class);
        }
    };

    static {
        Map<String, ComponentRenderer> buildRenderers = new HashMap<>();
        for (Map.Entry<String, Class<?>> entry : rendererClasses.entrySet()) {
            ComponentRenderer renderer = instantiate(entry.getValue(), entry.getKey());
            if (renderer != null) {
                buildRenderers.put(renderer.getName(), renderer);
            }
        }
        renderers = Collections.unmodifiableMap(buildRenderers);
    }

    public static ComponentRenderer instantiate(Class<?> clz, String name) {
        try {
            // name.getClass() is String, so the class needs a public one-String constructor; a
            // missing or throwing constructor yields null.
            Constructor<?> ctor = clz.getConstructor(name.getClass());
            return (ComponentRenderer) ctor.newInstance(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public static ComponentRenderer createContainerRenderer(String name) {
        // The 'container/' prefix becomes the renderer's name; a new instance is built on every
        // call and is not cached.
        return instantiate(AreaRenderer.class, "container/" + name);
    }

    public static ComponentRenderer getRenderer(String name) {
        // Returns null for unknown types and for types whose renderer failed to build.
        return renderers.get(name);
    }
}
