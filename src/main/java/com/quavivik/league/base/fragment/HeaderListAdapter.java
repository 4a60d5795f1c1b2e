/*
 * List adapter that treats position 0 as a header row and keeps its view in headerView for reuse.
 * With more than one item, the header view is returned unbound at position 0 and is bound with
 * item 0 when position 1 is requested. With one item or fewer, it is bound at once.
 */
package com.quavivik.league.base.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.framework.adapter.BaseListAdapter;

import java.util.List;

/**
 * Header的Adapter，header的view只创建一次
 *
 * 默认header view在第一个位置。
 */
@Deprecated
public abstract class HeaderListAdapter<Data> extends BaseListAdapter<Data> {

	private View headerView;

	public HeaderListAdapter(Context context) {
		super(context);
	}

	public HeaderListAdapter(Context context, List<Data> itemList) {
		super(context, itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView == null) {
			view = createView(LayoutInflater.from(getContext()), parent);
		} else {
			view = convertView;
		}

		// A recycled view that held the header now serves another row, so it is no longer tracked.
		if (position != 0 && view == headerView) {
			headerView = null;
		}

		if (position == 0) {
			headerView = view;
			if (this.getCount() <= 1) {
				bindView(headerView, getItem(0), 0, parent);
				return headerView;
			} else {
				return view;
			}
		} else if (position == 1 && headerView != null) {
			bindView(headerView, getItem(0), 0, parent);
		}

		bindView(view, getItem(position), position, parent);
		return view;
	}
}
