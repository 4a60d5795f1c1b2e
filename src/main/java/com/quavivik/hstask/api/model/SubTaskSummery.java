/*
 * Carries a single total count, clamped at zero when set through setTotalCount.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

public class SubTaskSummery implements Serializable {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int count) {
        // Negative input becomes 0; for example -3 stores 0.
        this.totalCount = Math.max(0, count);
    }
}
