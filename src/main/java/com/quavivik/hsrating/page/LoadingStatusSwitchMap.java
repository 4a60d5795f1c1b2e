/*
 * Maps each LoadingStatus ordinal to a case number for a switch: idle 1, loading 2, error 3, no
 * data 4, success 5.
 */
package com.quavivik.hsrating.page;

import com.quavivik.hsview.loading.LoadingStatus;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 3)
public final class LoadingStatusSwitchMap {
    // Sized from LoadingStatus.values(); a status added to the enum but not set below would read 0
    // here.
    public static final int[] $SwitchMap$com$quavivik$hsview$loading$LoadingStatus = new int[LoadingStatus.values().length];

    static {
        $SwitchMap$com$quavivik$hsview$loading$LoadingStatus[LoadingStatus.STATUS_IDLE.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$loading$LoadingStatus[LoadingStatus.STATUS_LOADING.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$loading$LoadingStatus[LoadingStatus.STATUS_ERROR.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsview$loading$LoadingStatus[LoadingStatus.STATUS_NO_DATA.ordinal()] = 4;
        $SwitchMap$com$quavivik$hsview$loading$LoadingStatus[LoadingStatus.STATUS_SUCCESS.ordinal()] = 5;
    }
}
