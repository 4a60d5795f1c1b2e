/*
 * Gives two switch tables over SwipeRefreshPageListView.LoadDataType, and both number the same
 * three values in the same way: INIT 1, REFRESH 2, LOAD_MORE 3. Each array has one slot per enum
 * value, and a LoadDataType that is not listed reads 0.
 */
package com.quavivik.hsrating.page;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 3)
public final class LoadDataTypeSwitchMap {
    // Indexed by LoadDataType ordinal; for example, REFRESH.ordinal() looks up 2, which a switch
    // can branch on.
    public static final int[] $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType = new int[SwipeRefreshPageListView.LoadDataType.values().length];
    // Assigned only inside the static block, with the same three entries as the first table, so
    // either table gives the same case number for a given value.
    public static final int[] $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$;

    static {
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType[SwipeRefreshPageListView.LoadDataType.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType[SwipeRefreshPageListView.LoadDataType.REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType[SwipeRefreshPageListView.LoadDataType.LOAD_MORE.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$ = new int[SwipeRefreshPageListView.LoadDataType.values().length];
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$[SwipeRefreshPageListView.LoadDataType.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$[SwipeRefreshPageListView.LoadDataType.REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$[SwipeRefreshPageListView.LoadDataType.LOAD_MORE.ordinal()] = 3;
    }
}
