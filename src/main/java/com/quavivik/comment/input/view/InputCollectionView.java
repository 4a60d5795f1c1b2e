/*
 * Shows a paged set of input actions, here three fixed entries for voice, picture and
 * only-visible-to-self, split into ViewPager pages of eight with a dot indicator. The mode, photo
 * and only-self options and the listener live in this view. They are copied into each
 * InputCollectionFragment when the adapter creates it, so they reach pages only when those pages
 * are rebuilt. The context must be a FragmentActivity because its support fragment manager backs
 * the pager.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.comment.R;
import com.quavivik.comment.input.CollectionAdapter;
import com.quavivik.comment.input.InputCollectionFragment;
import com.quavivik.comment.input.model.CollectionData;
import com.quavivik.hsutils.DensityUtils;

import java.util.ArrayList;

public class InputCollectionView extends RelativeLayout implements ViewPager.OnPageChangeListener {


    /**
     * Entries per page. The page count is (n - 1) / PAGE_SIZE + 1, so 3 entries give 1 page and 10
     * give 2.
     */
    private static final int PAGE_SIZE = 8;

    public interface CollectionListener {
        void onVoiceClicked();
        void onPhotoClicked();
        void onLockChanged(boolean isLock);
    }

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private ImageView[] dotViews;
    private ImageView dotView;

    private boolean enablePhoto;

    private int mode =0;
    private boolean onlySelf;

    private Context context;

    private CollectionListener listener;

    private CollectionAdapter helper;

    private CollectionPagerAdapter adapter;

    public InputCollectionView(Context context) {
        this(context, null);
    }

    public InputCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_collection_layout, this);
        viewPager = (ViewPager) this.findViewById(R.id.collection_view_pager);
        dotContainer = (LinearLayout) this.findViewById(R.id.switch_dot_view);

        ArrayList<CollectionData> list = new ArrayList<>();
        list.add(new CollectionData(0,R.drawable.icon_addmore_voice,context.getString(R.string.record)));
        list.add(new CollectionData(1,R.drawable.icon_addmore_photo,context.getString(R.string.picture)));
        list.add(new CollectionData(2,R.drawable.icon_addmore_unlock,context.getString(R.string.onlyCanSeeBySelf)));

        adapter = new CollectionPagerAdapter(
                ((FragmentActivity)context).getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Uses the same page count formula as the adapter, so there is one dot per page.
        buildDots((list.size() - 1) / PAGE_SIZE + 1);
    }

    /**
     * 创建索引圆点
     *
     * @param num
     */
    private void buildDots(int num) {
        dotContainer.removeAllViews();
        dotViews = new ImageView[num];
        // No dots are drawn for a single page.
        if (num > 1) {
            for (int i = 0; i < num; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, while the dot size below is converted from dp.
                params.setMargins(9, 0, 9, 0);
                dotView = new ImageView(context);
                dotView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context,6), DensityUtils.dp2px(context,6)));
                dotViews[i] = dotView;
                // The first dot starts selected to match the pager's initial page.
                dotViews[i].setBackgroundResource(i==0 ?
                        R.drawable.point_green_selected : R.drawable.point_gray);
                dotContainer.addView(dotViews[i], params);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is set green, and then all but the selected position are switched back to
        // gray.
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setBackgroundResource(R.drawable.point_green_selected);
            if (position != i){
                dotViews[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void refreshPages() {
        // Pages rebuilt after this get onlySelf false, whatever setOptions last stored.
        onlySelf = false;
        if (adapter!=null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
            // recreate every page with the current fields.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the options and rebuilds the pages so new fragments receive them. The loop then has
     * the adapter build a fragment for each position and calls refresh on it.
     */
    public void setOptions(boolean enablePhoto, int mode, boolean onlySelf) {
        this.enablePhoto = enablePhoto;
        this.mode = mode;
        this.onlySelf = onlySelf;
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getCount(); i++) {
                InputCollectionFragment item = (InputCollectionFragment) adapter.getItem(i);
                item.refresh();
            }
        }
    }

    public void setListener(CollectionListener listener) {
        this.listener = listener;
    }

    /**
     * 下面是Viewpager中所有的页面的定义
     */
    private class CollectionPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<CollectionData> collections;
        public CollectionPagerAdapter(FragmentManager fm, ArrayList<CollectionData> collectionList) {
            super(fm);
            collections = collectionList;
        }
        @Override
        public int getCount() {
            return (collections.size() - 1) / PAGE_SIZE + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all
            // fragments instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<CollectionData> array = new ArrayList<>();
            int start = position * PAGE_SIZE;
            // With more entries than one page holds, end is the next page boundary, and the check
            // below trims it to the list. Example with 10 entries: page 1 has start 8 and end 16,
            // and only indices 8 and 9 pass the check.
            int end = collections.size() > PAGE_SIZE ? (position + 1) * PAGE_SIZE : collections.size();
            for (int i = 0; i < end - start; i++) {
                if (start + i < collections.size()) {
                    array.add(collections.get(start + i));
                }
            }
            InputCollectionFragment fragment = InputCollectionFragment.newInstance(mode, enablePhoto, onlySelf, array);
            // Each new fragment gets the listener held at creation time; a later setListener
            // reaches only pages built afterwards.
            fragment.setListener(listener);
            return fragment;
        }
    }
}
