package com.evnebex.app.common.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP client over HttpURLConnection. The connection is opened by the constructor, so
 * callers can set timeouts on it before the request is sent. Every failure is an unchecked
 * HttpRequestException.
 */
public class HttpRequest {

    public HttpURLConnection connection;

    private String response;

    public HttpRequest(String url, String method) {
        try {
            // Sent encoded, as Android's HttpURLConnection sends it (the JDK's would send Japanese
            // values and spaces as they are).
            connection = (HttpURLConnection) new URL(encode(url)).openConnection();
            // An unknown method throws ProtocolException, which is an IOException, so it surfaces
            // as HttpRequestException.
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public HttpRequest headers(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // setRequestProperty replaces any earlier value of the same header.
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return this;
    }

    public void setHeaders(Map<String, String> headers) {
        headers(headers);
    }

    public void setRequestProperties(Map<String, List<String>> properties) {
        for (Map.Entry<String, List<String>> property : properties.entrySet()) {
            for (String value : property.getValue()) {
                // addRequestProperty keeps earlier values, so a list sends the header once per
                // value.
                connection.addRequestProperty(property.getKey(), value);
            }
        }
    }

    /**
     * Sends the request if it has not been sent yet and returns the HTTP status.
     */
    public int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /**
     * Sends the request and returns the response body as UTF-8 text. An HTTP error status
     * returns the error page's text.
     */
    public String body() {
        try {
            // From status 400 on, getInputStream would throw, so the error stream is read instead.
            // The error stream is null when there is no error body, which gives "".
            InputStream in = getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            // Bytes are decoded only once at the end, so a multi-byte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public String execute() {
        return body();
    }

    public String getResponseBody() {
        return body();
    }

    public void send() {
        // Keeps the body for getResponse instead of returning it. getResponse is null until send
        // has run.
        response = body();
    }

    public String getResponse() {
        return response;
    }

    /**
     * Appends the parameters to the base as a query: "?" first unless the base already has one,
     * then "&" between pairs. Values are not encoded. An empty base gives "?k=v"; no parameters
     * give the base unchanged.
     */
    public static String buildUrl(String base, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return base;
        }
        StringBuilder url = new StringBuilder(base);
        int query = base.indexOf('?');
        if (query == -1) {
            url.append('?');
        } else if (query != base.length() - 1 && !base.endsWith("&")) {
            url.append('&');
        }
        boolean first = true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            url.append(param.getKey()).append('=');
            // A null value gives "k=" with nothing after it.
            if (param.getValue() != null) {
                url.append(param.getValue());
            }
        }
        return url.toString();
    }

    public static String buildUrl(String base, String name, String value) {
        return buildUrl(base, Collections.singletonMap(name, value));
    }

    public static String append(String url) {
        return buildUrl(url, Collections.<String, String>emptyMap());
    }

    /**
     * Percent-encodes (as UTF-8) each character an assembled URL can't carry as is: non-ASCII
     * text such as station names, spaces and the like. Escapes already in it are kept.
     */
    public static String encode(String url) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Bytes are signed, so every byte of a non-ASCII character is negative, falls below '
            // ' and is escaped. '%' is not listed, which keeps existing escapes.
            if (b <= ' ' || b == 0x7f || "\"<>\\^`{|}".indexOf(b) >= 0) {
                // b & 0xff brings the byte back to 0-255 for the hex digits. For example, é gives
                // -61, -87, which becomes "%C3%A9".
                encoded.append(String.format("%%%02X", b & 0xff));
            } else {
                // Only printable ASCII reaches this branch, so the cast keeps the character.
                encoded.append((char) b);
            }
        }
        return encoded.toString();
    }

    /**
     * Unchecked, so that callers may send requests outside a try block.
     */
    public static class HttpRequestException extends RuntimeException {

        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }
}
