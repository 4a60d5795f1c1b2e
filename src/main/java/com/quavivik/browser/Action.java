/*
 * A single no-argument callback, run through execute with no result.
 */
package com.quavivik.browser;

public interface Action {
    public abstract void execute();
}
