/*
 * Builds, once per instance, a JSON object that describes the host app: version code and name,
 * package name, the configured ids that also appear in the given list, and a signal string taken
 * from the settings object. getJson triggers initialize on first use, and after that it returns
 * the same object. Every value is finally replaced by its Base64 text, so readers see only
 * strings.
 */
package signals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.google.android.gms.internal.ads.dw;
import com.google.android.gms.internal.ads.lv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import reporting.ErrorReporter;
import flags.ConfigAccessor;
import wrappers.PackageInfoHelper;
import jsconfig.JsSignalConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSignalGenerator {
    private final Context context;
    private final ApplicationInfo appInfo;
    private final List eligibleIds;
    private final JsSignalConfig settings;
    private final JSONObject json;
    private final AtomicBoolean initialized;

    AppSignalGenerator(Context context, lv config, List eligibleIds, JsSignalConfig settings) {
        this.json = new JSONObject();
        this.initialized = new AtomicBoolean(false);
        this.context = context;
        this.appInfo = context.getApplicationInfo();
        this.eligibleIds = eligibleIds;
        this.settings = settings;
    }

    public final JSONObject getJson() {
        if (!this.initialized.get()) {
            this.initialize();
        }

        return this.json;
    }

    public final void initialize() {
        // getAndSet lets the block run at most once even when several threads call in; a failure
        // inside still leaves the flag set, so nothing is retried.
        if (!this.initialized.getAndSet(true)) {
            PackageInfo packageInfo = null;

            try {
                if (this.appInfo != null) {
                    packageInfo = PackageInfoHelper.of(this.context).getPackageInfo(this.appInfo.packageName, 0);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // A missing package leaves out vc and vnm, but the remaining keys are still written.
            try {
                if (packageInfo != null) {
                    this.json.put("vc", packageInfo.versionCode);
                    this.json.put("vnm", packageInfo.versionName);
                }

                if (this.appInfo != null) {
                    this.json.put("pn", this.appInfo.packageName);
                }

                this.json.put("eid", eligibleIdsIn(this.eligibleIds));
                this.json.put("js", this.settings.jsSignal);
                Iterator keys = this.json.keys();

                // Replace every value with its Base64 (no wrap) encoded text
                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    Object value = this.json.get(key);
                    if (value != null) {
                        String text = value.toString();
                        // For example, a versionCode of 12 becomes the text 12 and then MTI=.
                        String encoded = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
                        this.json.put(key, encoded);
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops the remaining puts and the encoding, leaving whatever keys
                // were already set.
                ErrorReporter.get().report(e, "PawAppSignalGenerator.initialize");
            }
        }
    }

    // Keeps the ids of the configured comma-separated list that are also in the given list
    private static List eligibleIdsIn(List ids) {
        List eligible = new ArrayList();
        // The limit of -1 keeps trailing empty entries; for configured text a,b, and ids [b] the
        // result is [b], kept in the configured order, with an id repeated if the configuration
        // repeats it.
        String[] configured = ((String)ConfigAccessor.getInstance().get(dw.H9)).split(",", -1);
        int count = configured.length;

        for(int i = 0; i < count; ++i) {
            String id = configured[i];
            if (ids.contains(id)) {
                eligible.add(id);
            }
        }

        return eligible;
    }
}
