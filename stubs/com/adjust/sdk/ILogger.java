// Stand-in for the Adjust SDK logger interface.
package com.adjust.sdk;

public interface ILogger {
    /** error(message, parameters). */
    void c(String message, Object... parameters);
}
