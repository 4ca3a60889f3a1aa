/*
 * Declares a single no-argument callback, refresh, for implementers to define.
 */
package com.allalix.hfs.h5.export;

public interface ExportListener {

    void refresh();
}
