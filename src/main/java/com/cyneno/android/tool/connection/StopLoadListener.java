package com.cyneno.android.tool.connection;

/**
 * Anything that can stop the loads it has started.
 */
public interface StopLoadListener {
    public void stopLoadAll();
}
