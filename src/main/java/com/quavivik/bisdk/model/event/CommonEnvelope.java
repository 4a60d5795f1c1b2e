/*
 * Wraps a shared CommonInfo; toString encloses that object's pairs in braces and adds nothing
 * else, so the label and this object's own alias flag never reach the output.
 */
package com.quavivik.bisdk.model.event;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.model.AliasSwitch;

public class CommonEnvelope extends AliasSwitch implements ReportInfo {
    private final CommonInfo commonInfo;
    private String label;


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append(commonInfo.toString())
                .append("}");
        return builder.toString();
    }

    public CommonEnvelope(CommonInfo commonInfo) {
        // Kept by reference, so later changes to the CommonInfo show up in toString.
        this.commonInfo = commonInfo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }
}
