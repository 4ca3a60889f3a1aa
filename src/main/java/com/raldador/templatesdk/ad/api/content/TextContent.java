/*
 * Accepts a replacement for its secondary text from callers.
 */
package com.raldador.templatesdk.ad.api.content;

public interface TextContent {

    void setText2(String text2);
}
