package fr.beldelin.wear.watch.framework.interactivearea;

import android.util.SparseArray;

/**
 * The text format of each widget type, such as "%s°%s" for a value and its unit.
 */
public class WidgetFormatter {
    private final SparseArray<String> mFormats = new SparseArray<>();

    public void addFormatter(int type, String format) {
        mFormats.put(type, format);
    }

    /**
     * The values in the type's format; "%s" where the type has none.
     */
    public String format(int type, String... values) {
        return String.format(mFormats.get(type, "%s"), (Object[]) values);
    }
}
