package com.quavivik.cshelf.view.viewpager;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * The RecycleBin facilitates reuse of views across layouts. The RecycleBin has two levels of
 * storage: ActiveViews and ScrapViews. ActiveViews are those views which were onscreen at the
 * start of a layout. By construction, they are displaying current information. At the end of layout,
 * all views in ActiveViews are demoted to ScrapViews. ScrapViews are old views that could potentially
 * be used by the adapter to avoid allocating views unnecessarily.
 * <p/>
 * see Android Open Source Project's RecycleBin
 */
public class RecycleBin {

    /**
     * @see #setViewTypeCount(int)
     */
    private int viewTypeCount;
    /**
     * @see #setViewTypeCount(int)
     */
    private SparseArray<View>[] viewTypePools;
    /**
     * Views that were on screen at the start of layout. At the end of layout all views in
     * activeViews are moved to scrapViews.
     */
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    /**
     * Unsorted views that can be used by the adapter as a convert view.
     */
    private SparseArray<View> scrapViews;

    /**
     * Sets the type count to the recycler. type count means we can cache multiple views from
     * different item view types.
     *
     * Use with caution! Need to always insert with {@link #addScrapView(View, int, int)} as we need
     * to know what type of indexing we are storing.
     *
     * @param typeCount
     *            The number of view types, at least 1
     */
    public void setViewTypeCount(int typeCount) {
        // typeCount must be at least 1; every call replaces all pools, dropping views already
        // pooled.
        if (typeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        SparseArray<View>[] typePools = new SparseArray[typeCount];
        for (int i = 0; i < typeCount; i++) {
            typePools[i] = new SparseArray<>();
        }
        viewTypeCount = typeCount;
        // Pool 0 doubles as the single-type pool, so both code paths share it when only one type
        // exists.
        scrapViews = typePools[0];
        viewTypePools = typePools;
    }

    /**
     * Called with view types, not positions: a negative type, such as the -1 left in cleared
     * slots, is dropped instead of pooled.
     */
    protected boolean isPositionRecyclable(int position) {
        return position >= 0;
    }

    /**
     * With one type the type argument is ignored; with several, an out-of-range type yields null
     * instead of throwing.
     */
    View getScrapView(int position, int type) {
        if (viewTypeCount == 1) {
            return pollScrapView(scrapViews, position);
        } else {
            return (type >= 0 && type < viewTypePools.length) ? pollScrapView(
                    viewTypePools[type], position) : null;
        }
    }

    /**
     * With several types, type must lie within 0 to count - 1; a view stored at an occupied
     * position replaces the earlier one, which this bin then no longer holds.
     */
    void addScrapView(View scrap, int position, int type) {
        if (viewTypeCount == 1) {
            scrapViews.put(position, scrap);
        } else {
            viewTypePools[type].put(position, scrap);
        }

        // Clears the delegate so a reused view keeps nothing from its previous item; the method
        // exists only from ICE_CREAM_SANDWICH on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all views remaining in activeViews to scrapViews.
     */
    void reclaimActiveViews() {
        // Reclaim all the active views
        View[] activeViews = this.activeViews;
        int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = (viewTypeCount > 1);
        SparseArray<View> scrapViews = this.scrapViews;
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];

                // The slot is cleared even when the view is then skipped, so every active view
                // leaves the active array.
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!isPositionRecyclable(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = viewTypePools[whichScrap];
                }
                // Keyed by array index i, which pollScrapView later matches as a position.
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        // Trimming runs after all views are pooled so it sees final pool sizes.
        trimScrapPools();
    }

    /**
     * Removes the cached view from the scrap pool if it exceeds the number of views typically in use
     * by the pager. This keeps us from holding extra views around that are unlikely to be needed.
     */
    private void trimScrapPools() {
        // Each pool is cut to the number of active slots; with zero slots every pool is emptied.
        final int activeViewsCount = activeViews.length;
        final int count = viewTypeCount;
        final SparseArray<View>[] scrapPools = viewTypePools;
        for (int i = 0; i < count; i++) {
            final SparseArray<View> victims = scrapPools[i];
            final int size = victims.size();
            final int extras = size - activeViewsCount;

            // SparseArray keeps keys sorted, so this drops the highest positions, e.g. 5 pooled
            // views and 3 slots lose the 2 with the largest keys.
            for (int j = size - 1, k = 0; k < extras; j--, k++) {
                victims.remove(victims.keyAt(j));
            }
        }
    }

    /**
     * Removes and returns the view stored at the given position; if there is none, removes and
     * returns the last view in the sparse array. Returns null if the array is empty.
     */
    static View pollScrapView(SparseArray<View> scrapViews, int position) {
        final int size = scrapViews.size();
        if (size > 0) {
            // Exact match wins: with keys 1, 3, 7, position 3 returns the view at 3, while
            // position 5 falls through to the view at 7.
            for (int i = 0; i < size; i++) {
                int key = scrapViews.keyAt(i);
                View view = scrapViews.get(key);
                if (key == position) {
                    scrapViews.remove(key);
                    return view;
                }
            }
            // Fallback takes the highest key.
            final int index = size - 1;
            final View result = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return result;
        }
        return null;
    }
}
