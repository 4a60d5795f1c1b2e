/*
 * Wraps a PopupWindow around a ListView of items of type T; a subclass supplies the item views
 * through getItemView. The constructor builds the window around either a plain ListView or a
 * subclass layout from createContentView. It routes item taps to onItemClick, which closes the
 * popup and then calls the client listener. The dismissedByUser flag, set by each show method and
 * cleared by dismiss, decides whether the DismissListener is told when the window closes. setItems
 * swaps the data and resizes the window for any dimension given as WRAP_CONTENT.
 */
package com.quavivik.hsview.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quavivik.hsview.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupList<T> implements OnItemClickListener {
	private static final String TAG = "PopupList";

	protected List<T> items;

	private Context context;

	private int width;

	private int height;

	private ListView listView;

	private ItemAdapter adapter;

	private OnItemClickListener itemClickListener;

	private PopupWindow popupWindow;

	/**
	 * True from each show call until dismiss() runs. A close the window makes by itself, such as
	 * on a touch outside, leaves it true, so the DismissListener hears only about those closes and
	 * about dismissByUser(true).
	 */
	private boolean dismissedByUser;

	private DismissListener dismissListener;

	public BasePopupList(Context context) {
		this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public BasePopupList(Context context, int w, int h){
		this.context = context;
		width = w;
		height = h;
		items = new ArrayList<T>();
		// Called from the constructor after context is assigned, so an override may call
		// getContext(), but the subclass's own fields are not initialized yet. A returned layout
		// must hold a ListView with the id listView.
		View contentView = createContentView();
		if (contentView == null) {
			listView = new ListView(context);
			popupWindow = new PopupWindow(listView, w, h);
		} else {
			listView = (ListView) contentView.findViewById(R.id.listView);
			popupWindow = new PopupWindow(contentView, w, h);
		}
	
		
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		popupWindow.setBackgroundDrawable(dw); 
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null && dismissedByUser) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * Returning null, as here, makes the constructor use a bare ListView as the whole popup
	 * content.
	 */
	protected View createContentView() {
		return null;
	}

	private final class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}
		
		@Override
		public T getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = getItemView(position, getItem(position), convertView, parent);
			// Each item view gets its own click listener that routes to onItemClick, passing the
			// position as both position and id.
			v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					onItemClick(listView, v, position, position);
                }
            });
			return v;
		}

	}

	/**
	 * <p>Return the view for the given index</p>
	 */
	public abstract View getItemView(int position, T entity, View convertView, ViewGroup parent);

	/**
	 * Show the window as drop down of the anchor view
	 * @param anchor
	 */
	public void show(View anchor) {
		dismissedByUser = true;
		showAsDropDown(anchor, 0, 0);
	}


	/**
	 * Show the window as drop down of the anchor view
	 * @param anchor
	 * @param xoff
	 * @param yoff
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		dismissedByUser = true;
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * Show the window at location
	 * @param parent the parent view to get window token
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		dismissedByUser = true;
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Set the background drawable
	 * @param bgDrawable
	 */
	public void setBackground(Drawable bgDrawable) {
		popupWindow.setBackgroundDrawable(bgDrawable);
	}

	/**
	 * Set outside touchable
	 * @param touchable true to be touch outside
	 */
	public void setOutsideTouchable(boolean touchable) {
		popupWindow.setOutsideTouchable(touchable);
	}

	/**
	 * Set touchable
	 * @param touchable true to be touchable
	 */
	public void setTouchable(boolean touchable) {
		popupWindow.setTouchable(touchable);
	}

	/**
	 *
	 * @param focusable true to be focused
	 */
	public void setFocusable(boolean focusable) {
		popupWindow.setFocusable(focusable);
	}

	/**
	 * setDismissListener
	 * @param listener
	 */
	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * Dismiss without notifying the dismiss listener
	 */
	public void dismiss() {
		dismissByUser(false);
	}

	/**
	 * dismissByUser
	 * @param dismissByUser
	 */
	public void dismissByUser(boolean dismissByUser) {
		dismissedByUser = dismissByUser;
		popupWindow.dismiss();
	}
	
	/**
	 * addItems and addItem neither notify the adapter nor resize the window; call refresh
	 * afterwards to update the rows.
	 */
	public void addItems(T[] items) {
		for (T item : items) {
			this.items.add(item);
		}
	}


	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "onItemClick position = "+position);
		// Closing through dismiss() means choosing an item does not fire the DismissListener; the
		// client listener runs after the window has closed.
		dismiss();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}


	public void addItems(List<T> items) {
		this.items.addAll(items);
	}
	
	public void addItem(T item) {
		this.items.add(item);
	}
	
	public T getItem(int position) {
		return adapter.getItem(position);
	}
	
	/**
	 * replace the items of the popup window and refresh
	 * @param items
	 */
	public void setItems(List<T> items) {
		if (items != null) {
			// Keeps the caller's list itself rather than a copy, so later addItem calls add to
			// that list; a null argument leaves everything unchanged.
			this.items = items;
			adapter.notifyDataSetChanged();
			updateSize();
		}
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	public int getPopupHeight(){
		return popupWindow.getHeight();
	}
	
	public int getPopupWidth(){
		return popupWindow.getWidth();
	}

	/**
	 * resize the popupWindow according to the content
	 */
	private void updateSize(){
		if (adapter == null) return;
		// Builds a fresh view per item and measures it. Heights are summed, with one divider
		// between each pair plus the vertical padding; the widest item plus the horizontal padding
		// gives the width. Three 48px items with a 1px divider and 8px top and bottom padding give
		// 144 + 2 + 16 = 162. Only dimensions passed to the constructor as WRAP_CONTENT are
		// changed.
		int totalHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			measureView(listItem);
			totalHeight += listItem.getMeasuredHeight();
			maxWidth = Math.max(maxWidth, listItem.getMeasuredWidth());
		}
		int widthAssume = listView.getPaddingLeft() + maxWidth + listView.getPaddingRight();
		int heightAssume = totalHeight +
					listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) +
						listView.getPaddingBottom() + listView.getPaddingTop();
		if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			popupWindow.setWidth(widthAssume);
		}
		if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			popupWindow.setHeight(heightAssume);
		}
	}

	public Context getContext() {
		return context;
	}

	private void measureView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		// Item views inflated without a parent have no layout params, so they are measured as
		// MATCH_PARENT wide and WRAP_CONTENT tall.
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means an unspecified size, so unless the item's params fix a width it
		// is measured unconstrained. Height is exact only for a positive layout height and is
		// otherwise unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Return the listview used in pop list
	 */
	public ListView getListView(){
		return listView;
	}

	/**
	 * Return the popup window of the list
	 */
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}

	public interface DismissListener {
		void onDismiss();
	}

}
