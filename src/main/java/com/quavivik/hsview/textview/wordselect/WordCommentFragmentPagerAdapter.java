/*
 * Pager adapter that shows one list page per SubEntry, each a ListView of the entry's ListItems.
 * instantiateItem inflates and attaches the page and fits the list to at most pageHeight pixels.
 * It keeps the ListView in pageViews, so setItemHeight can later force one height on every page
 * created so far. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds all
 * pages.
 */
package com.quavivik.hsview.textview.wordselect;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.common.util.Logger;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ViewUtils;
import com.quavivik.hsview.textview.wordselect.model.ListItem;
import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import java.util.ArrayList;
import java.util.List;

public class WordCommentFragmentPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> pageViews;
    private List<SubEntry> entries;

    /**
     * Overwritten in the constructor with 175dp converted to pixels, for example 525 at a density
     * of 3.
     */
    private int pageHeight = 175;

    public WordCommentFragmentPagerAdapter(Context context, List<SubEntry> arrayList) {
        this.pageViews = new ArrayList<View>();
        this.context = context;
        this.entries = arrayList;
        pageHeight = DensityUtils.dpToPx(this.context, 175.0F);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_word_comment, viewGroup, false);
        viewGroup.addView(view);
        ListView listView = (ListView) view.findViewById(R.id.result_list_view);
        List<ListItem> items = new ArrayList<>();
        // A null entry gives an empty list rather than an exception.
        if (entries.get(i) != null) {
            items = ListItem.fromSubEntry(entries.get(i));
        }
        WordCommentAdapter wordCommentAdapter = new WordCommentAdapter(context, items);
        listView.setAdapter(wordCommentAdapter);
        wordCommentAdapter.notifyDataSetChanged();

        try {
            ViewUtils.fitListViewHeight(listView, pageHeight, true);
            // Adds 20dp below the fitted list, but only if the result still fits in pageHeight.
            // For example, with pageHeight 525 px and a 400 px list at density 3, 400 + 60 = 460 ≤
            // 525, so the height becomes 460.
            int dis = DensityUtils.dpToPx(context, 20.0F);
            int mHeight = listView.getLayoutParams().height + dis;
            if (mHeight <= pageHeight) {
                listView.getLayoutParams().height = listView.getLayoutParams().height + dis;
                listView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.log("=======" + listView.getLayoutParams().height + ", " + (items.isEmpty() ? "" : items.get(0).getText()));
        // The ListView, not the page root, is kept, so setItemHeight resizes only the list inside
        // each page.
        pageViews.add(listView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void setItemHeight(int height) {
        if (height > 0) {
            for (int i = 0; i < pageViews.size(); i++) {
                if (pageViews.get(i).getLayoutParams() != null) {
                    pageViews.get(i).getLayoutParams().height = height;
                    pageViews.get(i).requestLayout();
                }
            }
        }
    }
}
