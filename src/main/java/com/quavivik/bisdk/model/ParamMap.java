/*
 * Collects string key/value pairs in a builder and hands the builder's own HashMap to the built
 * ParamMap, so building makes no copy.
 */
package com.quavivik.bisdk.model;

import java.util.HashMap;

public class ParamMap {
    private final HashMap<String, String> params;

    private ParamMap(ParamMapBuilder builder) {
        this.params = builder.params;
    }

    public static ParamMapBuilder builder() {
        return new ParamMapBuilder();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public static class ParamMapBuilder {
        private HashMap<String, String> params = new HashMap<String, String>();

        public ParamMapBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Same effect as put; a repeated key replaces its earlier value.
         */
        public ParamMapBuilder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ParamMapBuilder setParams(HashMap<String, String> params) {
            // The builder then writes into the given map itself, and build passes that same map
            // on.
            this.params = params;
            return this;
        }

        public ParamMap build() {
            return new ParamMap(this);
        }
    }
}
