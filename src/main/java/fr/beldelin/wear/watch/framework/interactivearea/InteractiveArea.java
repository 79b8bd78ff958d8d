package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An area of the face, centred at (x, y) on the surface. Its icons are drawn size * iconFactor
 * design units wide, times the surface's scale.
 */
public class InteractiveArea {
    protected final Context mContext;
    protected float mX;
    protected float mY;
    protected float mScale = 1;
    protected float mSize;
    protected float mIconFactor = 1;

    public InteractiveArea(Context context) {
        mContext = context;
    }

    public void setAreaParameters(float x, float y, float scale, float size, float iconFactor) {
        mX = x;
        mY = y;
        mScale = scale;
        mSize = size;
        mIconFactor = iconFactor;
    }

    protected Bitmap loadIcon(int resId) {
        return BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    protected void drawIcon(Canvas canvas, Bitmap icon, float x, float y, Paint paint) {
        float half = mSize * mIconFactor * mScale / 2f;
        canvas.drawBitmap(icon, null, new RectF(x - half, y - half, x + half, y + half), paint);
    }
}
