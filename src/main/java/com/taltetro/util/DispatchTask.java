/*
 * Defines a single no-argument, no-result task method. Input comes from captured variables, so it
 * can be written as a lambda.
 */
package com.taltetro.util;

/**
 * Task run by GCD on a pool thread or on the main thread.
 */
public interface DispatchTask {
    void execute();
}
