package com.raldador.templatesdk.ad.api;

import android.os.Bundle;

/**
 * Receives what happens to a rendered view: the event group ("lifecycle", "click", "video"), the
 * event and its values.
 */
public interface BaseActionInterface {
    void onEvent(String group, String event, Bundle values);
}
