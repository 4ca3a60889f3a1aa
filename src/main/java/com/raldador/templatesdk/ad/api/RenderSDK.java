package com.raldador.templatesdk.ad.api;

import android.app.Application;

import com.raldador.templatesdk.ad.impl.TemplateAdLoaderImpl;
import com.raldador.templatesdk.ad.impl.ViewRendererImpl;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.video.config.PlayerConfig;
import com.raldador.templatesdk.re.video.config.PlayerLibrary;
import com.raldador.templatesdk.support.AdMode;
import com.raldador.templatesdk.support.ThemeManager;

import java.lang.ref.WeakReference;

/**
 * Facade of the whole library.
 *
 */
public class RenderSDK {

    /**
     * Ad channel modes.
     */
    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALTERNATE = 1;

    public static final int MODE_FULL = 2;

    /**
     * Single shared instance. The static getters and setters all read and write its fields, so
     * this state is shared across the whole process.
     */
    public static final RenderSDK INSTANCE = new RenderSDK();

    /**
     * Default is 500 ms. setLoadTimeout replaces it without a range check, so zero or negative
     * values are stored as given.
     */
    public static int loadTimeout = 500;
    /**
     * Held weakly, so getApplication returns null before init or setApplication has run, and again
     * once the Application has been collected.
     */
    public WeakReference<Application> applicationRef;
    public TemplateFileSource fileSource;

    /**
     * Get version name of the library.
     *
     * @return version name. Format of the version name is "x.y.z", like "1.0.0"
     */
    public static String getVersion() {
        return "1.1.0";
    }

    /**
     * Get your application.
     *
     * @return application
     */
    public static Application getApplication() {
        return null == INSTANCE.applicationRef ? null : INSTANCE.applicationRef.get();
    }

    /**
     * Get loading timeout in millisecond.
     *
     * @return loading timeout
     */
    public static int getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * Get an instance of an advertisement loader.
     *
     * @return The advertisement loader instance
     */
    public static TemplateAdLoader createAdLoader() {
        return new TemplateAdLoaderImpl();
    }

    /**
     * Get your file resource provider
     *
     * @return TemplateFileSource
     */
    public static TemplateFileSource getFileSource() {
        return INSTANCE.fileSource;
    }

    /**
     * Get an instance of a view renderer.
     *
     * @return the view renderer instance
     */
    public static ViewRenderer createViewRenderer() {
        return new ViewRendererImpl();
    }

    /**
     * Set your application
     *
     * @param appContext application instance
     */
    public static void setApplication(Application appContext) {
        // Each call replaces the previous reference. A null argument stores a reference whose get
        // returns null.
        INSTANCE.applicationRef = new WeakReference<>(appContext);
    }

    /**
     * Set debug mode
     *
     * @param isDebug if it's true, logs will print to the Console,
     * otherwise no log will print
     */
    public static void setDebugMode(boolean isDebug) {
        EvolutionLog.setLevel(isDebug ? EvolutionLog.LogLevel.ALL : EvolutionLog.LogLevel.OFF);
    }

    /**
     * Set your advertisement stream which you serve for.
     *
     * @param mode select your advertisement stream
     */
    public static void setAdChannel(int mode) {
        // The int goes through AdMode.of. MODE_DEFAULT, MODE_ALTERNATE and MODE_FULL are the
        // values declared here.
        ThemeManager.getInstance().mode = AdMode.of(mode);
    }

    /**
     * Set up this library.
     *
     * @param application your application
     */
    public static void init(Application application) {
        // A null application makes init a no-op: nothing is stored and the player library is not
        // initialised.
        if (application == null) {
            return;
        }
        setApplication(application);
        // The application is stored first, so getApplication already returns it while the player
        // settings and library are being set up.
        PlayerConfig.setDefaultEnabled(false);
        PlayerLibrary.init(application.getApplicationContext());
    }

    /**
     * Set loading timeout in millisecond.
     *
     * @param timeout loading timeout
     */
    public static void setLoadTimeout(int timeout) {
        loadTimeout = timeout;
    }

    /**
     * Set your file resource provider
     *
     * @param provider file resource provider
     */
    public static void setFileSource(TemplateFileSource provider) {
        // Null is accepted, and getFileSource then returns null.
        INSTANCE.fileSource = provider;
    }
}
