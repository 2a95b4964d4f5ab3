// Stand-in for the Adjust SDK factory: the logger.
package com.adjust.sdk;

public class AdjustFactory {
    private static final ILogger logger = new Logger();

    /** getLogger(). */
    public static ILogger a() {
        return logger;
    }
}
