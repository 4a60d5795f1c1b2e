package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 在 BaseListAdapter 的基础上托管下拉视图的创建和数据绑定。
 * 
 * @param <T> The type of item the adapter is compatible with.
 */
public abstract class BaseDropDownAdapter<T> extends BaseListAdapter<T> {
    public BaseDropDownAdapter(Context context) {
        super(context);
    }

    public BaseDropDownAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createDropDownView(LayoutInflater.from(getContext()), position, parent);
            if (convertView == null) {
                throw new IllegalStateException("newDropDownView result must not be null.");
            }
        }
        bindDropDownView(getItem(position), position, convertView, parent);
        return convertView;
    }

    /**
     * Creates the dropdown view. By default, the row view is created as in getView: {@link #createViewForPosition(android.view.LayoutInflater, int, android.view.ViewGroup)},
     * then {@link #createView(android.view.LayoutInflater, android.view.ViewGroup)} if that returns null, with the same LayoutInflater.
     * If this returns null, an exception is thrown.
     * 
     * @param position the position of view in the data list
     * @param parent the self explaining ViewGroup
     * @return DropDown view. insid this method, no need to call bindView
     */
    public View createDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        View view = createViewForPosition(inflater, position, parent);
        return view != null ? view : createView(inflater, parent);
    }

    /**
     * You can override this method to offer a sepecial way to bindView your dropdown view to data. By default, we will call bindView
     * 
     * @param position the position of view in the data list
     * @param view the view you just create by {@link #createDropDownView(android.view.LayoutInflater, int, android.view.ViewGroup)}
     * @param item data item in position
     * @param parent the self explaining ViewGroup
     */
    public void bindDropDownView(T item, int position, View view, ViewGroup parent) {
        bindView(view, item, position, parent);
    }
}
