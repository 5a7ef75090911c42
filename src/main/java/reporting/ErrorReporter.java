package reporting;

import android.util.Log;

/**
 * Process-wide sink for caught exceptions that should not stop the caller: each report is logged
 * with the place it came from.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter get() {
        return INSTANCE;
    }

    public void report(Throwable error, String where) {
        Log.e("ErrorReporter", where, error);
    }
}
