/*
 * Maps each DownloadItem.DownloadStatus constant to a small case number, so a switch can branch on
 * that number instead of on the enum itself. Both arrays are indexed by the constant's ordinal and
 * hold the same values, PENDING 1 through CANCELED 6. They are filled once, in the static
 * initializer that runs when the class is first used.
 */
package com.quavivik.hssubtask.listening.view;

import com.quavivik.hsinterface.download.DownloadItem;

import kotlin.Metadata;

/* Ordinal lookup tables for switching over DownloadItem.DownloadStatus. */
@Metadata(k = 3, mv = {1, 1, 6}, bv = {1, 0, 1})
public final class DownloadStatusSwitchMap {
    // Sized from values().length, so every ordinal has a slot. A constant not listed below keeps
    // the default 0, which matches no numbered case in a switch that reads this table.
    public static final int[] $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus = new int[DownloadItem.DownloadStatus.values().length];
    // Blank final, so the static block below must assign it exactly once; it holds the same
    // mapping as the first table.
    public static final int[] $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$;

    static {
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus[DownloadItem.DownloadStatus.PENDING.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus[DownloadItem.DownloadStatus.DOWNLOADING.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus[DownloadItem.DownloadStatus.PAUSE.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus[DownloadItem.DownloadStatus.COMPLETED.ordinal()] = 4;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus[DownloadItem.DownloadStatus.FAILED.ordinal()] = 5;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus[DownloadItem.DownloadStatus.CANCELED.ordinal()] = 6;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$ = new int[DownloadItem.DownloadStatus.values().length];
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$[DownloadItem.DownloadStatus.PENDING.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$[DownloadItem.DownloadStatus.DOWNLOADING.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$[DownloadItem.DownloadStatus.PAUSE.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$[DownloadItem.DownloadStatus.COMPLETED.ordinal()] = 4;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$[DownloadItem.DownloadStatus.FAILED.ordinal()] = 5;
        $SwitchMap$com$quavivik$hsinterface$download$DownloadItem$DownloadStatus$[DownloadItem.DownloadStatus.CANCELED.ordinal()] = 6;
    }
}
