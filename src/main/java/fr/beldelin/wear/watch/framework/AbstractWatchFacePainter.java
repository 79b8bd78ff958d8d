package fr.beldelin.wear.watch.framework;

import android.content.Context;
import android.graphics.Canvas;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.WidgetFormatter;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.WatchTime;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The base of a face's painter. Its host gives it the surface size, the ambient mode and the time
 * to draw; the painter draws the face for them in drawNow.
 */
public abstract class AbstractWatchFacePainter {
    private static final String TAG = "AbstractWatchFacePainter";

    protected final Context mContext;
    protected final BridgeConfig mConfig;
    protected final boolean mIsWidget;
    protected final WidgetFormatter mWidgetFormatter = new WidgetFormatter();
    protected final WatchTime mTime = new WatchTime();
    /**
     * Set once the widgets' data has arrived; the widgets are drawn only after.
     */
    protected final AtomicBoolean mDataReady = new AtomicBoolean(false);
    protected int mAmbientColor;
    protected int mWidth;
    protected int mHeight;
    protected float mScale = 1;
    protected boolean mIsRound = true;
    protected boolean mLowBitAmbient;
    private boolean mAmbient;

    public AbstractWatchFacePainter(Context context, BridgeConfig config, boolean isWidget) {
        mContext = context;
        mConfig = config;
        mIsWidget = isWidget;
    }

    public boolean isInAmbientMode() {
        return mAmbient;
    }

    /**
     * The scale of the surface against the face's design size.
     */
    protected abstract float getScale();

    /**
     * Called with each new surface size, once mWidth, mHeight and mScale are set.
     */
    public abstract void changeSurface();

    /**
     * Applies one setting to the face. The base handles no key.
     *
     * @return whether the key was handled
     */
    public boolean updateUiForKey(IInteractiveAreaUser user, String configKey, int value) {
        Logger.d(TAG, "updateUiForKey: no use for " + configKey);
        return false;
    }

    public abstract void updateForAmbientMode(boolean ambient);

    public void setRound(boolean isRound) {
        mIsRound = isRound;
    }

    public abstract void needGenerateBackgroundAmbient();

    public abstract void needGenerateBackgroundInteractive();

    protected abstract void drawNow(Canvas canvas);

    public void setSurfaceSize(int width, int height, boolean isRound) {
        mWidth = width;
        mHeight = height;
        mScale = getScale();
        changeSurface();
        setRound(isRound);
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    public void setAmbientMode(boolean ambient, boolean lowBitAmbient) {
        mAmbient = ambient;
        mLowBitAmbient = lowBitAmbient;
        updateForAmbientMode(ambient);
    }

    public void setDataReady() {
        mDataReady.set(true);
    }

    /**
     * Draws the face as it is at the given time.
     */
    public void draw(Canvas canvas, long timeMillis) {
        mTime.set(timeMillis);
        drawNow(canvas);
    }
}
