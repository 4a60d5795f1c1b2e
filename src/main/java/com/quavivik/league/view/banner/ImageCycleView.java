/*
 * Shows a paged image carousel with a row of dot indicators and advances it every three seconds.
 * setImages builds one dot per URL and installs an adapter that hands image loading and clicks to
 * the caller's callback; it then arms the timer. The timer is a single Runnable on a Handler, and
 * scheduleNext cancels before reposting, so at most one advance is pending. Touching the pager
 * cancels that advance and lifting the finger rearms it. The page listener rearms it when
 * scrolling goes idle, highlights the selected dot and keeps currentPosition in step with the
 * timer.
 */
package com.quavivik.league.view.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.league.R;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {
  private Context context;
  /** 轮播间隔时间 */
  private static final long SCROLL_TIME = 3000;
  private float density;

  /** 图片轮播视图 */
  private ViewPager pager = null;

  /** 滚动图片视图适配器 */
  private BannerPagerAdapter pagerAdapter;

  /** 图片轮播指示器控件 */
  private ViewGroup indicatorContainer;

  /** 滚动图片指示视图 */
  private ImageView indicator = null;

  /** 图片滚动当前图片下标 */
  private int currentPosition = 0;

  /** 滚动图片指示视图列表 */
  private ImageView[] indicators = null;

  private Handler handler = new Handler();
  /**
   * Advances one page and wraps: with 3 images, 2 becomes 3, which equals the length, so it resets
   * to 0. It does nothing before setImages has run and never reposts itself; the next run depends
   * on scheduleNext being called again.
   */
  private Runnable autoScrollTask = new Runnable() {
    public void run() {
      if (indicators != null) {
        if (++currentPosition == indicators.length)
          currentPosition = 0;
        pager.setCurrentItem(currentPosition);
      }
    }
  };

  public ImageCycleView(Context context) {
    this(context, null);
  }

  public ImageCycleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Scale factor used by setImages to turn dp sizes into pixels.
    this.density = context.getResources().getDisplayMetrics().density;
    LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
    pager = (ViewPager)findViewById(R.id.adv_pager);
    pager.setOnPageChangeListener(new PageChangeListener());
    pager.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Every action other than ACTION_UP, including DOWN, MOVE and CANCEL, drops the pending
        // advance so the page cannot jump while a finger is down; only UP rearms it.
        switch(event.getAction()) {
          case MotionEvent.ACTION_UP:
            scheduleNext();
            break;
          default:
            cancelScheduled();
            break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still performs the swipe.
        return false;
      }
    });
    indicatorContainer = (ViewGroup)findViewById(R.id.viewGroup);
  }

  public void setImages(final ArrayList<String> urlList, final ImageCycleCallback callback) {
    // Clears dots from an earlier call so they don't pile up.
    indicatorContainer.removeAllViews();
    int count = urlList.size();
    indicators = new ImageView[count];
    for (int index = 0; index < indicators.length; index++) {
      indicator = new ImageView(context);
      // 20 dp and 5 dp rounded to pixels: at density 2.0 the size is (int)40.5 = 40 px and the
      // padding is (int)10.5 = 10 px.
      int size = (int)(density * 20 + 0.5f);
      int padding = (int)(density * 5 + 0.5f);
      indicator.setLayoutParams(new LinearLayout.LayoutParams(size, size));
      indicator.setPadding(padding, padding, padding, padding);
      indicators[index] = indicator;
      // The first dot starts selected to match the pager's initial page 0.
      if (index == 0) {
        indicators[index].setBackgroundResource(R.drawable.point_selected);
      } else {
        indicators[index].setBackgroundResource(R.drawable.point);
      }
      indicatorContainer.addView(indicators[index]);
    }
    // Each call builds a new adapter, so views recycled by the previous one are dropped with it.
    pagerAdapter = new BannerPagerAdapter(context, urlList, callback);
    pager.setAdapter(pagerAdapter);
    // The first automatic advance comes three seconds after the images are set.
    scheduleNext();
  }

  /** 开始图片滚动 */
  public void startPlay() {
    scheduleNext();
  }

  /** 停止图片滚动 */
  public void stopPlay() {
    cancelScheduled();
  }


  /**
   * 延迟执行 播放下一张图片的方法
   */
  private void scheduleNext() {
    // Cancelling first means repeated calls restart the delay rather than stacking extra advances.
    cancelScheduled();
    handler.postDelayed(autoScrollTask, SCROLL_TIME);
  }

  /**
   * 取消执行 播放下一张图片的方法
   */
  private void cancelScheduled() {
    handler.removeCallbacks(autoScrollTask);
  }

  /**
   * 轮播图片点击接口
   */
   public interface ImageCycleCallback{
    /**
     * 加载图片资源
     * @param imagePath
     * @param imageView
     */
    void loadImage(String imagePath, ImageView imageView);
    /**
     * 单击图片事件
     * @param position
     * @param imageView
     */
    void onItemClick(int position, View imageView);
  }
  /**
   * 图片轮播视图 适配器
   * 
   */
  private class BannerPagerAdapter extends PagerAdapter {
    /** 图片视图缓存列表 */
    private ArrayList<ImageView> recycledViews = null;
    /** 图片URL地址列表 */
    private ArrayList<String> urls = new ArrayList<String>();
    private Context context;
    private ImageCycleCallback callback;

    public BannerPagerAdapter(Context context, ArrayList<String> urls,
                                 ImageCycleCallback callback) {
      this.context=  context;
      this.urls = urls;
      this.callback = callback;
      recycledViews = new ArrayList<ImageView>();
    }

    @Override
    public int getCount() {
      return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page is its ImageView, so the key returned by instantiateItem is the view itself.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      String url = urls.get(position);
      ImageView imageView;
      // Reuses a view freed by destroyItem when one exists; otherwise it creates one that
      // stretches the image to fill it (FIT_XY).
      if (recycledViews.isEmpty()) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      } else {
        imageView = recycledViews.remove(0);
      }
      // The listener is set on every bind so that a recycled view reports its new position, not an
      // old one.
      imageView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          callback.onItemClick(position, v);
        }
      });
      // The view is tagged with its URL before loadImage runs, so the callback can read which URL
      // the view is bound to.
      imageView.setTag(url);
      container.addView(imageView);
      callback.loadImage(url, imageView);
      return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

      ImageView view = (ImageView) object;

      container.removeView(view);

      // Freed views wait here for the next instantiateItem.
      recycledViews.add(view);

    }
  }

  /**
   * 轮播图片状态监听器
   * 
   */
  private final class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int pos) {
      // The argument is a scroll state, not a position; only state 0 (idle) rearms the timer.
      switch (pos) {
        case 1:// 手势滑动中
          break;
        case 2:// 界面切换中
          break;
        case 0:// 滑动结束，即切换完毕或者加载完毕
          // 开始下次计时
          scheduleNext();
          break;
      }

    }

    @Override
    public void onPageScrolled(int pos, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
      // Syncing the position lets the timer continue from a page the user swiped to. Then the dot
      // for pos is highlighted and the others reset: with 3 dots and pos 1, dot 1 gets
      // point_selected and dots 0 and 2 get point.
      currentPosition = (pos);
      indicators[pos].setBackgroundResource(R.drawable.point_selected);
      for (int i = 0; i < indicators.length; i++) {
        if (pos != i) {
          indicators[i]
              .setBackgroundResource(R.drawable.point);
        }
      }
    }
  }
}
