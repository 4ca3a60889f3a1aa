/*
 * Receives playback progress as a position within a total duration.
 */
package com.raldador.templatesdk.ad.api.content;

public interface ProgressContent {

    void setProgress(long position, long duration);
}
