/*
 * Holds the arguments of one content-resolver query, fixed at construction, and runs that same
 * query each time loadCursor is called, so one loader can be re-run for fresh rows.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Runs one content-resolver query with the given projection, selection and order.
 */
public class ContentCursorLoader {

    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public ContentCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * The cursor may be null when the resolver cannot serve the Uri; otherwise the caller owns it
     * and must close it.
     */
    public Cursor loadCursor() {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
