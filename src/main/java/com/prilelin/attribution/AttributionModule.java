/*
 * Gives JavaScript one promise-based call that returns install attribution data. On a first run it
 * hashes the device's Android ID with SHA-256 and makes a random install id. It then passes both,
 * with the preferences and the promise, to a DeferredReferrer listener, which receives a numeric
 * setup result after the client tries to bind the install referrer service. Once the done flag is
 * set in attribution_prefs, the call instead resolves at once from the stored attr_ entries. A
 * static helper also parses URL query strings into maps.
 */
package com.prilelin.attribution;

import support.ReferrerServiceConnection;

import referrer.ReferrerServiceClient;

import referral.DeferredReferrer;

import logging.ReferrerLog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttributionModule extends ReactContextBaseJavaModule {

    /**
     * The listener receives this same preferences object, and the done flag decides between the
     * cached path and a fresh lookup.
     */
    private static final String PREFS_NAME = "attribution_prefs";
    private static final String KEY_DONE   = "done";

    public AttributionModule(ReactApplicationContext ctx) {
        super(ctx);
    }

    @Override
    public String getName() {
        return "Attribution";
    }

    @ReactMethod
    public void getInstallAttribution(Promise promise) {
        ReactApplicationContext ctx = getReactApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // On the cached path, each key starting with attr_ is returned with that five-character
        // prefix removed, so attr_source becomes source. A null value becomes an empty string, and
        // every other value is turned into text with String.valueOf.
        if (sp.getBoolean(KEY_DONE, false)) {
            WritableMap out = Arguments.createMap();
            Map<String, ?> all = sp.getAll();
            for (Map.Entry<String, ?> e : all.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith("attr_")) continue;
                Object v = e.getValue();
                out.putString(k.substring(5), v == null ? "" : String.valueOf(v));
            }
            promise.resolve(out);
            return;
        }

        String androidId = getAndroidIdSafe(ctx);
        // A missing Android ID is hashed as an empty string rather than skipped, while the
        // listener still gets the raw id, which may be null.
        String deviceId  = androidId == null ? "" : androidId;
        String deviceIdHash = sha256Hex(deviceId);
        // Each call that reaches this path makes a new UUID, so install ids differ between calls.
        String installId = UUID.randomUUID().toString();

        ReferrerServiceClient referrerClient = new ReferrerServiceClient(ctx);
        DeferredReferrer listener = new DeferredReferrer(
                androidId, deviceIdHash, installId, referrerClient, sp, promise
        );
        Context clientContext = referrerClient.context;
        // client states: 0 disconnected, 1 connecting, 2 connected, 3 closed
        int state = referrerClient.state;
        // An already connected client with a live service and connection reports 0 without binding
        // again.
        if (state == 2 && referrerClient.service != null && referrerClient.serviceConnection != null) {
            ReferrerLog.verbose("Service connection is valid. No need to re-initialize.");
            listener.onSetupFinished(0);
        } else if (state == 1) {
            ReferrerLog.warn("Client is already in the process of connecting to the service.");
            listener.onSetupFinished(3);
        } else if (state == 3) {
            ReferrerLog.warn("Client was already closed and can't be reused. Please create another instance.");
            listener.onSetupFinished(3);
        } else {
            ReferrerLog.verbose("Starting install referrer service setup.");
            Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
            // Pinning the intent to an explicit component means the query below can match only
            // that one service.
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
            // Only the first resolved service is used. An empty or null list, or a null
            // serviceInfo, falls through to the final branch, which reports 2.
            List<ResolveInfo> services = clientContext.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String serviceName = serviceInfo.name;
                    // Breaking out of this labeled block means the package is wrong, its name is
                    // null, it is absent, or it is older than the required version code. Every
                    // such case lands in the shared branch below, which resets the state and
                    // reports 2.
                    incompatible:
                    {
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            PackageManager packageManager = clientContext.getPackageManager();
                            try {
                                // The integer versionCode is compared with a fixed threshold, and
                                // a NameNotFoundException is handled the same way as a version
                                // that is too old.
                                if (packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode < 80837300) {
                                    break incompatible;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                break incompatible;
                            }
                            Intent bindIntent = new Intent(intent);
                            ReferrerServiceConnection connection = new ReferrerServiceConnection(referrerClient, listener);
                            // The connection is stored on the client before binding, and the state
                            // 2 check above requires it to be non-null.
                            referrerClient.serviceConnection = connection;
                            boolean bound;
                            try {
                                // A SecurityException from bindService resets the state to 0 and
                                // reports 4.
                                bound = clientContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
                            } catch (SecurityException e) {
                                ReferrerLog.warn("No permission to connect to service.");
                                referrerClient.state = 0;
                                listener.onSetupFinished(4);
                                return;
                            }
                            // On success the method returns without calling the listener or
                            // settling the promise, because the listener was handed to the
                            // connection.
                            if (bound) {
                                ReferrerLog.verbose("Service was bonded successfully.");
                                return;
                            }
                            // If bindService returns false, the state is reset to 0 and the
                            // listener gets 1.
                            ReferrerLog.warn("Connection to service is blocked.");
                            referrerClient.state = 0;
                            listener.onSetupFinished(1);
                            return;
                        }
                    }
                    ReferrerLog.warn("Play Store missing or incompatible. Version 8.3.73 or later required.");
                    referrerClient.state = 0;
                    listener.onSetupFinished(2);
                    return;
                }
            }
            referrerClient.state = 0;
            ReferrerLog.verbose("Install Referrer service unavailable on device.");
            listener.onSetupFinished(2);
        }
    }

    /**
     * Any throwable during the lookup yields an empty string, but the platform call itself may
     * still return null, which the caller maps to empty.
     */
    private static String getAndroidIdSafe(Context ctx) {
        try {
            return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Encodes the digest of the UTF-8 bytes as two lowercase hex digits per byte, giving 64
     * characters, and any exception yields an empty string.
     */
    private static String sha256Hex(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Public, raw-typed entry point to parseQuery for callers outside this class.
     */
    public static Map parseQueryParams(String query) {
        return parseQuery(query);
    }

    /**
     * For example, a=1&=x&b&c=%20d gives {a=1, c= d}. Here =x and b are skipped, and the value is
     * trimmed before decoding, so an encoded space survives. A duplicate key keeps its last value.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query == null || query.trim().isEmpty()) return result;
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf('=');
            // An index of -1 means the pair has no '=', and 0 means it has an empty key; both are
            // skipped.
            if (idx <= 0) continue;
            String k = pair.substring(0, idx).trim();
            String v = pair.substring(idx + 1).trim();
            try {
                // If decoding fails, the trimmed raw value is kept.
                v = URLDecoder.decode(v, StandardCharsets.UTF_8.name());
            } catch (Exception ignored) {}
            // A key made only of spaces becomes empty after trimming and is dropped here.
            if (!k.isEmpty()) result.put(k, v);
        }
        return result;
    }
}
