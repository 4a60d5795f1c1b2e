/*
 * Holds one flag, false until set, that subclasses read to pick alias keys.
 */
package com.quavivik.bisdk.model;

public class AliasSwitch {
    private boolean useAlias;

    public boolean isUseAlias() {
        return useAlias;
    }

    public void setUseAlias(boolean useAlias) {
        this.useAlias = useAlias;
    }
}
