/*
 * Loads the lock icon once, when the area is built, and draws it centred on the area's point at
 * the size its area parameters give.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.beldelin.wear.watch.framework.R;

/**
 * The locker: a lock icon drawn at its area.
 */
public class InteractiveAreaLocker extends InteractiveArea {
    private final Bitmap mIcon;

    public InteractiveAreaLocker(Context context, String name) {
        super(context);
        // Decoded here only, so every display call reuses this one bitmap.
        mIcon = loadIcon(R.drawable.ic_lock);
    }

    public void display(Canvas canvas, Paint paint) {
        drawIcon(canvas, mIcon, mX, mY, paint);
    }
}
