/*
 * Contract for objects that can report whether they are valid.
 */
package com.raldador.templatesdk.re.core;

public interface Validatable {
    boolean isValid();
}
