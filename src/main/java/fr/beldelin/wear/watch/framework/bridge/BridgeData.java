package fr.beldelin.wear.watch.framework.bridge;

/**
 * The data a widget shows: its values, formatted by the widget's type, and for a level its place
 * in its range.
 */
public class BridgeData {
    protected String[] mValues;
    protected float mRange = -1;
    protected float mScale = 1;

    /**
     * The values to format, or null while there are none.
     */
    public String[] getValues() {
        return mValues;
    }

    /**
     * From 0 to 1 for a level, negative for data that has no range.
     */
    public float getRange() {
        return mRange;
    }

    /**
     * The scale of the surface the data is drawn on.
     */
    public void setScale(float scale) {
        mScale = scale;
    }
}
