package com.raldador.templatesdk.re.core;

/**
 * Releases the views, listeners and timers it holds.
 */
public interface Destroyable {
    void destroy();
}
