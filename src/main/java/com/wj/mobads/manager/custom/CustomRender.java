package com.wj.mobads.manager.custom;

/**
 * A platform adapter whose native-express ad is rendered on the app's request (AdNativeExpress.render).
 */
public interface CustomRender {
    void render();
}
