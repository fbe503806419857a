/*
 * Exposes postMessage to page JavaScript and forwards each string as an onMessage event, under the
 * key data, to the React view whose id is the host container's id.
 */
package app.audio;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public final class MessageBridge {
  public final WebViewContainer host;

  public MessageBridge(WebViewContainer host) {
    this.host = host;
  }

  // Bridge nativa
  // Chamado via: window.RNBridge.postMessage(data)
  @JavascriptInterface
  public void postMessage(String data) {
    try {
      ThemedReactContext ctx = host.reactContext;

      // Without a React context or an active instance, the message is dropped silently; any
      // exception during dispatch is swallowed too.
      if (ctx != null && ctx.mReactApplicationContext.hasActiveCatalystInstance()) {
        int tag = host.getId();
        // With no React tag, the event has no target.
        if (tag == View.NO_ID) return;

        WritableMap event = Arguments.createMap();
        event.putString("data", data);
        ctx.getJSModule(RCTEventEmitter.class).receiveEvent(tag, "onMessage", event);
      }
    } catch (Exception ignore) {
    }
  }
}
