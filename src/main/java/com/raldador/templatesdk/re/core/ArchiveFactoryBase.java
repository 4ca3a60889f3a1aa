package com.raldador.templatesdk.re.core;

/**
 * Gives the archive builder of one render type for a layout source.
 */
public interface ArchiveFactoryBase {
    Archive getArchive(LayoutSource layoutSource);

    default Archive create(LayoutSource layoutSource) {
        return getArchive(layoutSource);
    }
}
