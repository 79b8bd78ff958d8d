/*
 * A test canvas that draws into its own square ARGB bitmap while logging, in call order, each text
 * drawn with its x or path offset, and the start y of each line, so tests can check what was drawn
 * and where.
 */
package fr.beldelin.wear.watch.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws into a bitmap and records each text drawn (with its x) and the start of each line.
 */
public class RecordingCanvas extends Canvas {
    public final Bitmap bitmap;
    public final List<String> texts = new ArrayList<>();
    public final List<Float> textXs = new ArrayList<>();
    public final List<Float> lineYs = new ArrayList<>();

    public RecordingCanvas(int size) {
        this(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    /**
     * Private, so bitmap is always the one this class created.
     */
    private RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        textXs.add(x);
        super.drawText(text, x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        // Records only the drawn slice, so text cut by breakText is logged as it shows.
        texts.add(text.substring(start, end));
        textXs.add(x);
        super.drawText(text, start, end, x, y, paint);
    }

    @Override
    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        texts.add(text);
        // For text on a path, the horizontal offset is logged as its x.
        textXs.add(hOffset);
        super.drawTextOnPath(text, path, hOffset, vOffset, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lineYs.add(startY);
        super.drawLine(startX, startY, stopX, stopY, paint);
    }

    public float xOf(String text) {
        // Gives the x of the first recording of that text; for an unrecorded text indexOf returns
        // -1 and get throws.
        return textXs.get(texts.indexOf(text));
    }
}
