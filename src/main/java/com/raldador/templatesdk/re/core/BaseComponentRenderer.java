/*
 * Base for renderers that first turn a generic ComponentConfig into a typed config T and then
 * build the view holder from it. createHolder calls buildConfig with the container size and passes
 * the result to createViewHolder, so if buildConfig throws, no holder is created. The name given
 * to the constructor is the one getName reports.
 */
package com.raldador.templatesdk.re.core;

import android.content.Context;

import com.raldador.templatesdk.re.layout.Size;

public abstract class BaseComponentRenderer<T extends ComponentConfig> implements ComponentRenderer {
    public final String renderName;

    public abstract T buildConfig(ComponentConfig componentConfig, Size size) throws ComponentException;

    public abstract ComponentViewHolder createViewHolder(Context context, T t);

    public BaseComponentRenderer(String name) {
        this.renderName = name;
    }

    @Override
    public ComponentViewHolder createHolder(Context context, Size containerSize, ComponentConfig config) throws ComponentException {
        T cfg = buildConfig(config, containerSize);
        return createViewHolder(context, cfg);
    }

    @Override
    public String getName() {
        return this.renderName;
    }
}
