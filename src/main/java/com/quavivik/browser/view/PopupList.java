/*
 * Generic list popup: the base class wraps a ListView in a PopupWindow, feeds it through an inner
 * adapter, and leaves each row's look to createItemView in the subclass. Callers fill items with
 * add, addAll or setItems, then call refresh or setItems so the adapter redraws and the window is
 * resized to fit, then show it. A row click closes the popup without the dismiss callback and then
 * passes the click to the optional item listener. The dismiss callback runs only while
 * callbackEnabled is true, which every show method sets and dismiss(boolean) overwrites.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.browser.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PopupList<T> implements AdapterView.OnItemClickListener {
    private static final String TAG = "PopupList";
    protected List<T> items;
    private int width, height;

    private Context context;

    private ListView listView;
    private ItemAdapter adapter;
    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener itemClickListener;
    private DismissCallback dismissCallback;
    /**
     * Read by the dismiss listener: a dismissal after any show method (for example from a touch
     * outside) fires the callback, while dismiss() suppresses it.
     */
    private boolean callbackEnabled;

    public PopupList(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * createContentView is called from this constructor, so an override runs before the subclass's
     * own fields are initialized. A null content view falls back to a bare ListView; otherwise the
     * layout must contain a ListView with id listView.
     */
    public PopupList(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        this.items = new ArrayList<T>();
        View contentView = createContentView();
        if (contentView == null) {
            listView = new ListView(context);
            popupWindow = new PopupWindow(listView, width, height);
        } else {
            listView = (ListView) contentView.findViewById(R.id.listView);
            popupWindow = new PopupWindow(contentView, width, height);
        }

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both checks are needed: no callback may be set, and dismiss() or dismiss(false)
                // turns the callback off for that one dismissal.
                if (dismissCallback != null && callbackEnabled) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list, null);
    }

    public void show(View parent) {
        callbackEnabled = true;
        showAsDropDown(parent, 0, 0);
    }

    public void showAsDropDown(View parent, int xoff, int yoff) {
        callbackEnabled = true;
        popupWindow.showAsDropDown(parent, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        callbackEnabled = true;
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setBackgroundDrawable(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    public void setTouchable(boolean touchable) {
        popupWindow.setTouchable(touchable);
    }

    public void setFocusable(boolean focus) {
        popupWindow.setFocusable(focus);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Closes without firing the dismiss callback.
     */
    public void dismiss() {
        dismiss(false);
    }

    public void dismiss(boolean callback) {
        callbackEnabled = callback;
        popupWindow.dismiss();
    }

    /**
     * Like add and the List overload, this only appends to items; the rows and the window size
     * change only after refresh. A null array throws a NullPointerException in the for-each loop.
     */
    public void addAll(T[] arrays) {
        for (T t : arrays) {
            items.add(t);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.d(TAG, "onItemClick position = " + position);
        // Closing first means the listener sees a popup that is already hidden, and the dismiss
        // callback does not fire for item clicks.
        dismiss();
        if (itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
    }

    public void add(T navigatorInfo) {
        this.items.add(navigatorInfo);
    }

    public T getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * A null list is ignored. Any other list is kept by reference, so later changes the caller
     * makes to it appear after the next refresh.
     */
    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        adapter.notifyDataSetChanged();
        updateSize();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        updateSize();
    }

    public int getPopupHeight() {
        return popupWindow.getHeight();
    }

    public int getPopupWidth() {
        return popupWindow.getWidth();
    }

    /**
     * Measures each row and sums the results. Example: three rows 40 px high and 100, 120 and 90
     * px wide, with a 1 px divider and 4 px padding on each side, give a width of 120+8=128 and a
     * height of 2*1+120+8=130. Only a dimension given as WRAP_CONTENT in the constructor is
     * overwritten; a fixed or MATCH_PARENT size is kept.
     */
    private void updateSize() {
        if (adapter == null) {
            return;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view forces a fresh view for each row, so the
            // measurement does not reuse a view that was already laid out.
            View view = adapter.getView(i, null, listView);
            measureView(view);
            height += view.getMeasuredHeight();
            width = Math.max(width, view.getMeasuredWidth());
        }

        width = width + listView.getPaddingLeft() + listView.getPaddingRight();
        // Math.max keeps the divider count at 0 for an empty list instead of -1.
        height = Math.max(0, adapter.getCount() - 1) * listView.getDividerHeight() + height
                + listView.getPaddingBottom() + listView.getPaddingTop();

        if (this.width == ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow.setWidth(width);
        if (this.height == ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow.setHeight(height);
    }

    public Context getContext() {
        return context;
    }

    /**
     * A spec of 0 stands for an unspecified parent size, so a MATCH_PARENT or WRAP_CONTENT row
     * measures to its natural width while a fixed pixel width stays exact. The height is exact
     * only for a positive layout height; otherwise it is unspecified.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public ListView getListView() {
        return listView;
    }

    public abstract View createItemView(int position, T item, View convertView, ViewGroup parent);

    /**
     * Reads the outer items field on every call, so a list swapped in by setItems takes effect as
     * soon as the adapter is notified.
     */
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
        public View getView(final int position, View view, ViewGroup parent) {
            View v = createItemView(position, getItem(position), view, parent);
            // Replaces any click listener createItemView put on the row view and sends clicks to
            // onItemClick, with listView as the parent and the position used as both position and
            // id. This also happens for the rows that updateSize builds only to measure.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupList.this.onItemClick(listView, v, position, position);
                }
            });
            return v;
        }
    }

    public static interface DismissCallback {
        public void onDismiss();
    }
}
