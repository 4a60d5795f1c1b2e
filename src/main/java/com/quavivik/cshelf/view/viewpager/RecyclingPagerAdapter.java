package com.quavivik.cshelf.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} which implements a simple form of the ViewHolder pattern. Instead of
 * hiding the
 * internal scrap heap and caching mechanism we expose it here along with {@link RecycleBin} so we
 * can properly clean up detached views. A convert view, if one is available, is passed in to
 * {@link #getView(int, View, ViewGroup)}.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * The value that we return if this representation type should not be stored in the RecycleBin
     */
    static final int INVALID_VIEW_TYPE = -1;
    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    /**
     * Calls the overridable getViewTypeCount() during construction, so an override must not read
     * subclass fields, which are not yet initialized here.
     */
    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are reclaimed and pools trimmed before the pager re-queries its items.
        recycleBin.reclaimActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * Return a View that displays the data at the specified position in the data set. You can either
     * create a View manually
     * or inflate it from an XML layout file.
     * <p/>
     * When you're given a convert View, it will be non-null if a View of the given type was
     * previously recycled, so you can simply reuse (and update) that View.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is
     *                    non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create a new
     *                    view.
     * @param parent      The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(final int position, View convertView, ViewGroup parent);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Views of INVALID_VIEW_TYPE never receive a convert view and are never pooled on destroy.
        int type = getItemViewType(position);
        View scrap = null;
        if (type != INVALID_VIEW_TYPE) {
            scrap = recycleBin.getScrapView(position, type);
        }

        // scrap may be null; when present it is the view last stored at this position, otherwise
        // any pooled view of the same type.
        View view = getView(position, scrap, container);
        container.addView(view);
        // The view itself is the key object, matched by identity in isViewFromObject.
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Detached before pooling, so a reused view has no parent when addView is called on it
        // again.
        container.removeView(view);
        // The pool is chosen from the type at destroy time, so getItemViewType must give the same
        // type for a position as it did in instantiateItem.
        int type = getItemViewType(position);
        if (type != INVALID_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, type);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Returns the number of types of Views that will be created by
     * {@link #getView(int,
     * View, ViewGroup)}. Each type represents a set of views that can be
     * converted in {@link #getView(int, View, ViewGroup)}. If the adapter
     * always returns the same type of View for all items, this method should
     * return 1.
     *
     * This method is called when the adapter is constructed.
     *
     * @return The number of types Views that will be created by the adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Returns the type of View that will be created by {@link #getView} for the specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type we want.
     * @return An integer representing the type of View. Two views should share the same type if one
     * can be converted to the other in {@link #getView}. Note: Integers must be in the
     * range 0 to {@link #getViewTypeCount} - 1.
     */
    public int getItemViewType(int position) {
        // Must be -1 or within 0 to getViewTypeCount() - 1; with more than one type, any other
        // value makes destroyItem fail on the pool lookup.
        return 0;
    }
}
