package app.audio;

import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.react.uimanager.ThemedReactContext;

import tasks.ContentTask;

final public class WebViewContainer extends LinearLayout {
  public final ThemedReactContext reactContext;

  public final android.webkit.WebView webView;

  public String html = null;
  public String baseUrl = null;

  public WebViewContainer(ThemedReactContext ctx) {
    super(ctx);
    this.reactContext = ctx;

    // permite dividir eventos de toque entre os filhos
    setMotionEventSplittingEnabled(true);

    // cria WebView programaticamente 
    webView = new android.webkit.WebView(ctx);
    webView.setMotionEventSplittingEnabled(true);

    // Each setup step has its own try, so one failing call does not stop the rest.
    try {
      // habilita JavaScript e DOM storage 
      WebSettings set = webView.getSettings();
      set.setJavaScriptEnabled(true);
      set.setSupportZoom(false);
      set.setBuiltInZoomControls(false);
      set.setDisplayZoomControls(false);
      set.setDomStorageEnabled(true);
      // File and content URLs load, but file pages cannot read other files or cross origins.
      set.setAllowFileAccess(true);
      set.setAllowContentAccess(true);
      set.setAllowFileAccessFromFileURLs(false);
      set.setAllowUniversalAccessFromFileURLs(false);
      // Compatibility mode lets some insecure content load inside HTTPS pages.
      set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      // Media may start without a user tap.
      set.setMediaPlaybackRequiresUserGesture(false);
    } catch (Exception ignore) {
    }

    try {
      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);
    } catch (Exception e) {
    }

    try {
      webView.setWebChromeClient(new android.webkit.WebChromeClient());
    } catch (Exception ignore) {
    }

    // Only @JavascriptInterface methods are reachable, as window.RNBridge.postMessage.
    try {
      // regista bridge nativa
      webView.addJavascriptInterface(new MessageBridge(this), "RNBridge");
    } catch (Exception ignore) {
    }

    try {
      // trata o fim do carregamento da página
      webView.setWebViewClient(new BridgeWebViewClient(this));
    } catch (Exception ignore) {
    }

    try {
      // evita interceptação de toque pelos pais
      webView.setOnTouchListener(new TouchInterceptListener(0, this));
    } catch (Exception ignore) {
    }

    // Static, so it applies to every WebView in the process.
    try {
      // Ativa debugging do WebView no Chrome Devtools só em builds debuggable
      WebView.setWebContentsDebuggingEnabled((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    } catch (Exception ignore) {
    }

    // adiciona WebView ao container.
    addView(webView, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * baseUrl is stored even when html is null. Nothing reloads until html is set.
   */
  final public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;

    String html = this.html;
    if (html != null) {
      this.html = html;
      // recarrega conteúdo com nova base URL (base vazia vira null)
      String base = baseUrl != null && baseUrl.trim().length() == 0 ? null : baseUrl;
      // A blank or whitespace-only base is passed as null.
      ContentTask task = new ContentTask(this, base, html, 11);
      try {
        webView.post(task);
      } catch (Exception ignore) {
      }
    }
  }
}
