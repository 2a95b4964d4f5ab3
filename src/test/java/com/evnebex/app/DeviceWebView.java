/*
 * The device's WebView, a plain stand-in for the start (Robolectric's WebView fetches nothing): it
 * fetches each page it is given from the server as a device would (the JVM's hosts file and trust
 * store), tells the page's client that it started and finished (onReceivedError first when the
 * page can't be fetched), keeps the history the app steps through, and holds the page's title,
 * text and links for the start to print and tap. A javascript: call is printed, not run.
 */
package com.evnebex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    /**
     * Captures a double-quoted href and the link's inner HTML; single-quoted or unquoted hrefs are
     * not matched.
     */
    private static final Pattern LINK = Pattern.compile("(?is)<a\\b[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>");
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");

    /**
     * The WebView this shadow belongs to, passed to the client's callbacks.
     */
    @RealObject private WebView web;
    /** The page shown, its lines as the start prints them ("[link] TEXT" for a link), its links by text. */
    public String page;
    public final List<String> lines = new ArrayList<>();
    public final Map<String, String> links = new LinkedHashMap<>();
    /** A load is posted; next is its URL, or null for the history's current entry (a step back or a restore). */
    private boolean pending;
    private String next;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // The super call runs first, also for javascript: URLs, so Robolectric's own record of the
        // load is kept.
        super.loadUrl(url, headers);
        if (url.startsWith("javascript:")) {
            System.out.println("[web] " + url);
        } else {
            go(url);
        }
    }

    @Implementation
    @Override
    protected void goBack() {
        super.goBack();
        // super moves the history's current entry; null then loads that entry.
        go(null);
    }

    @Implementation
    @Override
    protected void goForward() {
        super.goForward();
        go(null);
    }

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle state) {
        WebBackForwardList list = super.restoreState(state);
        // Only a restored history has an entry to load.
        if (list != null) {
            go(null);
        }
        return list;
    }

    /** The page the WebView shows, as a device answers it (not the last javascript: call). */
    @Implementation
    @Override
    protected String getUrl() {
        // page is set when a load is fetched; until then the super's value is returned.
        return page != null ? page : super.getUrl();
    }

    /** The link's URL, resolved against the page's, handed to the client; loaded when the client leaves it to the page. */
    public void tap(String text) {
        String url = links.get(text);
        WebViewClient client = getWebViewClient();
        // No client, or a client returning false, lets the WebView load the link itself.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /**
     * Calls made before the post runs collapse into one load of the last URL given; null asks for
     * the history's current entry.
     */
    private void go(String url) {
        next = url;
        if (!pending) {
            pending = true;
            new Handler(Looper.getMainLooper()).post(this::load);
        }
    }

    private String current() {
        WebBackForwardList list = copyBackForwardList();
        return list.getCurrentItem() == null ? null : list.getCurrentItem().getUrl();
    }

    private void load() {
        // Cleared first, so a go() from the client's onPageStarted posts a fresh load, detected
        // below.
        pending = false;
        String shown = current();
        String url = next != null ? next : shown;
        // History grows only for a URL other than the current entry; stepping back or reloading
        // the shown URL adds none.
        boolean push = next != null && !next.equals(shown);
        next = null;
        WebViewClient client = getWebViewClient();
        if (url == null) {
            // Nothing to load when no URL was given and the history is empty.
            return;
        }
        if (client != null) {
            client.onPageStarted(web, url, null);
        }
        if (pending) {
            return; // the client stopped this load for another one
        }
        if (push) {
            // Pushed after onPageStarted, so a load the client stops leaves history unchanged.
            pushEntryToHistory(url);
        }
        page = url;
        lines.clear();
        links.clear();
        try {
            // A URL whose connection is not HTTP fails the cast, which is caught below like an I/O
            // error.
            HttpURLConnection connection = (HttpURLConnection) new URL(ascii(url)).openConnection();
            // 20 s each for connecting and reading, so a dead server fails the load rather than
            // hanging the test.
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(20_000);
            // The page's cookies go with the request and come back from it, as the browser keeps them.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            // Reading the header fields makes the request, after the Cookie header is set.
            connection.getHeaderFields().forEach((name, values) -> {
                if ("Set-Cookie".equalsIgnoreCase(name)) {
                    values.forEach(value -> CookieManager.getInstance().setCookie(url, value));
                }
            });
            // From status 400 on, the body comes from the error stream, so error pages still show.
            try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                show(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | ClassCastException e) {
            // A failed page keeps only this line, and still gets onPageFinished below.
            lines.add("(not loaded: " + e.getMessage() + ")");
            if (client != null) {
                client.onReceivedError(web, WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
            }
        }
        if (client != null) {
            // Called for every load, failed or not, after any onReceivedError.
            client.onLoadResource(web, url);
            client.onPageFinished(web, url);
        }
    }

    /** The page's title, then its text a block a line, each link as "[link] TEXT". */
    private void show(String html) {
        // Scripts and styles go first, so their text is never printed or matched as links.
        html = html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", "");
        Matcher title = TITLE.matcher(html);
        String name = title.find() ? text(title.group(1)) : "";
        lines.add("[page] " + name);
        // The head is cut only for link matching; the title was read from the full page above.
        Matcher link = LINK.matcher(html.replaceAll("(?is)<head>.*?</head>", ""));
        StringBuilder body = new StringBuilder();
        while (link.find()) {
            String text = text(link.group(2));
            // The first link with a given text wins; later links with the same text cannot be
            // tapped.
            links.putIfAbsent(text, resolve(text(link.group(1))));
            link.appendReplacement(body, Matcher.quoteReplacement("\n[link] " + text + "\n"));
        }
        link.appendTail(body);
        // Block tags become line breaks before the remaining tags are stripped and entities
        // decoded.
        for (String line : text(body.toString().replaceAll("(?i)<(br|/?p|/?div|/?h\\d|/?li|/?tr|/?ul|/?table)\\b[^>]*>", "\n")).split("\n")) {
            // Blank lines and lines equal to the title are dropped, so the title prints once.
            if (!line.isBlank() && !line.trim().equals(name)) {
                lines.add(line.trim());
            }
        }
    }

    private String resolve(String href) {
        // An href with a scheme, such as http:, mailto: or javascript:, is kept as it is.
        if (href.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return href;
        }
        try {
            return new URL(new URL(page), href).toString();
        } catch (MalformedURLException e) {
            return href;
        }
    }

    /** The URL as a browser sends it: other characters than ASCII's percent-encoded in UTF-8. */
    private static String ascii(String url) {
        StringBuilder sent = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Bytes below 0x21 and every non-ASCII byte (negative when signed) are encoded: a
            // space gives %20, "é" gives %C3%A9.
            sent.append(b >= 0x21 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        return sent.toString();
    }

    private static String text(String html) {
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        return html.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
