/*
 * Lookup table from an SDKError.Category ordinal to a small case number, so code can switch on a
 * stable int: Network gives 1, Device 2, Unknown_word 3 and Server 4.
 */
package com.quavivik.hsoralevalsdk;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 1}, bv = {1, 0, 0}, k = 3)
public final class OralEvalErrorCategoryMap {
    // Sized to the enum's value count; a category not set in the static block reads as 0, which
    // matches no numbered case.
    public static final int[] $SwitchMap$com$altemex$edu$oraleval$sdk$sep15$SDKError$Category = new int[SDKError.Category.values().length];

    static {
        $SwitchMap$com$altemex$edu$oraleval$sdk$sep15$SDKError$Category[SDKError.Category.Network.ordinal()] = 1;
        $SwitchMap$com$altemex$edu$oraleval$sdk$sep15$SDKError$Category[SDKError.Category.Device.ordinal()] = 2;
        $SwitchMap$com$altemex$edu$oraleval$sdk$sep15$SDKError$Category[SDKError.Category.Unknown_word.ordinal()] = 3;
        $SwitchMap$com$altemex$edu$oraleval$sdk$sep15$SDKError$Category[SDKError.Category.Server.ordinal()] = 4;
    }
}
