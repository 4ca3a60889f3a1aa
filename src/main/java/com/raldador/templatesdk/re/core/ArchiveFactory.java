/*
 * Supplies an archive factory whose getArchive returns one shared archive for any layout source,
 * and that archive's create always throws ComponentException instead of producing components.
 */
package com.raldador.templatesdk.re.core;

public final class ArchiveFactory implements ArchiveFactoryBase {
    public static final Archive INSTANCE = new InvalidArchive();

    @Override
    public final Archive getArchive(LayoutSource layoutSource) {
        return INSTANCE;
    }

    public static final class InvalidArchive extends Archive {
        public InvalidArchive() {
        }

        @Override
        public final ComponentArchive create(AdTemplateModel config) throws ComponentException {
            throw new ComponentException("invalid renderer");
        }
    }
}
