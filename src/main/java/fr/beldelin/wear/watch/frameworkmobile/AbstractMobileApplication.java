package fr.beldelin.wear.watch.frameworkmobile;

import android.app.Application;

/**
 * The phone app of one watch face: the face hands its names, ids and classes to the framework.
 */
public abstract class AbstractMobileApplication extends Application {

    public abstract String getWearCapability();

    public abstract Class<?> getConfigClass();

    /**
     * A View with a (Context) constructor that previews the face.
     */
    public abstract Class<?> getWatchFaceViewClass();

    public abstract String getOwmId();

    public abstract String getAdAppId();

    public abstract String getAdUnitId();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    public abstract int getPreviewIcon();
}
