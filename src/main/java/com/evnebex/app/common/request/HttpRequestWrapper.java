package com.evnebex.app.common.request;

import java.util.Map;

/**
 * Describes a request (url, method and params, which go into the query) plus hooks for a failed
 * request, which callers override in an anonymous subclass.
 *
 * A failed request has status 0 when no HTTP response arrived, else the HTTP error status. When
 * isValidResponse holds for it, its text is handed on as the result anyway; otherwise
 * onRequestFailed is called with the status and the result is null. The hooks run on the loader's
 * thread.
 */
public class HttpRequestWrapper implements RequestWrapperImpl {

    public String url;
    public String method;
    public Map<String, String> params;

    @Override
    public String request() {
        // Stays 0 when HttpRequest throws before any status is read. The default isValidResponse
        // rejects that case.
        int status = 0;
        String text;
        try {
            HttpRequest request = new HttpRequest(HttpRequest.buildUrl(url, params), method);
            status = request.getResponseCode();
            text = request.body();
            if (status < 400) {
                return text;
            }
        } catch (HttpRequest.HttpRequestException e) {
            // With no response, the exception message is the text isValidResponse sees.
            text = e.getMessage();
        }

        if (isValidResponse(status, text)) {
            return text;
        }
        onRequestFailed(status);
        return null;
    }

    public boolean isValidResponse(int status, String text) {
        // By default, any received HTTP status, error statuses included, hands its text on. Only a
        // missing response counts as failed.
        return status != 0;
    }

    public void onRequestFailed(int status) {
    }
}
