/*
 * A span that forces one Typeface on the text it covers, both when measuring and when drawing.
 */
package utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the spanned text in the given typeface.
 */
public class TitleSpan extends TypefaceSpan {

    private final Typeface typeface;

    public TitleSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * Both overrides set the same typeface so measured widths match the drawn glyphs; the family
     * string given to super plays no part here.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        paint.setTypeface(typeface);
    }
}
