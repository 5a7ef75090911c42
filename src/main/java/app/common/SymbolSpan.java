package app.common;

import android.graphics.Typeface;

import utils.TitleSpan;

/**
 * Draws a unit symbol (such as "°C") in the light sans-serif face.
 */
public class SymbolSpan extends TitleSpan {

    private static final Typeface SYMBOL_FACE = Typeface.create("sans-serif-light", Typeface.NORMAL);

    public SymbolSpan() {
        super("sans-serif-light", SYMBOL_FACE);
    }
}
