package com.raldador.templatesdk.ad.api;

import android.content.Context;

import java.util.Map;

/**
 * The renderer to load advertisement to a view
 *
 */
public interface ViewRenderer {

    /**
     * Render one info card and return its holder.
     *
     * @param templatedId     template id
     * @param context         context
     * @param containerWidth  the width of container
     * @param containerHeight the height of container
     * @param extra           macros
     * @throws RenderException if something is wrong during rendering
     */
    BaseAdViewHolder render(String templatedId, Context context, int containerWidth, int containerHeight, Map<String, String> extra) throws RenderException;
}
