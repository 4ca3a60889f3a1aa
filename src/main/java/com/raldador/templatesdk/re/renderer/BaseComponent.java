package com.raldador.templatesdk.re.renderer;

import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.layout.Size;

/**
 * A component with content (text, video), laid out like any ViewComponent.
 */
public class BaseComponent extends ViewComponent {
    public BaseComponent(ComponentConfig config, Size parentSize) throws ComponentException {
        super(config, parentSize);
    }
}
