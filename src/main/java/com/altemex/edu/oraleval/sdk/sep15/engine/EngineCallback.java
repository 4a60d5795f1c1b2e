/*
 * Contract for delivering enum-typed events with a parameter map, and for stopping delivery.
 */
package com.altemex.edu.oraleval.sdk.sep15.engine;

import java.util.HashMap;

public interface EngineCallback<T extends Enum> {

    public void handleEvent(T event, HashMap<String, Object> params);
    /** stops handling events */
    public void stop();

}
