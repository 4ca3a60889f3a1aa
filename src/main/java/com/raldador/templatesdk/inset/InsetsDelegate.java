package com.raldador.templatesdk.inset;

import com.raldador.templatesdk.re.core.Destroyable;

import java.util.ArrayList;
import java.util.List;

/**
 * The trackers and fitters of one rendered ad, in the order they were added.
 */
public class InsetsDelegate implements Destroyable {
    public final List<InsetsHandler> handlers = new ArrayList<>();

    @Override
    public void destroy() {
        for (InsetsHandler handler : handlers) {
            handler.destroy();
        }
        handlers.clear();
    }
}
