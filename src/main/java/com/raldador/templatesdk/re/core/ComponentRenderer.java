/*
 * Contract for turning a config into a view holder sized to its container; getName gives the key
 * the registry files each renderer under.
 */
package com.raldador.templatesdk.re.core;

import android.content.Context;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.layout.Size;

@REKeep
public interface ComponentRenderer {
    ComponentViewHolder createHolder(Context context, Size size, ComponentConfig componentConfig) throws ComponentException;

    String getName();
}
