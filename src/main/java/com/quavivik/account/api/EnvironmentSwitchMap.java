/*
 * Lookup tables that map each HJEnvironment constant's ordinal to a small fixed case number. A
 * switch can index a table with environment.ordinal() and branch on the stored value. ENV_ALPHA
 * maps to 1 and ENV_BETA maps to 2. Every other constant keeps the array default 0, so it falls to
 * the default branch. All five tables hold identical contents.
 */
package com.quavivik.account.api;

import com.quavivik.framework.env.HJEnvironment;

// Ordinal lookup tables used by switches over HJEnvironment.
public final class EnvironmentSwitchMap {
    /**
     * Allocated at declaration with one slot per HJEnvironment constant. Its length therefore
     * tracks the enum size when the class is initialized.
     */
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment = new int[HJEnvironment.values().length];
    /**
     * Declared final without an initializer, so the static block below must assign it exactly once
     * before the class finishes initializing. The same holds for the next three tables.
     */
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$;
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$$;
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$;
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$;

    static {
        // Entries are keyed by ordinal, so reordering the enum constants still maps each constant
        // to the right case number.
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_BETA.ordinal()] = 2;
        // Each of the remaining tables is allocated first and then filled with the same two
        // entries as the first table.
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$[HJEnvironment.ENV_BETA.ordinal()] = 2;
    }
}
