/*
 * Immutable batching settings made through the nested builder, whose fields start as enabled,
 * levels {2, 3, 4} and limit 20, so DEFAULT holds exactly those values.
 */
package com.quavivik.bisdk.model;

import com.quavivik.bisdk.analytics.ReportInfo;

public class BatchConfig implements ReportInfo {
    /**
     * Built once, when the class loads, from a builder with no setters called.
     */
    public final static BatchConfig DEFAULT = new BatchConfigBuilder().build();
    private final boolean enabled;
    private final int[] levels;
    private final int limit;

    private BatchConfig(BatchConfig.BatchConfigBuilder builder) {
        this.enabled = builder.enabled;
        // The array is stored as given, not copied, so later writes to the caller's array show
        // through getLevels.
        this.levels = builder.levels;
        this.limit = builder.limit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int[] getLevels() {
        return levels;
    }

    public int getLimit() {
        return limit;
    }

    public static class BatchConfigBuilder {
        private boolean enabled = true;
        /**
         * This initializer runs for each builder, so builders do not share one default array.
         */
        private int[] levels = {2, 3, 4};
        private int limit = 20;

        public BatchConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BatchConfigBuilder setLevels(int... levels) {
            this.levels = levels;
            return this;
        }

        public BatchConfigBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public BatchConfig build() {
            return new BatchConfig(this);
        }
    }
}
