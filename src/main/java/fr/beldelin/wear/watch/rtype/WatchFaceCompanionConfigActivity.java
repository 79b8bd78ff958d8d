/*
 * Builds the config screen in code: a vertical layout with the preview on top, made by reflection
 * from the class the application names, and below it a frame holding the preset list.
 */
package fr.beldelin.wear.watch.rtype;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/**
 * The config screen: the live face preview above the list of presets.
 */
public class WatchFaceCompanionConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        setTitle(app.getAppNameWF());
        View preview;
        try {
            // The class must be a View with a public (Context) constructor; any reflection failure
            // stops creation with an IllegalStateException.
            preview = (View) app.getWatchFaceViewClass().getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout presets = new FrameLayout(this);
        presets.setId(R.id.presets);
        // Height 0 with weight 1 makes the frame take all the height the preview leaves.
        root.addView(presets, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // On re-creation the fragment manager restores the fragment itself, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.presets, new PresetFragment()).commit();
        }
    }
}
