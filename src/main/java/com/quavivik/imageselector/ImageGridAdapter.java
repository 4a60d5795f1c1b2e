/*
 * Shows album pictures in a grid where a tap toggles a picture's selection. The selected list is
 * taken in and changed in place, so the screen that owns it sees every change. After each change
 * the grid redraws, and a context that implements OnPictureCheckedListener receives the list.
 * Whether a picture is selected is decided by ImageItem.equals, which compares paths.
 */
package com.quavivik.imageselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.imagerequest.HJImageLoader;

import java.util.ArrayList;

/**
 * 相册图片网格: 点一张图选中或取消, 最多选maxCount张; 选中列表与页面共用,
 * 每次变化都告知实现了OnPictureCheckedListener的页面。
 */
public class ImageGridAdapter extends BaseListAdapter<ImageItem> {

    public interface OnPictureCheckedListener {
        void onPictureChecked(ArrayList<ImageItem> images);
    }

    private final ArrayList<ImageItem> selectedImages;
    private final int maxCount;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> images, ArrayList<ImageItem> selectedImages, int maxCount) {
        super(context, images);
        this.selectedImages = selectedImages;
        this.maxCount = maxCount;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.image_selector_item_image, parent, false);
    }

    @Override
    protected void bindView(View view, final ImageItem item, int position, ViewGroup parent) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        final ImageView checkView = (ImageView) view.findViewById(R.id.check_view);
        HJImageLoader.displayImage(ImageSelectorConfig.FILE_URI_PREFIX + item.originPath, imageView);
        checkView.setSelected(selectedImages.contains(item));
        // Selected pictures get the theme colour as their check tint, and the rest get 0x80FFFFFF,
        // a half-transparent white.
        checkView.setColorFilter(selectedImages.contains(item) ? ImageSelector.getInstance().getThemeColor() : 0x80FFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.contains(item)) {
                    selectedImages.remove(item);
                } else if (selectedImages.size() < maxCount) {
                    selectedImages.add(item);
                } else {
                    return;
                }
                // The whole grid redraws, so every visible cell re-reads its check state from the
                // shared list.
                notifyDataSetChanged();
                if (getContext() instanceof OnPictureCheckedListener) {
                    ((OnPictureCheckedListener) getContext()).onPictureChecked(selectedImages);
                }
            }
        });
    }
}
