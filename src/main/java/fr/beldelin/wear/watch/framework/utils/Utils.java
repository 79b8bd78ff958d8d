package fr.beldelin.wear.watch.framework.utils;

import android.graphics.Paint;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Text measures and today's date parts for the painters.
 */
public class Utils {

    /**
     * The width of the text as drawn with the paint, in pixels.
     */
    public static float getWidthFromString(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * Today's day of the month, such as "7".
     */
    public static String getWatchJustDay() {
        return String.valueOf(LocalDate.now().getDayOfMonth());
    }

    /**
     * Today's month name, short ("Jan") or full, in the default language, or in English when the
     * US date is forced. The stand-alone form is the one used without a day, as in a calendar's
     * heading.
     */
    public static String getWatchJustMonth(boolean shortName, boolean forcedUsDate, boolean standAlone) {
        TextStyle style;
        if (shortName) {
            style = standAlone ? TextStyle.SHORT_STANDALONE : TextStyle.SHORT;
        } else {
            style = standAlone ? TextStyle.FULL_STANDALONE : TextStyle.FULL;
        }
        return LocalDate.now().getMonth().getDisplayName(style, forcedUsDate ? Locale.US : Locale.getDefault());
    }
}
