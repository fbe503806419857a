/*
 * Robolectric tests for the CustomWebView view manager taken from the app's React host. They check
 * how the html, base URL and url props reach the WebView, and how text posted through the
 * "RNBridge" JavaScript interface becomes an onMessage event for the view's tag. They also check
 * how a ListPopup reacts to presses held inside a showing popup. Each WebView test builds its
 * container through create, which puts it in a set-up Activity so layout gives it a real size.
 */
package com.ixtelin;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import app.audio.MessageBridge;
import app.audio.WebViewContainer;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.prilelin.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.stream.Collectors;

import popup.ListPopup;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
    /** Keeps the last value given to WebView.setWebContentsDebuggingEnabled. */
    @Implements(WebView.class)
    public static class Debugging extends ShadowWebView {
        /**
         * Boxed rather than boolean, so an assertion can tell "never called" (null) from a call
         * with false.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean value) {
            enabled = value;
        }
    }

    /**
     * Same host, activity and manager for each test; the manager is looked up by the name it is
     * registered under, "CustomWebView".
     */
    private final ReactHostImpl host =
            (ReactHostImpl) ((MainApplication) RuntimeEnvironment.getApplication()).reactHost.getValue();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CustomWebViewManager manager = (CustomWebViewManager) host.viewManagers.get("CustomWebView");

    private WebViewContainer create(int tag) {
        // The ThemedReactContext wraps the host's current React context with the activity; setting
        // it as content view lets layout give the container a non-zero width and height, which the
        // page-finished check relies on.
        WebViewContainer view = manager.createView(tag, new ThemedReactContext(host.getCurrentReactContext(), activity));
        activity.setContentView(view);
        return view;
    }

    @Test
    @Config(shadows = Debugging.class)
    public void loadsHtmlWithBaseUrlThenUrlAndRelaysOutWhenPageFinishes() {
        WebViewContainer view = create(7);
        // Creating the view has already turned web contents debugging off.
        assertEquals(false, Debugging.enabled);
        ShadowWebView web = shadowOf(view.webView);
        // A blank base URL followed by html: the load that results has the html as data and a null
        // base URL, so blank is passed on as no base.
        manager.setBaseUrl(view, " ");
        manager.setHtml(view, "<p>a</p>");
        // The main looper is idled before each read of the last load, so work posted there has run
        // by then.
        idleMainLooper();
        assertEquals("<p>a</p>", web.getLastLoadDataWithBaseURL().data);
        assertNull(web.getLastLoadDataWithBaseURL().baseUrl);

        // Changing only the base URL loads the same html again with the new base.
        manager.setBaseUrl(view, "https://x.test/");
        idleMainLooper();
        assertEquals("https://x.test/", web.getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>a</p>", web.getLastLoadDataWithBaseURL().data);

        // A WebView left at a stale size gets the container's size once the page has finished.
        view.webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        // Fires the WebViewClient's page callbacks; after the page finishes, the container gives
        // the 0 by 0 WebView its own measured width and height.
        web.performSuccessfulPageLoadClientCallbacks();
        manager.setUrl(view, "https://x.test/page");
        idleMainLooper();
        assertEquals("https://x.test/page", web.getLastLoadedUrl());
        assertTrue(view.getWidth() > 0);
        assertEquals(view.getWidth(), view.webView.getMeasuredWidth());
        assertEquals(view.getHeight(), view.webView.getMeasuredHeight());
    }

    @Test
    public void postMessageReachesJsAsOnMessageOnlyWhileActiveAndTagged() {
        WebViewContainer view = create(7);
        // The bridge object registered on the WebView under "RNBridge" is the one page scripts
        // would call.
        MessageBridge bridge = (MessageBridge) shadowOf(view.webView).getJavascriptInterface("RNBridge");
        ReactApplicationContext ctx = host.getCurrentReactContext();
        bridge.postMessage("hi");
        // Three posts: active and tagged, inactive context, then a view with no id; only the first
        // may become an event.
        ctx.active = false;
        bridge.postMessage("inactive");
        ctx.active = true;
        // View.NO_ID drops the tag 7 the view was created with, so there is no target for the
        // event.
        view.setId(View.NO_ID);
        bridge.postMessage("untagged");

        // Each recorded JS call is an Object[]; for receiveEvent the slots are method, view tag,
        // event name and payload.
        List<Object[]> events = ctx.jsCalls.stream().filter(c -> c[0].equals("receiveEvent")).collect(Collectors.toList());
        assertEquals(1, events.size());
        assertEquals(7, events.get(0)[1]);
        assertEquals("onMessage", events.get(0)[2]);
        assertEquals(JavaOnlyMap.of("data", "hi"), events.get(0)[3]);
    }

    @Test
    public void pressHeldInShowingPopupRunsRunnableAfter250msAndReleaseCancelsIt() {
        // INPUT_METHOD_NEEDED serves as a marker: the runnable the ListPopup posts switches the
        // mode to NOT_NEEDED, so the mode shows whether it ran.
        PopupWindow window = new PopupWindow(new View(activity), 200, 100);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Constructed only for what it does to the window's touch handling; the instance is not
        // kept.
        new ListPopup(window);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        // Touches go to the popup's root view, as they would from the window.
        View decor = window.getContentView().getRootView();

        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // At 249 ms the runnable has not run; one more millisecond reaches 250 and it has.
        idleMainLooper(249, MILLISECONDS);
        assertEquals(PopupWindow.INPUT_METHOD_NEEDED, window.getInputMethodMode());
        idleMainLooper(1, MILLISECONDS);
        assertEquals(PopupWindow.INPUT_METHOD_NOT_NEEDED, window.getInputMethodMode());

        // Reset the marker, then hold for 200 ms and release before 250, which should cancel the
        // posted runnable.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        idleMainLooper(200, MILLISECONDS);
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        // A press outside the popup's width posts nothing.
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250));
        // 500 ms covers the time the cancelled press and the outside press would each have needed.
        idleMainLooper(500, MILLISECONDS);
        assertEquals(PopupWindow.INPUT_METHOD_NEEDED, window.getInputMethodMode());
    }

    /**
     * A touch at (x, 10) with zero down and event times and no meta state; x = 250 falls outside
     * the 200-pixel-wide popup.
     */
    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }
}
