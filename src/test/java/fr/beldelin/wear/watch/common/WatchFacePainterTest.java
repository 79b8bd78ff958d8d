/*
 * Drives the watch-face painter under Robolectric with native graphics on a 1200 by 1200 surface,
 * and checks what it draws through a RecordingCanvas that keeps the bitmap, the drawn texts with
 * their x positions, and the y of each drawn line. Each test first calls painter, which stores
 * string settings in the shared preferences and then builds a fresh painter that reads them. It
 * then draws at a fixed hour with drawAt, or changes one key at a time with update. Pixel probes
 * use surface pixels, while count and the x checks halve surface values back to design units.
 */
package fr.beldelin.wear.watch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * The painter on a 1200 px surface: twice the design units.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFacePainterTest {
    /**
     * The hour-hand colours that the interactive and ambient draws are expected to paint at the
     * probe right of the centre.
     */
    private static final int HOUR_HAND = 0xFFECEFF1;
    private static final int AMBIENT_HOUR_HAND = 0xFFB0BEC5;

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named by BridgeConfig.PREFERENCES, where the settings the painter
     * follows are stored; Robolectric gives each test a fresh application, so stored keys last
     * only within one test.
     */
    private final SharedPreferences mPrefs = mContext.getSharedPreferences(BridgeConfig.PREFERENCES, Context.MODE_PRIVATE);
    /**
     * Counts calls to the style-request callbacks passed to the painter's constructor and to
     * updateUiForKey.
     */
    private int mStyleRequests;
    private WatchFacePainter mPainter;

    /**
     * Settings come as key, value pairs, so their count must be even; an odd count makes
     * settings[i + 1] throw. Keys are added or overwritten but never removed, so a later call in
     * the same test keeps earlier keys it does not list.
     */
    private WatchFacePainter painter(boolean dataReady, String... settings) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (int i = 0; i < settings.length; i += 2) {
            editor.putString(settings[i], settings[i + 1]);
        }
        // commit writes synchronously, so the painter built next already sees the values.
        editor.commit();
        mPainter = new WatchFacePainter(mContext, () -> mStyleRequests++, new PathGiver() {
        }, new BridgeConfig(mContext), false);
        // 1200 px is twice the design units. Every test keeps the true flag except the
        // square-screen one, which passes false to get the square art.
        mPainter.setSurfaceSize(1200, 1200, true);
        ((BridgeBattery) mPainter.mWBatteryMobile.getBridgeData()).setLevel(80);
        ((BridgeBattery) mPainter.mWBatteryWatch.getBridgeData()).setLevel(55);
        // Without setDataReady, the mobile battery level and the widgets' "--" texts are not
        // drawn, as widgetsBatteriesShortcutsAndHandsFollowTheirSettings checks.
        if (dataReady) {
            mPainter.setDataReady();
        }
        return mPainter;
    }

    private RecordingCanvas drawAt(int hours, int minutes, int seconds) {
        // Only the hour, minute and second are set, so the date and milliseconds stay those of the
        // current moment; that is why the date texts are compared with the Utils values for today.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hours);
        time.set(Calendar.MINUTE, minutes);
        time.set(Calendar.SECOND, seconds);
        RecordingCanvas canvas = new RecordingCanvas(1200);
        mPainter.draw(canvas, time.getTimeInMillis());
        return canvas;
    }

    /**
     * Applies one setting the way a live change arrives, as an int value. It then calls
     * needGenerateBackgroundInteractive before drawing, and always draws at 3:30:45 so that probes
     * can be compared before and after.
     */
    private RecordingCanvas update(String key, int value) {
        mPainter.updateUiForKey(() -> mStyleRequests++, key, value);
        mPainter.needGenerateBackgroundInteractive();
        return drawAt(3, 30, 45);
    }

    /**
     * Takes a design-unit y and doubles it to surface pixels: count(face, 166) counts lines at y =
     * 332.
     */
    private static int count(RecordingCanvas canvas, float y) {
        return Collections.frequency(canvas.lineYs, y * 2);
    }

    @Test
    public void drawsTheInteractiveFaceAtTheGivenTime() {
        painter(true);
        // At 15:00:37 the twelve-hour text is "3:00" with "PM", the seconds text is "37", and the
        // batteries show the levels set in painter.
        RecordingCanvas face = drawAt(15, 0, 37);
        // The hour hand points at 3 o'clock, the minute hand at 12.
        assertEquals(HOUR_HAND, face.bitmap.getPixel(800, 600));
        // The probes sit 200 px from the centre (600, 600): (800, 600) to the right on the hour
        // hand, and (600, 400) above it, where the minute hand must not take the hour-hand colour.
        assertNotEquals(HOUR_HAND, face.bitmap.getPixel(600, 400));
        assertTrue(face.texts.containsAll(Arrays.asList("3:00", "37", "PM", "80%", "55%", "--",
                Utils.getWatchJustDay(), Utils.getWatchJustMonth(true, false, false).toUpperCase(),
                "AGENDA", "SETTINGS", "STOPWATCH", "FLASHLIGHT")));
        // Seven bars at y 166 for second 37; see secondsBarsLightOnePerSecondOfTheirTen.
        assertEquals(7, count(face, 166));
        // The small dial's hand, as the centre widget is none.
        assertEquals(1, count(face, 500));
    }

    @Test
    public void digitalTimeFollowsTwelveHourLeadingZeroAndHiddenSeconds() {
        painter(true);
        RecordingCanvas midnight = drawAt(0, 5, 0);
        assertTrue(midnight.texts.containsAll(Arrays.asList("12:05", "AM")));
        // At 00:05 the hour reads 12, and the AM marker is drawn left of the centre line x = 600.
        assertTrue(midnight.xOf("AM") < 600);
        // A leading zero gives "09:05", hidden seconds drop the "12" seconds text, and TWELVE_MODE
        // 0 drops the AM marker.
        painter(true, "TWELVE_MODE", "0", "LEADING_ZERO", "1", "HIDE_SECONDS", "1");
        RecordingCanvas morning = drawAt(9, 5, 12);
        assertTrue(morning.texts.contains("09:05"));
        assertFalse(morning.texts.contains("12"));
        assertFalse(morning.texts.contains("AM"));
        // TWELVE_MODE 1 overwrites the earlier 0, but LEADING_ZERO and HIDE_SECONDS stay stored;
        // the PM marker then sits right of x = 600.
        painter(true, "TWELVE_MODE", "1");
        assertTrue(drawAt(15, 0, 0).xOf("PM") > 600);
    }

    @Test
    public void aSecondTimeZoneIsLabelledByItsCity() {
        // TIMEZONE holds an index; the test pins the city labels for 5 and 1, and the label for 5
        // is shortened with a full stop.
        painter(true, "TIMEZONE", "5");
        assertTrue(drawAt(10, 0, 0).texts.contains("BUENOS AIR."));
        painter(true, "TIMEZONE", "1");
        assertTrue(drawAt(10, 0, 0).texts.contains("LONDON"));
    }

    @Test
    public void europeanDateSwapsTheDayAndTheMonth() {
        String day = Utils.getWatchJustDay();
        painter(true);
        // xOf returns surface pixels, halved here to design units: the day text sits at x 425 by
        // default and moves to 175 with EUROPEAN_DATE 1.
        assertEquals(425, drawAt(10, 0, 0).xOf(day) / 2, 0);
        painter(true, "EUROPEAN_DATE", "1");
        assertEquals(175, drawAt(10, 0, 0).xOf(day) / 2, 0);
    }

    @Test
    public void secondsBarsLightOnePerSecondOfTheirTen() {
        painter(true);
        // The number of lit bars is the second's last digit, with zero lighting all ten: 37 gives
        // 7 and 40 gives 10. SECOND_DOTS 0 draws none.
        assertEquals(7, count(drawAt(10, 0, 37), 166));
        assertEquals(10, count(drawAt(10, 0, 40), 166));
        painter(true, "SECOND_DOTS", "0");
        assertEquals(0, count(drawAt(10, 0, 37), 166));
    }

    @Test
    public void widgetsBatteriesShortcutsAndHandsFollowTheirSettings() {
        painter(false);
        RecordingCanvas notReady = drawAt(15, 0, 37);
        assertFalse(notReady.texts.contains("80%"));
        assertFalse(notReady.texts.contains("--"));
        // Hiding the watch battery, the shortcuts and the hands removes "55%", the shortcut
        // labels, and the hour-hand colour at the 3 o'clock probe.
        painter(true, "WIDGET_HIDE_BATTERY_W", "1", "SHORTCUT_HIDE", "1", "NEEDLES", "0");
        RecordingCanvas hidden = drawAt(15, 0, 37);
        assertFalse(hidden.texts.contains("55%"));
        assertFalse(hidden.texts.contains("AGENDA"));
        assertNotEquals(HOUR_HAND, hidden.bitmap.getPixel(800, 600));
        painter(true);
        // After mToggle.toggle() the probe likewise lacks the hour-hand colour.
        mPainter.mToggle.toggle();
        assertNotEquals(HOUR_HAND, drawAt(15, 0, 37).bitmap.getPixel(800, 600));
    }

    @Test
    public void theLockerIsDrawnWhenActivated() {
        painter(true);
        // The pixel at (320, 450) is read before LOCKER is set, so the white seen afterwards is
        // shown to come from the locker.
        int without = drawAt(15, 0, 37).bitmap.getPixel(320, 450);
        painter(true, "LOCKER", "1");
        assertEquals(0xFFFFFFFF, drawAt(15, 0, 37).bitmap.getPixel(320, 450));
        assertNotEquals(0xFFFFFFFF, without);
    }

    @Test
    public void eachColourKeyRecoloursItsPartsOfTheFace() {
        painter(true);
        // Each probe sits on a part tied to one key: (600, 370) to BG_COLOR, (400, 600) to
        // ELEMENTS_COLOR, (360, 332) to DIGIT_TEXT_COLOR and (500, 440) to BATTERY_COLOR. After
        // update, the probe must take exactly the new value.
        RecordingCanvas before = drawAt(3, 30, 45);
        assertEquals(0xFF757575, before.bitmap.getPixel(600, 370));
        assertEquals(0xFFFF7043, before.bitmap.getPixel(400, 600));
        assertEquals(0xFFFFECB3, before.bitmap.getPixel(360, 332));
        assertEquals(0xFFFFFFFF, before.bitmap.getPixel(500, 440));
        assertEquals(0xFF123456, update("BG_COLOR", 0xFF123456).bitmap.getPixel(600, 370));
        assertEquals(0xFF00FF00, update("ELEMENTS_COLOR", 0xFF00FF00).bitmap.getPixel(400, 600));
        assertEquals(0xFF0000FF, update("DIGIT_TEXT_COLOR", 0xFF0000FF).bitmap.getPixel(360, 332));
        assertEquals(0xFFFF0000, update("BATTERY_COLOR", 0xFFFF0000).bitmap.getPixel(500, 440));
        // A white blend colour leaves the corner as it was without a blend, while another colour
        // changes it; the second update replaces the earlier 0xFF4080C0.
        int corner = before.bitmap.getPixel(4, 4);
        assertNotEquals(corner, update("BG_BLEND_COLOR", 0xFF4080C0).bitmap.getPixel(4, 4));
        assertEquals(corner, update("BG_BLEND_COLOR", 0xFFFFFFFF).bitmap.getPixel(4, 4));
    }

    @Test
    public void theBackgroundFollowsItsSwitchColourAndIndex() {
        painter(true);
        // BACKGROUND_IDX 7 gives another corner pixel and 10 gives back the default one.
        // BACKGROUND_SW 1 fills with BACKGROUND_COL, which is stored first, and 0 brings back the
        // indexed background.
        int corner = drawAt(3, 30, 45).bitmap.getPixel(4, 4);
        int other = update("BACKGROUND_IDX", 7).bitmap.getPixel(4, 4);
        assertNotEquals(corner, other);
        assertEquals(corner, update("BACKGROUND_IDX", 10).bitmap.getPixel(4, 4));
        update("BACKGROUND_COL", 0xFF336699);
        assertEquals(0xFF336699, update("BACKGROUND_SW", 1).bitmap.getPixel(4, 4));
        assertEquals(corner, update("BACKGROUND_SW", 0).bitmap.getPixel(4, 4));
    }

    @Test
    public void widgetAndShortcutTypesChangeWhatTheyShow() {
        painter(true);
        // WIDGET_CENTER 1 removes the small dial's hand line at y 500 and adds a third "--";
        // WIDGET_LEFT 7 then brings the count to two.
        RecordingCanvas centre = update("WIDGET_CENTER", 1);
        assertEquals(0, count(centre, 500));
        assertEquals(3, Collections.frequency(centre.texts, "--"));
        assertEquals(2, Collections.frequency(update("WIDGET_LEFT", 7).texts, "--"));
        // Changing a shortcut type must call the style callback exactly once.
        int requests = mStyleRequests;
        assertTrue(update("SHORTCUT_TLEFT", 1).texts.contains("ALARM"));
        assertEquals(requests + 1, mStyleRequests);
        // updateUiForKey returns false for DRIVER_NAME.
        assertFalse(mPainter.updateUiForKey(() -> mStyleRequests++, "DRIVER_NAME", 0));
    }

    @Test
    public void ambientDrawingFollowsItsSettings() {
        painter(true);
        // Ambient mode with AMBIENT_FULL unset draws the hour hand in the ambient colour and keeps
        // the time, watch battery, day and shortcuts. It drops the seconds, the mobile battery,
        // the "--" texts and the bars.
        mPainter.setAmbientMode(true, false);
        RecordingCanvas bare = drawAt(15, 0, 37);
        assertEquals(AMBIENT_HOUR_HAND, bare.bitmap.getPixel(800, 600));
        assertTrue(bare.texts.containsAll(Arrays.asList("3:00", "55%", Utils.getWatchJustDay(), "AGENDA")));
        assertFalse(bare.texts.contains("37"));
        assertFalse(bare.texts.contains("80%"));
        assertFalse(bare.texts.contains("--"));
        assertEquals(0, count(bare, 166));

        // AMBIENT_FULL 1 with true as the second argument adds the mobile battery and the widgets;
        // AMBIENT_FULL 2 draws the interactive hand colour but still no seconds bars.
        painter(true, "AMBIENT_FULL", "1");
        mPainter.setAmbientMode(true, true);
        RecordingCanvas withWidgets = drawAt(15, 0, 37);
        assertTrue(withWidgets.texts.containsAll(Arrays.asList("80%", "--")));

        painter(true, "AMBIENT_FULL", "2");
        mPainter.setAmbientMode(true, false);
        RecordingCanvas full = drawAt(15, 0, 37);
        assertEquals(HOUR_HAND, full.bitmap.getPixel(800, 600));
        assertEquals(0, count(full, 166));

        // With every ambient part switched off, no text is drawn and the ambient hand colour is
        // absent.
        painter(true, "AMBIENT_FULL", "0", "NEEDLESAMB", "0", "DIGITALAMB", "0", "DATEAMB", "0", "BATTERYAMB", "0", "AMBIENT_DECO", "0");
        mPainter.setAmbientMode(true, false);
        RecordingCanvas nothing = drawAt(15, 0, 37);
        assertEquals(Collections.emptyList(), nothing.texts);
        assertNotEquals(AMBIENT_HOUR_HAND, nothing.bitmap.getPixel(800, 600));
    }

    @Test
    public void aSquareScreenDrawsTheSquareArt() {
        painter(true);
        // (600, 6) sits at the top edge, where the round and square art differ; setSurfaceSize
        // with false switches to the square one.
        assertEquals(0xFF263238, drawAt(15, 0, 37).bitmap.getPixel(600, 6));
        mPainter.setSurfaceSize(1200, 1200, false);
        assertEquals(0xFF4E342E, drawAt(15, 0, 37).bitmap.getPixel(600, 6));
    }
}
