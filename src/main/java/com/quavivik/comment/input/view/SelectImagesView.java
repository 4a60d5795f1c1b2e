/*
 * Shows the chosen images as a row of thumbnails, each with a delete button, followed by an add
 * tile while fewer than maxCount are chosen. It also shows a count caption and an empty-state
 * view. The image list is the single source: refreshViews rebuilds all tiles from it and
 * removeImage drops one tile and one item. update then restores the add tile if needed, rewrites
 * the caption, reports the count and toggles the empty state.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import java.util.ArrayList;

public class SelectImagesView extends RelativeLayout {

    /**
     * Static, so changing it affects every instance; it is the image count at which the add tile
     * is left out.
     */
    public static int maxCount = 10;
    private ArrayList<ImageItem> images;
    private LinearLayout container;
    private TextView countText;
    private View emptyView;
    private View contentView;
    private View addButton;
    public static int THUMBNAIL_SIZE_LIMIT = 100;

    private Context context;
    private ImageListListener listener;

    public void setListener(ImageListListener pListener){
        this.listener = pListener;
    }
    /**
     * Both constructors keep the context and call init(). The views and the
     * image list exist only after that.
     */
    public SelectImagesView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * refreshViews runs before update, so the add tile already exists; update then sees one more
     * child than images and adds no second tile.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_selectview, this);


        initViews();
        refreshViews();
        update();
    }

    private void initViews() {
        // The list is created here, so getImageCount and getImages work right after construction.
        images = new ArrayList<ImageItem>();
        container = (LinearLayout) findViewById(R.id.body);
        countText = (TextView) findViewById(R.id.tx_count);
        emptyView = findViewById(R.id.first_add_view_ll);
        contentView = findViewById(R.id.real_picture_view);
        addButton = findViewById(R.id.first_add_view);

    }

    /**
     * Keeps the caller's list object rather than a copy, so clear and later removals change that
     * same list.
     */
    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
        refreshViews();
        update();
    }

    private void refreshViews() {
        container.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            container.addView(createImageView(i, images.get(i)));
        }
        if (images.size() < maxCount) {
            container.addView(createAddView());
        }
    }

    /**
     * Empties the held list in place, which is the caller's list if setImages was used.
     */
    public void clear() {
        images.clear();
        refreshViews();
        update();
    }

    /**
     * The listener is told before the item leaves the list, so a count read inside onImageRemoved
     * still includes it. update then reports the lower count.
     */
    private void removeImage(View view, ImageItem imageItem) {
        if(listener!=null){
            listener.onImageRemoved(imageItem);
        }
        container.removeView(view);
        images.remove(imageItem);
        update();
    }

    public void update() {
        // The add tile is missing when children equal images, which happens after removing from a
        // full row. Example with maxCount 10: there are 10 images and no add tile; removing one
        // leaves 9 images and 9 children, so the add tile is appended.
        if (images.size() == container.getChildCount()
                && images.size() < maxCount) {
            container.addView(createAddView());
        }

        updateCountText();
        notifyCountChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (images.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            // The empty-state add button is wired each time the list becomes empty and forwards to
            // the same onAddClicked as the add tile.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void notifyCountChanged() {
        if (listener != null) {
            listener.onCountChanged(images.size());
        }
    }

    /**
     * An empty list uses the limit alone and a full list uses the limit. Otherwise the caption
     * takes the chosen count and the remaining slots, such as 3 and 7 with a limit of 10.
     */
    private void updateCountText() {
        if (images.size() == 0) {
            countText.setText(context.getString(R.string.more_add_pictrue_numbers, maxCount) );
        } else if (images.size() == maxCount) {
            countText.setText(context.getString(R.string.select_picture_number, maxCount ));
        } else {
            countText.setText(context.getString(R.string.select_picture_number_and_add_picture_number, images.size(), maxCount - images.size() ));
        }
    }

    private View createImageView(final int pos, final ImageItem imageItem) {
        View view = inflate(context, R.layout.image_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.image);
        ImageView removeBtn = (ImageView) view.findViewById(R.id.delete);
        final View v = view;
        TextView textView = (TextView) view.findViewById(R.id.data);
        // The label joins the original path with the index at creation; it is not renumbered after
        // removals.
        textView.setText(imageItem.originPath + pos);

        HJImageLoaderHammer.instance.displayImage(
                // 优先显示缩略图
                TextUtils.isEmpty(imageItem.thumbnailPath) ?
                        "file://" + imageItem.originPath :
                        "file://" + imageItem.thumbnailPath,
                img,
                new HJImageLoaderOption.Builder()
                        .defaultImgResId(R.drawable.pic_default_page_dark)
                        .errorImgResId(R.drawable.pic_default_page_dark)
                        .build(),
                null);
        removeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Removal uses the captured tile and item, not pos, so it still targets the right
                // tile after earlier tiles are removed.
                removeImage(v, imageItem);
            }
        });
        return view;
    }

    private View createAddView() {
        View view = inflate(context, R.layout.image_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.image);
        // The add tile reuses the image item layout, centring the icon, hiding the delete button
        // and labelling it with a fixed caption.
        RelativeLayout.LayoutParams params = new LayoutParams(img.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        img.setLayoutParams(params);
        ImageView btn = (ImageView) view.findViewById(R.id.delete);
        btn.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.data);
        textView.setText("添加");
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClicked();
                }
            }
        });
        return view;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    /**
     * The three touch overrides only delegate to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public interface ImageListListener {
        void onCountChanged(int count);

        void onImageRemoved(ImageItem pImageItem);

        void onAddClicked();
    }


}
