package com.quavivik.framework.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's service objects by the type they are registered under.
 */
public final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers service under type, replacing any earlier one. */
    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }
}
