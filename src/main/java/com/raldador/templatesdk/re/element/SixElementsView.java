/*
 * Contract shared by the six-element views: bind shows the elements and setAction takes the
 * callback that receives the tags of tapped entries.
 */
package com.raldador.templatesdk.re.element;

import com.raldador.templatesdk.support.ActionCallback;
import com.raldador.templatesdk.ad.api.content.SixElements;

public interface SixElementsView {
    void bind(SixElements elements);

    void setAction(ActionCallback<String> action);
}
