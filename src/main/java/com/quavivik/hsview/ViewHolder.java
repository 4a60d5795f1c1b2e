package com.quavivik.hsview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds a list row's child views once and keeps them in the row's tag, so a recycled row is not
 * searched again.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag(R.id.hsview_view_holder);
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(R.id.hsview_view_holder, holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    public static TextView getTextView(View view, int id) {
        return get(view, id);
    }
}
