/*
 * Opens the companion config activity under Robolectric with native graphics and checks its title
 * and its live watch-face preview above the preset list. It also checks how choosing a preset or
 * storing a setting reaches the shared preferences and the preview, and how the preset string
 * parser splits its input. Helpers find the list and the preview by their place in the layout and
 * count exact-colour pixels in a drawn preview.
 */
package fr.beldelin.wear.watch.rtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.beldelin.wear.watch.common.RecordingCanvas;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceCompanionConfigActivityTest {
    /**
     * These background colours are signed ints, because settings are stored as String.valueOf of
     * an int.
     */
    private static final int BEE_BG_COLOR = -8595;
    private static final int CARBON_BG_COLOR = -14273992;

    private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(BridgeConfig.PREFERENCES, Context.MODE_PRIVATE);

    /**
     * setup takes the activity through create, start and resume and makes it visible, so its views
     * have sizes.
     */
    private WatchFaceCompanionConfigActivity open() {
        return Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get();
    }

    /**
     * The presets container holds the ListView as its first child.
     */
    private static ListView presets(WatchFaceCompanionConfigActivity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.presets)).getChildAt(0);
    }

    /**
     * The preview is the first child of the presets container's parent.
     */
    private static View preview(WatchFaceCompanionConfigActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.presets).getParent()).getChildAt(0);
    }

    /**
     * The canvas is as wide as the preview, which is square.
     */
    private static RecordingCanvas draw(View preview) {
        RecordingCanvas canvas = new RecordingCanvas(preview.getWidth());
        preview.draw(canvas);
        return canvas;
    }

    /**
     * Reads every pixel of the drawn bitmap row by row and counts those equal to color, alpha
     * included.
     */
    private static int count(RecordingCanvas canvas, int color) {
        int[] pixels = new int[canvas.bitmap.getWidth() * canvas.bitmap.getHeight()];
        canvas.bitmap.getPixels(pixels, 0, canvas.bitmap.getWidth(), 0, 0, canvas.bitmap.getWidth(), canvas.bitmap.getHeight());
        return (int) Arrays.stream(pixels).filter(p -> p == color).count();
    }

    @Test
    public void theConfigScreenShowsItsTitleTheLivePreviewAndTheSevenPresets() {
        WatchFaceCompanionConfigActivity activity = open();
        assertEquals("R-Type Watch Face", activity.getTitle().toString());
        View preview = preview(activity);
        assertTrue(preview instanceof WatchFaceView);
        assertEquals(activity.getWindow().getDecorView().getWidth(), preview.getWidth());
        assertEquals(preview.getWidth(), preview.getHeight());
        ListView list = presets(activity);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getAdapter().getItem(i);
        }
        assertEquals(Arrays.asList("Default", "DarkBlue", "Cloth", "Bee", "Carbon", "Canvas", "Military"), Arrays.asList(names));
        RecordingCanvas face = draw(preview);
        // The time is the current one, so only its h:mm form is checked; 0xFF757575 is the value
        // the painter test reads at the BG_COLOR probe before any change.
        assertTrue(face.texts.stream().anyMatch(t -> t.matches("\\d{1,2}:\\d\\d")));
        assertTrue(count(face, 0xFF757575) > 1000);
    }

    @Test
    public void choosingAPresetStoresItsValuesAndThePreviewRedrawsWithThem() {
        WatchFaceCompanionConfigActivity activity = open();
        View preview = preview(activity);
        assertEquals(0, count(draw(preview), BEE_BG_COLOR));
        // Positions follow the names list, where 3 is Bee and 4 is Carbon. The preset's values
        // land in preferences as strings, and the same preview redraws with them without
        // reopening.
        presets(activity).performItemClick(null, 3, 3);
        assertEquals("-19712", mPrefs.getString("ELEMENTS_COLOR", null));
        assertEquals("R-TYPE", mPrefs.getString("DRIVER_NAME", null));
        assertTrue(count(draw(preview), BEE_BG_COLOR) > 1000);
        presets(activity).performItemClick(null, 4, 4);
        assertEquals("-14776091", mPrefs.getString("ELEMENTS_COLOR", null));
        RecordingCanvas carbon = draw(preview);
        // Carbon must replace Bee's background entirely, leaving no Bee-coloured pixel.
        assertEquals(0, count(carbon, BEE_BG_COLOR));
        assertTrue(count(carbon, CARBON_BG_COLOR) > 1000);
    }

    @Test
    public void aSettingStoredBeforeTheScreenOpensShowsAtOnce() {
        // apply updates the in-memory preferences at once, so the activity opened next reads the
        // Carbon colour.
        mPrefs.edit().putString("BG_COLOR", String.valueOf(CARBON_BG_COLOR)).apply();
        assertTrue(count(draw(preview(open())), CARBON_BG_COLOR) > 1000);
    }

    @Test
    public void thePreviewShowsThePhonesBatteryFromTheStickyBroadcast() {
        // The preview shows level over scale as a percentage: 21 of 50 reads 42%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertTrue(draw(preview(open())).texts.contains("42%"));
    }

    @Test
    public void thePresetParserSkipsEmptyPiecesAndPiecesWithoutEqualsAndReadsValuesWhole() {
        WatchFaceCompanionConfigActivity activity = open();
        PresetFragment fragment = (PresetFragment) activity.getFragmentManager().findFragmentById(R.id.presets);
        // Pieces are split on ';'. The empty piece between ";;", the trailing one and NOEQUAL,
        // which has no '=', are skipped. Each value runs from the first '=' to the end of its
        // piece, so KEY gets "a=b".
        fragment.applyPreset("A=1;;NOEQUAL;DRIVER_NAME=R-TYPE;BG_COLOR=-5;KEY=a=b;");
        assertEquals("1", mPrefs.getString("A", null));
        assertEquals("R-TYPE", mPrefs.getString("DRIVER_NAME", null));
        assertEquals("-5", mPrefs.getString("BG_COLOR", null));
        assertEquals("a=b", mPrefs.getString("KEY", null));
        assertFalse(mPrefs.contains("NOEQUAL"));
        assertFalse(mPrefs.contains(""));
        // Four keys in all also shows that opening the screen stored none of its own.
        assertEquals(4, mPrefs.getAll().size());
    }
}
