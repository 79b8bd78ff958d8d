package fr.beldelin.wear.watch.framework.bridge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The face's settings, stored by the phone app as the preset strings give them: each key holds
 * its value as text. Each getter falls back on the Default preset's value, so the face is whole
 * before any preset is chosen. Flags are 1 for on and 0 for off.
 */
public class BridgeConfig {
    public static final String PREFERENCES = "watchface_config";

    private final SharedPreferences mPrefs;

    public BridgeConfig(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return mPrefs;
    }

    private int getInt(String key, int defaultValue) {
        String value = mPrefs.getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private boolean getFlag(String key, boolean defaultValue) {
        return getInt(key, defaultValue ? 1 : 0) != 0;
    }

    /**
     * 0 draws a bare ambient face, 1 adds the complications and battery outlines, 2 draws ambient
     * like interactive.
     */
    public int getAmbientFull() {
        return getInt("AMBIENT_FULL", 0);
    }

    public boolean getLeadingZero() {
        return getFlag("LEADING_ZERO", false);
    }

    public boolean getDigitalAmb() {
        return getFlag("DIGITALAMB", true);
    }

    /**
     * 0 for local time, else the 1-based index of the second time zone.
     */
    public int getSecondTimezone() {
        return getInt("TIMEZONE", 0);
    }

    public boolean getTwelveMode() {
        return getFlag("TWELVE_MODE", true);
    }

    public boolean getHideSeconds() {
        return getFlag("HIDE_SECONDS", false);
    }

    public boolean getDateAmb() {
        return getFlag("DATEAMB", true);
    }

    public boolean getEuropeanDate() {
        return getFlag("EUROPEAN_DATE", false);
    }

    public boolean getForcedUsDate() {
        return getFlag("FORCED_US_DATE", false);
    }

    public boolean getAmbientDeco() {
        return getFlag("AMBIENT_DECO", true);
    }

    public boolean getDisplaySecondDots() {
        return getFlag("SECOND_DOTS", true);
    }

    public boolean getBatteryAmb() {
        return getFlag("BATTERYAMB", true);
    }

    public boolean getHideBattW() {
        return getFlag("WIDGET_HIDE_BATTERY_W", false);
    }

    public boolean getHideBattM() {
        return getFlag("WIDGET_HIDE_BATTERY_M", false);
    }

    public int getSmoothAnim() {
        return getInt("SMOOTH_ANIM", 0);
    }

    public boolean getShortcutHide() {
        return getFlag("SHORTCUT_HIDE", false);
    }

    public boolean getLockerActivated() {
        return getFlag("LOCKER", false);
    }

    public boolean getNeedlesAmb() {
        return getFlag("NEEDLESAMB", true);
    }

    public boolean getNeedles() {
        return getFlag("NEEDLES", true);
    }

    /**
     * The title drawn on the face.
     */
    public String getWfName() {
        return mPrefs.getString("DRIVER_NAME", "R-TYPE");
    }

    public boolean getBrandName() {
        return getFlag("BRAND_NAME", true);
    }
}
