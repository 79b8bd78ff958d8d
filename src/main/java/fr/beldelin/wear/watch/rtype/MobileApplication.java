/*
 * Fills in the app-specific values that the mobile base application asks for through overridden
 * getters: string resources for the capability, weather and ad identifiers and app names, plus the
 * class objects for the companion config activity and the watch face view.
 */
package fr.beldelin.wear.watch.rtype;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

public class MobileApplication extends AbstractMobileApplication {

    @Override
    public String getWearCapability() {
        // Each string getter reads the application's resources at call time, so the result follows
        // the current resource configuration.
        return this.getResources().getString(R.string.capabilityWear);
    }

    @Override
    public Class<?> getConfigClass() {
        return WatchFaceCompanionConfigActivity.class;
    }

    @Override
    public Class<?> getWatchFaceViewClass() {
        return WatchFaceView.class;
    }

    @Override
    public String getOwmId() {
        return this.getResources().getString(R.string.openweatherID);
    }

    @Override
    public String getAdAppId() {
        return this.getResources().getString(R.string.adAppId);
    }

    @Override
    public String getAdUnitId() {
        return this.getResources().getString(R.string.adUnitId);
    }

    @Override
    public String getAppName() {
        return this.getResources().getString(R.string.app_name);
    }

    @Override
    public String getAppNameWF() {
        return this.getResources().getString(R.string.app_name_wf);
    }

    @Override
    public int getPreviewIcon() {
        // Returns a drawable resource ID, not a loaded image.
        return R.drawable.preview_analog;
    }
}
