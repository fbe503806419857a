/*
 * Exposes a native web view to React Native under the name CustomWebView, creating one
 * WebViewContainer per view and exporting a single direct event, onMessage. The html and url props
 * each build a task and post it to the container's inner web view, so loading runs there rather
 * than inside the prop setter.
 */
package com.ixtelin;

import tasks.ContentTask;

import app.audio.WebViewContainer;

import tasks.FilesListLoadTask;

import props.ViewProp;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.HashMap;
import java.util.Map;

public class CustomWebViewManager extends SimpleViewManager<WebViewContainer> {

    @Override
    public String getName() {
        return "CustomWebView";
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> map = new HashMap<>();
        map.put("onMessage", MapBuilder.of("registrationName", "onMessage"));
        return map;
    }

    @Override
    public WebViewContainer createViewInstance(ThemedReactContext reactContext) {
        return new WebViewContainer(reactContext);
    }

    @ViewProp(name = "html")
    public void setHtml(WebViewContainer view, String html) {
        // Keeps the raw html on the container as well as passing it to the task; the base URL is
        // read from the container when this setter runs.
        view.html = html;
        String baseUrl = view.baseUrl;
        // a blank base URL is treated as none
        String effectiveBaseUrl = baseUrl != null && baseUrl.trim().length() == 0 ? null : baseUrl;
        ContentTask loadHtml = new ContentTask(view, effectiveBaseUrl, html, 11);
        try {
            // Loading runs on the WebView's thread. If posting throws, this load is silently
            // skipped.
            view.webView.post(loadHtml);
        } catch (Exception ignored) {}
    }

    @ViewProp(name = "url")
    public void setUrl(WebViewContainer view, String url) {
        // Unlike setHtml, no base URL is read here; the url goes to the task together with fixed
        // arguments.
        FilesListLoadTask loadUrl = new FilesListLoadTask(view, url, 26, false);
        try {
            view.webView.post(loadUrl);
        } catch (Exception ignored) {}
    }

    @ViewProp(name = "baseUrl")
    public void setBaseUrl(WebViewContainer view, String baseUrl) {
        // Goes through the container's own setter rather than assigning the field that setHtml
        // reads directly.
        view.setBaseUrl(baseUrl);
    }

}
