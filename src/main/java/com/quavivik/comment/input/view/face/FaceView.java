/*
 * Shows emoticons in a ViewPager, 17 faces plus one delete cell per page, with a grid of tab
 * titles and a row of page dots. At construction it parses the face XML into one FacePageData per
 * page and hands the list to a fragment pager adapter. It then links the pager, tabs and dots:
 * tapping a tab jumps to that tab's first page, and selecting a page highlights its tab and
 * redraws the dots for that tab. Taps inside pages go to the FaceSelectListener given through
 * setListener. The static buildSpannable turns "[name]" text back into image spans using the
 * shared name map.
 */
package com.quavivik.comment.input.view.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.comment.R;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.hsutils.DensityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FaceView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * Id of the sentinel face placed last on every page; it renders as the delete button and
     * triggers onDeleteClicked.
     */
    public static final int NO_FACE_ID = -1;
    /**
     * Ids below this load "<id>.png" and ids at or above it load "<id>_s.png", e.g. 5 gives
     * emoticons/5.png and 120 gives emoticons/120_s.png.
     */
    public static final int SMALL_FACE_FROM = 119;

    public static final String SMALL_SUFFIX = "_s";

    public static final String ASSET_DIR = "emoticons/";

    public static final String PNG_EXTENSION = ".png";

    private static final int COLUMN_COUNT = 3;

    private static final int DOT_SIZE_DP = 6;

    /**
     * the spacer of a dot in dot view
     */
    private ImageView dot;

    /**
     * tab
     */
    private GridView tabGrid;

    private TabAdapter tabAdapter;

    /**
     * dot view
     */
    private ImageView[] dots;

    /**
     * the number of pages in every tab
     */
    private int[] pageCounts;

    /**
     * view pager
     */
    private ViewPager pager;

    /**
     * page data
     */
    private ArrayList<FacePageData> pageDataList;

    private Context context;

    private LinearLayout dotContainer;

    private FaceInfos faceInfos;

    private FaceViewFragment.FaceSelectListener listener;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Order matters: inflateViews must come first because setupPager uses pager and dotContainer.
     * setupTabs runs last, so tabAdapter is still null while the pager is set up, which
     * onPageSelected guards against. The context must be a FragmentActivity for the cast in
     * setupPager.
     */
    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateViews(context);
        setupPager();
        setupTabs();
        Logger.trace();
    }

    /**
     * set up view pager
     */
    private void setupPager() {
        // pageDataList and pageCounts must be built before the adapter and dots read them.
        buildPages();
        pager.setAdapter(new PageAdapter((((FragmentActivity) context).getSupportFragmentManager()), pageDataList));
        pager.setOnPageChangeListener(this);
        // Starts on the first tab's dots, so the XML must yield at least one face package.
        setupDots(pageCounts[0]);
    }

    /**
     * inflate view
     */
    private void inflateViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.face_layout, this);
        pager = (ViewPager) findViewById(R.id.view_pager);
        tabGrid = (GridView) findViewById(R.id.tab_grid_view);
        dotContainer = (LinearLayout) findViewById(R.id.switch_dot_view);
    }


    /**
     * Lists the tab titles; selectedTab is the checked tab, and a tap moves the pager to the first
     * page of the tapped tab.
     */
    private class TabAdapter extends BaseDropDownAdapter<String> {

        private int selectedTab = 0;

        public TabAdapter(Context context, List<String> list) {
            super(context, list);
        }

        public void setSelectedTab(int selectedTab) {
            this.selectedTab = selectedTab;
            notifyDataSetChanged();
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.face_tab_layout, null);
            TabHolder holder = new TabHolder();
            holder.title = (CheckedTextView) view.findViewById(R.id.title);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(final View view, final String tab, final int position, ViewGroup viewGroup) {
            TabHolder holder = (TabHolder) view.getTag();
            holder.title.setText(tab);
            // Only the tab at selectedTab is shown checked; the other tabs are redrawn unchecked.
            holder.title.setChecked(position == selectedTab);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing.
                    if (position != selectedTab) {
                        selectedTab = position;
                        notifyDataSetChanged();
                        pager.setCurrentItem(firstPageOf(position), true);
                    }
                }
            });
        }

        /**
         * Adds up the page counts of every tab before tabIndex; with pageCounts {3, 2, 4}, tab 2
         * starts at page 3 + 2 = 5.
         */
        private int firstPageOf(int tabIndex) {
            int firstPage = 0;
            for (int i = 0; i <= tabIndex; i++) {
                if (i > 0) {
                    firstPage += pageCounts[i - 1];
                }
            }
            return firstPage;
        }

        class TabHolder {
            CheckedTextView title;
        }
    }

    /**
     * tab
     */
    private void setupTabs() {
        // Four fixed titles matched to face packages by position, so title i labels the pages
        // whose mTabIndex is i.
        List<String> tabs = new ArrayList<>();
        tabs.add(context.getString(R.string.cc_cat));
        tabs.add(context.getString(R.string.hh_tiger));
        tabs.add(context.getString(R.string.zz_rabbit));
        tabs.add(context.getString(R.string.face_other));
        tabAdapter = new TabAdapter(context, tabs);
        tabGrid.setAdapter(tabAdapter);
    }

    /**
     * build page data
     */
    private void buildPages() {
        // Calls getFaceInfos directly, which parses the XML again and replaces the shared name
        // map.
        faceInfos = FaceInfos.getFaceInfos(context);
        int tabCount = faceInfos.mFacePackages.size();
        pageCounts = new int[tabCount];
        pageDataList = new ArrayList<>();

        for (int i = 0; i < tabCount; i++) {
            // Pages hold 17 faces each, rounded up: 40 faces give (39 / 17) + 1 = 3 pages of 17,
            // 17 and 6. An empty package gives (-1 / 17) + 1 = 1 page that holds only the delete
            // cell.
            pageCounts[i] = ((faceInfos.mFacePackages.get(i).mFaceList.size() - 1) / 17) + 1;
            for (int j = 0; j < pageCounts[i]; j++) {
                FacePageData pageData = new FacePageData();
                pageData.mTabIndex = i;
                pageData.mPageIndex = j;
                // A page that would run past the end takes the faces from j * 17 to the end; other
                // pages take exactly 17.
                if ((j + 1) * 17 > faceInfos.mFacePackages.get(i).mFaceList.size()) {
                    for (int k = j * 17; k < faceInfos.mFacePackages.get(i).mFaceList.size(); k++) {
                        List<Face> list = faceInfos.mFacePackages.get(i).mFaceList;
                        if (k < list.size()) {
                            pageData.mFaces.add(list.get(k));
                        }
                    }
                } else {
                    for (int k = j * 17; k < (j + 1) * 17; k++) {
                        List<Face> list = faceInfos.mFacePackages.get(i).mFaceList;
                        if (k < list.size()) {
                            pageData.mFaces.add(list.get(k));
                        }
                    }
                }
                // Each page ends with this sentinel, making 18 cells on a full page.
                Face delete = new Face();
                delete.mID = NO_FACE_ID;
                delete.mName = String.valueOf(NO_FACE_ID);
                pageData.mFaces.add(delete);
                pageDataList.add(pageData);
            }
        }
    }

    /**
     * Throws away the old dots and builds pageCount new ones, with the first one marked selected.
     */
    private void setupDots(int pageCount) {
        dotContainer.removeAllViews();
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(context, DOT_SIZE_DP), DensityUtils.dpToPx(context, DOT_SIZE_DP));
            // The margins are raw pixels, while the dot size is converted from dp.
            params.setMargins(9, 0, 9, 0);
            dot = new ImageView(context);
            dot.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, DOT_SIZE_DP), DensityUtils.dpToPx(context, DOT_SIZE_DP)));
            dots[i] = dot;
            dots[i]
                    .setBackgroundResource(i == 0 ? R.drawable.point_green_selected
                            : R.drawable.point_gray);
            dotContainer.addView(dots[i], params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tabAdapter != null) {
            // Maps the global page position to its tab so the tab row follows swipes across tab
            // boundaries.
            tabAdapter.setSelectedTab(pageDataList.get(position).mTabIndex);
        }
        // Redraws the dots for the current tab, then marks the dot at mPageIndex green. With
        // pageCounts {3, 2}, position 4 is tab 1 page 1, giving two dots with the second one
        // green.
        setupDots(pageCounts[pageDataList.get(position).mTabIndex]);
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.point_green_selected);
            if (pageDataList.get(position).mPageIndex != i) {
                dots[i]
                        .setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Makes one FaceViewFragment per entry of pageDataList, so the pager position indexes that
     * list directly.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        /**
         * page data
         */
        private ArrayList<FacePageData> pages;

        public PageAdapter(FragmentManager fragmentManager, ArrayList<FacePageData> pagesData) {
            super(fragmentManager);
            pages = pagesData;
            Logger.trace();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            Logger.trace();
            // Reads the outer pageDataList, which is the same list passed in as pages; the page
            // data travels to the fragment through its arguments bundle.
            FaceViewFragment fragment = new FaceViewFragment().newInstance(pageDataList.get(position));
            fragment.setListener(listener);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The listener is attached here as well, because this can return a fragment that the
            // manager restored from saved state rather than one made by getItem. It also applies a
            // listener set after the fragment was first created.
            FaceViewFragment fragment = (FaceViewFragment) super.instantiateItem(container, position);
            fragment.setListener(listener);
            return fragment;
        }
    }

    public void setListener(FaceViewFragment.FaceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Pairs each '[' with the next ']' after it, looks the bracketed name up
     * in the shared map, and attaches an image span from the matching asset.
     */
    public static SpannableString buildSpannable(Context context, String content) {
        SpannableString ss = new SpannableString(content);
        int startIndex = 0;
        int endIndex = 0;
        // endIndex moves forward on every pass, which ends the loop once it reaches the content
        // length.
        while (endIndex < content.length()) {
            // Matches only when a '[' exists at or after startIndex and a ']' follows it;
            // otherwise both indexes just step forward by one.
            if (content.indexOf("[", startIndex) != -1 && content.indexOf("]", content.indexOf("[", startIndex)) != -1) {
                startIndex = content.indexOf("[", startIndex);
                endIndex = content.indexOf("]", startIndex);
                // The name includes both brackets, e.g. "[smile]", so it matches the map keys
                // built in FaceInfos.
                String faceName = content.substring(startIndex, endIndex + 1);
                String path = "";
                Integer faceID = FaceInfos.getFaceMapInstance(context).get(faceName);
                // Only a name found in the map with a non-negative id gets an asset path; the
                // small-file rule is the same one FaceViewFragment uses.
                if(faceID != null && faceID >= 0) {
                    if (faceID < SMALL_FACE_FROM) {
                        path = ASSET_DIR + faceID + PNG_EXTENSION;
                    } else {
                        path = ASSET_DIR + faceID + SMALL_SUFFIX + PNG_EXTENSION;
                    }
                }
                try {
                    InputStream in = context.getAssets().open(path);
                    Drawable drawable;
                    try {
                        drawable =
                         new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    Matrix matrix = new Matrix();
                    // The Matrix has no transform set, so the bitmap keeps its original size.
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The span covers the whole bracketed text from startIndex through endIndex,
                    // so the image replaces "[smile]" on display.
                    ss.setSpan(new ImageSpan(context, resizedBitmap), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Resumes just past the ']' so that consecutive names such as "[a][b]" are both
                // found.
                startIndex = endIndex;
                ++startIndex;
                ++endIndex;
            } else {
                ++startIndex;
                ++endIndex;
            }
        }
        return ss;
    }
}
