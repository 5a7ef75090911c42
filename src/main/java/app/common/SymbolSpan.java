package app.common;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws a unit symbol (such as "°C") in the light sans-serif face.
 */
public class SymbolSpan extends MetricAffectingSpan {

    private static final Typeface SYMBOL_FACE = Typeface.create("sans-serif-light", Typeface.NORMAL);

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(SYMBOL_FACE);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(SYMBOL_FACE);
    }
}
