package com.raldador.templatesdk.support;

/**
 * Receives one value, e.g. the action a tap asks for or a new visible ratio.
 */
public interface ActionCallback<T> {
    void accept(T value);
}
