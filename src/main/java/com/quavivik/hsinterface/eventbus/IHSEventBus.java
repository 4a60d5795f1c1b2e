package com.quavivik.hsinterface.eventbus;

import java.util.Map;

/**
 * A message bus keyed by type: listeners registered for a type get each (type, action, params)
 * posted to it; a post may also come as a scheme "hsmsg://type/action?key=value&...".
 */
public interface IHSEventBus {

    void register(String type, HSEventBusListener listener);

    void unregister(String type, HSEventBusListener listener);

    void post(String type, String action, Map<String, String> paramsMap);

    void post(String scheme);
}
