// Stand-in for LoggingInterceptor's Level (com.ihsanbal.logging): how much to log.
package com.ihsanbal.logging;

public enum Level {
    /** The request line, and the response's status line with the time taken. */
    BASIC
}
