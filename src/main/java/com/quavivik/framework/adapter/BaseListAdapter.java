package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 封装几类adapter共用的代码。
 * @param <T> The type of item the adapter is compatible with.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = createViewForPosition(LayoutInflater.from(context), position, parent);

            if (convertView == null) {
                convertView = createView(LayoutInflater.from(context), parent);
            }
        }
        bindView(convertView, getItem(position), position, parent);

        return convertView;
    }

    /**
     * If no View is returned from {@link #createViewForPosition(android.view.LayoutInflater, int, android.view.ViewGroup)} then this will be called with the same LayoutInflater
     *
     * @param inflater the self explaining LayoutInflater
     * @param parent   the self explaining ViewGroup
     * @return The view you want to inflate. insid this method, no need to call bindView
     * @Deprecated please using {@link #createViewForPosition(android.view.LayoutInflater, int, android.view.ViewGroup)}
     */
    @Deprecated
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * subclass could Override this method to offer a sepecial view for a certain position.
     *
     * @param inflater the self explaining LayoutInflater
     * @param position where the view lay in the adapterview
     * @param parent   the self explaining ViewGroup
     * @return The view you want to inflate. insid this method, no need to call bindView
     */
    protected View createViewForPosition(LayoutInflater inflater, int position, ViewGroup parent) {
        return null;
    }

    /**
     * @param view     the view you just create by {@link #createView(android.view.LayoutInflater, android.view.ViewGroup)}
     * @param item     data item in position
     * @param position where the view lay in the adapterview
     * @param parent   the self explaining ViewGroup
     */
    protected abstract void bindView(View view, T item, int position, ViewGroup parent);
}
