/*
 * Contract for components driven by a time value, with pause and resume.
 */
package com.raldador.templatesdk.re.core;

public interface TimeActionable<T> {
    void onTimeUpdate(T usecs);

    void pause();

    void resume();
}
