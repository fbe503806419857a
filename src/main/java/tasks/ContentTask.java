/*
 * Runs one deferred WebView operation selected by kind; only kind 11 has a branch, and every other
 * kind throws instead of doing nothing.
 */
package tasks;

import app.audio.WebViewContainer;

import runtime.NoMatchingBranchException;

/**
 * Kind 11 loads html into the container's WebView, resolving relative links against baseUrl
 * (null: none).
 */
public final class ContentTask implements Runnable {
    public final WebViewContainer view;
    public final String baseUrl;
    public final String html;
    public final int kind;

    public ContentTask(WebViewContainer view, String baseUrl, String html, int kind) {
        this.view = view;
        this.baseUrl = baseUrl;
        this.html = html;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                // The history URL is null, and the content is always declared as UTF-8 text/html.
                view.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
                return;
            default:
                // A mismatched kind fails at once rather than being skipped.
                throw new NoMatchingBranchException();
        }
    }
}
