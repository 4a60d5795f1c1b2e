/*
 * Shows one rich-text item, which is HTML text, an image, an audio clip or a reply-only notice,
 * and makes visible only the child view that matches the item's type. setItem stores the item and
 * refreshItem rebinds the views: text goes to the HTML view, audio fields are copied into a model
 * for the audio panel, and images are sized first and then loaded asynchronously. When a bitmap
 * arrives, applyBitmap shows it only if the view is still showing that same image, and writes the
 * final size back into the item.
 */
package com.quavivik.league.view;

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
import com.quavivik.hsview.htmltextview.HtmlTextView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imagerequest.HJImageLoadingAdapter;
import com.quavivik.league.R;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.utils.ImageUtils;

public class RichTextView extends LinearLayout {
    private static final String TAG = "RichTextView";

    private View rootView;

    private HtmlTextView textView;

    private UrlImageView imageView;

    private SimpleAudioPanel audioPanel;

    private TextView replyOnlyView;

    private RichTextItemModel item;

    private OnRichTextClickListener listener;

    public interface OnRichTextClickListener {
        void onRichTextClick(RichTextItemModel item);
    }

    /**
     * Passing null keeps the views as they were, because refreshItem does nothing without an item.
     */
    public void setItem(RichTextItemModel item) {
        this.item = item;
        refreshItem();
    }

    public void setOnRichTextClickListener(OnRichTextClickListener listener) {
        this.listener = listener;
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RichTextView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        // With this view as root the layout's children are attached here, and inflate returns this
        // view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.richtext_item, this);
        textView = (HtmlTextView) rootView.findViewById(R.id.richtext_item_text);
        imageView = (UrlImageView) rootView.findViewById(R.id.richtext_item_imageview);
        audioPanel = (SimpleAudioPanel) rootView.findViewById(R.id.richtext_item_audio);
        replyOnlyView = (TextView) rootView.findViewById(R.id.richtext_item_only_replysee);
    }

    private void refreshItem() {
        if(item != null){
            // The click listener and applyBitmap use this bind-time copy, but the load callback
            // checks the item field, which may have been replaced by the time the image arrives.
            final RichTextItemModel textItem = item;
            // For each known type exactly one of the four children is visible; for any other type
            // all four are hidden.
            imageView.setVisibility(textItem.getType() == RichTextItemModel.RICH_TYPE.IMG ? View.VISIBLE: View.GONE);
            textView.setVisibility(textItem.getType() == RichTextItemModel.RICH_TYPE.TEXT ? View.VISIBLE : View.GONE);
            audioPanel.setVisibility(textItem.getType() == RichTextItemModel.RICH_TYPE.AUDIO ? View.VISIBLE : View.GONE);
            replyOnlyView.setVisibility(textItem.getType() == RichTextItemModel.RICH_TYPE.REPLY ? View.VISIBLE : View.GONE);
            if (textItem.getType() == RichTextItemModel.RICH_TYPE.TEXT) {
                textView.setHtmlWithInlineImages(textItem.getText());
            } else if (textItem.getType() == RichTextItemModel.RICH_TYPE.IMG){
                final int maxWidth = ImageUtils.maxImageWidth(getContext());
                // If the view already shows a URL that contains this image's URL, the current
                // bitmap is kept so a rebind does not flash the placeholder.
                if (imageView instanceof UrlImageView
                        && !TextUtils.isEmpty(imageView.getUrl())
                        && imageView.getUrl().contains(textItem.getImg().getImageUrl())) {
                    // do nothing here.
                } else {
                    imageView.setImageResource(R.drawable.pic_default_dark_middle);
                }
                int imageWidth = textItem.getImg().getWidth();
                int imageHeight = textItem.getImg().getHeight();
                int w = 0, h = 0;
                // Positive known dimensions are fitted to the maximum image width. Zero or
                // negative ones fall back to a square default size, which applyBitmap later
                // replaces with a size fitted from the loaded bitmap.
                if (imageWidth > 0 && imageHeight > 0) {
                    int[] fittedSize = ImageUtils.fitSize(imageWidth, imageHeight, maxWidth);
                    w = fittedSize[0];
                    h = fittedSize[1];
                } else {
                    int size = (int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
                    w = h = size;
                }

                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                Logger.debug(TAG , "ImageView w = "+ w +" ,h = "+ h);

                imageView.setLayoutParams(lp);

                // The requested URL is derived from the image URL and the item's stated width.
                HJImageLoader.loadImage(ImageUtils.imageUrlWithWidth(textItem.getImg().getImageUrl(), textItem.getImg().getWidth()), new HJImageLoadingAdapter() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The result is dropped if the image view has been hidden, or if the view
                        // was rebound to an item with a different image URL while loading.
                        if (imageView.getVisibility() == View.VISIBLE && imageUri.contains(item.getImg().getImageUrl())) {
                            if (loadedImage != null) {
                                applyBitmap(imageView, loadedImage, textItem, imageUri);
                            }
                        }
                    }
                });

                // The click reports the item captured at bind time.
                imageView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onRichTextClick(textItem);
						}
					}
                	
                });
            } else if (textItem.getType() == RichTextItemModel.RICH_TYPE.AUDIO) {
            	AudioItemModel model = new AudioItemModel();
            	model.setOnline(false);
            	model.setLocalPath(textItem.getAudio().getAudioUrl());
            	// Seconds are converted to milliseconds, so a 95-second clip becomes 95000. The
            	// audio URL is stored as the local path and the item is marked not online.
            	model.setDuration(textItem.getAudio().getTimeInSeconds() * 1000);
            	model.setName(textItem.getAudio().getTitle());
            	model.setUrl(textItem.getAudio().getLinkUrl());
            	audioPanel.bindItem(model);
            }
            invalidate();
        }
    }

    /**
     * Resizes the view only when the model had no usable size. Sets the bitmap with a fade unless
     * the view already records this URL. Stores the resulting size in the model.
     */
    private void applyBitmap(ImageView imageView, Bitmap bitmap, RichTextItemModel model, String url) {
        int imageWidth = model.getImg().getWidth();
        int imageHeight = model.getImg().getHeight();

        if (imageWidth <= 0 || imageHeight <= 0) {
            int maxWidth = ImageUtils.maxImageWidth(getContext());
            // Here the size is taken from the decoded bitmap itself and fitted to the maximum
            // width.
            int[] fittedSize = ImageUtils.fitSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth);
            imageWidth = fittedSize[0];
            imageHeight = fittedSize[1];
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageHeight;
            imageView.setLayoutParams(lp);
        }

        // && binds tighter than ||, so the bitmap is applied when the recorded URL differs from
        // this one or when no URL is recorded yet. A repeat load of the same URL does not fade
        // again.
        if (imageView instanceof UrlImageView
                && !url.equalsIgnoreCase(((UrlImageView) imageView).getUrl())
                || TextUtils.isEmpty(((UrlImageView) imageView).getUrl())) {
            ImageUtils.setImageWithFade(imageView, bitmap, 800);
            ((UrlImageView) imageView).setUrl(url);
        }

        // Writing the size back lets the next refreshItem for this model use the fitted size
        // instead of the default square.
        model.getImg().setWidth(imageWidth);
        model.getImg().setHeight(imageHeight);

    }
}
