/*
 * Subclasses KsCustomController without overriding anything, holding the KSSYInitManager passed at
 * construction.
 */
package cn.jiguang.jgssp.adapter.ksad;

import com.kwad.sdk.api.KsCustomController;

class KsCustomControllerImpl extends KsCustomController {
    final KSSYInitManager manager;

    public KsCustomControllerImpl(KSSYInitManager manager) {
        this.manager = manager;
    }
}
