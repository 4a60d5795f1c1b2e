package com.quavivik.hsutils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds a list row's child views once and keeps them in the row's tag, so a recycled row is not
 * searched again.
 */
public class HJViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag(R.id.hsutils_view_holder);
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(R.id.hsutils_view_holder, holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }

    public static TextView getTextView(View view, int id) {
        return (TextView) get(view, id);
    }
}
