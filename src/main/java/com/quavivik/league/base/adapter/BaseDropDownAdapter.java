package com.quavivik.league.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.framework.adapter.BaseListAdapter;

import java.util.List;

/**
 * <p>
 *     based on {@link BaseListAdapter} ext for drop down views
 * </p>
 */
public abstract class BaseDropDownAdapter<T> extends BaseListAdapter<T> {

    public BaseDropDownAdapter(Context context) {
        super(context);
    }

    public BaseDropDownAdapter(Context context, List<T> itemList) {
        super(context, itemList);
    }
    /**
     * Final so every drop-down row goes through the same rule: reuse convertView when given,
     * otherwise create a view, which must not be null.
     */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = createDropDownView(LayoutInflater.from(getContext()), position, parent);
            if (view == null) {
                throw new IllegalStateException("newDropDownView result must not be null.");
            }
        } else {
            view = convertView;
        }

        T item = getItem(position);
        bindDropDownView(item, position, view, parent);
        return view;
    }

    /**
     * The default reuses the normal row view, made as in getView: createViewForPosition, then
     * createView if that gives null. Override to give drop-down rows their own layout.
     */
    public View createDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        View view = createViewForPosition(inflater, position, parent);
        return view != null ? view : createView(inflater, parent);
    }

    public void bindDropDownView(T item,  int position, View view, ViewGroup parent) {
        // bindView takes the view first, so arguments are reordered here.
        bindView(view, item, position, parent);
    }

}
