/*
 * When a page finishes loading, posts a ViewTask for the host container onto the WebView's message
 * queue, then runs the default handling; each step swallows its own failure.
 */
package app.audio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import tasks.ViewTask;

public final class BridgeWebViewClient extends WebViewClient {
  public final WebViewContainer host;

  public BridgeWebViewClient(WebViewContainer host) {
    this.host = host;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    try {
      host.webView.post(new ViewTask(11, host));
    } catch (Exception ignore) {
    }
    try {
      super.onPageFinished(view, url);
    } catch (Exception ignore) {
    }
  }
}
