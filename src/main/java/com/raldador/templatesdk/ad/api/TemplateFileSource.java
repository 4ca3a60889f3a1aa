package com.raldador.templatesdk.ad.api;

import java.util.Map;

/**
 * The interface used to provide templates for rendering.
 *
 */
public interface TemplateFileSource {

    /**
     * Get template
     *
     * @param layoutId template id
     * @param extra extra parameters
     * @return template string
     */
    String loadTemplate(String layoutId, Map<String, String> extra);
}
