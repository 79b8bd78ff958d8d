/*
 * Checks that Robolectric builds the app with MobileApplication as its application class. It also
 * checks that the accessors return the pinned names, capability and identifier strings and the
 * config and view classes, and that the preview icon resolves to a drawable.
 */
package fr.beldelin.wear.watch.rtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileApplicationTest {

    @Test
    public void androidCreatesTheApplicationWithTheFacesNamesAndClasses() {
        // The instance check comes first, so a wrong application class fails on the assertion
        // rather than in the cast.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MobileApplication);
        MobileApplication app = (MobileApplication) RuntimeEnvironment.getApplication();
        assertEquals("R-Type", app.getAppName());
        assertEquals("R-Type Watch Face", app.getAppNameWF());
        assertEquals("rtype_watch_face", app.getWearCapability());
        assertEquals("YOUR_OPENWEATHER_ID", app.getOwmId());
        assertEquals("YOUR_AD_APP_ID", app.getAdAppId());
        assertEquals("YOUR_AD_UNIT_ID", app.getAdUnitId());
        assertEquals(WatchFaceCompanionConfigActivity.class, app.getConfigClass());
        assertEquals(WatchFaceView.class, app.getWatchFaceViewClass());
        assertNotNull(app.getDrawable(app.getPreviewIcon()));
    }
}
