/*
 * Shows pictures, passed as a serializable list in the Intent, in a ViewPager on a black
 * FrameLayout, with a counter TextView at the bottom that follows the selected page. The static
 * start methods pack the extras, and onCreate reads them back, clamps the start index and wires up
 * the pager. Each page's ImageView scales itself with a pinch between 1x and MAX_SCALE, and a
 * short tap that is not part of a pinch finishes the activity.
 */
package com.quavivik.hsview.zoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.imagerequest.HJImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures to page through: pinch to zoom a picture, tap to close. With showIndex the
 * position ("2/5") shows at the bottom.
 */
public class ZoomImageActivity extends Activity {

    private static final String EXTRA_IMAGES = "zoom_images";
    private static final String EXTRA_INDEX = "zoom_index";
    private static final String EXTRA_SHOW_INDEX = "zoom_show_index";
    private static final float MAX_SCALE = 4.0f;

    public static void start(Context context, ArrayList<ZoomImage> images, int index, boolean showIndex) {
        // A null context or a null or empty list opens nothing. The index is not checked here,
        // because onCreate clamps it.
        if (context == null || images == null || images.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_SHOW_INDEX, showIndex);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<ZoomImage> images, int index) {
        start(context, images, index, true);
    }

    /**
     * Wraps a single url in a one-item list opened at page 0, so with showIndex the counter reads
     * "1/1".
     */
    public static void start(Context context, String url, boolean showIndex) {
        ZoomImage image = new ZoomImage();
        image.setUrl(url);
        ArrayList<ZoomImage> images = new ArrayList<>();
        images.add(image);
        start(context, images, 0, showIndex);
    }

    private ArrayList<ZoomImage> mImages;
    private TextView mIndexView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImages = (ArrayList<ZoomImage>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        // A missing list becomes an empty one, so getCount is 0 and no page is built.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        // Clamps the index to 0..size-1. With 5 images, 7 gives 4 and -2 gives 0. With an empty
        // list, size-1 is -1 and max lifts the result to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), mImages.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndexView = new TextView(this);
        mIndexView.setTextColor(Color.WHITE);
        mIndexView.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_INDEX, false) ? View.VISIBLE : View.GONE);
        root.addView(mIndexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The counter is set directly here rather than left to the listener for the first page.
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // The counter is one-based: position 1 of 5 images shows "2/5".
        mIndexView.setText((position + 1) + "/" + mImages.size());
    }

    private ImageView createImageView() {
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ScaleGestureDetector detector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // The new scale is the current scaleX times the gesture's factor, clamped
                        // to 1..MAX_SCALE. At 3.5 a factor of 1.2 gives 4.2, which becomes 4. At
                        // 1.0 a factor of 0.8 gives 0.8, which becomes 1, so a picture never
                        // shrinks below its fitted size.
                        float scale = Math.max(1.0f, Math.min(MAX_SCALE, imageView.getScaleX() * d.getScaleFactor()));
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is fed to the detector first, so it can tell whether a pinch is
                // running before the tap test.
                detector.onTouchEvent(event);
                // A tap closes the screen only when the finger lifts with no pinch in progress and
                // under 200 ms after touching down. A press held longer does not close it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !detector.isInProgress()
                        && event.getEventTime() - event.getDownTime() < 200) {
                    finish();
                }
                // Consuming every event keeps the later events of a gesture coming to this view
                // after ACTION_DOWN.
                return true;
            }
        });
        return imageView;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so identity is what links a page
            // object to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = createImageView();
            container.addView(imageView);
            HJImageLoader.displayImage(mImages.get(position).getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that the pager drops are taken out of the container here. A page that comes
            // back gets a fresh view and load through instantiateItem.
            container.removeView((View) object);
        }
    }
}
