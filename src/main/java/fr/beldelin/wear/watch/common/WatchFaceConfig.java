/*
 * Holds shared string constants that name the configuration values for widgets, shortcuts, colours
 * and background settings, plus three static strings holding parts of a Base64 public key.
 */
package fr.beldelin.wear.watch.common;

public class WatchFaceConfig {
    // **** KEYS for configuration values
    public static final String KEY_WIDGET_LEFT = "WIDGET_LEFT";
    public static final String KEY_WIDGET_RIGHT = "WIDGET_RIGHT";
    public static final String KEY_WIDGET_CENTER = "WIDGET_CENTER";
    /**
     * Each key string equals the part of its constant's name after the KEY_ prefix, so a stored
     * key maps back to its constant by name.
     */
    public static final String KEY_SHORTCUT_TLEFT = "SHORTCUT_TLEFT";
    public static final String KEY_SHORTCUT_TRIGHT = "SHORTCUT_TRIGHT";
    public static final String KEY_SHORTCUT_BLEFT = "SHORTCUT_BLEFT";
    public static final String KEY_SHORTCUT_BRIGHT = "SHORTCUT_BRIGHT";
    public static final String KEY_ELEMENTS_COLOR = "ELEMENTS_COLOR";
    public static final String KEY_BG_COLOR = "BG_COLOR";
    public static final String KEY_BG_BLEND_COLOR = "BG_BLEND_COLOR";
    public static final String KEY_BATTERY_COLOR = "BATTERY_COLOR";
    public static final String KEY_DIGIT_TEXT_COLOR = "DIGIT_TEXT_COLOR";
    /**
     * The three background keys form their own group, apart from the colour keys above.
     */
    public static final String KEY_BACKGROUND_SW = "BACKGROUND_SW";
    public static final String KEY_BACKGROUND_COL = "BACKGROUND_COL";
    public static final String KEY_BACKGROUND_IDX = "BACKGROUND_IDX";

    /**
     * Key Base 64, split in parts *
     */
    public static String base64EncodedPublicKey1 =
            "YOUR_BASE64_PUBLIC_KEY_PART1";
    /**
     * These fields are static but not final, so any code can reassign them before they are read.
     */
    public static String base64EncodedPublicKey2 =
            "YOUR_BASE64_PUBLIC_KEY_PART2";
    public static String base64EncodedPublicKey3 =
            "YOUR_BASE64_PUBLIC_KEY_PART3";
}
