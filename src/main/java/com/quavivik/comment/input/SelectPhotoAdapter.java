/*
 * Backs a photo-picker grid where each cell shows a local image file with a check mark, and
 * tapping a cell adds or removes that image from a selection list shared with the caller. The
 * constructor keeps the caller's checkedItems list itself, so every toggle changes that list in
 * place. After each change the hosting Context, acting as OnPictureCheckedListener, receives the
 * same list. Images are matched by originPath, and the selection is capped by
 * SelectImagesView.maxCount.
 */
package com.quavivik.comment.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.view.SelectImagesView;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.HeaderAdapter;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdapter extends HeaderAdapter
{

    private Context context;

    private List<ImageItem> items;

    private ArrayList<ImageItem> checkedItems;

    private OnPictureCheckedListener listener;

    public SelectPhotoAdapter(Context context, List<ImageItem> items, ArrayList<ImageItem> checkedItems)
    {
        super(context, items);
        this.context = context;
        this.items = items;
        this.checkedItems = checkedItems;
        // The context is cast to the listener, so a Context that does not implement
        // OnPictureCheckedListener throws ClassCastException here.
        listener = (OnPictureCheckedListener) context;
    }

    public int getCount()
    {
        return items.size();
    }

    public ImageItem getImageItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public void setItems(List items)
    {
        super.setItems(items);
        // Keeps the local reference in step with the base class so getCount and getImageItem read
        // the new list before the redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup)
    {
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_select_photo_gridview, null);
        // Three square cells span the screen width less 8dp; on a 1080px-wide screen where 8dp is
        // 24px, each cell is (1080 - 24) / 3 = 352px.
        int dimen = (DensityUtils.getScreenSize(context).x - DensityUtils.dp2px(context, 8.0F)) / 3;
        android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(dimen, dimen);
        view.setLayoutParams(layoutParams);
        holder.image = (RoundRectImageView) view.findViewById(R.id.image_view);
        holder.checkedImage = (ImageView) view.findViewById(R.id.checked_image_view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, Object item, int position, ViewGroup parent)
    {
        bindImage(view, (ImageItem) item, position, parent);
    }

    @Override
    public Object getItem(int position)
    {
        return getImageItem(position);
    }

    class ViewHolder
    {
        RoundRectImageView image;

        ImageView checkedImage;
    }

    protected void bindImage(View view, final ImageItem item, int position, ViewGroup parent)
    {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // A missing list or out-of-range position shows the launcher icon instead, but the check
        // mark and click handler below are still bound for the given item.
        if (items == null || items.size() <= position)
        {
            holder.image.setImageResource(R.drawable.ic_launcher);
        }
        else
        {
            holder.image.setTag(item.originPath);
            // An OutOfMemoryError raised while requesting the image is only printed, and the cell
            // gets no new image.
            try
            {
                String url;
                // 没有缩略图时使用原图
                if (TextUtils.isEmpty(item.thumbnailPath))
                {
                    url = "file://" + item.originPath;
                }
                else
                {
                    url = "file://" + item.thumbnailPath;
                }
                HJImageLoaderHammer.instance.displayImage(url, holder.image, HJImageLoaderOption.Companion.defaultOption(), null);
            } catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
        // The mark comes from whether checkedItems holds an image with the same originPath, not
        // from the item's isSelected flag.
        int index = indexOfImage(checkedItems, item);
        holder.checkedImage.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (toggleSelection(item))
                {
                    // Flipping the mark matches the list because toggleSelection returned true
                    // only after adding or removing this very item.
                    holder.checkedImage.setVisibility(holder.checkedImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    listener.onPictureChecked(checkedItems);
                }
                else
                {
                    // False means the item was unselected and the list was already full, so
                    // nothing changed.
                    ToastUtils.show(context, context.getString(R.string.can_not_select_photos_tip));
                }
            }
        });

    }

    /**
     * Returns true after adding an unselected item or removing a selected one, and false only when
     * adding would pass maxCount; if maxCount were 9 with nine checked, a tenth tap returns false
     * while tapping one of the nine removes it.
     */
    private boolean toggleSelection(ImageItem item)
    {

        int indexImage = indexOfImage(checkedItems, item);
        if (indexImage < 0)
        {
            if (checkedItems.size() >= SelectImagesView.maxCount)
            {
                return false;
            }
            else
            {
                checkedItems.add(item);
            }
        }
        else
        {
            checkedItems.remove(indexImage);
        }
        return true;
    }

    public interface OnPictureCheckedListener
    {
        void onPictureChecked(ArrayList<ImageItem> items);
    }

    /**
     * Returns the first index with an equal originPath, or -1; TextUtils.equals treats two null
     * paths as equal.
     */
    private int indexOfImage(ArrayList<ImageItem> items, ImageItem item)
    {
        int index = -1;
        for (int i = 0; i < items.size(); i++)
        {
            if (TextUtils.equals(items.get(i).originPath, item.originPath))
            {
                index = i;
                return index;
            }
        }
        return index;
    }
}
