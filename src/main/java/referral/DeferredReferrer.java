package referral;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.prilelin.attribution.AttributionModule;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.ReferrerLog;
import referrer.ReferrerServiceClient;

/**
 * Gets the outcome of the referrer service setup and settles the module's promise with it. Only a
 * referrer that was read is stored, with "done", so later calls answer from the prefs.
 */
public final class DeferredReferrer {
    /** Kept in memory only: the prefs and JS get its hash. */
    public final String androidId;
    public final String deviceIdHash;
    public final String installId;
    public final ReferrerServiceClient client;
    public final SharedPreferences prefs;
    public final Promise promise;

    public DeferredReferrer(String androidId, String deviceIdHash, String installId,
                            ReferrerServiceClient client, SharedPreferences prefs, Promise promise) {
        this.androidId = androidId;
        this.deviceIdHash = deviceIdHash;
        this.installId = installId;
        this.client = client;
        this.prefs = prefs;
        this.promise = promise;
    }

    public void onSetupFinished(int code) {
        // The referrer's own parameters go first, so they cannot replace the fixed keys.
        Map<String, String> values = new LinkedHashMap<>();
        boolean read = false;
        if (code == 0) {
            try {
                Bundle request = new Bundle();
                request.putString("package_name", client.context.getPackageName());
                String referrer = client.service.getInstallReferrer(request).getString("install_referrer");
                values.putAll(AttributionModule.parseQueryParams(referrer));
                values.put("install_referrer", referrer == null ? "" : referrer);
                read = true;
            } catch (Exception e) {
                ReferrerLog.warn("Install referrer could not be read: " + e);
            }
        }
        values.put("device_id_hash", deviceIdHash);
        values.put("install_id", installId);

        WritableMap out = Arguments.createMap();
        for (Map.Entry<String, String> e : values.entrySet()) {
            out.putString(e.getKey(), e.getValue());
        }
        if (read) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> e : values.entrySet()) {
                editor.putString("attr_" + e.getKey(), e.getValue());
            }
            editor.putBoolean("done", true).apply();
        }
        promise.resolve(out);
        // Only a finished setup holds a connection to end.
        if (code == 0) {
            client.endConnection();
        }
    }
}
