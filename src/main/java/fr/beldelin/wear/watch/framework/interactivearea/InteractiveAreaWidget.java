package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.R;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;

/**
 * A widget showing one kind of data, chosen by its type, inside its dial: the value text, the
 * type's icon and, for a level, its range as an arc. Offsets are in design units from the centre.
 */
public class InteractiveAreaWidget extends InteractiveArea {
    public static final int TYPE_WEATHER = 0;
    public static final int TYPE_BATTERY_MOBILE = 1;
    public static final int TYPE_NONE = 7;
    public static final int TYPE_DISTANCE = 10;
    public static final int TYPE_HEART = 11;
    public static final int TYPE_BATTERY_WATCH = 18;

    private int mType;
    private BridgeData mData;
    private Bitmap mIcon;
    private float mFullPictureSize;
    private float mRangeSize;
    private float mIconDx, mIconDy, mIconRangeDx, mIconRangeDy;
    private float mTextDy, mTextRangeDy, mTextAmbientDy;

    public InteractiveAreaWidget(Context context, IInteractiveAreaUser user, String name, int type, PathGiver giver) {
        super(context);
        setType(type);
    }

    /**
     * fullPictureSize is the width of the dial, which the text is cut to; rangeSize the radius of
     * the range arc.
     */
    public void setAreaParameters(float x, float y, float scale, float size, float iconFactor, float fullPictureSize, float rangeSize) {
        setAreaParameters(x, y, scale, size, iconFactor);
        mFullPictureSize = fullPictureSize;
        mRangeSize = rangeSize;
    }

    @Override
    public void setAreaParameters(float x, float y, float scale, float size, float iconFactor) {
        super.setAreaParameters(x, y, scale, size, iconFactor);
        mData.setScale(scale);
    }

    /**
     * Where the icon's centre sits, for plain values and for a level within its arc.
     */
    public void setIconDisplayOffset(float dx, float dy, float rangeDx, float rangeDy) {
        mIconDx = dx;
        mIconDy = dy;
        mIconRangeDx = rangeDx;
        mIconRangeDy = rangeDy;
    }

    /**
     * Where the text's baseline sits, for plain values, for a level within its arc, and for the
     * text alone in ambient.
     */
    public void setTextDisplayOffset(float dy, float rangeDy, float ambientDy) {
        mTextDy = dy;
        mTextRangeDy = rangeDy;
        mTextAmbientDy = ambientDy;
    }

    /**
     * A new type starts with no value: the batteries with a BridgeBattery, the others with plain
     * data.
     */
    public void setType(int type) {
        mType = type;
        BridgeData data = type == TYPE_BATTERY_MOBILE || type == TYPE_BATTERY_WATCH ? new BridgeBattery() : new BridgeData();
        data.setScale(mScale);
        mData = data;
        int icon = iconOf(type);
        mIcon = icon == 0 ? null : loadIcon(icon);
    }

    private static int iconOf(int type) {
        switch (type) {
            case TYPE_WEATHER:
                return R.drawable.ic_weather;
            case TYPE_BATTERY_MOBILE:
                return R.drawable.phone;
            case TYPE_DISTANCE:
                return R.drawable.ic_distance;
            case TYPE_HEART:
                return R.drawable.ic_heart;
            case TYPE_BATTERY_WATCH:
                return R.drawable.watch;
            default:
                return 0;
        }
    }

    public boolean isNone() {
        return mType == TYPE_NONE;
    }

    public BridgeData getBridgeData() {
        return mData;
    }

    /**
     * The values in the type's format, or "--" while there is none.
     */
    public String getAsText(WidgetFormatter formatter) {
        String[] values = mData.getValues();
        return values == null ? "--" : formatter.format(mType, values);
    }

    /**
     * Draws the widget; without full, only its text. The range arc is a 270 degree track open at
     * the bottom, coloured from its start up to the level.
     */
    public void display(Canvas canvas, WidgetFormatter formatter, boolean full, Paint textPaint, Paint picPaint,
                        Paint unColoredPaint, Paint coloredPaint) {
        if (isNone()) {
            return;
        }
        float level = mData.getRange();
        boolean range = level >= 0;
        float textDy = mTextAmbientDy;
        if (full) {
            if (range) {
                float r = mRangeSize * mScale;
                RectF oval = new RectF(mX - r, mY - r, mX + r, mY + r);
                canvas.drawArc(oval, 135, 270, false, unColoredPaint);
                canvas.drawArc(oval, 135, 270 * level, false, coloredPaint);
            }
            if (mIcon != null) {
                drawIcon(canvas, mIcon, mX + mScale * (range ? mIconRangeDx : mIconDx),
                        mY + mScale * (range ? mIconRangeDy : mIconDy), picPaint);
            }
            textDy = range ? mTextRangeDy : mTextDy;
        }
        String text = getAsText(formatter);
        int count = textPaint.breakText(text, true, mFullPictureSize * mScale, null);
        canvas.drawText(text, 0, count, mX, mY + mScale * textDy, textPaint);
    }
}
