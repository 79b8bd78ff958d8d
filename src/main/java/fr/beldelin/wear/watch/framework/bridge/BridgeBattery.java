package fr.beldelin.wear.watch.framework.bridge;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A battery level in percent, shown as text ("85%"), as a range and as one of the level images of
 * a bitmap array, from empty to full.
 */
public class BridgeBattery extends BridgeData {
    private TypedArray mBitmapArray;
    private int mLevel = -1;
    private Bitmap mScaledBitmap;
    private int mScaledIndex = -1;
    private float mScaledScale;

    public void setBitmapArray(TypedArray bitmapArray) {
        mBitmapArray = bitmapArray;
        mScaledBitmap = null;
    }

    public void setLevel(int percent) {
        mLevel = percent;
        mValues = new String[]{percent + "%"};
        mRange = percent / 100f;
    }

    /**
     * The level image scaled to the surface, or null while no level is known.
     */
    public Bitmap getBitmapBattery() {
        if (mLevel < 0 || mBitmapArray == null) {
            return null;
        }
        int index = Math.round(mLevel * (mBitmapArray.length() - 1) / 100f);
        if (mScaledBitmap == null || index != mScaledIndex || mScale != mScaledScale) {
            Bitmap base = ((BitmapDrawable) mBitmapArray.getDrawable(index)).getBitmap();
            mScaledBitmap = Bitmap.createScaledBitmap(base,
                    (int) (base.getWidth() * mScale),
                    (int) (base.getHeight() * mScale),
                    true);
            mScaledIndex = index;
            mScaledScale = mScale;
        }
        return mScaledBitmap;
    }
}
