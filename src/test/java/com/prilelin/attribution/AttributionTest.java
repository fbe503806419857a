/*
 * Tests getInstallAttribution against Robolectric's fake package manager and bindService:
 * installStore registers the store's referrer service at a chosen version, and a ReferrerBinder
 * answers with a referrer string. A successful first call parses the referrer's query into the
 * result, saves it in attribution_prefs and unbinds; later calls answer from those prefs. Every
 * failure path answers with only the two ids, stores nothing and logs its reason under the
 * InstallReferrer tag.
 */
package com.prilelin.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.runtime.ReactHostImpl;
import com.google.android.finsky.externalreferrer.ReferrerBinder;
import com.prilelin.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private static final ComponentName SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ReactHostImpl host = (ReactHostImpl) app.reactHost.getValue();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SharedPreferences prefs = app.getSharedPreferences("attribution_prefs", Context.MODE_PRIVATE);

    /**
     * Registers the package at versionCode, plus the service and its bind intent filter; the tests
     * show 80837299 refused as too old and 80837300 accepted.
     */
    private void installStore(int versionCode) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE.getPackageName();
        info.versionCode = versionCode;
        pm.installPackage(info);
        pm.addServiceIfNotPresent(SERVICE);
        pm.addIntentFilterForService(SERVICE, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
    }

    private Map<String, Object> call() throws Exception {
        Promise promise = new Promise();
        host.invoke("Attribution", "getInstallAttribution", promise);
        // Idling runs the callbacks posted to the main looper, and the assert below requires the
        // promise to be settled by then, so the module must answer within that work, not later on
        // another thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promise.await(0));
        return ((JavaOnlyMap) promise.value).values;
    }

    @Test
    public void firstCallReadsStoresAndUnbindsThenLaterCallsAnswerFromPrefs() throws Exception {
        installStore(80837300);
        String referrer = "utm_source=google&utm_campaign=spring%20sale";
        shadowApp.setComponentNameAndServiceForBindService(SERVICE, new ReferrerBinder(referrer));

        Map<String, Object> first = call();
        assertEquals("google", first.get("utm_source"));
        assertEquals("spring sale", first.get("utm_campaign"));
        assertEquals(referrer, first.get("install_referrer"));
        assertEquals(64, ((String) first.get("device_id_hash")).length());
        assertTrue(prefs.getBoolean("done", false));
        assertEquals(first.get("install_id"), prefs.getString("attr_install_id", null));
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());

        // Equal to the first answer with the unbind count still 1: the second call answered from
        // prefs without binding again.
        assertEquals(first, call());
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }

    @Test
    public void withoutUsableStoreResolvesTheIdsAndStoresNothing() throws Exception {
        // Each step adds one piece of setup, so each expected log names the first condition still
        // unmet: no service, too old a version, a SecurityException from bindService, then a bind
        // the component refuses.
        expectUnstored("Install Referrer service unavailable on device.");
        installStore(80837299);
        expectUnstored("Play Store missing or incompatible. Version 8.3.73 or later required.");
        installStore(80837300);
        shadowApp.setThrowInBindService(new SecurityException());
        expectUnstored("No permission to connect to service.");
        shadowApp.setThrowInBindService(null);
        shadowApp.declareComponentUnbindable(SERVICE);
        expectUnstored("Connection to service is blocked.");
    }

    private void expectUnstored(String log) throws Exception {
        assertEquals(Set.of("device_id_hash", "install_id"), call().keySet());
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("InstallReferrer").stream().anyMatch(l -> l.msg.equals(log)));
    }

    @Test
    public void parseQueryParamsSkipsBadPairsKeepsLastAndDecodes() {
        // =x has an empty key and b has no '=', so both are skipped; the later a=2 replaces a=1.
        assertEquals(Map.of("a", "2"), AttributionModule.parseQueryParams("a=1&=x&b&a=2"));
        // Keys and values are trimmed and percent-decoded, %20 to a space and %2B to '+'; the
        // malformed %zz is kept as written instead of failing the parse.
        assertEquals(Map.of("k", "a b+c", "e", "%zz"), AttributionModule.parseQueryParams(" k = a%20b%2Bc &e=%zz"));
    }
}
