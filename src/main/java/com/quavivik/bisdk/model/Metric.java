/*
 * Mutable ReportInfo holding a count, a size and a label; the two ints start at 0 and the label at
 * null until their setters run.
 */
package com.quavivik.bisdk.model;

import com.quavivik.bisdk.analytics.ReportInfo;

public class Metric implements ReportInfo {
    private int count;
    private int size;
    private String label;

    public int getCount() {
        return count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLabel() {
        return label;
    }
}
