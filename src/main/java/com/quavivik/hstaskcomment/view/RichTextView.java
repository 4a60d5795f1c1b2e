/*
 * Shows one RichTextItemModel: setItem stores the model and bindItem makes only the child view
 * matching its type visible and fills it. Text goes to HtmlTextView, audio is converted into an
 * AudioItemModel for SimpleAudioPanel, and an image is sized from its stated dimensions, loaded
 * asynchronously and placed by loadImageInto once loading completes. The URL stored in the
 * UrlImageView and the field itemModel are what tie an arriving bitmap to the item currently
 * bound, which matters when the view is rebound before a load finishes.
 */
package com.quavivik.hstaskcomment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hstaskcomment.R;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hsutils.ImageUtils;
import com.quavivik.hsutils.ImageUrlUtils;
import com.quavivik.hsview.htmltextview.HtmlTextView;

public class RichTextView extends LinearLayout {

    private HtmlTextView textView;
    private UrlImageView imageView;
    private SimpleAudioPanel audioPanel;
    private TextView replyOnlyView;
    /**
     * Last model passed to setItem; the image callback reads this field rather than its captured
     * copy so it can tell whether the view was rebound in the meantime.
     */
    private RichTextItemModel itemModel;
    private View rootView;
    private static final String TAG = "RichTextView";

    public void setItem(RichTextItemModel itemModel) {
        this.itemModel = itemModel;
        bindItem();
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this view as root attaches the layout's children directly to it, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_task_comment_richtext_item, this);
        textView = (HtmlTextView) rootView.findViewById(R.id.richtext_item_text);
        imageView = (UrlImageView) rootView.findViewById(R.id.richtext_item_imageview);
        audioPanel = (SimpleAudioPanel) rootView.findViewById(R.id.richtext_item_audio);
        replyOnlyView = (TextView) rootView.findViewById(R.id.richtext_item_only_replysee);
    }

    private void bindItem() {
        // A null model leaves the current contents and visibility untouched.
        if (this.itemModel == null)
            return;

        final RichTextItemModel model = this.itemModel;
        // Only the child matching the type stays visible; a null type hides all four.
        imageView.setVisibility(model.getType() == RichTextItemModel.RICH_TYPE.IMG ? View.VISIBLE : View.GONE);
        textView.setVisibility(model.getType() == RichTextItemModel.RICH_TYPE.TEXT ? View.VISIBLE : View.GONE);
        audioPanel.setVisibility(model.getType() == RichTextItemModel.RICH_TYPE.AUDIO ? View.VISIBLE : View.GONE);
        replyOnlyView.setVisibility(model.getType() == RichTextItemModel.RICH_TYPE.REPLY ? View.VISIBLE : View.GONE);
        if (model.getType() == RichTextItemModel.RICH_TYPE.TEXT) {
            textView.setHtml(model.getText(), false);
        } else if (model.getType() == RichTextItemModel.RICH_TYPE.IMG) {
            int screenWidth = ImageUtils.getScreenWidth(getContext());

            /* URL Change, use default image */
            if (imageView instanceof UrlImageView
                    && TextUtils.isEmpty(imageView.getImageUrl())
                    || !imageView.getImageUrl().contains(model.getImage().getImageUrl())) {
                imageView.setImageResource(R.drawable.pic_default_dark_middle);
            }

            // Falls back to a square of the default image size when the model lacks a positive
            // width and height; otherwise scaleToWidth fits the stated size to the screen width.
            int[] imageSize = {(int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size), (int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size)};
            if (model.getImage().getWidth() > 0 && model.getImage().getHeight() > 0) {
                imageSize = ImageUtils.scaleToWidth(model.getImage().getWidth(), model.getImage().getHeight(), screenWidth);
            }
            // Sizing the view before the load starts reserves its space, so the layout does not
            // jump when the bitmap arrives.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageSize[0];
            layoutParams.height = imageSize[1];
            Logger.debug(TAG, "ImageView w = " + imageSize[0] + " ,h = " + imageSize[1]);
            imageView.setLayoutParams(layoutParams);
            // The request URL is built by ImageUrlUtils.withWidth from the model's width; a failed
            // load is ignored, leaving whatever the view already shows.
            HJImageLoaderHammer.INSTANCE.loadImage(this.getContext(), ImageUrlUtils.withWidth(model.getImage().getImageUrl(), model.getImage().getWidth()), new HJImageLoaderListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, HJImageLoaderError failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap, HJImageLoadedFrom hjImageLoadedFrom) {
                    // The bitmap is applied only if the image view is still visible, a model is
                    // bound, the loaded URI contains the bound image URL and the bitmap is not
                    // null; a late result for an earlier item is dropped here.
                    if (imageView.getVisibility() == View.VISIBLE && itemModel != null
                            && imageUri.contains(itemModel.getImage().getImageUrl()) && bitmap != null) {
                        loadImageInto(imageView, bitmap, model, imageUri);
                    }
                }
            });
            // Set anew on each bind; clickListener is read at click time, so a listener set after
            // binding still receives the click with this bind's model.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onRichTextClick(model);
                    }
                }
            });
        } else if (model.getType() == RichTextItemModel.RICH_TYPE.AUDIO) {
            // The audio is marked not online, its audio URL goes into localPath and its link URL
            // becomes the item URL.
            AudioItemModel itemModel = new AudioItemModel();
            itemModel.setOnline(false);
            itemModel.setLocalPath(model.getAudio().getAudioUrl());
            // Converts seconds to milliseconds, so 12 seconds becomes 12000.
            itemModel.setDuration(model.getAudio().getTimeInSeconds() * 1000);
            itemModel.setName(model.getAudio().getTitle());
            itemModel.setUrl(model.getAudio().getLinkUrl());
            audioPanel.bindItem(itemModel);
        }
        invalidate();
    }

    /**
     * When the model has no positive size, the bitmap's own size scaled to screen width is applied
     * to the view; in both cases the final size is written back into the model, so the next bind
     * of the same model sizes the view up front.
     */
    private void loadImageInto(final ImageView imageView, Bitmap bitmap, RichTextItemModel model, String imageUri) {
        int width = model.getImage().getWidth();
        int height = model.getImage().getHeight();
        if (width <= 0 || height <= 0) {
            int[] imageSize = ImageUtils.scaleToWidth(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.getScreenWidth(getContext()));
            width = imageSize[0];
            height = imageSize[1];
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
        // The bitmap fades in over 800 ms and its URI is recorded only when the stored URL differs
        // from this URI or is empty, so a reload of the URI already shown does not fade again.
        if (imageView instanceof UrlImageView                   /* Handle the URL Change if needed */
                && !imageUri.equalsIgnoreCase(((UrlImageView) imageView).getImageUrl())
                || TextUtils.isEmpty(((UrlImageView) imageView).getImageUrl())) {
            ImageUtils.showBitmapWithFade(imageView, bitmap, 800);
            ((UrlImageView) imageView).setImageUrl(imageUri);
        }
        model.getImage().setWidth(width);
        model.getImage().setHeight(height);
    }

    public void setClickListener(RichTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private RichTextClickListener clickListener;

    /**
     * Receives the model of an image item when its picture is tapped; only IMG items get a click
     * handler in bindItem.
     */
    public static interface RichTextClickListener {
        void onRichTextClick(RichTextItemModel model);
    }
}
