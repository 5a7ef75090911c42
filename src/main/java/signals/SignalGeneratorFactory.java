/*
 * Creates a new SignalSource on each call to b, using the Context obtained from the provider,
 * which must be an fr0 for the cast to succeed.
 */
package signals;

import android.content.Context;

import com.google.android.gms.internal.ads.dg4;
import com.google.android.gms.internal.ads.fr0;
import com.google.android.gms.internal.ads.vg4;

public final class SignalGeneratorFactory implements dg4 {
    public SignalGeneratorFactory(vg4 provider) {
        this.provider = provider;
    }

    @Override
    public final Object b() {
        Context context = ((fr0)this.provider).a();
        return new SignalSource(context);
    }

    private final vg4 provider;
}
