/*
 * Lookup tables that turn a SwipeRefreshPageRecyclerView.LoadDataType ordinal into a small int
 * case number, so a switch can branch on that int. The first array numbers INIT, REFRESH and
 * LOAD_MORE as 1, 2 and 3. The second numbers only REFRESH and LOAD_MORE, as 1 and 2, so INIT and
 * any other constant read back as 0. Both arrays are sized from values().length and filled once in
 * the static initializer.
 */
package com.quavivik.hstask.teacher;

import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

/**
 * LoadDataType 在 when 分支中使用的序号映射表
 */
public final class LoadDataTypeMap {
    public static final int[] $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType = new int[SwipeRefreshPageRecyclerView.LoadDataType.values().length];
    public static final int[] $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$;

    static {
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[SwipeRefreshPageRecyclerView.LoadDataType.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[SwipeRefreshPageRecyclerView.LoadDataType.REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$ = new int[SwipeRefreshPageRecyclerView.LoadDataType.values().length];
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$[SwipeRefreshPageRecyclerView.LoadDataType.REFRESH.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$[SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE.ordinal()] = 2;
    }

}
