package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;

/**
 * An on/off area. While it is on, the painter leaves the hands out.
 */
public class InteractiveAreaToggle extends InteractiveArea {
    private boolean mOn;

    public InteractiveAreaToggle(Context context, String name) {
        super(context);
    }

    public boolean get() {
        return mOn;
    }

    public void toggle() {
        mOn = !mOn;
    }
}
