/*
 * Feeds a grid of input actions, each a CollectionData with an icon, a name and a numeric ID, and
 * decorates them from state given at construction: an audio marker, an image count badge and a
 * lock toggle. Clicks are routed by ID to a CollectionListener. Toggling the lock flips local
 * state, redraws the grid and then reports the new value. The holder attached in createView is
 * what bindView reads back, so the two must agree on the views.
 */
package com.quavivik.comment.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.CollectionData;
import com.quavivik.comment.input.view.InputCollectionView;
import com.quavivik.framework.adapter.BaseDropDownAdapter;

import java.util.List;

public class CollectionAdapter extends BaseDropDownAdapter<CollectionData> {

    private int imageNumber;
    private boolean hasAudio;
    /**
     * Starts from onlyCanSeeBySelf and after that changes only through clicks on the item with ID
     * 2.
     */
    private boolean locked;

    private InputCollectionView.CollectionListener listener;

    public CollectionAdapter(Context context, List<CollectionData> items, int imageNumber, boolean hasAudio, boolean onlyCanSeeBySelf) {
        super(context, items);
        setItems(items);
        this.imageNumber = imageNumber;
        this.hasAudio = hasAudio;
        this.locked = onlyCanSeeBySelf;
    }

    public void setListener(InputCollectionView.CollectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.collection_item, null);
        CollectionViewHolder holder = new CollectionViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.image_view);
        holder.redDot = (ImageView) view.findViewById(R.id.red_dot);
        holder.name = (TextView) view.findViewById(R.id.name_text_view);
        holder.imageNumberText = (TextView) view.findViewById(R.id.image_number_text_view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, final CollectionData data, final int position, ViewGroup parent) {

        CollectionViewHolder holder = (CollectionViewHolder) view.getTag();
        holder.icon.setImageResource(data.getIconID());
        holder.name.setText(data.getName());

        // Decoration depends on the item's ID, not its position. For example, with imageNumber 3
        // the ID 1 item shows a badge reading 3, and with 0 the badge is hidden. Unknown IDs keep
        // only their icon and name.
        switch (data.getID()) {
            case 0: {
                holder.redDot.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
                holder.imageNumberText.setVisibility(View.GONE);
                break;
            }
            case 1: {
                holder.redDot.setVisibility(View.GONE);
                holder.imageNumberText.setVisibility(imageNumber > 0 ? View.VISIBLE : View.GONE);
                holder.imageNumberText.setText(String.valueOf(imageNumber));
                break;
            }
            case 2: {
                holder.icon.setImageResource(locked ? R.drawable.icon_addmore_lock : R.drawable.icon_addmore_unlock);
                // INVISIBLE rather than GONE, so the dot still keeps its space while unlocked.
                holder.redDot.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);

                break;
            }
            default:
                break;
        }

        // A new click listener is set on every bind, so a recycled view reacts for the data it
        // last showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.getID()) {
                    case 0: {
                        if (listener != null) {
                            listener.onPhotoClicked();
                        }
                        break;
                    }
                    case 1: {
                        if (listener != null) {
                            listener.onVoiceClicked();
                        }
                        break;
                    }
                    case 2: {
                        // With no listener attached, the lock click is ignored entirely and the
                        // state does not change.
                        if (listener != null) {
                            locked = !locked;
                            // Redrawing before reporting lets the ID 2 icon and dot already match
                            // the new state when the listener runs.
                            notifyDataSetChanged();
                            listener.onLockChanged(locked);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    class CollectionViewHolder {
        ImageView icon;
        ImageView redDot;
        TextView name;
        TextView imageNumberText;
    }
}
