/*
 * Declares one accessor that reports a session identifier as a long.
 */
package com.galvaro.internalapi.transaction;

public interface SessionAware {
    long getSessionId();
}
