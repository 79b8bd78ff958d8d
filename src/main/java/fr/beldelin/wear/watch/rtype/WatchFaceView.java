/*
 * Hosts a WatchFacePainter inside a View for the phone. The constructor pushes each stored setting
 * in KEYS to the painter; while attached, the view listens for setting changes and battery
 * broadcasts and redraws each second through a self-posting runnable. Size changes reach the
 * painter through setSurfaceSize, and each draw passes the current time.
 */
package fr.beldelin.wear.watch.rtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import fr.beldelin.wear.watch.common.WatchFaceConfig;
import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

import java.util.Arrays;

/**
 * The live preview of the face, square and as wide as it is given. It draws the painter at the
 * current time every second, with the stored settings and the phone's battery.
 */
public class WatchFaceView extends View implements IInteractiveAreaUser, PathGiver,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Settings handed to the painter as ints; a change to any other key only rebuilds the
     * backgrounds and redraws.
     */
    private static final String[] KEYS = {
            WatchFaceConfig.KEY_WIDGET_LEFT, WatchFaceConfig.KEY_WIDGET_RIGHT, WatchFaceConfig.KEY_WIDGET_CENTER,
            WatchFaceConfig.KEY_SHORTCUT_TLEFT, WatchFaceConfig.KEY_SHORTCUT_TRIGHT,
            WatchFaceConfig.KEY_SHORTCUT_BLEFT, WatchFaceConfig.KEY_SHORTCUT_BRIGHT,
            WatchFaceConfig.KEY_ELEMENTS_COLOR, WatchFaceConfig.KEY_BG_COLOR, WatchFaceConfig.KEY_BG_BLEND_COLOR,
            WatchFaceConfig.KEY_BATTERY_COLOR, WatchFaceConfig.KEY_DIGIT_TEXT_COLOR,
            WatchFaceConfig.KEY_BACKGROUND_SW, WatchFaceConfig.KEY_BACKGROUND_COL, WatchFaceConfig.KEY_BACKGROUND_IDX};

    private final BridgeConfig mConfig;
    private final WatchFacePainter mPainter;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Posting itself again repeats the redraw each second until onDetachedFromWindow
            // removes it.
            postDelayed(this, 1000);
        }
    };
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            ((BridgeBattery) mPainter.mWBatteryMobile.getBridgeData()).setLevel(level * 100 / scale);
            mPainter.setDataReady();
            invalidate();
        }
    };

    public WatchFaceView(Context context) {
        super(context);
        mConfig = new BridgeConfig(context);
        mPainter = new WatchFacePainter(context, this, this, mConfig, false);
        for (String key : KEYS) {
            updateUiForKey(key);
        }
    }

    private void updateUiForKey(String key) {
        String value = mConfig.getPreferences().getString(key, null);
        // A key not yet stored is skipped, so the painter keeps its own value; a stored value that
        // is not an int makes parseInt throw.
        if (value != null) {
            mPainter.updateUiForKey(this, key, Integer.parseInt(value));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (Arrays.asList(KEYS).contains(key)) {
            updateUiForKey(key);
        }
        // Runs for every key, in KEYS or not, so any stored change rebuilds both backgrounds
        // before the redraw.
        mPainter.needGenerateBackgroundInteractive();
        mPainter.needGenerateBackgroundAmbient();
        invalidate();
    }

    @Override
    public void computeWatchFaceStyle() {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mConfig.getPreferences().registerOnSharedPreferenceChangeListener(this);
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the last broadcast; feeding it
        // to the receiver shows the level at once.
        Intent battery = getContext().registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            mBatteryReceiver.onReceive(getContext(), battery);
        }
        post(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        // Undoes each registration from onAttachedToWindow, leaving no tick, receiver or listener
        // behind.
        getContext().unregisterReceiver(mBatteryReceiver);
        mConfig.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the given width for both sides, so the preview is square whatever height is
        // offered.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Always passes round, so the preview draws the round shape.
        mPainter.setSurfaceSize(w, h, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until layout has given the view a width.
        if (getWidth() > 0) {
            mPainter.draw(canvas, System.currentTimeMillis());
        }
    }
}
