/*
 * Builds a HashMap with fixed keys for module, error code and error info; create sets all three in
 * one chain and returns the map itself, not the ErrorMap around it.
 */
package com.quavivik.bisdk.model.errormap;

import java.util.HashMap;

public class ErrorMap {
    private final HashMap<String, String> params;

    /**
     * Package-private key names used by the builder's setters.
     */
    interface ErrorKeys {
        String MODULE = "module";
        String ERROR_CODE = "error_code";
        String ERROR_INFO = "error_info";
    }


    private ErrorMap(ErrorMapBuilder builder) {
        this.params = builder.params;
    }

    public static ErrorMapBuilder builder() {
        return new ErrorMapBuilder();
    }

    /**
     * 以模块，错误码和错误信息三个参数创建一个通用的字典
     */
    public static HashMap<String, String> create(String module, String errorCode, String errorInfo) {
        ErrorMap map = new ErrorMapBuilder()
                .setModule(module)
                .setErrorCode(errorCode)
                .setErrorInfo(errorInfo)
                .build();
        return map.params;
    }

    static class ErrorMapBuilder {
        /**
         * Capacity 4 holds the three keys without resizing, since 4 times 0.75 is 3 at the default
         * load factor.
         */
        private HashMap<String, String> params = new HashMap<String, String>(4);

        public ErrorMapBuilder setModule(String module) {
            // Calling a setter twice keeps only the last value; a null argument is stored as a
            // null value, which HashMap permits.
            params.put(ErrorKeys.MODULE, module);
            return this;
        }

        public ErrorMapBuilder setErrorCode(String errorCode) {
            params.put(ErrorKeys.ERROR_CODE, errorCode);
            return this;
        }

        public ErrorMapBuilder setErrorInfo(String errorInfo) {
            params.put(ErrorKeys.ERROR_INFO, errorInfo);
            return this;
        }

        public ErrorMap build() {
            return new ErrorMap(this);
        }

    }

}
