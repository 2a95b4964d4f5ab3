package com.evnebex.app.common.request;

import java.util.Map;

/**
 * Describes a request (url, method and params, which go into the query) plus hooks for a failed
 * request. Callers subclass it anonymously and override one predicate and one void hook; the rest
 * keep the defaults below.
 *
 * A failed request has status 0 when no HTTP response arrived, else the HTTP error status. When
 * every predicate holds for it, its text is handed on as the result anyway; otherwise every void
 * hook is called with the status and the result is null. The hooks run on the loader's thread.
 */
public class HttpRequestWrapper implements RequestWrapperImpl {

    public String url;
    public String method;
    public Map<String, String> params;

    @Override
    public String request() {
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
            text = e.getMessage();
        }

        if (isFailure(status, text) && isError(status, text) && checkResponse(status, text)
                && isSuccessful(status, text) && handleError(status, text)
                && isValidResponse(status, text) && hasError(status, text)) {
            return text;
        }
        onFailure(status);
        onStatusCode(status);
        onResult(status);
        onError(status);
        onConnectionChecked(status);
        onRequestFailed(status);
        onRequestError(status);
        return null;
    }

    public boolean isFailure(int status, String text) {
        return status != 0;
    }

    public boolean isError(int status, String text) {
        return status != 0;
    }

    public boolean checkResponse(int status, String text) {
        return status != 0;
    }

    public boolean isSuccessful(int status, String text) {
        return status != 0;
    }

    public boolean handleError(int status, String text) {
        return status != 0;
    }

    public boolean isValidResponse(int status, String text) {
        return status != 0;
    }

    public boolean hasError(int status, String text) {
        return status != 0;
    }

    public void onFailure(int status) {
    }

    public void onStatusCode(int status) {
    }

    public void onResult(int status) {
    }

    public void onError(int status) {
    }

    public void onConnectionChecked(int status) {
    }

    public void onRequestFailed(int status) {
    }

    public void onRequestError(int status) {
    }
}
