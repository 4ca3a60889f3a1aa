package com.raldador.templatesdk.support;

/**
 * Receives a key and its value, e.g. a component name and the action a tap on it asks for.
 */
public interface ValueMap<K, V> {
    void accept(K key, V value);
}
