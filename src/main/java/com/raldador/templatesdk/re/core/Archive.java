package com.raldador.templatesdk.re.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Turns one kind of template data (a JSON template, an HTML page) into a ComponentArchive.
 */
public abstract class Archive {
    public final LayoutSource layoutSource;

    public Archive() {
        this(null);
    }

    public Archive(LayoutSource layoutSource) {
        this.layoutSource = layoutSource;
    }

    /** The type of the template data render takes. */
    public Class<?> getDataType() {
        return String.class;
    }

    /** The view the data is shown in, when the archive brings its own. */
    public ViewGroup createView(Context context) {
        return null;
    }

    public ComponentArchive render(Context context, ViewGroup viewGroup, Object data, AdTemplateModel model) throws ComponentException {
        throw new ComponentException("unsupported template data");
    }

    /** Builds the archive of the model's template. */
    public ComponentArchive create(AdTemplateModel model) throws ComponentException {
        Context context = layoutSource == null ? null : layoutSource.getContext();
        return render(context, null, model.template, model);
    }

    public final ComponentArchive build(AdTemplateModel model) throws ComponentException {
        return create(model);
    }
}
