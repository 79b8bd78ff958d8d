/*
 * Keeps a shortcut's type and draws that type's label from the resource array along the path the
 * caller gives; setType changes the label shown from the next draw.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.beldelin.wear.watch.framework.R;

/**
 * A shortcut, shown as its type's label (R.array.shortcut_labels); a type outside the labels shows
 * nothing.
 */
public class InteractiveAreaShortcut extends InteractiveArea {
    private final String[] mLabels;
    private int mType;

    public InteractiveAreaShortcut(Context context, String name, String shortcut, int type) {
        super(context);
        mLabels = context.getResources().getStringArray(R.array.shortcut_labels);
        mType = type;
    }

    public void setType(int type) {
        mType = type;
    }

    public void displayAsTextOnPath(Canvas canvas, Path path, float hOffset, float vOffset, Paint paint) {
        // Negative types and types past the array's end draw nothing: with 5 labels, types 0 to 4
        // draw and type 5 is skipped.
        if (mType >= 0 && mType < mLabels.length) {
            canvas.drawTextOnPath(mLabels[mType], path, hOffset, vOffset, paint);
        }
    }
}
