/*
 * Holds one process-wide registry that hands out a view component: the component field when it is
 * set, otherwise a default created on first need and reused after that.
 */
package com.seldenix.ssp.ad.registry;

/**
 * 组件注册表，全局唯一
 *
 */
public final class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private ViewComponent fallback;
    private ViewComponent component;

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public final ViewComponent getOrCreateComponent() {
        ViewComponent viewComponent;

        // Locking on the singleton makes the null check and fallback creation one step, so
        // concurrent callers share a single default instance.
        synchronized (this) {
            if ((viewComponent = component) == null) {
                if (fallback == null) {
                    fallback = new DefaultViewComponent();
                }
                viewComponent = fallback;
            }
        }

        return viewComponent;
    }
}
