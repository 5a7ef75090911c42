package signals;

import android.content.Context;

/**
 * The signal source SignalGeneratorFactory provides, bound to the application context.
 */
public final class SignalSource {
    final Context context;

    SignalSource(Context context) {
        this.context = context;
    }
}
