package com.raldador.templatesdk.re.core;

import com.seldenix.ssp.ad.template.TemplateLoader;

/**
 * The kinds of ad views the SDK renders, each with the factory of its archive builder.
 */
public enum RenderType {
    /** Native views from a JSON template. */
    NATIVE(TemplateLoader::new);

    public final ArchiveFactoryBase archiveFactory;

    RenderType(ArchiveFactoryBase archiveFactory) {
        this.archiveFactory = archiveFactory;
    }
}
