package com.evnebex.app.common.request;

/**
 * A request a loader can run on its worker thread.
 */
public interface RequestWrapperImpl {

    /**
     * Sends the request and returns the text to parse, or null when there is none.
     */
    String request();
}
