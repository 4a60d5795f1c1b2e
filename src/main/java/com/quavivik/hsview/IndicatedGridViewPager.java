/*
 * Shows a list of items as pages of fixed-size grids in a ViewPager, with a row of page indicators
 * that follows the current page. Layout settings come from XML attributes or setters. setData
 * reads them to split the list into chunks of columns*rows items and builds one GridView per
 * chunk, whose cells are created and filled by a caller-supplied GridItemAdapter. The pages go to
 * an inner PagerAdapter that shares the pageViews list, and this view listens for page changes so
 * that currentPage and the selected indicator stay in step. Setters only store values, so setData
 * must run after them for a change to appear.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.framework.adapter.HeaderAdapter;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格列表<br>
 * <ul>类型说明：
 * <li>D为需展示的数据类型</li>
 * </ul>
 */
public class IndicatedGridViewPager extends LinearLayout implements OnPageChangeListener {
    /**
     * Indicator margin in dip, converted to pixels in the constructor; it is also passed as the
     * raw pixel fallback when the indicatorMargin attribute is read.
     */
    private static final int DEFAULT_MARGIN = 2;
    /**
     * Holds one ImageView per indicator; rebuilt by updateIndicators.
     */
    private LinearLayout indicatorGroup;
    private ViewPager contentPager;
    /**
     * Template for the indicators; each indicator gets its own copy through the drawable's
     * constant state when one exists.
     */
    private Drawable indicatorDrawable;
    /**
     * 指示标间距
     */
    private int indicatorMargin;
    /**
     * 指示标
     */
    private List<ImageView> indicatorViews = new ArrayList<ImageView>();
    /**
     * 网格列数
     */
    private int columns = 1;
    /**
     * 网格行数
     */
    private int rows = 1;
    /**
     * 网格左右间距
     */
    private int columnSpacing = 0;
    /**
     * 网格上下间距
     */
    private int rowSpacing = 0;
    /**
     * 当前页面下标
     */
    private int currentPage;
    /**
     * 页面视图
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * 网格点击监听器
     */
    private ItemClickListener itemClickListener;

    /**
     * 网格子元素适配器
     */
    public static abstract class GridItemAdapter<D> {
        /**
         * 创建视图
         * 
         * @param layoutInflater inflater
         * @return 返回新建或填充的视图
         */
        public abstract View createView(LayoutInflater layoutInflater);

        /**
         * 绑定视图<br>
         * 
         * @param itemView 填充的视图
         * @param position 数据下标，由数据所在整体序列决定
         * @param data 需填充的数据
         */
        public abstract void bindView(View itemView, int position, D data);
    }

    /**
     * Inflates the pager layout into this view, sets defaults, then overrides them with the styled
     * attributes; getIndexCount lists only attributes that have a value, so unset ones keep the
     * defaults above.
     */
    public IndicatedGridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.indicated_view_pager, this, true);
        indicatorGroup = (LinearLayout) root.findViewById(R.id.indicator_group);
        contentPager = (ViewPager) root.findViewById(R.id.content_pager);

        indicatorMargin = DensityUtils.dip2px(context, DEFAULT_MARGIN);
        indicatorDrawable = context.getResources().getDrawable(R.drawable.indicator_default);

        // Load the styled attributes and set their properties
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IndicatedGridViewPager, defStyle, 0);

        if (attributes != null) {
            int size = attributes.getIndexCount();
            for (int i = 0; i < size; i++) {
                int attr = attributes.getIndex(i);
                if (attr == R.styleable.IndicatedGridViewPager_indicator) {
                    indicatorDrawable = attributes.getDrawable(attr);
                } else if (attr == R.styleable.IndicatedGridViewPager_indicatorMargin) {
                    indicatorMargin = attributes.getDimensionPixelSize(attr, DEFAULT_MARGIN);
                } else if (attr == R.styleable.IndicatedGridViewPager_columns) {
                    columns = attributes.getInteger(attr, 1);
                } else if (attr == R.styleable.IndicatedGridViewPager_rows) {
                    rows = attributes.getInteger(attr, 1);
                } else if (attr == R.styleable.IndicatedGridViewPager_columnSpace) {
                    columnSpacing = attributes.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.IndicatedGridViewPager_rowSpace) {
                    rowSpacing = attributes.getDimensionPixelSize(attr, 0);
                }
            }
            // Returns the typed array to the pool; it must not be read after this.
            attributes.recycle();
        }
    }

    public IndicatedGridViewPager(Context context) {
        this(context, null, 0);
    }

    public IndicatedGridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置图标
     * 
     * @param resId 图标资源id
     */
    public void setIndicatorResource(int resId) {
        // Takes effect only at the next setData, when the indicators are rebuilt.
        indicatorDrawable = getContext().getResources().getDrawable(resId);
    }

    /**
     * 设置图标
     * 
     * @param drawable 图标
     */
    public void setIndicatorDrawable(Drawable drawable) {
        this.indicatorDrawable = drawable;
    }

    /**
     * 设置网格列数
     * 
     * @param columns 列数：大于0
     */
    public void setColumns(int columns) {
        // Read only by setData; existing pages keep their old column count until it runs again.
        this.columns = columns;
    }

    /**
     * 设置网格行数
     * 
     * @param rows 行数：大于0
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * 设置网格列间距
     * 
     * @param columnSpacing 列间距
     */
    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
    }

    /**
     * 设置网格行间距
     * 
     * @param rowSpacing 行间距
     */
    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    /**
     * Replaces all pages: clears pageViews, builds one GridView per chunk of datas, installs a
     * fresh pager adapter, restores the last selected page and rebuilds the indicators. A second
     * call reuses currentPage, so the pager reopens at the same page index.
     */
    public <D> void setData(List<D> datas, final GridItemAdapter<D> adapter) {
        if (pageViews.size() > 0) {
            pageViews.clear();
        }

        // With 3 columns and 2 rows a page holds 6 items.
        final int itemsPerPage = columns * rows;
        int pageIndex = 0;
        for (List<D> items : CollectionUtils.partition(itemsPerPage, datas)) {
            // Final copy of the page number, so the anonymous adapter below can capture it.
            final int pageIndex_TMP = pageIndex;
            final GridView gridView = new GridView(getContext());
            gridView.setNumColumns(columns);
            // A transparent background and cache hint let the pager's background show through the
            // grid.
            gridView.setBackgroundColor(0x00);
            gridView.setHorizontalSpacing(columnSpacing);
            gridView.setVerticalSpacing(rowSpacing);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0x00);
            gridView.setPadding(0, 0, 0, 0);
            // A transparent selector means tapped cells show no highlight.
            gridView.setSelector(R.drawable.transparent);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            gridView.setVerticalFadingEdgeEnabled(false);

            // Wraps the caller's GridItemAdapter. When adapter is null, createView returns null
            // and binding is skipped, but the click listener is still set.
            HeaderAdapter<D> gridAdapter = new HeaderAdapter<D>(getContext()) {
                @Override
                protected View createView(LayoutInflater layoutInflater, ViewGroup parent) {
                    return adapter != null ? adapter.createView(layoutInflater) : null;
                }

                @Override
                protected void bindView(View view, final D data, int position, ViewGroup parent) {
                    // Turns the position within this page into the index in the whole list: with 6
                    // items per page, position 1 on page index 2 gives 6*2+1 = 13, which matches
                    // the item's place in datas when every earlier page is full.
                    final int itemIndex = itemsPerPage * pageIndex_TMP + position;
                    if (adapter != null) {
                        adapter.bindView(view, itemIndex, data);
                    }
                    // A new listener replaces any earlier one on a reused cell, so a click reports
                    // the data last bound to that view.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(itemIndex, data);
                            }
                        }
                    });
                }
            };
            gridView.setAdapter(gridAdapter);
            gridAdapter.setItems(items);
            pageViews.add(gridView);
            pageIndex++;
        }

        // The new adapter holds the same pageViews list instance, not a copy.
        contentPager.setAdapter(new ViewListPagerAdapter(pageViews));
        // Restores the page last reported by onPageSelected; it stays 0 until the user changes
        // page.
        contentPager.setCurrentItem(currentPage);
        // Keeps every page attached instead of destroying off-screen grids, so cells are not
        // rebuilt when swiping back.
        contentPager.setOffscreenPageLimit(pageViews.size());
        // Registers this view, so onPageSelected drives currentPage and the indicators.
        contentPager.setOnPageChangeListener(this);

        // Indicators are rebuilt after the pager, so their count matches the pages just made.
        updateIndicators(pageViews.size());
        selectIndicator(currentPage);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置指示标
     * 
     * @param count 页数
     */
    private void updateIndicators(int count) {
        // Always starts from empty, so repeated setData calls do not stack indicators; with one
        // page or none the group is hidden.
        indicatorGroup.removeAllViews();
        indicatorViews.clear();
        if (count > 1) {
            indicatorGroup.setVisibility(View.VISIBLE);
            // The constant state gives each ImageView its own Drawable instance, because one
            // Drawable holds only one callback and one state set; without a constant state, the
            // same instance is shared.
            Drawable.ConstantState indicatorState = indicatorDrawable != null ? indicatorDrawable.getConstantState() : null;
            for (int index = 0; index < count; index++) {
                ImageView indicatorView = new ImageView(getContext());
                indicatorView.setImageDrawable(indicatorState != null ? indicatorState.newDrawable() : indicatorDrawable);
                indicatorView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The same margin on all four sides, so neighbouring indicators sit
                // 2*indicatorMargin apart.
                indicatorParams.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
                indicatorGroup.addView(indicatorView, indicatorParams);
                indicatorViews.add(indicatorView);
            }
        } else {
            indicatorGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 选中某一指示标
     * 
     * @param index 指示标下标
     */
    private void selectIndicator(int index) {
        // Marks only the indicator at index as selected, and the look changes only if the drawable
        // reacts to the selected state. An index outside the list leaves every indicator
        // unselected.
        if (!indicatorViews.isEmpty()) {
            int count = indicatorViews.size();
            for (int i = 0; i < count; i++) {
                indicatorViews.get(i).setSelected(i == index);
            }
        }
    }

    /**
     * Pages are views built in advance and kept in a list; the pager asks for them by position,
     * and each view serves as its own page key.
     */
    private class ViewListPagerAdapter extends PagerAdapter {
        private List<View> views;

        public ViewListPagerAdapter(List<View> viewList) {
            if (viewList == null) {
                // Fails at once on null, so getCount never sees a null list.
                throw new NullPointerException("views is null");
            }
            this.views = viewList;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to PagerAdapter, which reports every page as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions past the end of the list, which is shared with pageViews and can be
            // cleared by setData.
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view to the pager and returns it as its own key, which
            // isViewFromObject then matches by identity.
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    /**
     * index is the item's position in the whole list passed to setData, not its position within a
     * page.
     */
    public static interface ItemClickListener<D> {
        void onItemClick(int index, D item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Remembers the page so the next setData reopens it, then moves the selected indicator.
        this.currentPage = position;
        selectIndicator(currentPage);
    }
}
